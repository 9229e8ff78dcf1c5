/*
 * Lets the user create a new group or edit an existing one by choosing a name and a cropped
 * avatar. initView reads the "type" extra: "0" means create, and any other value switches to edit
 * mode, filled in from the intent and the cached conversation. Tapping the avatar runs a
 * permission check (all-files access on API 30+, storage read/write below that), then a gallery
 * pick, then a square UCrop crop, then a multipart upload whose returned url becomes photoPath.
 * The save button sends the trimmed name and photoPath to newGroups or editGroups, and on success
 * the local group table and conversation cache are updated. photoPath is shared between the upload
 * and the submit, so a new avatar is only included if its upload finished before saving.
 */
package com.alrelix.xxwsim.ui.activity.group.create

import android.Manifest
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.NewGroupsReq
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Retry
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.TimeUtils
import com.alrelix.xxwsim.util.app.U
import com.yalantis.ucrop.UCrop
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.net.URLEncoder
import java.util.ArrayList

class NewGroupActivity : BaseActivity() {

    /**
     * Created lazily by showPinDialog and reused on later taps; also exposed through
     * getVerifyDialog and setVerifyDialog.
     */
    private var verifyDialog: VerIfyDialog? = null
    private var applyDialog: VerIfyDialog? = null
    private var downloadDialog: DownLoadDialog? = null

    lateinit var txtTitle: TextView
    lateinit var lin_back: LinearLayout
    lateinit var ed_name: EditText
    lateinit var btn_next: Button
    lateinit var iv_head: ImageView

    var userId: String = ""
    var name: String = ""
    var type: String = ""

    /**
     * Holds the server URL of the avatar: the existing one in edit mode, replaced by the upload
     * result in loadFile, and sent unchanged by setData and editData; empty means no avatar.
     */
    var photoPath: String = ""
    var photoName: String = ""

    /**
     * Checked in onActivityResult to tell the gallery result apart from the UCrop.REQUEST_CROP
     * result.
     */
    private val REQUEST_CODE_PICK_IMAGE = 660088

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_group)
        setWindow(getColor(R.color.titleBarBg))
        initView()
    }

    private fun initView() {
        txtTitle = findViewById(R.id.txtTitle)
        lin_back = findViewById(R.id.lin_back)
        ed_name = findViewById(R.id.ed_name)
        btn_next = findViewById(R.id.btn_next)
        iv_head = findViewById(R.id.iv_head)
        // The default name is the current user's nickname plus a fixed suffix; edit mode
        // overwrites it with the "name" extra further down.
        ed_name.setText("" + MyApplication.userBean.nickName + "的群聊")
        lin_back.setOnClickListener {
            finish()
        }
        btn_next.setOnClickListener {
            // Names made only of whitespace are rejected, and the trimmed text is what both
            // requests send.
            if (ed_name.text.toString().trim().isNotEmpty()) {
                // type is assigned later in initView but before any click can happen; "0" creates
                // a group, any other value edits the group whose id is in userId.
                if (type == "0") {
                    setData()
                } else {
                    editData()
                }
            } else {
                showMsg("群聊名称不能为空")
            }

        }
        iv_head.setOnClickListener {
            checkPermission()
        }

        type = U.get(intent.getStringExtra("type"), "0")
        if (type != "0") {
            // In edit mode the "userId" and "name" extras are required; the !! throws if either is
            // absent.
            userId = intent.getStringExtra("userId")!!
            name = intent.getStringExtra("name")!!
            if (intent.getStringExtra("photoPath") != null) {
                photoPath = intent.getStringExtra("photoPath")!!
            } else {
                photoPath = ""
            }
            ed_name.setText(name)
            btn_next.text = "保存"
            txtTitle.text = "编辑群聊"

            // The group's conversation is looked up in the cache by the index from
            // getFriend(userId); a non-empty cached avatar overrides the "photoPath" extra and is
            // shown circle-cropped.
            var conversationBean: ConversationBean =
                DataCacheUtil.getInstance().conversationBeanList[DataCacheUtil.getInstance().getFriend(userId)]
            var bean = conversationBean.groupsBean
            if (bean.avatar != null && bean.avatar.length > 0) {
                photoPath = bean.avatar
                Glide.with(this).load(photoPath)
                    .apply(RequestOptions.circleCropTransform()).into(iv_head);
            }
        }
    }

    /*
    新建群聊
     */
    fun setData() {
        // When not logged in, this returns silently with no request and no message.
        if (!MyApplication.loginTag) {
            return
        }
        // The request runs on the shared IO executor, retries through subscribe3Retry, and is
        // handled on the main thread because the result touches views and starts activities.
        U.getApi().newGroups(
            NewGroupsReq(
                ed_name.text.toString().trim(),
                photoPath,
                MyApplication.userBean.userId.toString()
            )
        )
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { it.subscribe3Retry() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    LogUtil.e("新建群$it")
                    when (it.code) {
                        200 -> {
                            // The returned group is stamped with the current user's id before it
                            // is stored and cached.
                            it.data?.belongToId = MyApplication.userBean.userId

                            UserDaoDataBase.getInstance(this).groupDao.insertDataOne(it.data)
                            //把新增的群添加到ConversationBean里
                            var conversationBean: ConversationBean = ConversationBean()
                            // The new conversation starts flagged as new, with an empty message
                            // list and conversationType 1, so it can exist before any message
                            // arrives.
                            conversationBean.setNewMessage(true)
                            conversationBean.setMsgList(ArrayList())
                            conversationBean.setGroupsBean(it.data)
                            conversationBean.setConversationType(1)
                            DataCacheUtil.getInstance().addConversation(conversationBean);
                            // The invite screen opens only when the response carries data, with
                            // "isNew" true and the new group id; with null data the activity stays
                            // open.
                            it.data?.let {
                                var intent = Intent(this, InviteToJoinGroupsActivity::class.java)
                                intent.putExtra("isNew", true)
                                intent.putExtra("id", it.id)
                                intent.putExtra("type", "0")
                                jumpActivity(intent)
                                finish()
                            }
                        }
                        else -> {
                            // Non-200 codes go to the shared handler and the activity stays open,
                            // so the user can press the button again.
                            HttpHandler.otherCodeHandle(it, false)
                        }
                    }
                } catch (e: Throwable) {
                    // Exceptions thrown while handling the response are logged rather than
                    // rethrown.
                    LogUtil.e(e)
                }
            }, {
                try {
                    HttpHandler.onError(it)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }

    /*
   修改群信息
    */
    fun editData() {
        if (!MyApplication.loginTag) {
            return
        }
        // In edit mode userId is the group id taken from the intent, passed as the first argument
        // of editGroups.
        U.getApi().editGroups(
            userId,
            NewGroupsReq(
                ed_name.text.toString().trim(),
                photoPath,
                MyApplication.userBean.userId.toString()
            )
        ).subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { it.subscribe3Retry() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    LogUtil.e("修改群$it")
                    when (it.code) {
                        200 -> {
                            //修改group数据库和ConversationBean
                            val friend = DataCacheUtil.getInstance().getFriend(userId)
                            var conversationBean: ConversationBean =
                                DataCacheUtil.getInstance().conversationBeanList[friend]
                            var bean = conversationBean.groupsBean
                            DataCacheUtil.getInstance().conversationBeanList[friend]
                                .groupsBean.avatar = photoPath
                            DataCacheUtil.getInstance().conversationBeanList[friend]
                                .groupsBean.name = ed_name.text.toString().trim()
                            UserDaoDataBase.getInstance(this).groupDao
                                .updateData(DataCacheUtil.getInstance().conversationBeanList[friend].groupsBean);
                            // Builds a messageType "9" notice addressed to the group id with an
                            // empty receiver name and posts it through packData.
                            packData(userId, "", "更改群资料", "9")

                            showMsg("修改成功")
                            MyApplication.needRefreshChatListFragment = true
                            finish()
                        }
                        else -> {
                            HttpHandler.otherCodeHandle(it, false)
                        }
                    }
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            }, {
                try {
                    HttpHandler.onError(it)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }

    /**
     * 申请读写权限
     */
    fun checkPermission() {
        //安卓11及以上申请管理所有文件权限
        if (Build.VERSION.SDK_INT >= 30) {
            // On API 30+ only all-files access counts; without it the user is sent through a
            // dialog to system settings and no picker opens this time, so the avatar must be
            // tapped again after granting.
            if (!Environment.isExternalStorageManager()) {
                showPinDialog()
            } else {
                Log.e("TAG", "获取读写权限")
                pickImage()
            }
        } else {
            //老版本判断读写权限是否有获取
            if (checkSDpermission(this)) {
                // On older versions a granted write permission still goes through SoulPermission,
                // which calls pickImage on success; when it is not granted, an explaining dialog
                // is shown first and its confirm button starts the same request.
                applySDpermission()
            } else {
                showapplyDialog()
            }
        }
    }

    /**
     * 申请SD卡读写权限
     */
    fun applySDpermission() {
        // Read and write are requested together, and pickImage runs only when all of them are
        // granted; a denial is only logged, so nothing visible happens.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                    //获取到SD卡读写权限
                    Log.e("TAG", "获取读写权限")
                    pickImage()
                }

                override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                    //没有获取到SD卡读写权限
                    Log.e("TAG", "拒绝读写权限")
                }
            })
    }

    //检查是否有SD卡读写权限
    fun checkSDpermission(context: Context): Boolean {
        // Only WRITE_EXTERNAL_STORAGE is checked here; READ_EXTERNAL_STORAGE is requested
        // alongside it in applySDpermission.
        val checkCallPhonePermission = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        if (checkCallPhonePermission == PackageManager.PERMISSION_GRANTED) {
            return true
        } else {
            return false
        }
    }

    fun getVerifyDialog(): VerIfyDialog? {
        return verifyDialog
    }

    fun setVerifyDialog(verifyDialog: VerIfyDialog?) {
        this.verifyDialog = verifyDialog
    }

    //安卓11所有文件读写权限申请
    fun showPinDialog() {
        // One dialog is created once and reused; show() is called before the title and text are
        // set, and both button listeners are replaced on every call.
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.let {
            it.show()
            it.setCancelable(false)
            it.setTitle("获取权限：允许访问以管理所有文件")
            it.setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请手动设置允许访问以管理所有文件")
            it.setBtnConfirmClickListener {
                // Opens the settings page and then dismisses; the outcome is not observed, so
                // picking only starts on a later avatar tap.
                goManagerFileAccess(this)
                verifyDialog?.dismiss()
            }
            it.setBtnCloseClickListener {
                verifyDialog?.dismiss()
            }
        }
    }

    fun getApplyDialog(): VerIfyDialog? {
        return applyDialog
    }

    fun setApplyDialog(applyDialog: VerIfyDialog?) {
        this.applyDialog = applyDialog
    }

    fun showapplyDialog() {
        // Same lazy, reused dialog pattern as showPinDialog, but the confirm button runs
        // applySDpermission instead of opening settings.
        if (applyDialog == null) {
            applyDialog = VerIfyDialog(this)
        }
        applyDialog?.let {
            it.show()
            it.setCancelable(false)
            it.setTitle("正在申请：文件读写权限")
            applyDialog!!.setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请允许权限")
            applyDialog!!.setBtnConfirmClickListener {
                applySDpermission()
                applyDialog?.dismiss()
            }
            applyDialog!!.setBtnCloseClickListener {
                applyDialog?.dismiss()
            }
        }
    }

    fun getDownloadDialog(): DownLoadDialog? {
        return downloadDialog
    }

    fun setDownloadDialog(downloadDialog: DownLoadDialog?) {
        this.downloadDialog = downloadDialog
    }

    //上传弹窗
    fun showDoanloadDialog(title: String) {
        // A single DownLoadDialog is reused; loadFile dismisses it on both the success and the
        // error path.
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.show()
        downloadDialog?.setText(title)
    }

    /**
     * 文件上传
     */
    fun loadFile(path: String) {
        showDoanloadDialog("上传中")
        // The whole file is sent with a generic binary media type, and the form file name is
        // URL-encoded as UTF-8 so non-ASCII names go out as percent escapes.
        val file = File(path)
        // 构建RequestBody
        val requestBody = file.asRequestBody(
            "application/octet-stream".toMediaType()
        )
        // 构建MultipartBody
        val mBody = MultipartBody.Builder()
            .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), requestBody)
            .setType(MultipartBody.FORM).build()
        U.getApi().upload(1, mBody.parts)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { it.subscribe3Retry() }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                try {
                    downloadDialog?.dismiss()
                    LogUtil.e("文件上传")
                    // The upload reports success with code 0, unlike the 200 checked by the group
                    // calls.
                    when (it.code) {
                        0 -> {
                            LogUtil.e("11111")
                            // The server's url replaces photoPath for the next save, while the
                            // preview loads the local cropped file instead of the remote copy.
                            photoName = it.data!!.originalFilename
                            photoPath = it.data!!.url
                            Glide.with(this).load(file).apply(RequestOptions.circleCropTransform())
                                .into(iv_head);
                        }
                        else -> {
                            HttpHandler.otherCodeHandle(it, false)
                        }
                    }

                    LogUtil.e("文件上传====" + it.msg)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            }, {
                try {
                    downloadDialog?.dismiss()
                    // On a network error the dialog is closed and a fixed upload-failure message
                    // is passed to the shared error handler.
                    HttpHandler.onError(it, "网络异常，上传失败")
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }

    private fun goManagerFileAccess(activity: AppCompatActivity) {
        // Does nothing below API 30; it is only reached from showPinDialog, which checkPermission
        // calls on API 30 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent().apply {
                action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                // The package URI targets this app's own settings page; if no activity handles it,
                // the general all-files access list is opened instead.
                data = Uri.parse("package:${packageName}")
            }
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    private fun cropImage(imageUri: Uri) {
        // The cropped output goes to the cache directory under a name built from the current
        // TimeUtils time value.
        val destinationUri = Uri.fromFile(
            File(cacheDir, "${TimeUtils.getNowTimeLong()}.jpg")
        )
        // The crop is fixed to a 1:1 ratio at no more than 400x400, and its result returns through
        // onActivityResult with UCrop.REQUEST_CROP.
        UCrop.of(imageUri, destinationUri)
            .withMaxResultSize(400, 400)
            .withAspectRatio(1F, 1F)
            .start(this)
    }

    fun getREQUEST_CODE_PICK_IMAGE(): Int {
        return REQUEST_CODE_PICK_IMAGE
    }

    private fun pickImage() {
        //创建intent，指定打开图库 Intent.ACTION_PICK
        //调用startActivityForResult()方法
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    @Suppress("OverridingDeprecatedMember", "DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Two-step chain: a gallery result starts the crop, and a crop result uploads the cropped
        // file; cancelled results match neither branch and are ignored.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            cropImage(data.data!!)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val resultUri = if (data != null) UCrop.getOutput(data) else null
            val file = File(resultUri!!.path!!)
            // The size uses integer division, so 1500 bytes logs as 1kb.
            LogUtil.e("path=" + file.path + ",size=" + file.length() / 1024 + "kb")
            loadFile(file.path)
        }
    }

    /**
     * 构建消息并通过EventBus发送
     *
     * @param receiverId 接收方Id
     * @param receiverUserName 接收方User name
     * @param content 消息内容
     * @param messageType 消息类型
     */
    private fun packData(
        receiverId: String,//接收方Id
        receiverUserName: String,//接收方User name
        content: String,
        messageType: String
    ) {
        val msg: MessageBean = MessageBean()
        msg.fromId = MyApplication.userBean.userId.toString()//发送方Id
        msg.fromName = MyApplication.userBean.nickName//发送方昵称
        msg.chatId = receiverId //接收方Id
        msg.clientName = receiverUserName
        // Content is carried as the bytes of the string, which Kotlin's toByteArray encodes as
        // UTF-8.
        msg.content = content.toByteArray()
        // File fields stay empty and encryptionType is 0 because this notice carries text only.
        msg.type = "1"
        msg.messageType = messageType//消息类型
        msg.fileName = ""
        msg.fileUrl = ""
        msg.fileSize = 0L
        msg.localFileDecodeUrl = ""
        msg.timestamp = DateUtil.getTimestamp()
        msg.encryptionType = 0
        // The prefix orders the two ids numerically, smaller first, so both directions of a chat
        // share it; with fromId "15" and receiverId "8" it is "8&15", and the next line appends
        // fromId, "&" and the timestamp, giving "8&1515&" plus the timestamp.
        msg.appMessId = if (msg.fromId.toInt() > receiverId.toLong()) {
            receiverId + "&" + msg.fromId
        } else {
            msg.fromId + "&" + receiverId
        }
        msg.appMessId = msg.appMessId + msg.fromId + "&" + msg.timestamp
        // The message is wrapped with "2" in a SocketMsgBean and posted on the default EventBus to
        // its subscribers.
        val socketMsgBean = SocketMsgBean("2", msg)
        EventBus.getDefault().post(socketMsgBean)
    }

}

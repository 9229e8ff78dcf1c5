/*
 * Lets the user report another user by choosing one of eight categories, optionally typing a
 * custom category, attaching up to three screenshots and submitting. Tapping a screenshot slot
 * stores its number in imgPosition, runs a storage-permission check (all-files access on Android
 * 11+, read/write runtime permissions below that), then opens the system image picker.
 * onActivityResult turns the picked item into a file path and hands it to loadFile. loadFile
 * uploads it as multipart, stores the returned URL in the matching imgURL field and draws the
 * preview into that slot. The send button validates the category and requires at least one
 * uploaded URL before postData submits.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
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
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ReportReq
import com.alrelix.xxwsim.bean.ReportTypeBean
import com.alrelix.xxwsim.databinding.ActivityReportBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Retry
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.ui.adapter.ReportTypeAdapter
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.util.FileUrlUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.RecyclerViewUtils
import com.alrelix.xxwsim.util.app.U
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.net.URLEncoder
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

class ReportActivity : BaseActivity() {

    lateinit var binding: ActivityReportBinding
    lateinit var adapter: ReportTypeAdapter

    /**
     * Category rows built in initView; the adapter receives this same list, so a clicked adapter
     * position is also an index into it.
     */
    var list: MutableList<ReportTypeBean> = mutableListOf()
    var userId: String = ""
    var userName: String = ""
    /**
     * Parsed with Integer.parseInt in postData, so the caller must pass a numeric string or
     * submitting throws NumberFormatException.
     */
    private var userType: String = "0"
    /**
     * Index of the selected category in list; -1 means nothing chosen yet, which the send button
     * rejects.
     */
    private var reportPosition: Int = -1
    /**
     * Slot (1 to 3) of the most recently tapped screenshot; it is read only when an upload
     * succeeds, so the URL goes to whichever slot was tapped last.
     */
    private var imgPosition: Int = 1
    /**
     * An empty string means this slot has no uploaded image; a successful upload overwrites the
     * previous URL.
     */
    private var imgURL1: String = ""
    private var imgURL2: String = ""
    private var imgURL3: String = ""
    var applyDialog: VerIfyDialog? = null
    var verifyDialog: VerIfyDialog? = null
    var downloadDialog: DownLoadDialog? = null

    /**
     * Request code for the image picker launched in pickImage.
     */
    val EX_FILE_PICKER_RESULT = 660088 //用于文件上传
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_report)
        initView()
    }

    private fun initView() {
        // The non-null assertions throw if the starting Intent lacks any of the userId, userName
        // or userType extras.
        userId = intent.getStringExtra("userId")!!
        userName = intent.getStringExtra("userName")!!
        userType = intent.getStringExtra("userType")!!
        binding.tvName.text = "举报对象：$userName"
        binding.linBack.setOnClickListener {
            finish()
        }
        // typeId 0 marks the free-text category: it shows the custom text field, makes that field
        // mandatory and makes postData send the typed text.
        list.add(ReportTypeBean(1, "违法违禁", false))
        list.add(ReportTypeBean(2, "涉政谣言", false))
        list.add(ReportTypeBean(3, "涉社会事件谣言", false))
        list.add(ReportTypeBean(4, "血腥暴力", false))
        list.add(ReportTypeBean(5, "色情低俗", false))
        list.add(ReportTypeBean(6, "赌博诈骗", false))
        list.add(ReportTypeBean(7, "青少年不良信息", false))
        list.add(ReportTypeBean(0, "其他", false))
        adapter = ReportTypeAdapter(this, list)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        RecyclerViewUtils.addIntervalSetting(binding.recyclerView, 0, U.dpToPx(3f), 0)
        binding.recyclerView.adapter = adapter
        // The previous row is refreshed before reportPosition is overwritten, because afterwards
        // its index is lost; then the newly clicked row is refreshed.
        adapter.setItemClickListener {
            adapter.refreshItemView(reportPosition)
            adapter.refreshItemView(it)
            reportPosition = it
            // The custom text field is visible only while the selected category has typeId 0.
            if (list[it].typeId != 0) {
                binding.linOhter.visibility = View.GONE
            } else {
                binding.linOhter.visibility = View.VISIBLE
            }
        }
        // Checks run in order (category chosen, custom text when typeId is 0, at least one image),
        // and each failure shows a message and stops before postData.
        binding.btnSend.setOnClickListener {
            if (reportPosition == -1) {
                showMsg("请选择举报类型")
                return@setOnClickListener
            }
            if (list[reportPosition].typeId == 0) {
                // The text is trimmed only for this check; postData sends the untrimmed text.
                if (U.isEmpty(binding.edOther.text.toString().trim())) {
                    showMsg("请输入举报类型")
                    return@setOnClickListener
                }
            }
            if (imgURL1.isEmpty() && imgURL2.isEmpty() && imgURL3.isEmpty()) {
                showMsg("至少上传一张聊天截图")
                return@setOnClickListener
            }
            postData()
        }
        // Each slot records its number before the permission check, because the picker result
        // later uploads into the slot held by imgPosition.
        binding.ivImg1.setOnClickListener {
            imgPosition = 1
            checkPermission()
        }
        binding.ivImg2.setOnClickListener {
            imgPosition = 2
            checkPermission()
        }
        binding.ivImg3.setOnClickListener {
            imgPosition = 3
            checkPermission()
        }
    }

    private fun postData() {
        val item = list[reportPosition]
        // For typeId 0 the user's typed text is sent as the category text; otherwise the row's
        // fixed label is sent.
        val text = if (item.typeId == 0) binding.edOther.text.toString() else item.typeText.toString()
        // The three URLs are always joined into three comma-separated segments, keeping empty
        // slots; with only slot 2 uploaded as "u2" the value is ",u2,".
        val req = ReportReq(
            Integer.parseInt(userType),
            userId,
            imgURL1 + "," + imgURL2 + "," + imgURL3,
            binding.edText.text.toString(),
            text,
            item.typeId
        )
        // On success the confirmation message is shown and the activity finishes.
        U.getApi().sendReport(req)
            .subscribe4 {
                showMsg("提交举报成功")
                finish()
            }
    }

    /**
     * On Android 11 and above, all-files access decides whether the picker opens or the settings
     * dialog is shown. On older versions, the WRITE_EXTERNAL_STORAGE grant decides between the
     * picker and the explanation dialog.
     */
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                //申请特殊权限 MANAGE_EXTERNAL_STORAGE
                showPinDialog()
            } else {
                Log.e("TAG", "获取读写权限")
                pickImage()
            }
        } else {
            if (checkSDpermission(this)) {
                pickImage()
            } else {
                showapplyDialog()
            }
        }
    }

    /**
     * The dialog is created once and reused; its title, text and both button listeners are set
     * again on every show.
     */
    fun showapplyDialog() {
        if (applyDialog == null) {
            applyDialog = VerIfyDialog(this)
        }
        applyDialog?.apply {
            show()
            setCancelable(false)
            setTitle("正在申请：文件读写权限")
            setText("为了正常使用发送图片、文件功能,请允许权限")
            setBtnConfirmClickListener {
                applySDpermission()
                applyDialog?.dismiss()
            }
            setBtnCloseClickListener {
                applyDialog?.dismiss()
            }
        }
    }

    /**
     * Requests both storage permissions through SoulPermission; the picker opens only when all are
     * granted, and a denial is only logged.
     */
    fun applySDpermission() {
        //检查并申请读写权限
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        // 申请的权限全部允许
                        Log.e("TAG", "获取读写权限")
                        pickImage()
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        Log.e("TAG", "拒绝读写权限")
                    }
                })
    }

    /**
     * Handles both result forms: clipData for multiple picked items and data.data for a single
     * item. Each item is turned into a directory string (path1) and a file name (path2) at the
     * same index.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        //在选择文件界面中，点击某个文件后，该方法会被调用
        LogUtil.e("onActivityResult$requestCode,$resultCode")
        // 这里如果返回的data不等于null,则说明文件选择成功了
        if (resultCode == RESULT_OK && data != null) {
            LogUtil.e("resultCode=$resultCode")
            val path1 = ArrayList<String>()
            val path2 = ArrayList<String>()
            val clipData = data.clipData
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    //获取选中的文件的路径
                    val path = if (item.uri.path!!.startsWith("/root")) {
                        item.uri.path!!.replace("/root", "")
                    } else {
                        if (item.uri.path!!.startsWith("/document/raw:")) {
                            item.uri.path!!.replace("/document/raw:", "")
                        } else {
                            FileUrlUtils.getPathFromUri(this, item.uri)
                        }
                    }
                    val file = File(path)
                    LogUtil.e("文件：$path,${file.name},${file.path}")
                    val fileId = file.name
                    path2.add(fileId)
                    // Removing the name from the full path leaves the directory with its trailing
                    // slash, e.g. "/sdcard/Pictures/a.jpg" gives "/sdcard/Pictures/".
                    val fileUrl = file.path.replace(file.name, "")
                    path1.add(fileUrl)
                }
            } else {
                LogUtil.e("clipData=null")
                val uri = data.data
                if (uri != null) {
                    LogUtil.e("uri：$uri")
                    LogUtil.e("uri：${uri.path}")
                    //获取选中的文件的路径
                    val path = if (uri.path!!.startsWith("/root")) {
                        uri.path!!.replace("/root", "")
                    } else {
                        if (uri.path!!.startsWith("/document/raw:")) {
                            uri.path!!.replace("/document/raw:", "")
                        } else {
                            FileUrlUtils.getPathFromUri(this, uri)
                        }
                    }
                    val file = File(path)
                    LogUtil.e("文件：$path,${file.name},${file.path}")
                    // The limit is 100 * 1024 * 1024 = 104,857,600 bytes; a larger file shows a
                    // message and returns before anything is uploaded.
                    if (file.length() > (100 * 1024 * 1024)) {
                        LogUtil.e("文件大小${file.length()},${100 * 1024 * 1024}")
                        showMsg("文件最大不能超过100MB")
                        return
                    }
                    val fileId = file.name
                    path2.add(fileId)
                    val fileUrl = file.path.replace(file.name, "")
                    path1.add(fileUrl)
                }
            }
            // Only the first picked entry is uploaded, rebuilt as directory plus file name.
            loadFile(path1[0] + path2[0])
        } else {
            LogUtil.e("data==null")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * The progress dialog is created once and reused; only its text changes between shows.
     */
    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.apply {
            show()
            setText(title)
        }
    }

    /**
     * The file goes into a single multipart form part named "file", typed
     * application/octet-stream, with its name URL-encoded in UTF-8. The dialog stays up until the
     * success or error handler dismisses it.
     */
    fun loadFile(path: String) {
        showDoanloadDialog("上传中")
        val sendFile: File = File(path)
        val fileBody: RequestBody =
            RequestBody.create("application/octet-stream".toMediaType(), sendFile)//准备请求体
        val multipartBody: MultipartBody =
            MultipartBody.Builder().addFormDataPart(
                "file",
                URLEncoder.encode(sendFile.name, "UTF-8"),
                fileBody
            ).setType(MultipartBody.FORM).build()//以表单方式上传文件，文件名经过URL编码
        // The upload runs on ThreadManager's IO executor and is retried according to
        // subscribe3Retry. Results are delivered on the main thread so the dialog, fields and
        // image views can be touched.
        U.getApi().upload(2, multipartBody.parts)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen(subscribe3Retry)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                { bean ->
                    try {
                        downloadDialog?.dismiss()
                        LogUtil.e("文件上传")
                        // Code 0 means the upload succeeded; any other code goes to
                        // HttpHandler.otherCodeHandle and leaves every imgURL field unchanged.
                        when (bean.code) {
                            0 -> {
                                if (imgPosition == 1) {
                                    // A missing data or url throws here; the surrounding catch
                                    // logs the exception, so the slot stays unchanged.
                                    imgURL1 = bean.data?.url!!
                                    // The preview is loaded from the local file path, not from the
                                    // returned URL.
                                    Glide.with(this)
                                        .load(path)
                                        .into(binding.ivImg1)
                                } else if (imgPosition == 2) {
                                    imgURL2 = bean.data?.url!!
                                    Glide.with(this)
                                        .load(path)
                                        .into(binding.ivImg2)
                                } else if (imgPosition == 3) {
                                    imgURL3 = bean.data?.url!!
                                    Glide.with(this)
                                        .load(path)
                                        .into(binding.ivImg3)
                                }
                            }
                            else -> {
                                HttpHandler.otherCodeHandle(bean)
                            }
                        }
                    } catch (t: Throwable) {
                        LogUtil.e(t)
                    }
                },
                { error ->
                    try {
                        // The dialog is dismissed first; then the error goes to HttpHandler with
                        // the failure message, and the slot URLs are not touched.
                        downloadDialog?.dismiss()
                        HttpHandler.onError(error, "网络异常，上传失败")
                    } catch (t: Throwable) {
                        LogUtil.e(t)
                    }
                })
    }

    private fun pickImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, EX_FILE_PICKER_RESULT)
    }

    fun checkSDpermission(context: Context): Boolean {
        // Only the write permission is checked, although applySDpermission requests both read and
        // write.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED

    }


    /**
     * android 11 或以上 申请文件管理器权限
     * 此权限为特殊权限,不能通动态权限申请 只能前往设置界面开启
     */
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // First tries the all-files-access settings page for this app's package; if no
            // activity handles it, falls back to the general all-files-access settings screen.
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + packageName)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                activity.startActivity(
                    Intent(
                        Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                    )
                )
            }
        }
    }

    /**
     * Shown on Android 11+ when all-files access is missing; confirming opens the system settings,
     * and nothing re-checks or opens the picker when the user returns.
     */
    fun showPinDialog() {
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.apply {
            show()
            setCancelable(false)
            setTitle("请手动设置：所有文件管理权限")
            setText("为了正常使用发送图片、文件功能,请手动设置允许权限")
            setBtnConfirmClickListener {
                val intent = Intent()
                goManagerFileAccess(this@ReportActivity)
                verifyDialog?.dismiss()
            }
            setBtnCloseClickListener {
                verifyDialog?.dismiss()
            }
        }

    }
}

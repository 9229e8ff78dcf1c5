package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
import android.util.Log
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.HttpSubscribe3Handler
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.U

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus

class ChatActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener,
    EncryptProgressListener, MyItemFileHandle, SendErrorListener,
    ChatMessageAdapter.OnRecyclerViewYValueCheckListener {
    private var id: String=""
    var name: String=""
    private var isBurnAfterReadMode = false

    private var sdDialog: VerIfyDialog? = null
    private var sdDialog2: VerIfyDialog? = null

    /**
     * Set to true once a storage check passes. Nothing here sets it back to false.
     */
    var sdPermission: Boolean = false
    private var verifyDialog: VerIfyDialog? = null
    private lateinit var view: View


    /**
     * The file picker and the image picker share this request code, so results cannot be told
     * apart by code alone.
     */
    private val EX_FILE_PICKER_RESULT = 0

    lateinit var selectFileType: String


    private fun loadFile(path: String, type: String, size: Long, localFile: String) {
        try {
            //显示下载中弹框
            showDoanloadDialog("上传中")
            val file = File(path)
            val requestFile =RequestBody.create("application/octet-stream".toMediaType(), file)

            val multipartBody = MultipartBody.Builder()
                .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), requestFile)
                .setType(MultipartBody.FORM)
                .build()

            U.getApi()
                .upload(multipartBody.parts)
                .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                .retryWhen(HttpSubscribe3Handler)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        //取消显示下载中弹框
                        DialogUtils.dismiss(downloadDialog, this)
                        LogUtil.e("文件上传")
                        when (it.code) {
                            0 -> {
                                val messageBean = MessageBean().apply {
                                    fromId = MyApplication.userBean.userId.toString()
                                    fromName = MyApplication.userBean.nickName
                                    chatId = this@ChatActivity.id
                                    clientName = this@ChatActivity.name
                                    this.type = "0"
                                    messageType = type
                                    fileName = it.data?.newFileName
                                    fileUrl = it.data?.url
                                    fileSize = size
                                    localFileDecodeUrl = localFile

                                    timestamp = DateUtil.getTimestamp()
                                    // Here `type` is the method parameter, which shadows the
                                    // bean's own `type` property. Burn-after-read is therefore set
                                    // only for messageType "1" while the mode is on.
                                    if (isBurnAfterReadMode && type == "1") {
                                        burnAfterReadType = 1
                                    }
                                    // Indexes the cached conversation list with this activity's
                                    // position. An out-of-range index is caught and logged below,
                                    // and the message is dropped.
                                    if (DataCacheUtil.getInstance().conversationBeanList[this@ChatActivity.position].encryptionState) {
                                        encryptionType = 1
                                    } else {
                                        encryptionType = 0
                                    }
                                    // Both participants build the same pair prefix because the
                                    // smaller numeric id always comes first. For example, fromId
                                    // "7" and chat id "3" give "3&7" + "7&" + timestamp, i.e.
                                    // "3&77&<timestamp>". Either id failing toInt() throws, and
                                    // the catch below only logs it, so nothing is posted.
                                    appMessId =
                                        (if ((fromId.toInt() > this@ChatActivity.id.toInt())) this@ChatActivity.id + "&" + fromId else fromId + "&" + this@ChatActivity.id) + fromId + "&" + timestamp
                                }
                                // The message is only handed to EventBus here. This method does
                                // not open a socket itself.
                                val sendData = SocketMsgBean("2", messageBean)
                                LogUtil.v("sendData=$sendData")
                                EventBus.getDefault().post(sendData)


                            }
                            else -> {
                                HttpHandler.otherCodeHandle(it)
                            }

                        }
                        LogUtil.v("文件上传====$it")
                        LogUtil.v("文件上传code====${it.code}")
                        LogUtil.v("文件上传msg====${it.msg}")

                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }


                }, {
                    try {
                        //取消显示下载中弹框
                        DialogUtils.dismiss(downloadDialog, this)
                        HttpHandler.onError(it, "网络异常，上传失败")
                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }
                })
        } catch (e: Throwable) {
            throw e
        }
    }


    /**
     * Android 11+ needs all-files access, and older versions need the READ/WRITE runtime pair.
     * Returns true only when permission is held and isGotoSelectFile is false. Launching the
     * picker, or any missing permission, returns false.
     */
    fun checkPermission(isGotoSelectFile: Boolean): Boolean {
        val isHasStoragePermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                LogUtil.v("无管理所有文件的权限")
                showPermissionHintDialog()
                false
            } else {
                LogUtil.v("有管理所有文件的权限")
                true
            }

        } else {
            if (!checkSDPermission(this)) {
                LogUtil.v("无读写权限")
                showSDDialog2(isGotoSelectFile)
                false
            } else {
                LogUtil.v("有读写权限")
                true
            }
        }
        if (isHasStoragePermission) {
            sdPermission = true
            if (isGotoSelectFile) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                LogUtil.v("startFile")
                startActivityForResult(intent, EX_FILE_PICKER_RESULT)
            } else {
                return true
            }


        }

        return false


    }

    /**
     * One dialog instance is reused across calls. Confirm starts the runtime request before
     * dismissing, and the picker opens later from the permission callback if tag is true.
     */
    private fun showSDDialog2(tag: Boolean) {
        if (sdDialog2 == null) {
            sdDialog2 = VerIfyDialog(this)
        }
        sdDialog2?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：存储权限")
            setText("发送图片、文件、文件上传下载功能需要获取存储权限")

            setBtnConfirmClickListener {
                sendAllFilePermission(tag)
                DialogUtils.dismiss(sdDialog2, this@ChatActivity)
            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(sdDialog2, this@ChatActivity)

            }


        }

    }

    /**
     * Runs only on versions below Android 11. On denial nothing is retried and no picker opens.
     */
    private fun sendAllFilePermission(tag: Boolean) {

        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {

                    sdPermission = true

                    Log.v("TAG", "获取读写权限")
                    if (tag) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        LogUtil.v("startFile2")
                        startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                    }

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")

                }
            }
        )

    }

    /**
     * Image-picking variant of checkPermission, and it returns nothing. Below Android 11 a granted
     * state still goes through sendSDPermission, so the picker always opens from the permission
     * callback.
     */
    private fun checkPermission2(tag: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            if (!Environment.isExternalStorageManager()) {
                showPermissionHintDialog()
            } else {

                sdPermission = true


                Log.e("TAG", "获取读写权限")
                if (tag) {
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    intent.type = "image/*"
                    LogUtil.e("startFile")
                    startActivityForResult(
                        intent,
                        EX_FILE_PICKER_RESULT
                    )
                }
            }
        else {
            if (checkSDPermission(this)) {
                sendSDPermission(tag)
            } else {
                showSDDialog(tag)
            }
        }
    }


    /**
     * True only when both WRITE and READ external storage are granted.
     */
    private fun checkSDPermission(mContext: Context): Boolean {
        //检查是否获取SD卡写入和读取权限
        return ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * Same request as sendAllFilePermission, except that success opens the gallery image picker
     * instead of the generic file chooser.
     */
    private fun sendSDPermission(tag: Boolean) {

        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {

                    sdPermission = true

                    Log.e("TAG", "获取读写权限")
                    if (tag) {
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.type = "image/*"
                        LogUtil.e("startFile2")
                        startActivityForResult(
                            intent,
                            EX_FILE_PICKER_RESULT
                        )
                    }

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")

                }
            }
        )

    }

    /**
     * All-files access cannot be requested with a runtime dialog. The user has to switch it on in
     * system settings, which confirm opens.
     */
    private fun showPermissionHintDialog() {
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：允许访问以管理所有文件")
            setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请手动设置允许访问以管理所有文件")

            setBtnConfirmClickListener {
                val intent = Intent()
                goManagerFileAccess(this@ChatActivity)
                DialogUtils.dismiss(verifyDialog, this@ChatActivity)

            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(verifyDialog, this@ChatActivity)

            }


        }
    }

    /**
     * Exposes sdDialog so code outside this class can reuse or replace the instance that
     * showSDDialog shows.
     */
    fun getSdDialog(): VerIfyDialog? {
        return sdDialog
    }

    fun setSdDialog(value: VerIfyDialog?) {
        sdDialog = value
    }


    /**
     * Confirm requests storage permission, and the image picker opens only after the grant.
     */
    fun showSDDialog(tag: Boolean) {
        if (sdDialog == null) {
            sdDialog = VerIfyDialog(this)
        }
        sdDialog?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：存储权限")
            setText("发送图片、文件、文件上传下载功能需要获取存储权限")

            setBtnConfirmClickListener {
                sendSDPermission(tag)
                DialogUtils.dismiss(sdDialog, this@ChatActivity)
            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(sdDialog, this@ChatActivity)

            }


        }

    }

    private fun showAudioPermissionDialog() {
        CommonDialog.init("获取权限：访问麦克风", "发送语音功能需要获取麦克风权限") {
            sendAudioPermission()
        }.setCancelable(false).show()
    }


    /**
     * Switches to voice input when the mic permission is already held. Otherwise it explains why
     * before asking.
     */
    private fun checkMIN() {
        if (PermissionUtils.checkPermission(Manifest.permission.RECORD_AUDIO)) {
            switchToMicMode()
        } else {
            showAudioPermissionDialog()
        }
    }

    /**
     * On denial the user gets a toast and the input mode stays unchanged.
     */
    private fun sendAudioPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    Log.e("TAG", "获取麦克风权限")
                    switchToMicMode()
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝麦克风权限")
                    U.toast("未获得麦克风权限，无法使用语音消息")
                }
            })
    }

    /**
     * Below Android 11 this does nothing.
     */
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // The package URI opens this app's own settings page directly.
            val intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + packageName)
            try {

                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                activity.startActivity(Intent(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

}

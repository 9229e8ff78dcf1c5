/*
 * Shows one image full screen and lets the user save it to the device's pictures folder. onCreate
 * reads the intent extras into fields, then initView picks a source: a remote url loaded through
 * Glide, or, when url is empty, a local encrypted file decrypted on the fly with the save button
 * hidden. The save button goes through downloadFile, which asks for storage permission only below
 * Android Q, then downloadFileExec. downloadFileExec downloads on an IO thread and reports on the
 * main thread, and both threads use the shared downloadDialog field.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.exception.MyIOException
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.manager.PermissionManager
import com.alrelix.xxwsim.manager.crypto.AutoDecryptInputStream
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.ZoomImageView
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils
import com.alrelix.xxwsim.util.android.UriUtils
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.third.party.glide.input.stream.support.InputStreamGlideModel
import java.io.File

class ViewLargeImageActivity : BaseActivity() {
    /**
     * An empty url switches initView to the decrypted local file path given by the secrecyUrl
     * extra.
     */
    var url = ""
    lateinit var iv_img: ZoomImageView
    lateinit var lin_back: LinearLayout
    lateinit var tv_save: TextView
    var fileName = ""
    var position = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        StatusBarAndNavigationUtils.hideStatusBarAndNavigationBar(window)
        setContentView(R.layout.activity_view_large_image)
        iv_img = findViewById(R.id.iv_img)
        lin_back = findViewById(R.id.lin_back)
        tv_save = findViewById(R.id.tv_save)
        url = intent.getStringExtra("url") ?: ""
        // Unlike url, a missing extra here becomes the literal string "null" rather than "", and
        // that value is passed on as the saved file name.
        fileName = (intent.getStringExtra("fileName") as String?).toString()
        position = (intent.getStringExtra("position") as String?).toString()
        initView()
    }

    private fun initView() {
        // If both url and secrecyUrl are empty, no image is loaded, but the back and save
        // listeners are still attached.
        if (!U.notEmpty(url)) {
            // 解密图片
            val file = intent.getStringExtra("secrecyUrl")
            if (U.notEmpty(file)) {
                // FLAG_SECURE stops screenshots and screen recording of the decrypted image unless
                // the test config allows recording.
                if (!LocalConfigUtils.testScreenRecordingEnable) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                }
                // Save is hidden because it downloads url, which is empty in this branch.
                tv_save.visibility = View.GONE

                Glide
                        .with(this@ViewLargeImageActivity)
                        .load(InputStreamGlideModel{
                            // Glide calls this factory to open a new decrypting stream, and
                            // DiskCacheStrategy.NONE keeps the decoded image out of Glide's disk
                            // cache.
                            AutoDecryptInputStream.createLocalDecryptInputStream(AndroidFile.create(this@ViewLargeImageActivity, file))
                        })
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(iv_img)
            }
        } else {
            // A position extra of "1" shows the image without offering to save it.
            if (position == "1") {
                tv_save.visibility = View.GONE
            } else {
                tv_save.visibility = View.VISIBLE
            }
            Glide.with(this).load(this.url).into(iv_img)
        }

        lin_back.setOnClickListener {
            finish()
        }
        tv_save.setOnClickListener {
            downloadFile(url,fileName)
        }
    }

    private val EX_FILE_PICKER_RESULT = 660066
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        // Below Android R this method does nothing; on R and above it opens the per-app
        // all-files-access screen and falls back to the general list if no activity handles the
        // per-app action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + packageName)
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                activity.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    //是否有读写权限
    var sdPermission: Boolean = false

    /**
     * 下载图片
     */
    fun downloadFile(url: String, name: String) {
        LogUtil.e("downLoadFile")
        LogUtil.v("sdPermission=$sdPermission")
        // Only below Q does saving to shared storage need the runtime storage permissions; from Q
        // on the download starts directly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionManager.getPermissionWithHint("获取权限：存储权限", "文件下载功能需要获取存储权限",
                        {
                            downloadFileExec(name, url)
                        },
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
        } else {
            downloadFileExec(name, url)
        }
    }

    private fun downloadFileExec(name: String, url: String) {
        showDoanloadDialog("下载中")
        // The download runs off the main thread, and the dialog shown just before it stays up
        // until one of the postMain blocks dismisses it.
        U.postIO {
            var uri: Uri? = null
            try {
                // 下载
                uri = DownloadUtils.downloadImageToPictures(context, url, name)
            } catch (t: Throwable) {
                // Only MyIOException shows its own message and stops here; any other throwable
                // leaves uri null, so the main-thread block below reports "下载失败".
                if (t is MyIOException) {
                    U.toast(t.message)
                    U.postMain { downloadDialog?.dismiss() }
                    return@postIO
                }
            }

            U.postMain {
                downloadDialog?.dismiss()
                if (uri == null) {
                    showMsg("下载失败")
                    return@postMain
                }

                // 下载成功，通知刷新相册
                var absolutePath = UriUtils.tryGetFilePath(context, uri)
                // If the uri could not be resolved to a file path, the returned string is still a
                // content uri, so the media scan is skipped.
                if (!absolutePath.startsWith("content://")) {
                    DownloadUtils.scanFile(context, absolutePath)
                }

                val lastPath = Environment.DIRECTORY_PICTURES + File.separator + "艾米聊"
                var targetPath: String? = null
                if (U.notEmpty(absolutePath)) {
                    // For example, "/storage/emulated/0/Pictures/艾米聊/a.jpg" contains
                    // "Pictures/艾米聊" at index 20, so the message shows "Pictures/艾米聊/a.jpg".
                    var index = absolutePath.indexOf(lastPath)
                    if (index >= 0) {
                        targetPath = absolutePath.substring(index)
                    }
                }
                if (U.notEmpty(targetPath)) {
                    showLongMsg("下载成功, 保存位置：$targetPath")
                } else {
                    // This message is used when the path is empty or lies outside the app's
                    // pictures folder.
                    showLongMsg("下载成功，图片保存在 $lastPath 目录下")
                }
            }
        }
    }

    /**
     * Checks both storage permissions; if they are already granted it saves at once, otherwise it
     * explains the need in a dialog and then requests them.
     */
    fun checkPermission(tag: Boolean, url: String, name: String) {
        val status_write =
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
        val status_read =
                ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        if (status_write == PackageManager.PERMISSION_GRANTED && status_read == PackageManager.PERMISSION_GRANTED) {
            sdPermission = true
            downloadFile(url, name)
        } else {
            // The dialog cannot be cancelled, so the user must go through it before the request
            // starts; on denial the code only logs, and no download happens.
            CommonDialog.init("获取权限：设备存储的读写权限", "保存图片到图库需要设备存储的读写权限") {
                SoulPermission.getInstance()
                        .checkAndRequestPermissions(
                                Permissions.build(Manifest.permission.READ_EXTERNAL_STORAGE,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE),
                                object : CheckRequestPermissionsListener {
                                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                                        // On grant this calls downloadFile again, which below Q
                                        // goes through PermissionManager before downloading.
                                        sdPermission = true
                                        Log.v("TAG", "获取读写权限")
                                        downloadFile(url, name)
                                    }

                                    override fun onPermissionDenied(refusePermissions: Array<Permission>) {
                                        Log.v("TAG", "拒绝读写权限")
                                    }
                                })
            }.setCancelable(false).show()
        }
    }

    var downloadDialog: DownLoadDialog? = null
    /**
     * Reuses a single dialog instance across downloads and updates its text after showing it.
     */
    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.show()
        downloadDialog?.setText(title)
    }
}

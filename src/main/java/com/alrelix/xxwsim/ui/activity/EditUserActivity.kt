/*
 * Lets the signed-in user edit their nickname, sex and avatar, then save the changes to the
 * server. Tapping the avatar row first runs a storage permission check: all-files access on
 * Android 11 and later, read/write runtime permissions on older versions. Only after that check
 * passes does it open the system image picker. The picked image is cropped to a square of at most
 * 400x400 in the cache directory and uploaded as multipart, and the returned URL goes into
 * photoPath. Saving checks the nickname and sends photoPath and sex with it. On success it writes
 * the new values into MyApplication.userBean, persists them through LoginSPHelper and closes the
 * screen.
 */
package com.alrelix.xxwsim.ui.activity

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
import android.view.View

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.LoadFileBean
import com.alrelix.xxwsim.bean.SetUserImgReq
import com.alrelix.xxwsim.common.dialog.CommonSelectDialog
import com.alrelix.xxwsim.databinding.ActivityEditUserBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.storage.sp.LoginSPHelper
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.TimeUtils
import com.alrelix.xxwsim.util.android.EditTextUtils
import com.alrelix.xxwsim.util.android.ImageViewUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import com.yalantis.ucrop.UCrop

import java.io.File
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * Acts as the single click listener for every row and button, dispatching on the view id in
 * onClick.
 */
class EditUserActivity : BaseActivity(), View.OnClickListener {
    lateinit var binding: ActivityEditUserBinding
    /**
     * Holds the server URL returned by a successful upload, not a local path; it stays empty until
     * an upload succeeds or Save fills it from the current avatar.
     */
    private var photoPath: String = ""
    private var photoName: String = ""
    /**
     * Stores "0" for 男 and "1" for 女; initView overwrites it from U.mine and sets it to an empty
     * string when there is no user or no sex.
     */
    var sex: String = "0"

    /**
     * Lets onActivityResult tell the picker's result apart from UCrop.REQUEST_CROP.
     */
    private val REQUEST_CODE_PICK_IMAGE = 660088

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        // binding must be assigned before initView runs, because initView reads the views through
        // it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_user)
        initView()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBack -> {
                finish()
            }

            R.id.layoutAvatar -> {
                checkPermission()
            }
            R.id.layoutNickname -> {
                EditTextUtils.getFocus(this, binding.editNickName)
            }
            R.id.layoutSex -> {
                // The index is ignored and the label is mapped to a code; any label other than the
                // two leaves sex unchanged, although the text still updates.
                CommonSelectDialog.show(mutableListOf("男", "女")) { _, data ->
                    binding.txtSex.setText(data)
                    if (data == "男") {
                        sex = "0"
                    } else if (data == "女") {
                        sex = "1"
                    }
                }
            }
            R.id.txtSave -> {
                // The length check runs on the trimmed text, so "  abc  " counts as 3 characters
                // and a 16-character name is rejected.
                val nickName = binding.editNickName.text.trim().toString()
                if (U.isEmpty(nickName)) {
                    showMsg("用户名不能为空")
                } else if (nickName.length > 15) {
                    showMsg("用户名不能超过15个字")
                } else {
                    // When no new avatar was uploaded, the current avatar URL is resent so that
                    // saving does not blank it.
                    if (U.isEmpty(photoPath)) {
                        photoPath = MyApplication.userBean.avatar
                    }
                    setUserImg(sex, nickName)
                }
            }
        }
    }

    private fun initView() {
        binding.apply {
            layoutBack.setOnClickListener(this@EditUserActivity)
            layoutAvatar.setOnClickListener(this@EditUserActivity)
            val mine = U.mine
            txtPhone.setText(U.get(mine?.phonenumber))
            editNickName.setText(mine?.nickName ?: "")
            layoutNickname.setOnClickListener(this@EditUserActivity)
            sex = mine?.sex ?: ""
            txtSex.setText(UserUtils.getSexStr(sex))
            layoutSex.setOnClickListener(this@EditUserActivity)
            txtSave.setOnClickListener(this@EditUserActivity)
            ImageViewUtils.setAvatar(this@EditUserActivity, imgAvatar, mine?.avatar, mine?.sex)
        }
    }

    /**
     * Sends the user id, nickname, photoPath and sex in one request; only code 200 updates the
     * in-memory bean and the saved login info, and any other code goes to
     * HttpHandler.otherCodeHandle.
     */
    private fun setUserImg(sex: String, nickname: String) {
        U.getApi()
            .setUserImg(SetUserImgReq(MyApplication.userBean.userId.toString(), nickname, photoPath, sex))
            .subscribe3({ t: BaseBean<String> ->
                if (t.code != 200) {
                    //特殊的异常错误码处理
                    HttpHandler.otherCodeHandle(t)
                } else {
                    LogUtil.e("" + t)
                    MyApplication.userBean.avatar = photoPath
                    MyApplication.userBean.nickName = nickname
                    MyApplication.userBean.sex = sex
                    LoginSPHelper.saveLoginInfo(context, MyApplication.userBean)
                    showMsg("设置成功")
                    finish()
                }
            })
    }

    /**
     * The result comes back to onActivityResult under REQUEST_CODE_PICK_IMAGE.
     */
    private fun pickImage() {
        val intent = Intent(Intent.ACTION_PICK)
        intent.type = "image/*"
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE)
    }

    /**
     * Works as a two-stage chain: a picker result starts cropping, and a crop result starts the
     * upload; a cancelled result or one with another request code does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK && data != null) {
            val imageUri = data.data
            cropImage(imageUri!!)
        } else if (requestCode == UCrop.REQUEST_CROP && resultCode == Activity.RESULT_OK) {
            val resultUri = if (data != null) UCrop.getOutput(data) else null
            val f = File(resultUri!!.path)
            LogUtil.e("path=${f.path},size=${f.length() / 1024}kb")
            loadFile(f.path)
        }
    }

    /**
     * Names the output file after the current time so that each crop writes a new cache file;
     * start(this) returns the result with UCrop.REQUEST_CROP.
     */
    private fun cropImage(imageUri: Uri) {
        val destinationUri =
            Uri.fromFile(File(this.cacheDir, "${TimeUtils.getNowTimeLong()}.jpg"))
        UCrop.of(imageUri, destinationUri)
            .withMaxResultSize(400, 400)
            .withAspectRatio(1f, 1f)
            .start(this)
    }

    /**
     * On API 30 and later only all-files access is checked. On older versions, if write permission
     * is missing an explanation dialog is shown before the request; otherwise applySDpermission
     * runs directly, and the listener proceeds straight to picking.
     */
    fun checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPinDialog()
            } else {
                Log.e("TAG", "获取读写权限")
                pickImage()
            }
        } else {
            //先判断有没有权限 ，没有就在这里进行权限的申请
            if (!checkSDpermission(this)) {
                showapplyDialog()
            } else {
                applySDpermission()
            }
        }
    }

    /***
     * 申请权限时需要 解释原因
     */
    private var applyDialog: VerIfyDialog? = null
    /**
     * Creates the dialog lazily and reuses it on later taps; Confirm starts the runtime request,
     * while Close just dismisses the dialog without picking.
     */
    private fun showapplyDialog() {
        if (applyDialog == null) {
            applyDialog = VerIfyDialog(this)
        }
        applyDialog?.let {
            it.show()
            it.setCancelable(false)
            it.setTitle("正在申请：文件读写权限")
            it.setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请允许权限")

            it.setBtnConfirmClickListener {
                applySDpermission()
                applyDialog?.dismiss()
            }
            it.setBtnCloseClickListener {
                applyDialog?.dismiss()
            }
        }
    }

    /**
     * Calls pickImage only when both permissions are granted; a denial is just logged, so the user
     * has to tap the avatar again.
     */
    private fun applySDpermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    Log.e("TAG", "获取读写权限")
                    pickImage()
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")
                }
            })
    }

    //检查存储空间读写权限
    private fun checkSDpermission(context: Context): Boolean {
        // Only write permission is tested here, although read and write are requested together in
        // applySDpermission.
        val result = ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        return result == PackageManager.PERMISSION_GRANTED
    }

    /***
     * 申请所有文件管理权限时需要 解释原因
     */
    private var verifyDialog: VerIfyDialog? = null
    /**
     * Confirm only opens the system settings page and does not continue to the picker, so the user
     * must tap the avatar again after granting access.
     */
    private fun showPinDialog() {
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.let {
            it.show()
            it.setCancelable(false)
            it.setTitle("请手动设置：所有文件管理权限")
            it.setText("为了正常使用发送图片、文件功能,请手动设置允许权限")

            it.setBtnConfirmClickListener {
                val intent = Intent()
                goManagerFileAccess(this@EditUserActivity)
                verifyDialog?.dismiss()
            }
            it.setBtnCloseClickListener {
                verifyDialog?.dismiss()
            }
        }
    }

    private var downloadDialog: DownLoadDialog? = null
    /**
     * Reuses one dialog and sets its text after show on every call.
     */
    private fun showDownloadDialog(title: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.show()
        downloadDialog?.setText(title)
    }

    /**
     * Uploads the cropped file as a form part named "file" with an octet-stream body. Code 0
     * counts as success here, unlike the 200 that setUserImg checks. The preview is loaded from
     * the local path, so it does not wait for the uploaded URL.
     */
    private fun loadFile(path: String) {
        showDownloadDialog("上传中")

        val file = File(path)
        val body = RequestBody.create("application/octet-stream".toMediaType(), file)
        val multiBuilder = MultipartBody.Builder()
            .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), body)
            .setType(MultipartBody.FORM)
        val parts = multiBuilder.build().parts

        U.getApi().upload(1, parts)
            .subscribe3({ t: BaseBean<LoadFileBean> ->
                downloadDialog?.dismiss()
                LogUtil.e("文件上传")
                if (t.code == 0) {
                    photoName = t.data!!.originalFilename
                    photoPath = t.data!!.url
                    ImageViewUtils.setAvatar(this, binding.imgAvatar, path)
                } else {
                    HttpHandler.otherCodeHandle(t, false)
                }
                // Runs on every response from the server, whether or not it succeeded.
                LogUtil.v("文件上传====" + t.msg)
            }, { t: Throwable ->
                downloadDialog?.dismiss()
                HttpHandler.onError(t, "网络异常，上传失败")
            })
    }

    /**
     * Tries the app-specific all-files-access page first and falls back to the general list if no
     * activity handles it; below API 30 it does nothing.
     */
    private fun goManagerFileAccess(activity: AppCompatActivity) {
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
}

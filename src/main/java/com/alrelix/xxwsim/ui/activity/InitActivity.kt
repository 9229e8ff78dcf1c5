/*
 * Lets the user turn a password into a key file. The password is checked on the button press, and
 * the native JNA functions are run from a block passed to U.postUKeyThread.
 * setConversationCryptData derives 32 bytes, which getLicensePublickey expands into 128 bytes.
 * Those bytes are hex-encoded and handed back through U.postMain to checkPermission.
 * checkPermission gets storage access for the API level and then calls saveFile, which writes the
 * key file and closes the screen.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.example.jindemo.JnaLibText
import com.example.jindemo.charReference
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.sun.jna.Memory
import com.sun.jna.Pointer
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.databinding.ActivityInitBinding
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringByteUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.app.U

class InitActivity : BaseActivity() {
    /**
     * Assigned in onCreate before initView runs, so every click listener can use it.
     */
    lateinit var binding : ActivityInitBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_init)
        setWindow("#F4E2EA")
        initView()
    }

    private fun initView() {
        // The prefilled value is 10 characters, so it already passes the 6–16 length check.
        binding.edPwd.setText("1111111111")
        binding.linBack.setOnClickListener {
            finish()
        }
        binding.btnClick.setOnClickListener {
            // Length is measured after trimming, so "  abc12  " counts as 5 and is rejected. The
            // untrimmed text is what gets converted to bytes.
            if (binding.edPwd.text!!.trim().length < 6 || binding.edPwd.text!!.trim().length > 16) {
                showMsg("请输入6到16位密码")
                return@setOnClickListener
            }
            // Derives the key material from the password in the native library off the main thread
            U.postUKeyThread {
                val ref = charReference()
                val pwd = StringByteUtil.getByte2(binding.edPwd.text.toString())
                ref.Init(pwd)
                // A native 32-byte output buffer. Only those 32 bytes are read back as dataOne.
                val p: Pointer = Memory(32)
                val ret = JnaLibText.setConversationCryptData(
                    ref,
                    pwd.size,
                    p
                )
                val dataOne = p.getByteArray(0, 32)
                LogUtil.e("setConversationCryptData.ret=$ret")
                val ptr: Pointer = Memory(128)
                val ref2 = charReference()
                ref2.Init(dataOne)
                val result2: Int = JnaLibText.getLicensePublickey(ref2, ptr)
                LogUtil.e("getLicensePublickey.ret=$result2")
                // Only a return of 0 continues. Any other code shows the error message.
                if (result2 == 0) {
                    // A fresh buffer and reference are filled from dataOne. Only this second
                    // call's output is turned into the saved string.
                    val ptr1: Pointer = Memory(128)
                    val ref1 = charReference()
                    ref1.Init(dataOne)
                    val result1: Int = JnaLibText.getLicensePublickey(ref1, ptr1)
                    LogUtil.e("getLicensePublickey.ret=$result1")
                    // If this call fails, nothing is shown to the user.
                    if (result1 == 0) {
                        val data = ptr1.getByteArray(0, 128)
                        val dataStr = StringConvertUtil.byte2HexStr2(data)
                        U.postMain {
                            checkPermission(dataStr)
                        }


                    }
                } else {
                    U.postMain {
                        showMsg("生成错误")
                    }

                }

            }
        }

    }

    fun saveFile(data: String){
       // saveFile shows the message and closes the activity only when createKeyFile returns true.
       // On false the screen stays open silently.
       val pk =  FileEncryptionDecodeUtil.getInstance().createKeyFile("密钥.pk",data)
    if(pk){
        showLongMsg("密钥保存在：/芯信卫士/密钥/密钥.pk \n 请妥善保管")
        finish()
    }
    }

    fun checkPermission(data: String){
        // API 30 and above needs all-files access. Older versions ask for runtime read and write
        // permission instead.
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                saveFile(data)
            } else {
                // The save is not retried after the settings screen returns. Pressing the button
                // again re-runs the derivation and this check.
                goManagerFileAccess(this)
            }
        }else{
            SoulPermission.getInstance().checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                        Log.e("TAG","获取读写权限")
                        saveFile(data)

                    }

                    // Denial is only logged, and no file is written.
                    override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                        Log.e("TAG","拒绝读写权限")
                    }
                })
        }
    }

    private fun goManagerFileAccess(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            // The package URI opens this app's own access page. If no activity handles it, the
            // catch falls back to the general all-apps list.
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

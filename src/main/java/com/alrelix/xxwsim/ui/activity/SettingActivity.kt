/*
 * Binds two switches to the audio and vibration flags in the shared MyApplication.config and
 * writes the flags to the private "config" preferences whenever they change. A change to the audio
 * switch is saved at once. Switching vibration on first requests the VIBRATE permission through
 * SoulPermission. It stores true only if the permission is granted; otherwise it unchecks the
 * switch and stores false. Switching vibration off is saved directly.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import androidx.databinding.DataBindingUtil
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.DeviceConfig
import com.alrelix.xxwsim.databinding.ActivitySettingBinding
import com.alrelix.xxwsim.util.LogUtil

class SettingActivity : BaseActivity() {
    lateinit var binding: ActivitySettingBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_setting)
        initView()
    }

    private fun initView() {
        binding.linBack.setOnClickListener { finish() }
        binding.switch1.setOnCheckedChangeListener { _, b ->
            MyApplication.config.isAudio = b
            saveConfig(MyApplication.config)
        }
        binding.switch2.setOnCheckedChangeListener { _, b ->
            if (b) {
                //没有权限需要去申请权限
                checkPermissions()
            } else {
                MyApplication.config.isVibration = b
                saveConfig(MyApplication.config)
            }
        }

        // The listeners are attached before these assignments, so an assignment that changes a
        // switch's current state fires its listener. A stored vibration value of true therefore
        // runs checkPermissions again when the screen opens.
        binding.switch1.isChecked=MyApplication.config.isAudio
        binding.switch2.isChecked=MyApplication.config.isVibration

        LogUtil.e("isAudio"+MyApplication.config.isAudio)
        LogUtil.e("isVibration"+MyApplication.config.isVibration)
    }

    private fun checkPermissions(){
        val permission = Permissions.build(
            Manifest.permission.VIBRATE
        )
        SoulPermission.getInstance().checkAndRequestPermissions(permission, object :
            CheckRequestPermissionsListener {
            override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                //有权限
                Log.e("TAG", "获取震动权限")
                binding.switch2.isChecked = true
                MyApplication.config.isVibration = true
                saveConfig(MyApplication.config)
            }

            override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                //权限被拒绝
                Log.e("TAG", "拒绝震动权限")
                // Unchecking here also fires the switch2 listener's off branch, which stores false
                // as well.
                binding.switch2.isChecked = false
                MyApplication.config.isVibration = false
                saveConfig(MyApplication.config)
            }
        })
    }

    /**
     * 保存整个设备的配置信息
     */
    fun saveConfig(data: DeviceConfig) {
        // Both flags are written together every time under the keys "vibration" and "audio";
        // apply() commits in the background without blocking the UI thread.
        val preferences: SharedPreferences = getSharedPreferences("config", MODE_PRIVATE)
        val editor: SharedPreferences.Editor = preferences.edit()
        editor.putBoolean("vibration", data.isVibration)
        editor.putBoolean("audio", data.isAudio)
        editor.apply()
        LogUtil.e("saveConfig.isAudio"+MyApplication.config.isAudio)
        LogUtil.e("saveConfig.isVibration"+MyApplication.config.isVibration)
    }
}

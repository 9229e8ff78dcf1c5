/*
 * Lock screen shown while teen mode is on. The only way out is the password dialog opened by the
 * close button, because back presses are swallowed. The dialog callback returns false to keep the
 * dialog open on empty or wrong input. It returns true only after teen mode and its password are
 * cleared and saved, SplashActivity is started, and this screen finishes.
 */
package com.alrelix.xxwsim.ui.activity.mine.setting

import android.os.Bundle
import android.text.InputType
import android.widget.Button
import androidx.appcompat.app.AppCompatActivity
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.bean.SettingBean
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.ui.activity.SplashActivity
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.util.app.U

class TeenModeRestrictionActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_teen_mode_restriction)
        findViewById<Button>(R.id.btn_close).setOnClickListener {
            close()
        }
    }

    private fun close() {
        // Debug builds prefill the dialog with a fixed value. Other builds start with an empty
        // field.
        val pwd = if (U.DEBUG) "123456" else ""
        // The input is masked, and its maximum length is the larger of 18 and the stored
        // password's length. For example, a stored 20-character password allows 20 characters,
        // while a 6-character one still allows 18.
        CommonInputDialog.show("请输入青少年模式管理密码", pwd, { input ->
            val editStr = input.editStr
            val empty = U.isEmpty(editStr)
            if (empty) {
                U.toast("密码不可为空")
                return@show false
            }
            val setting: SettingBean = SettingManager.setting
            if (U.equals(editStr, setting.teenageModePassword)) {
                // The mode and the password are both cleared before save, so the stored settings
                // keep neither of them.
                setting.setTeenageMode(false)
                setting.setTeenageModePassword(null)
                SettingManager.save(setting)
                U.toast("关闭青少年模式")
                // Starting SplashActivity before finish() sends the app back through its start
                // flow instead of leaving the screen behind this one.
                U.start(SplashActivity::class.java)
                finish()
                return@show true
            }
            U.toast("密码错误")
            return@show false
        }).setInputType(InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD).setMaxLength(Math.max(18, U.get(SettingManager.setting.teenageModePassword).length))
    }

    override fun onBackPressed() {
        // 屏蔽返回键
    }
}

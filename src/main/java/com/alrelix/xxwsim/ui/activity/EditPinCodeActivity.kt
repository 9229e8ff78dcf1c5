/*
 * Handles a screen that changes the PIN of an inserted encrypted USB device. When the confirm
 * button is tapped, the activity checks that the device is open and that the three password fields
 * are filled in. It then passes the current and new PINs as byte buffers to the native
 * SKF_ChangePIN call. Finally, it turns the returned code into a message for the user.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.example.jindemo.JnaLibText
import com.example.jindemo.charReference
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.databinding.ActivityEditPinCodeBinding
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringByteUtil

class EditPinCodeActivity : BaseActivity() {
    lateinit var binding: ActivityEditPinCodeBinding
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_edit_pin_code)
        setWindow(getColor(R.color.titleBarBg))
        // Both listeners in initView are wired through this binding, so it must be assigned before
        // initView runs.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_edit_pin_code)

        initView()
    }

    private fun initView() {
        binding.linBack.setOnClickListener {
            finish()
        }
        binding.btnConfirm.setOnClickListener {
            // This check runs before any field is read, so the device state is the first failure
            // the user sees.
            if (!UsbDeviceUtil.getInstance().isOpen) {
                showMsg("请插入加密盘")
                LogUtil.e("u盘没打开")
                return@setOnClickListener
            }
            // The fields are trimmed first, so a value made only of spaces counts as empty.
            if (binding.edPwd1.text.toString().trim().isEmpty()) {
                showMsg("请输入当前密码")
                return@setOnClickListener
            }
            if (binding.edPwd2.text.toString().trim().isEmpty()) {
                showMsg("请输入新密码")
                return@setOnClickListener
            }
            if (binding.edPwd3.text.toString().trim().isEmpty()) {
                showMsg("请再次输入新密码")
                return@setOnClickListener
            }
            if (!binding.edPwd2.text.toString().trim().equals(binding.edPwd3.text.toString().trim())) {
                showMsg("两次输入的密码不一致")
                return@setOnClickListener
            }
            val newPwd = binding.edPwd2.text.toString().trim()
            // Only the new PIN is limited. A 17-character entry stops here, but the current PIN is
            // sent with any length.
            if (newPwd.length > 16) {
                showMsg("密码最大长度为16")
                return@setOnClickListener
            }
            // Each charReference holds one PIN's bytes. The length passed next to it is the
            // trimmed string length, not a count read from those bytes.
            val pin = charReference()
            pin.Init(StringByteUtil.getBytes(binding.edPwd1.text.toString().trim()))
            val newPin = charReference()
            newPin.Init(StringByteUtil.getBytes(binding.edPwd2.text.toString().trim()))
            val res = JnaLibText.INSTANCE.SKF_ChangePIN(
                pin, binding.edPwd1.text.toString().trim().length, newPin,
                binding.edPwd2.text.toString().trim().length
            )
            // Positive results are the remaining retry count
            when (res) {
                0 -> {
                    showMsg("修改成功")
                    finish()
                }
                -1 -> {
                    showMsg("修改设备密码失败")
                }
                -2 -> {
                    showMsg("加密盘异常，重新插拔加密盘恢复")
                }
                -3 -> {
                    showMsg("密码输入错误次数超过最大限度\n此加密盘已经强制锁定，请联系安全员解除锁定")
                }
                -4 -> {
                    showMsg("U盘已被锁定!")
                }
                else -> {
                    // Besides positive retry counts, this branch also gets any negative code not
                    // listed above, so -5 would be shown as a count.
                    showMsg("修改设备密码失败，剩余次数为：$res")
                }
            }
        }
    }
}

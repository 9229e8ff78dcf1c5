/*
 * Lets the user change their password: the click handler checks the three fields locally and, if
 * they pass, setPwd sends the old and new password through api on an IO thread and handles the
 * reply on the main thread. A 200 reply ends the session: it stops WebSocketService, resets the
 * shared user state in MyApplication, closes the USB device util, opens LoginActivity and closes
 * the open activities. Any other code goes to HttpHandler.
 */
package com.alrelix.xxwsim.ui.activity

import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.api
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ChangePwdReq
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.databinding.ActivityChangePwdactivityBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.socket.WebSocketService
import com.alrelix.xxwsim.util.LogUtil
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChangePWDActivity : BaseActivity() {
    lateinit var binding: ActivityChangePwdactivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_pwdactivity)
        initView()
    }

    private fun initView() {
        binding.linBack.setOnClickListener { finish() }
        binding.btnLogin.setOnClickListener {
            // The checks run in order and stop at the first failure. The old password only has to
            // be non-empty. The new password and its confirmation must each be 6 to 18 characters
            // long, so a 5-character or a 19-character entry shows the length message.
            if (binding.edPwd.text.toString().isEmpty()) {
                showMsg("请输入原密码")
            } else if (binding.edPwd2.text.toString().isEmpty() || binding.edPwd2.text.toString().length < 6 || binding.edPwd2.text.toString().length > 18) {
                showMsg("请输入6-18位密码")
            } else if (binding.edPwd3.text.toString().isEmpty() || binding.edPwd3.text.toString().length < 6 || binding.edPwd3.text.toString().length > 18) {
                showMsg("请输入6-18位密码")
            } else if (binding.edPwd3.text.toString() != binding.edPwd2.text.toString()) {
                showMsg("两次输入的密码不一致")
            } else {
                setPwd()
            }
        }
    }

    /**
     * 设置新密码
     */
    private fun setPwd() {
        // The confirmation field edPwd3 is sent as the new password; it matches edPwd2 because of
        // the check in initView.
        api.changePwd(ChangePwdReq(binding.edPwd.text.toString(), binding.edPwd3.text.toString())).subscribeOn(Schedulers.io()).observeOn(
            AndroidSchedulers.mainThread()
        ).subscribe(
            { data ->
                when (data.code) {
                    // On success the user is logged out locally: the socket service is stopped,
                    // the login flags and the cached user, friend and list data are cleared, and
                    // the USB device is closed. Only then is LoginActivity opened, so it starts
                    // without a stale session.
                    200 -> {
                        LogUtil.e("修改密码=$data")
                        showLongMsg(data.msg)
                        val intent = Intent(this, WebSocketService::class.java)
                        stopService(intent)
                        MyApplication.userBean = UserInfoBean()
                        MyApplication.loginTag = false
                        MyApplication.usbConnect = false
                        DataCacheUtil.getInstance().clearList()
                        MyApplication.friendList.clear()
                        // Replacing the cleared list means any holder of the old reference sees it
                        // empty.
                        MyApplication.friendList = ArrayList()
                        FileEncryptionDecodeUtil.getInstance().usbDeviceUtil.close()
                        jumpActivity(LoginActivity::class.java)
                        MyApplication.closeActivity()
                    }
                    else -> {
                        HttpHandler.otherCodeHandle(data)
                    }
                }
                // This runs after every reply, whether or not it succeeded.
                LogUtil.e("修改密码====" + data.msg)
            },
            {
                // Transport and parsing errors go to HttpHandler.onError; the completion callback
                // does nothing.
                HttpHandler.onError(it)
            },
            {
            })
    }
}

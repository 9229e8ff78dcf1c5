/*
 * Password-reset screen driven by phone number: the user enters a phone, an SMS code, the new
 * password twice and must tick the agreement checkbox before submitting. On submit, an iv is
 * fetched for the phone and the password is passed through UserManager.pwdHandle with it before
 * the reset request is sent; on success the phone is saved and the screen closes. Fetching a code
 * goes through a confirmation dialog, and only a 200 reply registers this activity with
 * CountdownManager. CountdownManager then drives the code button label through onCountdownUpdate
 * and onCountdownFinish. The activity stays registered as the countdown listener until onDestroy
 * unregisters it.
 */
package com.alrelix.xxwsim.ui.activity.user

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.databinding.ActivityForgetPwdBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.CountdownManager
import com.alrelix.xxwsim.manager.InputManager
import com.alrelix.xxwsim.manager.user.UserManager
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils

class ForgetPwdActivity : BaseActivity(), View.OnClickListener, CountdownManager.CountdownListener {

    /**
     * Mirrors the agreement checkbox; submission stops with a hint while it is false.
     */
    private var isYes: Boolean = false
    lateinit var binding: ActivityForgetPwdBinding
    var sex = "0"

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the flag is already set when the base class's onCreate
        // runs.
        setActivityNeedLogin(false)
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.homeTitleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_forget_pwd)
        binding.linBack.setOnClickListener(this)
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked ->
            isYes = isChecked
        }
        // Checks run in order: phone, code, password, confirmation, then agreement. Each
        // InputManager check shows its own hint, and the first failure ends the click.
        binding.btnLogin.setOnClickListener {
            val phone = binding.edPhone.text.toString()
            if (InputManager.isPhoneCheckFailWithHint(phone)) return@setOnClickListener
            val code = binding.editCode.text.toString()
            if (InputManager.isCodeCheckFailWithHint(code)) return@setOnClickListener
            val pwd = binding.edPwd.text.toString()
            if (InputManager.isPwdCheckFailWithHint(pwd)) return@setOnClickListener
            val pwd2 = binding.edPwd2.text.toString()
            if (InputManager.isPwdConfirmCheckFailWithHint(pwd, pwd2)) return@setOnClickListener

            if (!isYes) {
                showMsg("请阅读并同意《服务协议》和《隐私协议》")
                return@setOnClickListener
            }

            // Disabled so repeated taps cannot send duplicate requests; the onFinally block below
            // enables it again whatever the outcome.
            binding.btnLogin.setClickable(false)

            // The iv arrives asynchronously for this phone, and the request carries pwdZ from
            // pwdHandle rather than the typed text.
            UserManager.getPwdIv(phone) { iv ->
                val preZ = pwd
                val pwdZ = UserManager.pwdHandle(preZ, iv)
                U.getApi()
                    .forgetPwdV2(ForgetPwdReq(phone, code, pwdZ))
                    .subscribe4({
                        // On success the server message is shown, the phone is stored through
                        // UserUtils.savePhone, and the screen closes.
                        showLongMsg(this.msg)
                        UserUtils.savePhone(context, phone)
                        finish()
                        LogUtil.e("注册====" + this.msg)
                    }, onFinally = {
                        binding.btnLogin.setClickable(true)
                    })
            }
        }

        initView()
    }

    fun initView() {
        initCodeRelated()
        InputManager.privacyPolicyTextSet(this, binding.tvWeb)
    }

    /**
     * Shared by the back button and, once initCodeRelated has registered it, the get-code button.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.txtGetCode -> {
                getCode()
            }

            R.id.lin_back -> {
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregistering stops CountdownManager from calling back into a destroyed activity.
        CountdownManager.unregister(this)
    }
    /**
     * ==================== 获取验证码处理开始 ====================
     */
    class ForgetPwdReq(var phoneNumber: String, var code: String, var newPwd: String)

    /**
     * --- 事件注册与初始化 ---
     */
    private fun initCodeRelated() {

        // 当输入满11位手机号时，立即尝试注册倒计时状态
        binding.txtGetCode.setOnClickListener(this)
        /**
         * Acts only when the text is exactly 11 characters, so other lengths leave the label as it
         * was. Example: the same number is typed again with 40 s left, checkAndRegister returns 40
         * and updates keep arriving; a result of 0 or less unregisters and restores the default
         * label.
         */
        binding.edPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                val currentPhone = s.toString()
                if (currentPhone.length == 11) {
                    // 尝试注册，如果返回还没结束（剩余时间 > 0），说明已在进行中
                    val remaining = CountdownManager.checkAndRegister(currentPhone, this@ForgetPwdActivity)
                    if (remaining <= 0) {
                        // 如果已经结束了，确保注销并重置UI
                        CountdownManager.unregister(this@ForgetPwdActivity)
                        resetTxtGetCode()
                    }
                }
            }
        })
        InputManager.editCodeHintTextSet(binding.editCode)
    }

    /**
     * --- 获取短信验证码 ---
     */
    private fun getCode() {
        // 1. 校验手机号，这里采用自带弹窗提示的校验逻辑
        val phone = binding.edPhone.text.toString()
        if (InputManager.isPhoneCheckFailWithHint(phone)) return

        // 2. 检查是否已有正在运行的倒计时（防止重复点击）
        val remaining = CountdownManager.checkAndRegister(phone, this@ForgetPwdActivity)
        if (remaining > 0) {
            U.toast("请在${remaining}秒后重试")
            return
        }

        // 3. 硬性提示用户确认手机号正确，引导用户点击确认按钮
        CommonDialog.init(this, "确认手机号码", "将发送验证码短信到 $phone") {
            // 4. 网络请求逻辑
            showGetCodeLoading(true)
            U.getApi().getCode(phone)
                .subscribe3({ response ->
                    // 处理服务端返回的成功或错误
                    when {
                        // Only code 200 starts a countdown; any other code goes to
                        // HttpHandler.otherCodeHandle and the spinner is hidden.
                        response.code == 200 -> {
                            showMsgAuto(response.msg)
                            // 5. 服务端成功才注册并启动倒计时
                            CountdownManager.register(phone, this@ForgetPwdActivity)
                        }

                        else -> {
                            HttpHandler.otherCodeHandle(response)
                            showGetCodeLoading(false)
                        }
                    }
                }, onError = { throwable ->
                    HttpHandler.onError(throwable)
                    showGetCodeLoading(false)
                }, onFinally = {
                    // 6. 无论成功失败
                    showGetCodeLoading(false)
                })
        }.setConfirmText("确认").show()
    }

    /**
     * --- 动态更改验证码获取按钮进度条状态
     */
    fun showGetCodeLoading(show: Boolean) {
        // true shows the spinner and makes the button invisible and unclickable; false reverses
        // all three.
        binding.pbLoading.visibility = if (show) View.VISIBLE else View.GONE
        // 使用 INVISIBLE，这样这个 View 仍占据着它原来的位置和大小
        binding.txtGetCode.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.txtGetCode.isClickable = !show
    }

    /**
     * --- 倒计时管理器回调 ---
     */
    override fun onCountdownUpdate(mobile: String, remainingSeconds: Int) {
        // 如果页面正在销毁，不更新 UI
        if (isFinishing) return

        // Example: remainingSeconds 30 sets the label to 30秒后可重试. The button stays clickable, so
        // repeat taps are refused by the remaining-time check in getCode.
        binding.txtGetCode.text = "${remainingSeconds}秒后可重试"
    }

    /**
     * Skipped while finishing; otherwise the default label is restored when the countdown ends.
     */
    override fun onCountdownFinish(mobile: String) {
        // 倒计时结束，如果页面正在销毁，不更新 UI
        if (isFinishing) return
        resetTxtGetCode()
    }

    private fun resetTxtGetCode() {
        // Also called from the phone watcher when the countdown for that number has already ended.
        binding.txtGetCode.text = "获取验证码"
    }
    /**
     * ==================== 获取验证码处理结束 ====================
     */

}

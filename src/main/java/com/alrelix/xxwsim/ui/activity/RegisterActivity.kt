/*
 * Runs the account sign-up screen. It checks phone, SMS code, nickname, password, confirmation and
 * the agreement checkbox, then fetches a per-phone value from UserManager and uses it to transform
 * the password before sending a RegisterReq through the API. When the USB device from
 * UsbDeviceUtil is open, its public key bytes and a 32-byte serial read through JNA are
 * hex-encoded into the request; otherwise those fields stay empty and the type stays 0. Code
 * requests go through a confirmation dialog and share per-phone countdown state with
 * CountdownManager, which calls back into this activity until onDestroy unregisters it.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import androidx.databinding.DataBindingUtil
import com.example.jindemo.JnaLibText
import com.sun.jna.Memory
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.RegisterReq
import com.alrelix.xxwsim.databinding.ActivityRegisterBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.manager.CountdownManager
import com.alrelix.xxwsim.manager.InputManager
import com.alrelix.xxwsim.manager.user.UserManager
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.ImeiUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils

class RegisterActivity : BaseActivity(), View.OnClickListener, CountdownManager.CountdownListener {
    lateinit var binding: ActivityRegisterBinding
    /**
     * Mirrors the agreement checkbox; register refuses to go on while it is false.
     */
    private var isYes=false
    /**
     * "0" when checkbox1 is checked and "1" otherwise, recomputed in register just before the
     * request is built.
     */
    var sex="0"

    override fun onCreate(savedInstanceState: Bundle?) {
        setActivityNeedLogin(false)
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.homeTitleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_register)
        initView()
    }
    fun initView() {
        // 配置身份证输入
        binding.editIdCardNum.filters = arrayOf<InputFilter>(
            InputFilter.LengthFilter(18),
            InputFilter { source, start, end, dest, dstart, dend ->
                for (i in start until end) {
                    val c = source[i]
                    // 只允许数字和x/X
                    if (c !in '0'..'9' && c != 'x' && c != 'X') {
                        return@InputFilter ""
                    }
                }
                null
            }
        )
        binding.linBack.setOnClickListener(this)
        // Row clicks only ever check a box and never uncheck it, and the two change listeners keep
        // the boxes opposite, so exactly one of the pair stays checked, like radio buttons.
        binding.colCheckBox1.setOnClickListener {
            if(!binding.checkbox1.isChecked){
                binding.checkbox1.isChecked=true
            }
        }
        binding.checkbox1.setOnCheckedChangeListener { compoundButton, b ->
            binding.checkbox2.isChecked=!b
        }
        binding.colCheckBox2.setOnClickListener {
            if(!binding.checkbox2.isChecked){
                binding.checkbox2.isChecked=true
            }
        }
        binding.checkbox2.setOnCheckedChangeListener { compoundButton, b ->
            binding.checkbox1.isChecked=!b
        }
        binding.checkbox.setOnCheckedChangeListener { compoundButton, b ->
            isYes=b
        }

        binding.btnLogin.setOnClickListener {
            register()
        }
        initCodeRelated()
        InputManager.privacyPolicyTextSet(this, binding.tvWeb)
    }

    /**
     * Only the get-code text and the back row use this activity as their click listener; the
     * submit button has its own lambda.
     */
    override fun onClick(v: View?) {
        when(v?.id){
            R.id.txtGetCode -> {
                getCode()
            }
            R.id.lin_back->{
                finish()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unregisters so CountdownManager stops sending countdown callbacks to this destroyed
        // activity.
        CountdownManager.unregister(this)
    }

    /**
     * Checks run in a fixed order and stop at the first failure, so at most one hint shows per
     * tap.
     */
    private fun register() {
        val mobile = binding.edPhone.text.toString()
        if (InputManager.isPhoneCheckFailWithHint(mobile)) {
            return
        }
        val code = binding.editCode.text.toString()
        if (InputManager.isCodeCheckFailWithHint(code)) {
            return
        }
        val name = binding.edName.text.toString()
        if (name.isEmpty()) {
            showMsg("请输入昵称")
            return
        }
        val pwd = binding.edPwd.text.toString()
        if (InputManager.isPwdCheckFailWithHint(pwd)) {
            return
        }
        val conPwd = binding.edPwd2.text.toString()
        if (InputManager.isPwdConfirmCheckFailWithHint(pwd, conPwd)) {
            return
        }
        if (!isYes) {
            showMsg("请阅读并同意《服务协议》和《隐私协议》")
            return
        }
        sex=if(binding.checkbox1.isChecked) "0" else "1"
        var uKeyCode = ""
        var token = ""
        var uKeyType = 0
        if(UsbDeviceUtil.getInstance().isOpen){
            val mBytes=UsbDeviceUtil.getInstance().publicPassword
            uKeyCode = StringConvertUtil.byte2HexStr2(mBytes)
            // 密钥全为0时视为读取失败
            var isNull=false
            // Trace: bytes [0,0,5] end with isNull false through the break, bytes [0,0,0] end with
            // it true, and an empty array never enters the loop and stays false.
            for (b in mBytes) {
                if (b.toInt() !=0) {
                    isNull=false
                    break
                }
                isNull=true
            }
            if(isNull){
                showMsg("获取密钥错误,请重新插拔加密盘")
                return
            }

            // Allocates 32 bytes of native memory for the JNA call to fill, then copies all 32
            // back out and hex-encodes them into s2.
            val p = Memory(32)
            JnaLibText.getDeviceInfoSN(p)
            val s2: String = StringConvertUtil.byte2HexStr2(p.getByteArray(0, 32))
            LogUtil.v("p.string=" + s2)
            LogUtil.v("key=" + uKeyCode)
            LogUtil.v("key.size=" + uKeyCode.length)
            // Joins fixed text, the hex key and the hex serial with tab separators; it is only
            // built while the device is open, so otherwise the request carries an empty token.
            token = "myBusinessCard                                                                                      用户\t用户\t" + uKeyCode + "\t用户:" + s2
            LogUtil.v("p2.string=" + uKeyCode)
            uKeyType = MyApplication.usbTag
        }
        // The request is built only inside getPwdIv's callback; the transformed password is sent
        // as both password and confirmation, and the name field is read again here.
        UserManager.getPwdIv(mobile) { bean ->
            val handledPwd = UserManager.pwdHandle(pwd, bean)
            val req = RegisterReq(binding.edName.text.toString(), mobile, handledPwd, handledPwd, code, ImeiUtils.getLongId(),token,uKeyCode,uKeyType,sex,binding.editIdCardNum.text.toString(),binding.editRealName.text.toString())
            // Disabled while the request is in flight so repeated taps cannot submit twice; the
            // non-200 branch and the error callback re-enable it, while success closes the screen.
            binding.btnLogin.isClickable = false
            U.getApi().registerV2(req)
                .subscribe3({ bean ->
                    val code = bean.code
                    when (code) {
                        200 -> {
                            showLongMsg(bean.msg)
                            // Stores the registered phone number through UserUtils before
                            // finishing.
                            UserUtils.savePhone(context, mobile)
                            finish()
                        }

                        else -> {
                            HttpHandler.otherCodeHandle(bean)
                            binding.btnLogin.isClickable = true
                        }
                    }
                }, {
                    HttpHandler.onError(it)
                    binding.btnLogin.isClickable = true
                })
        }
    }

    private fun initCodeRelated() {
        binding.txtGetCode.setOnClickListener(this)
        binding.edPhone.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val phone = s.toString()
                // Only a full 11-character number is checked; if CountdownManager reports no
                // seconds left, the listener is dropped and the label reset, so switching numbers
                // clears a countdown shown for a previous one.
                if (phone.length == 11) {
                    // 11位手机号，检查是否有倒计时
                    if (CountdownManager.checkAndRegister(phone, this@RegisterActivity) <= 0) {
                        CountdownManager.unregister(this@RegisterActivity)
                        resetTxtGetCode()
                    }
                }
            }
        })
        InputManager.editCodeHintTextSet(binding.editCode)
    }

    private fun getCode() {
        if (checkPhoneFailAndHint()) {
            return
        }
        val phone = binding.edPhone.text.toString()

        // 检查该手机号是否在倒计时中
        val remainingSeconds = CountdownManager.checkAndRegister(phone, this)
        if (remainingSeconds > 0) {
            U.toast("请在${remainingSeconds}秒后重试")
            return
        }
        CommonDialog.init(this, "确认手机号码", "将发送验证码短信到 $phone") {
            // The spinner appears only after the dialog is confirmed; the non-200 branch, the
            // error callback and the third callback passed to subscribe3 all hide it again.
            showGetCodeLoading(true)
            U.getApi().getCode(phone)
                .subscribe3({
                    val code = it.code
                    when (code) {
                        200 -> {

                            showMsgAuto(it.msg)
                            // 获取成功，注册倒计时
                            CountdownManager.register(phone, this@RegisterActivity)
                        }
                        else -> {
                            HttpHandler.otherCodeHandle(it)
                            showGetCodeLoading(false)
                        }
                    }
                }, {
                    HttpHandler.onError(it)
                    showGetCodeLoading(false)
                }, {
                    showGetCodeLoading(false)
                })
        }.setConfirmText("确认").show()
    }

    private fun showGetCodeLoading(show: Boolean) {
        // The text uses INVISIBLE rather than GONE so it keeps its space while the progress bar
        // shows, and it refuses clicks for that time.
        binding.pbLoading.visibility = if (show) View.VISIBLE else View.GONE
        binding.txtGetCode.visibility = if (show) View.INVISIBLE else View.VISIBLE
        binding.txtGetCode.isClickable = !show
    }

    // ==================== CountdownManager.CountdownListener 实现 ====================

    /**
     * 倒计时更新回调
     */
    override fun onCountdownUpdate(mobile: String, remainingSeconds: Int) {
        // Callbacks can still arrive while the activity is closing, so the label is left alone
        // once it is finishing.
        if (isFinishing) return
        binding.txtGetCode.text = "${remainingSeconds}秒后可重试"
    }

    /**
     * 倒计时结束回调
     */
    override fun onCountdownFinish(mobile: String) {
        if (isFinishing) return
        resetTxtGetCode()
    }

    /**
     * 重置获取验证码TextView状态
     */
    private fun resetTxtGetCode() {
        binding.txtGetCode.text = "获取验证码"
    }

    /**
     * 检查手机号格式是否正确
     */
    private fun checkPhoneFailAndHint(): Boolean {
        // Empty input and any length other than 11 both fail; the characters themselves are not
        // checked here.
        val isFail = binding.edPhone.text.toString().run {
            isEmpty() || (length != 11)
        }

        if (isFail) {
            showMsg("请输入正确的手机号")
        }
        return isFail
    }

}

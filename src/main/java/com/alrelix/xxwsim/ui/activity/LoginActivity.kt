/*
 * A login screen with two routes to the same end. The phone route checks the 11-character account,
 * the password and the agreement checkbox, fetches a result from UserManager.getPwdIv, turns the
 * password into a key with it and sends loginV2. The Alipay route sends the auth code from
 * AliLoginManager to alipayLogin. Both routes call startLoading first, stopLoading when the
 * request ends, and loginSuccess with the returned user. The shared loginSuccess flag decides
 * whether stopLoading re-enables the buttons at once or after a delay.
 */
package com.alrelix.xxwsim.ui.activity

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import com.alrelix.common.optional.third.login.AliLoginManager
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.LoginReq
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.bean.user.safe.PwdIvResultBean
import com.alrelix.xxwsim.databinding.ActivityLoginBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.retryHandler
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.AppManager
import com.alrelix.xxwsim.manager.InputManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.manager.user.UserManager
import com.alrelix.xxwsim.storage.sp.LoginSPHelper
import com.alrelix.xxwsim.ui.activity.user.ForgetPwdActivity
import com.alrelix.xxwsim.ui.widget.dialog.LoadingDialog
import com.alrelix.xxwsim.util.ImeiUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.AndroidDeviceUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers

class LoginActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener {
    lateinit var binding: ActivityLoginBinding
    /**
     * Mirrors the agreement checkbox; both the password button and the Alipay icon refuse to start
     * a login while it is false.
     */
    private var isYes = false
    private var snHex: String? = null
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Keeps the delayed dialog-showing Runnable so stopLoading can cancel it if the request
     * finishes before it runs.
     */
    private var showLoadingDialogTask: Runnable? = null
    private var loadingDialog: AlertDialog? = null
    /**
     * Reset to false by startLoading and set to true as the last step of loginSuccess();
     * stopLoading reads it to pick immediate or delayed re-enabling.
     */
    private var loginSuccess = false
    private var loginDisposable: Disposable? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        setActivityNeedLogin(false)
        super.onCreate(savedInstanceState)
        val activity: LoginActivity = this
        setWindow(getColor(R.color.bodyBg))
        binding = DataBindingUtil.setContentView(activity, R.layout.activity_login)
        ActivityUtils.setOnClickListener(activity, binding.imgThirdLoginAli)
        binding.tvReg.setOnClickListener { view -> U.start(RegisterActivity::class.java) }
        binding.txtForget.setOnClickListener { view -> U.start(ForgetPwdActivity::class.java) }
        // An extra "code" equal to "1" shows the message that the account was logged in elsewhere.
        if (intent.getStringExtra("code") == "1") {
            showMsg("账号在别的地方登录，请重新登录")
        }
        binding.checkbox.setOnCheckedChangeListener { buttonView, isChecked -> isYes = isChecked }
        binding.btnLogin.setOnClickListener { view ->
            if (binding.edName.text.toString().length == 0 || binding.edName.text.toString().length != 11) {
                activity.showMsg("请输入11位账号")
                return@setOnClickListener
            }
            if (binding.edPwd.text.toString().length == 0) {
                activity.showMsg("请输入密码")
                return@setOnClickListener
            }
            if (!isYes) {
                activity.showMsg("请阅读并同意《服务协议》和《隐私协议》")
                return@setOnClickListener
            }
            // No request is started once the activity is finishing.
            if (isFinishing) {
                return@setOnClickListener
            }
            activity.startLoading()
            activity.login()
        }
        initView()
        if (false) {
            binding.tvTitle.setOnClickListener { v ->
                //跳转设置页
                val intent = Intent()
                intent.component = ComponentName("com.alrelix.xxwsim", "com.alrelix.xxwsim.page.dev.AppEnvSettingActivity")
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                startActivity(intent)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The saved phone fills the field only when it is empty, so text already typed survives a
        // pause and resume.
        if (binding.edName.getText().length == 0) {
            binding.edName.setText(UserUtils.getPhone(this))
        }
    }

    override fun onClick(v: View?) {

        when (v?.id) {
            R.id.imgThirdLoginAli -> {
                if (!isYes) {
                    showMsg("请阅读并同意《服务协议》和《隐私协议》")
                    return
                }
                // The auth code from the Alipay callback is sent to alipayLogin together with the
                // device info string.
                AliLoginManager.login(this, object : Callback<String> {
                    override fun onSuccess(authCode: String) {
                        if (isFinishing) {
                            return
                        }
                        startLoading()
                        subscribe4(
                                U.api.alipayLogin(AndroidDeviceUtils.getDeviceInfoStr(context), authCode),
                                { loginSuccess(data!!) },
                                null,
                                null,
                                null,
                                null,
                                {
                                    stopLoading()
                                }
                        )
                    }

                    override fun onFailure() {
                        super.onFailure()
                    }
                })
            }
        }
    }

    override fun onDestroy() {
        // Drops the pending dialog-show and button re-enable runnables so none of them touches
        // views after destruction, then disposes the password-login request.
        handler.removeCallbacksAndMessages(null)
        showLoadingDialogTask = null
        loginDisposable?.dispose()
        loginDisposable = null
        loadingDialog?.dismiss()
        loadingDialog = null
        super.onDestroy()
    }

    private fun startLoading() {
        binding.btnLogin.setEnabled(false)
        binding.imgThirdLoginAli.setEnabled(false)
        binding.imgThirdLoginAli.setAlpha(0.2f)
        // Shown 300 ms later, so a reply that arrives within 300 ms never shows the dialog:
        // stopLoading removes the Runnable before it runs.
        val runnable = Runnable { loadingDialog = LoadingDialog.show(context) }
        handler.postDelayed(runnable, 300)
        showLoadingDialogTask = runnable
        loginSuccess = false
    }

    fun stopLoading() {
        val r = Runnable {
            binding.btnLogin.setEnabled(true)
            binding.imgThirdLoginAli.setEnabled(true)
            binding.imgThirdLoginAli.setAlpha(1f)
        }
        // After a successful login the buttons stay disabled for another 500 ms while the screen
        // is finishing. After a failure they come back at once.
        if (loginSuccess) {
            handler.postDelayed(r, 500)
        } else {
            r.run()
        }
        // If the show task is still pending it is cancelled. If it already ran, loadingDialog is
        // set and is dismissed below.
        val task = showLoadingDialogTask
        if (task != null) {
            handler.removeCallbacks(task)
            showLoadingDialogTask = null
        }
        val dialog = loadingDialog
        if (dialog != null) {
            dialog.dismiss()
        }
        loadingDialog = null
    }


    fun initView() {
        InputManager.privacyPolicyTextSet(this, binding.tvWeb)
    }

    /**
     * 登录操作
     */
    private fun login() {
        val phone = binding.edName.text.toString()
        UserManager.getPwdIv(phone, object : Callback<PwdIvResultBean> {
            override fun onSuccess(result: PwdIvResultBean?) {
                // LoginReq carries the key built from the password and the getPwdIv result, not
                // the raw password text.
                val key = UserManager.pwdHandle(binding.edPwd.getText().toString(), result)
                val loginReq = LoginReq(phone, key, "1", ImeiUtils.getLongId())
                // Checked after getPwdIv returns. If the activity was destroyed meanwhile, no
                // request is made and stopLoading is not called.
                if (isDestroyed) {
                    return
                }
                // Stored so onDestroy can dispose it. The call runs on ThreadManager.ioExecutor,
                // is retried by retryHandler, and its result is handled on the main thread.
                loginDisposable = U.api.loginV2(AndroidDeviceUtils.getDeviceInfoStr(context), loginReq)
                        .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                        .retryWhen(Function(retryHandler))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                Consumer<BaseBean<UserInfoBean>> { result ->
                                    try {
                                        var userInfo = result.getData()
                                        // A null or non-200 code goes to
                                        // HttpHandler.otherCodeHandle. On 200, a null getData()
                                        // falls back to getUserInfo(). If both are null,
                                        // loginSuccess logs and returns.
                                        if (result.getCode() == null || result.getCode() != 200) {
                                            HttpHandler.otherCodeHandle(result)
                                        } else {
                                            if (userInfo == null) {
                                                userInfo = result.getUserInfo()
                                            }
                                            loginSuccess(userInfo)
                                        }
                                        LogUtil.v("登录====" + result.getMsg())
                                        stopLoading()
                                    } catch (e: Throwable) {
                                        LogUtil.e(e)
                                    }
                                    // Runs even if the block above threw before reaching its own
                                    // stopLoading, so the buttons and dialog are still restored.
                                    try {
                                        stopLoading()
                                    } catch (e: Throwable) {
                                        LogUtil.e(e)
                                    }
                                },
                                Consumer<Throwable> { throwable ->
                                    try {
                                        // Errors that get through retryHandler are passed to
                                        // HttpHandler.onError, and the UI is then restored in a
                                        // separate try.
                                        HttpHandler.onError(throwable)
                                    } catch (e: Throwable) {
                                        LogUtil.e(e)
                                    }
                                    try {
                                        stopLoading()
                                    } catch (e: Throwable) {
                                        LogUtil.e(e)
                                    }
                                }
                        )
            }

            // If getPwdIv fails, no login request is sent and the UI is restored straight away.
            override fun onFailure() {
                stopLoading()
            }
        })
    }

    /**
     * Does nothing but log when userInfo is null. Otherwise it stores the user in MyApplication,
     * the login SharedPreferences and the saved phone, initialises DataCacheUtil, notifies
     * AppManager, opens MainActivity with fromLogin=true and finishes.
     */
    fun loginSuccess(userInfo: UserInfoBean?) {
        if (userInfo == null) {
            LogUtil.e("userInfo is null")
            return
        }
        LogUtil.v("登录")
        MyApplication.setUserBean(userInfo)
        MyApplication.setLoginTag(true)
        LoginSPHelper.saveLoginInfo(context, userInfo)
        // This saved phone is what onResume later puts into the empty name field.
        UserUtils.savePhone(this, userInfo.getPhonenumber())
        DataCacheUtil.getInstance().initData()
        AppManager.login(this, userInfo)
        val bundle = Bundle()
        bundle.putBoolean("fromLogin", true)
        U.start(MainActivity::class.java, bundle)
        finish()
        // Set after finish(), so a stopLoading call made after loginSuccess takes the 500 ms
        // delayed re-enable path.
        loginSuccess = true
    }

}

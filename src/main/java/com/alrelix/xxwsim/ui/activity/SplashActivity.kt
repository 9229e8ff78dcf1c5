/*
 * Shows the splash layout for 1200 ms and then routes the user. If the stored app info records
 * agreement to the privacy terms, gotoNextActivity runs at once. Otherwise push
 * auto-initialisation is turned off and a two-stage consent dialog appears. Declining the first
 * dialog opens the second, and declining the second finishes the activity. Agreeing in either
 * dialog persists the flag and continues. Routing sends teen-mode users in restricted time to the
 * restriction screen, and everyone else to MainActivity or LoginActivity depending on
 * MyApplication.loginTag.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.storage.sp.AppSPHelper
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the flag is already in place while the base class's
        // onCreate runs.
        setActivityNeedLogin(false)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        Handler(Looper.getMainLooper()).postDelayed({
            // The activity may have been closed during the delay. Returning here stops a dialog or
            // navigation from starting on a finished activity.
            if (isFinishing || isDestroyed) return@postDelayed
            if (AppSPHelper.loadAppInfo(this).isAgreeInitAgreement) {
                gotoNextActivity()
                return@postDelayed
            }
            // 未同意隐私协议前关闭推送自动初始化
            U.push.setAutoInitEnabled(this, false)
            showDialog1()
        }, 1200)
    }

    private fun showDialog1() {
        // The blank content passed here is replaced by setTextViewForDialog1 in the config
        // listener. Because cancelable is false, only the two buttons close the dialog.
        CommonDialog.init("隐私协议", " ") {
            agree()
        }.setBtnCancelClickListener { dialog ->
            showDialog2()
            dialog.dismiss()
        }.setOnConfigRealDialogListener { dialog ->
            setTextViewForDialog1(dialog.txtContent)
        }.setConfirmTextColor(getColor(R.color.black))
            .setConfirmText("同意并接受")
            .setCancelText("暂不同意")
            .setCancelable(false)
            .show()
    }

    private fun showDialog2() {
        CommonDialog.init("确认提示", " ") {
            // Agreeing here takes the same path as the first dialog, while cancel ends the
            // activity without saving anything.
            agree()
        }.setBtnCancelClickListener { dialog ->
            finish()
        }.setOnConfigRealDialogListener { dialog ->
            setTextViewForDialog2(dialog.txtContent)
        }.setConfirmTextColor(getColor(R.color.black))
            .setConfirmText("同意并继续")
            .setCancelText("退出")
            .setCancelable(false)
            .show()
    }

    private fun agree() {
        // Loads the full app info, changes only the agreement flag and saves it back. Other stored
        // fields are kept, and later launches skip both dialogs.
        AppSPHelper.loadAppInfo(this).let {
            it.isAgreeInitAgreement = true
            AppSPHelper.saveAppInfo(this, it)
        }
        gotoNextActivity()
    }

    private fun gotoNextActivity() {
        // Both conditions must hold for the restriction screen. Teen mode outside restricted hours
        // falls through to the normal route.
        if (SettingManager.isTeenageModeOn() && isInRestrictedTime()) {
            startTeenModeRestrictionActivity()
            return
        }
        jumpActivityFinish(if (MyApplication.loginTag) MainActivity::class.java else LoginActivity::class.java)
    }

    private fun setTextViewForDialog1(tvTitle: TextView) {
        tvTitle.gravity = Gravity.START
        tvTitle.visibility = View.VISIBLE
        // Clears the text first so that the appended pieces do not stack on earlier content.
        tvTitle.text = ""
        tvTitle.append("　　请您谨慎阅读、充分理解“隐私协议”的各项条款，包括但不限于：")
        tvTitle.append("为了更好的向您提供服务，我们需要收集您的设备标识、服务日志等信息用于分析、优化应用性能和体验。")
        tvTitle.append("\n　　您可以阅读")
        SpannableString("《隐私协议》").apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PageUtils.gotoPrivacyPolicyPage()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // Draws the link in the login red without an underline, after super applies
                    // the default link styling.
                    ds.color = getColor(R.color.redInLogin)
                    ds.isUnderlineText = false
                }
            }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle.append(this)
        }
        tvTitle.append("了解详细信息。如果您同意，请点击下方按钮开始接受" + getString(R.string.app_name) + "的服务。")
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpan. The
        // transparent highlight hides the tap background.
        tvTitle.movementMethod = LinkMovementMethod.getInstance()
        tvTitle.highlightColor = getColor(R.color.transparent)
    }

    private fun setTextViewForDialog2(tvTitle: TextView) {
        tvTitle.gravity = Gravity.START
        tvTitle.visibility = View.VISIBLE
        tvTitle.text = ""
        tvTitle.append("　　进入应用前，您需先同意")
        // Same tappable title and styling as the first dialog, inside shorter text warning that
        // refusing exits the app.
        SpannableString("《隐私协议》").apply {
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    PageUtils.gotoPrivacyPolicyPage()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = getColor(R.color.redInLogin)
                    ds.isUnderlineText = false
                }
            }, 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            tvTitle.append(this)
        }
        tvTitle.append("否则将退出应用。")
        tvTitle.movementMethod = LinkMovementMethod.getInstance()
        tvTitle.highlightColor = getColor(R.color.transparent)
    }
}

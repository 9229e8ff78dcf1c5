/*
 * Shows whether an Alipay account is bound and lets the user bind or unbind it. On create, it
 * fetches the bind status from the server with getBindStatus, keeps it in bindAlipay, and draws
 * the label and arrow from it. A click on the label either calls the unbind API, or runs the
 * Alipay login for an auth code and sends that code to the bind API. Both paths then reload the
 * status, so the screen always follows the server's answer.
 */
package com.alrelix.xxwsim.ui.activity.mine.setting

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.alrelix.common.optional.third.login.AliLoginManager
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.databinding.ActivitySafeSettingBinding
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.app.U

class SafeSettingActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener {

    lateinit var binding: ActivitySafeSettingBinding
    /**
     * Null means the status has not arrived yet, or the response carried no data. True means bound
     * and false means not bound.
     */
    private var bindAlipay: Boolean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_safe_setting)
        ActivityUtils.setOnClickListener(this, binding.txtBindOrUnbindAli)
        initView()
        // This first fetch is what makes the label clickable, since onClick does nothing while
        // bindAlipay is null.
        updateData()
    }


    override fun onClick(v: View?) {
        if (v?.id == R.id.txtBindOrUnbindAli) {
            // The local copy lets the branch below use a plain Boolean, and a tap before the
            // status is known is silently ignored.
            val bindAlipay = bindAlipay ?: return
            if (bindAlipay){
                subscribe4(U.getApi().unBindAlipayAccount(), {
                    U.toast(U.get(msg, "解绑成功"))
                    // The status is fetched again instead of flipping bindAlipay locally, so the
                    // label only changes once the server confirms.
                    updateData()
                })
            } else {
                // The not-bound path needs an auth code from the Alipay login before the bind
                // request can be sent.
                AliLoginManager.login(this, object : Callback<String> {
                    override fun onSuccess(authCode: String) {
                        subscribe4(
                            U.getApi().bindAlipayAccount(authCode),
                            {
                                U.toast(U.get(msg, "绑定成功"))
                                updateData()
                            })
                    }

                    // A failed or cancelled login leaves the status and label unchanged and shows
                    // nothing.
                    override fun onFailure() {

                    }

                })
            }

        }
    }

    private fun initView() {
        binding.linBack.setOnClickListener {
            finish()
        }
    }

    /**
     * This is called once on creation and again after each successful bind or unbind. The status
     * is requested with the fixed argument "1".
     */
    fun updateData() {
        subscribe4(
            U.getApi().getBindStatus("1"),
            onSuccess = {
                bindAlipay = data?.isBindStatus
                setAliLoginBindStatus(bindAlipay)
            },
        )
    }

    /**
     * Null blanks the text and hides the arrow. True shows the unbind text in grey #959595. False
     * shows the bind-now text in the primary color. Both non-null cases show the arrow.
     */
    private fun setAliLoginBindStatus(bindAlipay: Boolean?) {
        if (bindAlipay == null) {
            binding.txtBindOrUnbindAli.text = ""
            binding.imgRightArrow.visibility = View.GONE
        } else {
            if (bindAlipay) {
                binding.txtBindOrUnbindAli.text = "解除绑定"
                binding.txtBindOrUnbindAli.setTextColor(Color.parseColor("#959595"))
            } else {
                binding.txtBindOrUnbindAli.text = "立即绑定"
                binding.txtBindOrUnbindAli.setTextColor(getColor(R.color.colorPrimary))
            }
            binding.imgRightArrow.visibility = View.VISIBLE
        }
    }
}

/*
 * Binds a USB encryption key to the logged-in user. When the button is tapped, it reads the
 * device's public-key bytes and serial number, hex-encodes both and builds a business-card string.
 * It then posts all of them with the key type to the server. Only when the server returns 200 are
 * the same values written into the shared MyApplication.userBean and persisted through
 * LoginSPHelper. After that the main activity is notified, pending messages are decrypted and the
 * screen closes.
 */
package com.alrelix.xxwsim.ui.activity

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.example.jindemo.JnaLibText
import com.sun.jna.Memory
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.BindingUKeyReq
import com.alrelix.xxwsim.databinding.ActivityBinDingUkeyBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Lambda4
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.storage.sp.LoginSPHelper
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.app.U
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BinDingUKeyActivity : BaseActivity() {

    lateinit var binding: ActivityBinDingUkeyBinding

    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_bin_ding_ukey)

        binding.linBack.setOnClickListener {
            finish()
        }
        binding.btnClick.setOnClickListener {
            var publicKey = ""
            var sn = ""
            var businessCard = ""
            var uKeyType = 0
            // Returns before touching the device when UKeyManager reports that binding is
            // currently disabled.
            if (UKeyManager.isBindUKeyDisabledAutoHint(true)) return@setOnClickListener
            val publicData = UsbDeviceUtil.getInstance().publicPassword
            val temp = StringConvertUtil.byte2HexStr2(publicData)
            LogUtil.v("p2.string=$temp")
            publicKey = temp
            // The raw public key must pass StringConvertUtil.byteCheck on the byte pairs at
            // indices 36/37 and 100/101, so it must hold at least 102 bytes. On failure the user
            // is asked to replug the device, and the hex dump is shown instead of binding.
            if (!StringConvertUtil.byteCheck(publicData[36], publicData[37]) || !StringConvertUtil.byteCheck(publicData[100], publicData[101])) {
                showMsg("请退出插拔加密盘再重新绑定")
                binding.tvText.text = temp
                return@setOnClickListener
            }

            // Native memory of 32 bytes receives the serial number from the JNA call, and all 32
            // bytes are read back and hex-encoded, whatever the call wrote.
            val p = Memory(32)
            JnaLibText.getDeviceInfoSN(p)

            val temp2 = StringConvertUtil.byte2HexStr2(p.getByteArray(0, 32))
            sn = temp2
            LogUtil.v("p.string=$temp2")

            val name = "用户"
            //名片内存分为本人名字和对方名字
            val tempCard = "myBusinessCard                                                                                      $name\t$name\t$temp\t用户:$temp2"

            businessCard = tempCard
            LogUtil.v("p2.string=$temp")
            uKeyType = MyApplication.usbTag

            binding.tvText.text = tempCard

            LogUtil.v("=====================")

            // The request runs on ThreadManager's IO executor and is retried according to
            // subscribe3Lambda4. Results arrive on the main thread, so the UI and finish calls
            // below run there.
            U.getApi().bindingUKey(BindingUKeyReq(MyApplication.userBean.userId.toString(), publicKey, businessCard, sn, uKeyType))
                .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                .retryWhen(subscribe3Lambda4)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        val loginBean = it as BaseBean<*>
                        when (loginBean.code) {
                            200 -> {
                                // Local state changes only after the server confirms, so a failed
                                // bind leaves userBean and the saved login info untouched.
                                MyApplication.userBean.setuKeySN(sn)
                                MyApplication.userBean.setuKeyType(uKeyType)
                                MyApplication.userBean.publicKey = publicKey
                                MyApplication.userBean.businessCard = businessCard

                                LoginSPHelper.saveLoginInfo(context, MyApplication.userBean)

                                LogUtil.v("绑定=$loginBean")
                                // The safe call skips the notification when no main activity is
                                // registered.
                                MyApplication.mainActivity?.onPinCheckSuccessAndUKeyEnabled()
                                showLongMsg("绑定成功")

                                MainActivity.decodeMsg()//解密消息
                                finish()
                            }
                            else -> HttpHandler.otherCodeHandle(loginBean)
                        }
                        LogUtil.v("注册====${loginBean.msg}")
                    } catch (t: Throwable) {
                        LogUtil.e(t)
                    }
                }, {
                    // Errors that survive the retries go to HttpHandler.onError, and any exception
                    // it throws is only logged.
                    try {
                        HttpHandler.onError(it)
                    } catch (t: Throwable) {
                        LogUtil.e(t)
                    }
                })
        }
    }
}

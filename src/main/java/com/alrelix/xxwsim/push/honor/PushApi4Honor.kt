/*
 * Adapts the Honor push SDK to the app's common push API: support detection, starting token
 * delivery, and turning the notification center on or off. Every operation first calls
 * isAvailable, which asks the SDK once and caches the answer in the inherited available field. The
 * first enable calls the SDK's init, and later enables ask for the token directly and pass it to
 * the same listener. The class also supplies Honor-specific channel matching and Chinese hint text
 * for the notification settings screens.
 */
package com.alrelix.xxwsim.push.honor

import android.app.NotificationChannel
import android.content.Context

import com.hihonor.push.sdk.HonorPushCallback
import com.hihonor.push.sdk.HonorPushClient
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.push.PushApiBase
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils

/**
 * 荣耀推送
 */
class PushApi4Honor : PushApiBase() {
    /**
     * Per-instance flag that makes SDK init run once; it is never reset, and disabling does not
     * clear it.
     */
    private var alreadyInit = false

    override fun isAvailable(context: Context): Boolean {
        // A cached result skips the SDK query, so support is checked once for each instance.
        available?.let {
            return it
        }
        val client: HonorPushClient = HonorPushClient.getInstance()
        val ret: Boolean = client.checkSupportHonorPush(context.applicationContext)
        available = ret
        LogUtil.d("PushApi", "isAvailable(${PrintUtils.getSimpleName(context)}: Context) available:$ret")
        return ret
    }

    override fun setAutoInitEnabled(context: Context, enable: Boolean) {
        if (!isAvailable(context)) return

        LogUtil.d("PushApi", "setAutoInitEnabled(${PrintUtils.getSimpleName(context)}: Context, $enable: Boolean)")
        // On the first enable, init with true is called; on every later enable, the token is
        // requested explicitly and the success result is forwarded.
        if (enable) {
            if (!alreadyInit) {
                val client: HonorPushClient = HonorPushClient.getInstance()
                client.init(context.applicationContext, true)
                alreadyInit = true
            } else {
                HonorPushClient.getInstance().getPushToken(object : HonorPushCallback<String?> {
                    override fun onSuccess(pushToken: String?) {
                        LogUtil.dFormatWithTag("PushApi", "onSuccess(%s: String?)", pushToken)
                        onNewTokenListener.onSuccess(pushToken, deviceType)
                    }

                    override fun onFailure(errorCode: Int, errorString: String) {
                        LogUtil.dFormatWithTag("PushApi", "onFailure(%d: Int, %s: String)", errorCode, errorString)
                    }
                })
            }
        } else {
            // Disabling only clears the stored token; the SDK is not told anything.
            this.token = null
        }
    }

    override fun turnOnNotification(context: Context, callback: Callback<Void?>?) {
        // When Honor push is unsupported, this returns without calling the callback, so callers
        // get neither success nor failure.
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOnNotification(${PrintUtils.getSimpleName(context)}: Context)")
        HonorPushClient.getInstance().turnOnNotificationCenter(object : HonorPushCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                LogUtil.d("PushApi", "turnOnPush Complete")
                // The SDK result is forwarded to the optional callback, and a failure's error code
                // is only logged.
                callback?.onSuccess(null)
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LogUtil.d("PushApi", "turnOnPush failed: errorCode=$errorCode, errorStr=$errorString")
                callback?.onFailure()
            }
        })
    }

    override fun turnOffNotification(context: Context) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOffNotification(${PrintUtils.getSimpleName(context)} : Context)")
        // Turning off has no caller callback; the result is only logged.
        HonorPushClient.getInstance().turnOffNotificationCenter(object : HonorPushCallback<Void?> {
            override fun onSuccess(aVoid: Void?) {
                LogUtil.d("PushApi", "turnOffPush Complete")
            }

            override fun onFailure(errorCode: Int, errorString: String) {
                LogUtil.d("PushApi", "turnOffPush failed: errorCode=$errorCode, errorStr=$errorString")
            }
        })
    }

    override fun getDeviceType(): Int = 1

    override fun isPushNotifyChannel(notificationchannel: NotificationChannel?): Boolean {
        // A null channel or channel id gives false, because the safe-call chain yields null, which
        // does not equal true.
        return notificationchannel?.id?.startsWith("com.hihonor.android.pushagent") == true
    }

    override fun getNewMsgNotifyChannelText(): String = "普通通知"

    /**
     * The hint embeds the channel label from getNewMsgNotifyChannelText, so the steps name that
     * category.
     */
    override fun getImportanceToLowHint(): String = "通知被静默，请关闭 通知管理-${newMsgNotifyChannelText}(类别)-静默通知"

    override fun getGotoSetNotifyVoiceHint(): String = "前往${newMsgNotifyChannelText}，通过 通知铃声 来设置声音提醒"

    override fun getGotoSetNotifyVibrateHint(): String = "前往${newMsgNotifyChannelText}，通过 通知铃声-振动 来设置振动提醒"
}

/*
 * Huawei Mobile Services implementation of PushApiBase, reporting device type 0. It checks HMS
 * availability once and caches the result, toggles auto-init, and turns push on or off through
 * HmsMessaging. It also builds Chinese user hints around the channel label. Every operation first
 * calls isAvailable, so on a device without HMS it returns before touching HmsMessaging and any
 * callback is never invoked.
 */
package com.alrelix.xxwsim.push.huawei

import android.app.NotificationChannel
import android.content.Context
import android.os.Build
import androidx.annotation.RequiresApi

import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability
import com.huawei.hms.push.HmsMessaging
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.push.PushApiBase
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils

class PushApi4Huawei : PushApiBase() {
    override fun getDeviceType(): Int = 0

    override fun getNewMsgNotifyChannelText(): String = "服务提醒"

    override fun isAvailable(context: Context): Boolean {
        // The inherited available field caches the answer, so HMS is queried only on the first
        // call and later changes in HMS state are not seen.
        if (available != null) return available!!
        available = HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS
        LogUtil.d("PushApi", "isAvailable(${PrintUtils.getSimpleName(context)}: Context) available:$available")
        return available!!
    }

    override fun setAutoInitEnabled(context: Context, enable: Boolean) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "setAutoInitEnabled(${PrintUtils.getSimpleName(context)}: Context, $enable: Boolean)")
        HmsMessaging.getInstance(context).isAutoInitEnabled = enable
        // Disabling auto-init also clears the inherited token field; enabling leaves it unchanged.
        if (!enable) token = null
    }

    override fun turnOnNotification(context: Context, callback: Callback<Void?>?) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOnNotification(${PrintUtils.getSimpleName(context)}: Context)")
        // turnOnPush completes asynchronously; the callback gets onSuccess(null) or onFailure from
        // the completion listener, not before this method returns.
        HmsMessaging.getInstance(context).turnOnPush().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                LogUtil.d("PushApi", "turnOnPush Complete")
                callback?.onSuccess(null)
            } else {
                LogUtil.d("PushApi", "turnOnPush failed: ret=" + task.exception.message)
                callback?.onFailure()
            }
        }
    }

    override fun turnOffNotification(context: Context) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOffNotification(${PrintUtils.getSimpleName(context)}: Context)")
        // Unlike turnOnNotification there is no callback, so the outcome is only logged.
        HmsMessaging.getInstance(context).turnOffPush().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                LogUtil.d("PushApi", "turnOffPush Complete")
            } else {
                LogUtil.d("PushApi", "turnOffPush failed: ret=" + task.exception.message)
            }
        }
    }

    /**
     * This and the three hints below insert newMsgNotifyChannelText, the label from
     * getNewMsgNotifyChannelText, at the %s of their format string.
     */
    override fun getImportanceToLowHint(): String = String.format(
            "通知被静默，请关闭 通知管理-静默通知 和 通知管理-%s(类别)-静默通知",
            newMsgNotifyChannelText
        )

    override fun getOpenNewMsgNotifyChannelHint(): String = String.format(
            "请开启 %s 子开关，开启后生效可能需要等待1~2分钟",
            newMsgNotifyChannelText
        )

    override fun getGotoSetNotifyVoiceHint(): String = String.format(
            "前往%s，通过 通知铃声 来设置声音提醒",
            newMsgNotifyChannelText
        )

    override fun getGotoSetNotifyVibrateHint(): String = String.format(
            "前往%s，通过 通知铃声-振动 来设置振动提醒",
            newMsgNotifyChannelText
        )

    /**
     * NotificationChannel exists only from API 26, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun isPushNotifyChannel(notifyChannel: NotificationChannel?): Boolean {
        // A channel counts as a push channel when its id starts with the Huawei push agent prefix;
        // a null channel or id yields false.
        return notifyChannel?.id?.startsWith("com.huawei.android.pushagent") ?: false
    }


}

/*
 * Fallback push implementation with device type -1 whose isAvailable always returns false, so no
 * push service is ever used through it. setAutoInitEnabled only logs.
 */
package com.alrelix.xxwsim.push.other

import android.content.Context

import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.push.PushApiBase
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils

class PushApi4Other : PushApiBase() {
    override fun getDeviceType() = -1
    override fun isAvailable(context: Context): Boolean {
        LogUtil.d("PushApi", "isAvailable(${PrintUtils.getSimpleName(context)}: Context) available:false")
        return false
    }

    override fun setAutoInitEnabled(context: Context, enable: Boolean) {
        LogUtil.d("PushApi", "setAutoInitEnabled(${PrintUtils.getSimpleName(context)}: Context, $enable: Boolean)")
    }

    /**
     * Because isAvailable is always false, this and turnOffNotification return right after that
     * check, skipping their own log line and never invoking the callback.
     */
    override fun turnOnNotification(context: Context, callback: Callback<Void?>?) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOnNotification(${PrintUtils.getSimpleName(context)}: Context)")
    }

    override fun turnOffNotification(context: Context) {
        if (!isAvailable(context)) return
        LogUtil.d("PushApi", "turnOffNotification(${PrintUtils.getSimpleName(context)}: Context)")
    }

}

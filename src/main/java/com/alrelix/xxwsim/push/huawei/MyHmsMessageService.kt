/*
 * Forwards Huawei push service callbacks into the app's push layer, but only while the factory's
 * current push implementation is PushApi4Huawei. A new token goes to that implementation's token
 * listener together with its device type, and incoming message data goes to the intent URI
 * handler, which parses a page and its parameters from it.
 */
package com.alrelix.xxwsim.push.huawei

import com.huawei.hms.push.HmsMessageService
import com.huawei.hms.push.RemoteMessage
import com.alrelix.xxwsim.push.IntentUriActivity
import com.alrelix.xxwsim.push.PushAPIFactory
import com.alrelix.xxwsim.push.PushHelper
import com.alrelix.xxwsim.util.JSONUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.StrUtils

class MyHmsMessageService : HmsMessageService(), PushHelper {
    private val TAG = "PushHelper"

    override fun onNewToken(token: String?) {
        LogUtil.d(TAG, "onNewToken(${PrintUtils.getStr(token)}: String?)")
        super.onNewToken(token)

        PushAPIFactory.getInstance().also {
            // The labelled return leaves onNewToken itself from inside the inline also block, so a
            // non-Huawei implementation or an empty token never reaches the listener.
            if (it !is PushApi4Huawei) return@onNewToken
            if (StrUtils.isEmpty(token)) return@onNewToken
            it.onNewTokenListener.onSuccess(token!!, it.deviceType)
        }
    }

    /** Hands the message data to the intent URI handler when Huawei push is active. */
    override fun onMessageReceived(message: RemoteMessage?) {
        LogUtil.d(TAG, "onMessageReceived(${JSONUtils.toJson(message)}: RemoteMessage?)")
        super.onMessageReceived(message)
        if (PushAPIFactory.getInstance() !is PushApi4Huawei) return
        // A null message or null data map skips handling silently.
        message?.data?.also {
            IntentUriActivity.instanceManager.intentUriHandlerInstance
                .parsePageAndParamJSON(this@MyHmsMessageService, it)
        }
    }


}

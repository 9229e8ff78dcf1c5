/*
 * Receives Honor push SDK callbacks and forwards a new, non-empty token to the token listener, but
 * only when the factory's current push API is the Honor implementation. Incoming data messages are
 * logged and otherwise left alone.
 */
package com.alrelix.xxwsim.push.honor

import com.hihonor.push.sdk.HonorMessageService
import com.hihonor.push.sdk.HonorPushDataMsg
import com.alrelix.xxwsim.push.PushAPIFactory
import com.alrelix.xxwsim.push.PushHelper
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.StrUtils

class MyHonorMsgService : HonorMessageService(), PushHelper {

    private val TAG = "PushHelper"

    override fun onNewToken(token: String?) {
        LogUtil.d(TAG, "onNewToken(${PrintUtils.getStr(token)}: String?)")
        super.onNewToken(token)

        val pushApi = PushAPIFactory.getInstance()
        // Tokens are dropped when another vendor's push API is active, so only the Honor
        // implementation gets Honor tokens.
        if (pushApi is PushApi4Honor) {
            if (StrUtils.isEmpty(token)) {
                return
            }
            // The token is reported together with this API's device type.
            pushApi.onNewTokenListener.onSuccess(token, pushApi.deviceType)
        }
    }

    /**
     * 收到荣耀服务器发送的透传消息回调函数
     */
    override fun onMessageReceived(message: HonorPushDataMsg?) {
        LogUtil.d(TAG, "onMessageReceived(${message}: RemoteMessage?)")
        super.onMessageReceived(message)
        val pushApi = PushAPIFactory.getInstance()
        // Data messages are deliberately left unprocessed even when Honor push is active.
        if (pushApi is PushApi4Honor) {
            // 透传消息不做处理
        }
    }
}

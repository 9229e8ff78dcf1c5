/*
 * Toggles a conversation's encryption state once a key lookup succeeds, and on failure tells the
 * user the friend has no bound encryption disk. The key bytes are not read, so only success or
 * failure matters.
 */
package com.alrelix.xxwsim.ui.activity

import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.util.LogUtil

/**
 * 切换加密模式
 */
class EncryptionModeCallback(
    private val conversationBean: ConversationBean,
    private val activity: ChatActivity
) : Callback<ByteArray> {

    /**
     * The bean's flag is flipped first and the activity is then switched to the new value, keeping
     * both in step. For example, a flag of true becomes false and the call is
     * switchEncryptionMode(false).
     */
    override fun onSuccess(key: ByteArray) {
        if (conversationBean.encryptionState) {
            //加密模式
            conversationBean.encryptionState = false
            activity.switchEncryptionMode(false)
        } else {
            //非加密
            conversationBean.encryptionState = true
            activity.switchEncryptionMode(true)
        }

        LogUtil.v("切换加密模式:" + conversationBean.encryptionState)
    }

    override fun onFailure() {
        activity.showMsg("好友:" + activity.name + "没有绑定加密盘,不支持加密通讯")
        val friend = activity.friend
        LogUtil.v(friend.toString())
    }
}

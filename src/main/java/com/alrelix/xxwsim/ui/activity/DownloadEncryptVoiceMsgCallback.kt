/*
 * Routes an encrypted voice-message download back to ChatActivity. The file goes to
 * downloadFileSuccess4EncryptVoiceMsg with its message and position, and failures go to
 * downloadFileFail with the type.
 */
package com.alrelix.xxwsim.ui.activity

import com.alrelix.xxwsim.bean.CallbackSFCValue
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.android.AndroidFile

/**
 * 下载加密的语音消息
 */
class DownloadEncryptVoiceMsgCallback(
    private val msg: MessageBean,
    private val activity: ChatActivity,
    private val position: Int,
    private val type: String
) : CallbackSFCValue<AndroidFile, Any?> {

    override fun onSuccess(file: AndroidFile) {
        activity.downloadFileSuccess4EncryptVoiceMsg(file, msg, position)

    }

    override fun onFailure(failMsg: Any?) {
        activity.downloadFileFail(failMsg, type)
    }

}

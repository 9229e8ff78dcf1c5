/*
 * Relays an encrypted file or image download to ChatActivity. Success passes the file, message and
 * list position to downloadFileSuccess4Encrypt, and failure passes the reason with the download
 * type to downloadFileFail.
 */
package com.alrelix.xxwsim.ui.activity

import com.alrelix.xxwsim.bean.CallbackSFCValue
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.android.AndroidFile

/**
 * 下载加密的消息文件或图片
 */
class DownloadEncryptFileOrImgCallback(
    private val msg: MessageBean,
    private val activity: ChatActivity,
    private val position: Int,
    private val type: String
) : CallbackSFCValue<AndroidFile, Any?> {

    override fun onSuccess(file: AndroidFile) {
        activity.downloadFileSuccess4Encrypt(file, msg, position)
    }

    override fun onFailure(t: Any?) {
        activity.downloadFileFail(t, type)
    }
}

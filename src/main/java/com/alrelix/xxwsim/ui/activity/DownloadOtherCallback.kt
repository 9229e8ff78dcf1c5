/*
 * Relays a plain download to ChatActivity. The saved file path, message, position, type and save
 * name reach downloadFileSuccess, while failures pass the error object and type to
 * downloadFileFail.
 */
package com.alrelix.xxwsim.ui.activity

import com.alrelix.xxwsim.bean.CallbackSFCValue
import com.alrelix.xxwsim.bean.MessageBean

/**
 * 下载文件
 */
class DownloadOtherCallback(
    private val msg: MessageBean,
    private val activity: ChatActivity,
    private val position: Int,
    private val type: String,
    private val saveName: String
) : CallbackSFCValue<String, Any> {

    override fun onSuccess(filePath: String) {
        activity.downloadFileSuccess(filePath, msg, position, type, saveName)
    }

    override fun onFailure(obj: Any) {
        activity.downloadFileFail(obj, type)
    }

}

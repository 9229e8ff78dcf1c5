/*
 * Handles a camera result for a chat. The captured image is copied into files/copy/capture,
 * exposed through the app FileProvider and handed to ChatActivity to compress and send. The
 * temporary source is deleted afterwards whether or not the copy succeeded.
 */
package com.alrelix.xxwsim.ui.activity

import android.net.Uri
import androidx.core.content.FileProvider
import com.alrelix.xxwsim.bean.CallbackSFValue
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.RandomUtils
import com.alrelix.xxwsim.util.StreamUtils
import com.alrelix.xxwsim.util.app.U
import java.io.File
import java.io.FileOutputStream

/**
 * 拍照完成后复制图片并发送
 */
class TakePhotoCallback(private val activity: ChatActivity) : CallbackSFValue<Uri, String?> {

    override fun onSuccess(tempUri: Uri) {
        val copyDir = File(activity.filesDir, "copy/capture")
        if (copyDir.exists() || copyDir.mkdirs()) {
            val photoFile = AndroidFile(activity.context, tempUri)
            // U.get chooses between the source file's name and a random jpg name for the copy.
            val copyFile = File(copyDir, U.get(photoFile.name, RandomUtils.getRandomImgName("jpg")))

            try {
                photoFile.inputStream.use { inIs ->
                    FileOutputStream(copyFile).use { outOs ->
                        StreamUtils.readAndWrite(inIs, outOs)
                    }
                }
                val uri = FileProvider.getUriForFile(activity.context, "com.alrelix.xxwsim.fileprovider", copyFile)
                activity.compressAndThenSendFile(true, uri)

            } catch (t: Throwable) {
                U.toast("拍摄失败, 请稍后再试")
                // A partly written copy is removed so that a failed capture leaves no stray file.
                if (copyFile.exists()) {
                    LogUtil.vFormat("copyFile exist, delete result: %s", copyFile.delete())
                }
            }

            // This runs after both success and failure, so the temporary photo is removed in
            // either case.
            if (photoFile.exists()) {
                LogUtil.vFormat("photoFile exist, delete result: %s", photoFile.delete())
            }
        } else {
            U.toast("拍摄失败, 拍摄保存目录不可用")
        }
    }

    override fun onFailure(failMsg: String?) {
        // A null reason falls back to a generic failure toast.
        if (failMsg == null) {
            LogUtil.w("failMsg null")
            U.toast("拍摄失败")
        } else {
            U.toast(failMsg)
        }
    }
}

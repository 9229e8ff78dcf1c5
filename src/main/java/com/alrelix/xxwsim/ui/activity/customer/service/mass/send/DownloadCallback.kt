/*
 * Handles the Retrofit response for a file download started from MassSendActivity. On an IO thread
 * it writes the body to disk: voice files (type "4") go under the app data directory, and other
 * files go to an external-storage folder chosen by the message's encryptionType. The file name is
 * first checked to stay inside the target directory. A main-thread block then dismisses the
 * dialog, reports the result, marks and stores the message, and either plays a voice file or
 * passes an encrypted file to activity.decode. onFailure only dismisses the dialog.
 */
package com.alrelix.xxwsim.ui.activity.customer.service.mass.send

import android.os.Environment

import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.app.U

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * 下载回调
 */
internal class DownloadCallback(
    private val name: String?,
    private val type: String?,
    private val activity: MassSendActivity,
    private val msg: MessageBean,
    private val position: Int
) : Callback<ResponseBody> {
    override fun onResponse(
        call: Call<ResponseBody>,
        response: Response<ResponseBody>?
    ) {
        // Shared by the IO and main blocks; null or empty at the end means failure.
        var url: String? = ""
        // The main-thread block is posted from inside this IO block after the write, so it sees
        // the final url.
        U.postIO {
            // A null or unsuccessful response leaves url as "", which the main block reports as a
            // failed download.
            if (response != null) {
                if (response.isSuccessful){
                    if (response.body() == null) {
                        LogUtil.e("response.body()==null")
                    } else{
                        LogUtil.e("response.body()!=null")
                    }

                    if (name == null) {
                        LogUtil.v("name==null")

                    } else{
                        LogUtil.v("name==$name")
                    }
                    try {
                        if (type == "4") {
                            // Voice files are written to the app's private data directory, not
                            // external storage.
                            val dir = activity.dataDir.path + "/download/"
                            // Rejects names such as "../x" that would resolve outside dir; the
                            // result is then treated as a failure.
                            url = if (isInsideDir(dir, name)) {
                                FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDisk(
                                    response.body(), dir,
                                    name
                                )
                            } else {
                                LogUtil.e("invalid file name: $name")
                                ""
                            }
                        } else {
                            // encryptionType 0 selects the non-encrypted folder; any other value
                            // selects the encrypted one.
                            val path: String = if (msg.encryptionType == 0) {
                                Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathNoEncryption
                            } else{
                                Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathEncryption
                            }

                            if (isInsideDir(path, name)) {
                                url = FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDisk(response.body(), path, name)
                                // The write can return null; that case skips the media scan and is
                                // reported later by isNullOrEmpty.
                                if (url != null){
                                    DownloadUtils.scanFile(activity.context, url!!)
                                }
                            } else {
                                LogUtil.e("invalid file name: $name")
                                url = ""
                            }

                        }

                    } catch (e:Exception) {
                        e.printStackTrace()
                        // Any exception while writing turns the result into a failure.
                        url = ""
                    }
                }
            }
            U.postMain{
                activity.downloadDialog?.dismiss()
                val fileUrl = url
                if (fileUrl.isNullOrEmpty()){
                    //下载失败
                    LogUtil.e("下载失败")
                    activity.showMsg("下载失败")

                }else{
                    //下载成功
                    LogUtil.e("下载成功")
                    msg.isFileDownLoad = true
                    activity.adapter!!.notifyItemChanged(position)
                    // Voice messages get no toast or path message because they are played right
                    // away.
                    if (msg.messageType != "4") {
                        activity.showMsg("下载成功")

                        activity.showLongMsg("文件路径：" + fileUrl)
                    }
                    // Only this branch records the file size and can send encrypted files on to
                    // decode.
                    if (UKeyManager.isUKeyEnabled()) {
                        msg.isFileDownLoad = true
                        msg.localFileUrl = fileUrl
                        if (msg.messageType != "4") {
                            try {
                                msg.fileSize = File(fileUrl).length()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                            }
                        }
                        UserDaoDataBase.getInstance(activity).getMessageDao().updateData(msg)
                        LogUtil.v("存储的：" + UserDaoDataBase.getInstance(activity).getMessageDao().getMessage(msg.appMessId))
                        if (msg.encryptionType == 0) {//非加密文件
                            if (type == "4") {//语音
                                activity.mediaPlayMp3(fileUrl, position)
                            }
                        }else{//加密文件
                            //文件解码
                            val fileDirUrl = fileUrl.replace(name!!, "")
                            // fileDirUrl removes every occurrence of name from the path, e.g.
                            // "/s/enc/a.doc" with name "a.doc" gives "/s/enc/".
                            activity.decode(fileDirUrl, name, type!!, position)
                        }
                    } else{
                        msg.isFileDownLoad = true
                        msg.localFileUrl = fileUrl
                        UserDaoDataBase.getInstance(activity).getMessageDao().updateData(msg)
                        LogUtil.e("存储的：" + UserDaoDataBase.getInstance(activity).getMessageDao().getMessage(msg.appMessId))
                        if (type == "4") {//语音
                            activity.mediaPlayMp3(fileUrl, position)
                        }
                    }

                }
            }
        }
    }

    override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
        // Nothing is shown to the user here, and the message is not marked as downloaded.
        activity.downloadDialog?.dismiss()
    }

    /**
     * Canonicalizes both paths, resolving ".." and symlinks, and requires target to start with
     * base plus a separator. Example: dir "/d" with name "a.mp3" gives "/d/a.mp3", true; name
     * "../x" gives "/x", false. A null name returns true.
     */
    private fun isInsideDir(dir: String, fileName: String?): Boolean {
        if (fileName == null) return true
        val base = File(dir).canonicalFile
        val target = File(base, fileName).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }

}

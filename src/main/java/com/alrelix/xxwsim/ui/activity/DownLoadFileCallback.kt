/*
 * Handles the Retrofit result of a chat file download by writing the body to disk inside U.postIO
 * and then passing the saved path to a U.postMain block that dismisses the download dialog and
 * reports the outcome. Voice messages (type "4") are saved under the app data directory. Other
 * files go to an external-storage folder chosen by the message's encryptionType. On success the
 * MessageBean is marked downloaded, given its local path and saved through the message DAO, and
 * then the voice file is played or the encrypted copy is decoded at the given adapter position.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Build
import android.os.Environment

import androidx.annotation.RequiresApi

import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U

import java.io.File

import okhttp3.ResponseBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

//文件下载执行确认
class DownLoadFileCallback(
    private val name: String?,
    private val type: String?,
    private val activity: GroupChatActivity,
    private val msg: MessageBean,
    private val position: Int
) :
    Callback<ResponseBody> {

    /**
     * The path stays empty for a null or unsuccessful response, for a file name that resolves
     * outside the target directory, or for an exception while writing, and the UI block treats an
     * empty path as a failed download.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun onResponse(call: Call<ResponseBody>?, response: Response<ResponseBody>?) {
        U.postIO {
            var path = ""
            //下载文件放在子线程
            if (response != null && response.isSuccessful) {
                if (response.body() == null) {
                    LogUtil.e("response.body()==null")
                } else {
                    LogUtil.e("response.body()!=null")
                }
                if (name == null) {
                    LogUtil.e("name==null")
                } else {
                    LogUtil.e("name==" + name)
                }
                try {
                    if(type=="4"){
                        //语音直接采用系统下载路径
                        val voicePath = activity.dataDir.path+"/download/"
                        // Writing happens only when isInsideDir accepts the name; a null name
                        // passes that check and is handed to the writer unchanged.
                        path = if (isInsideDir(voicePath, name)) FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDisk(response.body(), voicePath, name) else ""
                    }else{
                        //按加密类型选择保存目录
                        val encryptionPath=if (msg.encryptionType==0)Environment.getExternalStorageDirectory().absolutePath+FileEncryptionDecodeUtil.pathNoEncryption else Environment.getExternalStorageDirectory().absolutePath+ FileEncryptionDecodeUtil.pathEncryption
                        path = if (isInsideDir(encryptionPath, name)) FileEncryptionDecodeUtil.getInstance().writeResponseBodyToDisk(response.body(), encryptionPath, name) else ""
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                    path = ""
                }
            }

            //主线程中去通知界面更新
            U.postMain {
                //取消加载框
                activity.downloadDialog?.dismiss()
                if (path.isNullOrEmpty()) {
                    LogUtil.e("下载失败")
                    activity.showMsg("下载失败")
                } else {
                    LogUtil.e("下载成功")
                    // The flag is set before notifyItemChanged so the rebound row shows the
                    // finished download.
                    msg.setFileDownLoad(true)
                    activity.adapter!!.notifyItemChanged(position)
                    activity.showMsg("下载成功")
                    //存储数据
                        if (UKeyManager.isUKeyEnabled()) {
                            // With the UKey enabled, the file size is also stored and a file from
                            // the encrypted folder is decoded; without it, only the path is stored
                            // and voice files are played.
                            msg.setFileDownLoad(true)
                            msg.setLocalFileUrl(path)
                            try {
                                msg.setFileSize(File(path).length())
                            } catch (e1: Exception) {
                                e1.printStackTrace()
                            }
                            UserDaoDataBase.getInstance(activity).messageDao.updateData(msg)
                            LogUtil.e("存储的：" + UserDaoDataBase.getInstance(activity).messageDao
                                .getMessage(msg.appMessId))
                            if(msg.encryptionType==0){
                                //如果是无加密路径，则为下载的语音语音文件，将其播放
                                if(type=="4"){
                                    activity.mediaPlayMp3(path,position)
                                }
                            }else{
                                //多媒体数据从加密路径下载，读取解密数据
                                val encryptionPath=path.replace(name!!,"")
                                // The directory is recovered by deleting the name from the saved
                                // path, so a path ending in "/a.jpg" with name "a.jpg" becomes the
                                // folder with its trailing separator.
                                activity.decode(encryptionPath,name,type!!,position)
                            }

                        } else {
                            msg.setFileDownLoad(true)
                            msg.setLocalFileUrl(path)
                            UserDaoDataBase.getInstance(activity).messageDao.updateData(msg)
                            LogUtil.e("存储的：" + UserDaoDataBase.getInstance(activity).messageDao
                                .getMessage(msg.appMessId))
                            if(type=="4"){
                                activity.mediaPlayMp3(path,position)
                            }
                        }

                }
            }
        }
    }

    /**
     * Only the dialog is dismissed here; no message is shown and the MessageBean is left
     * unchanged.
     */
    override fun onFailure(call: Call<ResponseBody>?, t: Throwable?) {
        activity.downloadDialog?.dismiss()
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the prefix test: dir
     * "/d/download/" with "a.mp3" gives "/d/download/a.mp3" (true), while "../a.mp3" gives
     * "/d/a.mp3" (false). Appending the separator stops a sibling such as "/d/download2/x" from
     * matching. An IOException from canonicalFile is caught by the caller's try and yields an
     * empty path.
     */
    private fun isInsideDir(dir: String, fileName: String?): Boolean {
        if (fileName == null) return true
        val base = File(dir).canonicalFile
        val target = File(base, fileName).canonicalFile
        return target.path.startsWith(base.path + File.separator)
    }
}

package com.alrelix.xxwsim.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Environment
import androidx.core.content.FileProvider
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.CallbackOutput
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.SecrecyFolderManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.datetime.timing.TimingManager
import com.alrelix.xxwsim.manager.datetime.timing.sub.QuickReturnListener
import com.alrelix.xxwsim.manager.encrypt.CryptoManager
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.MyProgressDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StrUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.android.MimeTypeUtils
import com.alrelix.xxwsim.util.android.UriUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.U
import java.io.File
import java.io.IOException

class ChatActivity : BaseActivity(),
    ActivityUtils.ActivityWithOnClickListener,
    EncryptProgressListener, MyItemFileHandle,
    SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {
    private var adapter: ChatMessageAdapter? = null
    private lateinit var conversationBean: ConversationBean
    var name = ""
    private var downloadDialog: DownLoadDialog? = null
    private var progressDialog: MyProgressDialog? = null

    fun downloadFileSuccess(
        filePath: String, msg: MessageBean, position: Int, type: String, saveName: String
    ) {
        val androidFile = AndroidFile.create(context, filePath)
        DialogUtils.dismiss(downloadDialog, this)
        LogUtil.v("下载成功")
        adapter!!.notifyItemChanged(position)

        var saveLocalFilePath: String? = null
        val realFilePath = if (filePath.startsWith("file://")) {
            Uri.decode(filePath)
        } else {
            filePath
        }
        // Voice messages ("4") are saved silently, with no location toast.
        if (msg.messageType != "4") {
            val realPath = if (filePath.startsWith("content://")) {
                UriUtils.tryGetFilePath(context, Uri.parse(filePath))
            } else {
                DownloadUtils.scanFile(context, realFilePath)
                realFilePath
            }

            //路径展示相关
            val illiPath = "${Environment.DIRECTORY_DOWNLOADS}${File.separator}艾米聊"
            // Shows only the part from the downloads subfolder onward. For example,
            // "/storage/emulated/0/Download/艾米聊/a.pdf" is shown as "Download/艾米聊/a.pdf". If the
            // folder is not in the path, the generic message is used.
            if (U.notEmpty(realPath)) realPath.indexOf(illiPath).let {
                if (it >= 0) {
                    saveLocalFilePath = realPath.substring(it)
                }
            }
            if (U.notEmpty(saveLocalFilePath)) {
                showLongMsg("下载成功, 保存位置：${saveLocalFilePath}")
            } else {
                showLongMsg("下载成功，文件保存在 $illiPath 目录下")
            }
        }

        if (msg.encryptionType != 0) {
            UKeyManager.isUKeyEnabled()
        }
        // If the local length is unavailable, the size already on the message is kept.
        val fileLength = androidFile.length() ?: msg.fileSize
        downloadSuccessSaveDb(msg, realFilePath, fileLength)

        //文件下载成功，没有加密的语音直接播放，加密的先解密
        if (msg.encryptionType == 0) {
            if (type == "4") mediaPlayMp3(realFilePath, msg, position)
            return
        }
        if (UKeyManager.isUKeyEnabled()) {
            // Strips saveName to get the directory, because decode takes the directory and the
            // file name separately. For example, "/x/d/a.mp3" with saveName "a.mp3" becomes
            // "/x/d/".
            val path = realFilePath.replace(saveName, "")
            decode(path, saveName, type, position, msg)
        }
    }

    private fun downloadSuccessSaveDb(msg: MessageBean, filePath: String, fileSize: Long) {
        msg.fileDownLoad = true
        msg.localFileUrl = filePath

        //语音消息不更新文件大小
        if (msg.messageType != "4") {
            msg.fileSize = fileSize
        }
        val messageDao = UserDaoDataBase.getInstance(this).getMessageDao()
        messageDao.updateData(msg)
        LogUtil.v("文件下载涉及消息：${messageDao.getMessage(msg.getAppMessId())}")
    }

    /**
     * obj is an Int status code, a Throwable or a ready-made String. A 404 is reported specially
     * only for types "3" and "4". Other codes and non-IO throwables fall through to the generic
     * failure message.
     */
    fun downloadFileFail(obj: Any, type: String) {
        DialogUtils.dismiss(downloadDialog, this)
        obj.let {
            if (it is Int) {
                //404文件过期
                if (it == 404) {
                    // The also block runs only when the type matches, and its return leaves
                    // downloadFileFail.
                    if (type == "3") LogUtil.v("文件已过期").also {
                        showMsg("文件已过期")
                        return
                    }
                    if (type == "4") LogUtil.v("语音消息已过期").also {
                        showMsg("已过期")
                        return
                    }
                }
            } else if (it is Throwable) {
                LogUtil.e(it)
                if (it is IOException) {
                    LogUtil.e("io异常, 下载失败")
                    showMsg("下载失败")
                    return
                }
            } else if (it is String) {
                LogUtil.e("下载失败, 显示提示的失败信息: $obj")
                showMsg(it)
                return
            }
        }
        LogUtil.e("其他原因导致下载失败")
        showMsg("下载失败")
    }

    override fun fileDecode(
        url: String, fileName: String,
        type: String, msg: MessageBean, position: Int
    ) {
        val path = url.replace(fileName, "")
        decode(path, fileName, type, position, msg)
    }

    override fun mediaPlayFile(
        filePath: String, fileName: String,
        type: String, msg: MessageBean, position: Int
    ) {
        // In an encrypted conversation nothing is played or opened while the UKey is unavailable.
        if (conversationBean.encryptionState) {
            if (UKeyManager.isUKeyDisabledAutoHint()) return
        }

        var isFileExist = true
        // V2 encrypted voice is read from the message's stored local path, not from filePath.
        val androidFile = if (CryptoManager.isCryptoVoiceV2Msg(msg)) {
            LogUtil.v("mediaPlayFile ${msg.localFileUrl}")
            AndroidFile.create(context, msg.localFileUrl)
        } else {
            LogUtil.v("mediaPlayFile $filePath")
            AndroidFile.create(context, filePath)
        }
        if (androidFile.exists()) {
            var len = androidFile.length()
            LogUtil.v("文件存在, 文件长度: $len")
        } else {
            // A missing file resets the download state and persists it, so the item shows as not
            // downloaded again.
            isFileExist = false
            LogUtil.v("文件不存在")
            msg.fileDownLoad = false
            msg.localFileUrl = ""
            UserDaoDataBase.getInstance(this).messageDao.updateData(msg)
            adapter?.notifyItemChanged(position)
        }

        if (type == "4") {
            if (!isFileExist) {
                showMsg("语音已过期或已清理")
                return
            }
            if (CryptoManager.isCryptoVoiceV2Msg(msg)) {
                mediaPlayMp3(msg, androidFile, position)
            } else {
                mediaPlayMp3(filePath, msg, position)
            }
        } else {
            if (!isFileExist) {
                showMsg("文件不存在或已清理")
                return
            }
            if (!StrUtils.startsWith(filePath, "content://")) {
                val uri = FileProvider.getUriForFile(
                    this, "com.alrelix.xxwsim.fileprovider", File(filePath)
                )
                openFile(uri)
            } else {
                openFile(Uri.parse(filePath))
            }
        }
    }

    private var timing4OpenFile: QuickReturnListener? = null
    private fun openFile(contentUri: Uri?) {
        LogUtil.vFormat("openFile(%s: Uri?)", contentUri)
        if (contentUri == null) {
            LogUtil.vFormat("openFile(...) uri is null")
            return
        }
        val androidFile = AndroidFile.create(context, contentUri.toString())
        if (!androidFile.exists()) {
            LogUtil.vFormat("openFile(...) file not exist")
            return
        }
        val mimeType = MimeTypeUtils.getMimeType(androidFile.name)
        val openFileToIntent = Intent(Intent.ACTION_VIEW)
        openFileToIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // Lets the receiving app read the content URI.
        openFileToIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openFileToIntent.setDataAndType(contentUri, mimeType)
        val resolveInfoList = context.packageManager.queryIntentActivities(
            openFileToIntent, 0
        )
        // Checks for a handler first, since startActivity would throw if none exists.
        if (!resolveInfoList.isEmpty()) {
            startActivity(openFileToIntent)
            // If the viewer returns within 300 ms, a chooser is shown instead.
            timing4OpenFile = TimingManager.startTimingAndCallbackWhenCheckTimeLessThan(300L) {
                //很快返回时，弹出选择应用的对话框
                context.startActivity(
                    Intent.createChooser(openFileToIntent, "选择应用打开")
                )
            }
        } else {
            U.toast("没有应用可以打开此文件")
        }
    }

    //打开大图，url和fileName一块传过去
    override fun openImg(url: String?, position: Int, fileName: String?) {
        val i = Intent(this, ViewLargeImageActivity::class.java)
        i.putExtra("url", url)
        i.putExtra("position", position.toString())
        i.putExtra("fileName", fileName)
        jumpActivity(i)
    }

    private fun decodeCardEncodeLocalForDownload(
        file: AndroidFile, msg: MessageBean, position: Int,
        commonCallback: CallbackOutput<AndroidFile>
    ) {
        LogUtil.e("path=$file")
        if (!FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen()) {
            showMsg("请连接加密盘")
            return
        }
        // Device I/O runs on the UKey thread, and all UI updates are posted back to the main
        // thread.
        U.postUKeyThread {
            var isSure = -1
            U.postMain {
                // This uses the name field, not the message's file name.
                showProgress("解密:$name")
            }
            val cacheDir = SecrecyFolderManager.getBaseDir(this@ChatActivity)
            // 解密后的文件夹 解密后的文件
            val dir = cacheDir?.createDirectory("下载")
            // If the base directory or subfolder cannot be obtained, dFile is null and is still
            // passed to the converter.
            val dFile = dir?.createFileNoDuplicate(msg.fileName)
            isSure =
                FileCryptoManager.cardEncrypt2LocalEncrypt(file, dFile, this@ChatActivity)

            LogUtil.e("解密=$isSure")
            val type = msg.type
            // Result codes are 1 for success, 2 for already decrypted, -2 to -5 and 11 for file
            // errors. Anything else is treated as a device connection problem.
            U.postMain {
                if (isSure == 2) {
                    showMsg("解密过的文件不能再解密");
                } else if (isSure == 1) {
                    commonCallback.onCallback(dFile)
                    LogUtil.e("解密=$type")
                } else if (isSure == -2) {
                    showMsg("下载错误,请检查文件");
                } else if (isSure == -3) {
                    showMsg("取消下载");
                } else if (isSure == -4) {
                    showMsg("下载错误,请检查文件所属权限");
                } else if (isSure == -5) {
                    showMsg("文件路径错误,或文件不存在");
                } else if (isSure == 11) {
                    showMsg("文件错误");
                } else {
                    showMsg("加密盘连接异常,请退出插拔加密盘重试");
                }
                DialogUtils.dismiss(progressDialog, this)
            }
        }
        // Logged as soon as the work is queued, before it finishes.
        LogUtil.e("结束------------")
    }

    fun decode(path: String, name: String, type: String, position: Int, msg: MessageBean) {
        LogUtil.e("path=$path,name=$name")
        val client = FileEncryptionDecodeUtil.getInstance()
        if (!client.getUsbDeviceUtil().isOpen()) {
            showMsg("请连接加密盘")
            return
        }
        U.postUKeyThread {
            var isSure = -1
            U.postMain {
                // The parameter name shadows the field here.
                showProgress("解密:$name")
            }
            // Voice is decrypted into app-private storage so it can be played directly. Other
            // files go to the external decode folder.
            val dirPath = filesDir.path + "/voiceMsg/d/"
            if (type == "4") {
                isSure = client.encryptOrDecrypt(path, dirPath, name, 2, this@ChatActivity)
            } else {
                isSure = client.encryptOrDecrypt(path, name, 2, this@ChatActivity)
            }
            LogUtil.e("解密=$isSure")
            U.postMain {
                if (isSure == 2) {
                    showMsg("解密过的文件不能再解密");
                } else if (isSure == 1) {
                    // Must match where encryptOrDecrypt wrote the output for each type, or the
                    // stored path will not exist.
                    val path: String
                    if (type == "4") {
                        path = dirPath + name
                    } else {
                        path =
                            Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathDecode + name
                    }
                    msg.localFileDecodeUrl = path
                    UserDaoDataBase.getInstance(this).getMessageDao().updateData(msg)
                    adapter!!.notifyItemChanged(position)
                    showMsg("解密完成");

                    LogUtil.e("解密=$type")
                    if (type == "4") {
                        LogUtil.e("语音路径=$path")
                        // Decrypted voice is played immediately. Other files are only marked as
                        // decrypted.
                        mediaPlayMp3(path, msg, position)
                    }
                } else if (isSure == -2) {
                    showMsg("解密错误,请检查文件");
                } else if (isSure == -3) {
                    showMsg("取消解密");
                } else if (isSure == -4) {
                    showMsg("解密错误,请检查文件所属权限");
                } else if (isSure == -5) {
                    showMsg("文件路径错误,或文件不存在");
                } else if (isSure == 11) {
                    showMsg("文件错误");
                } else {
                    showMsg("加密盘连接异常,请退出插拔加密盘重试");
                }
                DialogUtils.dismiss(progressDialog, this)
            }

        }
        LogUtil.e("结束------------")
    }
}

package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.exception.MyIOException
import com.alrelix.xxwsim.bean.CallbackOutput
import com.alrelix.xxwsim.bean.CallbackSFCValue
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.DownloadAndViewManager
import com.alrelix.xxwsim.manager.MsgManager
import com.alrelix.xxwsim.manager.PermissionManager
import com.alrelix.xxwsim.manager.SecrecyFolderManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.encrypt.CryptoManager
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.MyProgressDialog
import com.alrelix.xxwsim.ui.view.SendMp3Dialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.U
import java.io.File

class ChatActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener, EncryptProgressListener, MyItemFileHandle, SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {

    private var position = 0
    private var view: View? = null
    private var adapter: ChatMessageAdapter? = null

    private var name = ""
    private var sdPermission = false
    private var progressDialog: MyProgressDialog? = null
    var downloadDialog: DownLoadDialog? = null
    var sendMp3Dialog: SendMp3Dialog? = null

    fun hideProgress() {
        DialogUtils.dismiss(progressDialog, this)
    }

    fun onProgress(current: Long, total: Long) {
        LogUtil.v("onProgress($current: Long, $total: Long)")
        if (total > 0) {
            if (progressDialog != null) {
                // Multiplies in Long before toInt so large byte counts don't overflow, e.g. 50 of
                // 200 gives 25. Values of 0 or 1 are skipped.
                val value = (current * 100 / total).toInt()
                LogUtil.v("onProgress(...) value: $value")
                if (value > 1) {
                    progressDialog?.setProgress(value)
                }
            }
        }
    }

    fun showSendMp3Dialog(time: Long, file: File) {
        if (sendMp3Dialog == null)
            sendMp3Dialog = SendMp3Dialog(this)
        sendMp3Dialog?.show()
        sendMp3Dialog?.setText("语音时长:" + (time / 1000).toDouble().toString() + "s")
        // Listeners are set again on every show so they capture this call's file and time. Closing
        // deletes the recorded file.
        sendMp3Dialog?.setBtnCloseClickListener {
            FileEncryptionDecodeUtil.getInstance().deleteSingleFile(file)
            DialogUtils.dismiss(sendMp3Dialog, this)
        }
        sendMp3Dialog?.setBtnConfirmClickListener {
            DialogUtils.dismiss(sendMp3Dialog, this)
            // Uses the conversation at this activity's position. Encrypted conversations encrypt
            // with the friend's sn and public key.
            val bean = DataCacheUtil.getInstance().conversationBeanList[position]
            if (bean.encryptionState) {
                encryption(
                    MyApplication.userBean.nickName, bean.getFriend().sn,
                    bean.getFriend().publicKey, file.path.replace(file.name, ""), file.name, time, "4"
                )
            } else {
                loadFile(file.path, "4", time, file.path)
            }
        }
    }

    override fun encryptProgress(number: Int, progress: Int) {
        // Guards against division by zero. The percentage uses Int math, e.g. 3 of 10 gives 30,
        // and is applied on the main thread.
        if (number <= 0) return
        if (progressDialog != null) {
            val value = progress * 100 / number
            if (value > 1) {
                U.postMain {
                    progressDialog?.setProgress(value)
                }
            }
        }
    }

    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) downloadDialog = DownLoadDialog(this)
        downloadDialog?.show()
        progressDialog?.setCancelable(false)
        downloadDialog?.setText(title)
    }

    override fun downLoadFile(msg: MessageBean, position: Int) {
        val fileUrl = msg.fileUrl
        val name = msg.fileName
        val type = msg.messageType
        LogUtil.v("downLoadFile(...) name: $name, sdPermission: $sdPermission, type: $type")
        // Encrypted files and images first need the secrecy folder set up. Encrypted voice takes
        // its own path. Both return so the plain flow below doesn't run.
        if(MsgManager.isEncrypt(msg)){
            if(MsgManager.isFileOrImg(msg)){
                SecrecyFolderManager.checkAndExecInit(this, "保存位置设置") {
                    downloadEncryptFileOrImg(msg, position)
                }
                return
            }else if(MsgManager.isVoiceMsg(msg)){
                downloadEncryptVoiceMsg(msg, position)
                return
            }
        }
        when {
            msg.messageType.equals("1") -> {
                val intent = Intent(this, ViewLargeImageActivity::class.java)
                intent.putExtra("url", fileUrl)
                jumpActivity(intent)
            }
            // Below Android Q, storage permissions must be granted before downloadOther runs. From
            // Q on, it downloads directly.
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                PermissionManager.getPermissionWithHint("获取权限：存储权限","文件下载功能需要获取存储权限", {downloadOther(msg, position)}, // 成功回调
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> {
                downloadOther(msg, position)
            }
        }
    }

    private fun downloadOther(msg: MessageBean, position: Int) {
        val fileUrl = msg.fileUrl
        val name = msg.fileName
        val type = msg.messageType
        showDoanloadDialog("下载中")
        // Voice messages go into the app's files dir. When encryptionType is nonzero they go into
        // the voiceMsg/e/ subfolder.
        if(type == "4"){
            val targetDir = if(msg.encryptionType == 0) (filesDir.path + "/" + "voiceMsg" + "/") else (filesDir.path + "/" + "voiceMsg" + "/e/")
            val downloadCallback = object : CallbackSFCValue<String> {
                override fun onFail(obj: String?, msg: String?) {
                    downloadFileFail(msg, type)
                }
                override fun onSucceed(obj: String?) {
                    obj?.let {
                        downloadFileSuccess(it, msg, position, type, name)
                    }
                }
            }
            DownloadAndViewManager.downloadFile(fileUrl, targetDir, name, downloadCallback)
            return
        }
        U.postIO {
            var uri: Uri? = null
            try {
                uri = DownloadUtils.downloadFileToDownloads(context, fileUrl, name)
            } catch (throwable: Throwable) {
                // Only MyIOException reports its message and stops here. Any other throwable
                // leaves uri null and ends in the generic failure below.
                when (throwable){
                    is MyIOException -> {
                        U.postMain {
                            downloadFileFail(throwable.message,type)
                        }
                        return@postIO
                    }
                }
            }

            // Copies the var into a val so the main-thread lambda can use a fixed value.
            val finalUri = uri
            U.postMain {
                if (finalUri != null) {
                    val uriString = finalUri.toString()
                    if (U.notEmpty(uriString)) {
                        downloadFileSuccess(uriString, msg,position,type,name)
                    } else {
                        downloadFileFail(null, type)
                    }
                } else {
                    downloadFileFail(null, type)// 下载失败
                }
            }
        }
    }


    private fun downloadEncryptVoiceMsg(msg: MessageBean, position: Int) {
        val type = msg.messageType
        showDoanloadDialog("下载中")
        val downloadFolder = AndroidFile(context.cacheDir).createDirectory("temp").createDirectory("下载")
        // If the temp download folder can't be created, this fails early instead of downloading.
        if (AndroidFile.isEmpty(downloadFolder)) {
            LogUtil.w("downloadSecrecyFile(...) !downloadFolder.exists()")
            downloadFileFail(null, type)
            return
        }

        // 定义下载参数
        val fileUrl = msg.fileUrl
        val file = downloadFolder.createFileNoDuplicate(msg.fileName)
        DownloadAndViewManager.downloadFile(lifecycleScope, fileUrl, file, object : CallbackSFCValue<AndroidFile> {
            override fun onFail(obj: AndroidFile?, msg: String?) {
                downloadFileFail(msg, type)
            }
            override fun onSucceed(obj: AndroidFile?) {
                obj?.let {
                    downloadFileSuccess4EncryptVoiceMsg(it, msg, position)
                }
            }
        })
    }

    private fun downloadFileSuccess4EncryptVoiceMsg(file: AndroidFile, msg: MessageBean, position: Int) {
        // The download dialog is dismissed and the row refreshed before decryption starts. The row
        // is refreshed again once the DB is updated.
        DialogUtils.dismiss(downloadDialog, this)
        LogUtil.v("下载成功")
        adapter!!.notifyItemChanged(position)
        decodeCardEncodeLocalForDownload4EncryptVoiceMsg(file, msg) {
            CryptoManager.markCryptoVoiceV2Msg(msg)
            // If the decrypted file's length is null, msg.fileSize is used instead, and that must
            // then be non-null.
            downloadSuccessSaveDb(msg, it.path, it.length() ?: msg.fileSize!!)
            adapter!!.notifyItemChanged(position)
            val type = msg.messageType
            if ("4" == type) {
                val localFilePath = msg.localFileDecodeUrl
                val name = msg.fileName
                mediaPlayFile(localFilePath, name, type, msg, position)
            }

        }
    }

    private fun decodeCardEncodeLocalForDownload4EncryptVoiceMsg(file: AndroidFile, msg: MessageBean, commonCallback: CallbackOutput<AndroidFile>) {
        LogUtil.e("path=$file")

        FileEncryptionDecodeUtil.getInstance()
        // Without an enabled UKey this returns without calling the callback. By then the download
        // dialog has already been dismissed.
        val ukey = UKeyManager.isUKeyEnabled()
        if (!ukey) {
            showMsg("请连接或重新连接加密盘")
            return
        }

        // The decryption runs on the UKey thread, and all UI work is posted back to main.
        U.postUKeyThread {
            var ref = -1
            U.postMain {
                showProgress("解密:$name")
            }
            val decodeFile = AndroidFile(filesDir).createDirectory("voiceMsg").createDirectory("le")
                .createFileNoDuplicate(msg.fileName)
            ref = FileCryptoManager.cardEncrypt2LocalEncrypt(file, decodeFile, this)
            LogUtil.v("解密=$ref")
            val type = msg.type
            U.postMain {
                // A result of 1 is the only one that runs the callback. Every other code just
                // shows a message. The progress dialog is dismissed in every case.
                if (ref == 2) {
                    showMsg("解密过的文件不能再解密")
                } else if (ref == 1) {
                    commonCallback.onCallback(decodeFile)
                    LogUtil.v("解密=$type")
                } else if (ref == -2) {
                    showMsg("下载错误,请检查文件")
                } else if (ref == -3) {
                    showMsg("取消下载")
                } else if (ref == -4) {
                    showMsg("下载错误,请检查文件所属权限")
                } else if (ref == -5) {
                    showMsg("文件路径错误,或文件不存在")
                } else if (ref == 11) {
                    showMsg("文件错误")
                } else {
                    showMsg("加密盘连接异常,请退出插拔加密盘重试")
                }
                DialogUtils.dismiss(progressDialog, this)
            }
        }
        // The decryption is only posted at this point, so this log line runs before it finishes.
        LogUtil.e("结束------------")
    }

    private fun downloadEncryptFileOrImg(msg: MessageBean, position: Int) {
        val type = msg.messageType
        showDoanloadDialog("下载中")
        SecrecyFolderManager.downloadSecrecyFile(this, lifecycleScope, msg, object : CallbackSFCValue<AndroidFile> {
            override fun onFail(obj: AndroidFile?, msg: String?) {
                downloadFileFail(msg, type)
            }
            override fun onSucceed(obj: AndroidFile?) {
                obj?.let {
                    downloadFileSuccess4Encrypt(it, msg, position)
                }
            }
        })
    }

    private fun downloadFileSuccess4Encrypt(file: AndroidFile, msg: MessageBean, position: Int) {
        DialogUtils.dismiss(downloadDialog, this)
        LogUtil.v("下载成功")
        adapter!!.notifyItemChanged(position)
        decodeCardEncodeLocalForDownload(file, msg, position) {
            // The message is marked before it is saved, so the stored record carries the secrecy
            // mark.
            SecrecyFolderManager.markSecrecyFile(msg)
            downloadSuccessSaveDb(msg, it.path, it.length() ?: msg.fileSize!!)
            adapter!!.notifyItemChanged(position)
            showMsg("下载成功, 已保存到保密文件夹")
        }
    }

}

package com.alrelix.xxwsim.ui.activity

import android.content.ClipData
import android.content.Intent
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils
import com.alrelix.xxwsim.ui.view.MyProgressDialog
import com.alrelix.xxwsim.ui.view.SendMp3Dialog
import com.alrelix.xxwsim.util.FileUrlUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.TimeUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.U
import io.reactivex.disposables.Disposable
import java.io.File

class ChatActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener, EncryptProgressListener, MyItemFileHandle, SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {

    private lateinit var mAudioRecoderUtils: AudioRecoderUtils
    private var progressDialog: MyProgressDialog? = null
    var name = ""
    private lateinit var micImage: ImageView
    private lateinit var recordingTime: TextView
    private lateinit var view: View
    private lateinit var txtMic: TextView


    //弹框
    private var mPop: PopupWindow? = null

     var sendMp3Dialog: SendMp3Dialog? = null
    private var position: Int = 0

    private var isBurnAfterReadMode = false
    private var disposable: Disposable? = null

    var ltime: Long = 0
    private lateinit var conversationBean: ConversationBean

    private var selectFileType: String = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.v("onActivityResult$requestCode,$resultCode")

        // -1 is Activity.RESULT_OK, so a cancelled picker or one that returns no Intent only logs
        // and falls through to super.
        if (resultCode == -1 && data != null) {
            LogUtil.v("resultCode=$resultCode")
            val path = ArrayList<String>()
            val fileName = ArrayList<String>()
            val clipData = data.clipData
            if (clipData != null) {//一次选择多个文件
                for (i in 0 until clipData.itemCount) {
                    val item: ClipData.Item = clipData.getItemAt(i)
                    // Picker paths with a "/root" or "/document/raw:" prefix already hold the file
                    // path after the prefix. Other URIs are resolved through FileUrlUtils.
                    val str = if (item.uri.path!!.substring(0, 5) == "/root") {
                        item.uri.path!!.replace("/root", "")
                    } else if (item.uri.path!!.startsWith("/document/raw:")) {
                        item.uri.path!!.replace("/document/raw:", "")
                    } else {
                        FileUrlUtils.getPathFromUri(this, item.uri)
                    }
                    val file = File(str)
                    LogUtil.e("文件：$str,${file.name},${file.path}")
                    fileName.add(file.name)
                    // Stores the folder with its trailing separator, e.g. "/sdcard/a.txt" gives
                    // "/sdcard/", so path[i] + fileName[i] rebuilds the full path.
                    path.add(file.path.replace(file.name, ""))
                }
            } else { //一次只选择一个文件
                LogUtil.v("clipData=null")
                val uri = data.data
                if (uri != null) {
                    LogUtil.v("uri：$uri")
                    LogUtil.v("uri：${uri.path}")
                    val str =
                        if (uri.path!!.substring(0, 5) == "/root") {
                            uri.path!!.replace("/root", "")
                        } else if (uri.path!!.startsWith("/document/raw:")) {
                            uri.path!!.replace("/document/raw:", "")
                        } else {
                            val s = FileUrlUtils.getPathFromUri(this, uri)
                            if (s == null) {
                                showMsg("获取失败")
                                // Returns before super.onActivityResult. The same happens on the
                                // size check below.
                                return
                            }
                            s
                        }
                    val file = File(str)
                    LogUtil.v("文件：$str,${file.name},${file.path}")
                    val fileSize = file.length()
                    // 1024 * 1024 * 100 = 104,857,600 bytes. Only the single-file branch checks
                    // this limit.
                    if (fileSize > 1024 * 1024 * 100) {//文件最大100MB
                        LogUtil.v("文件大小$fileSize,${1024 * 1024 * 100}")
                        showMsg("文件最大不能超过100MB")
                        return
                    }

                    fileName.add(file.name)
                    path.add(file.path.replace(file.name, ""))
                }
            }

            //进行加密处理或者直接发送
            if (conversationBean.encryptionState) {
                DialogUtils.dismiss(sendMp3Dialog, this)

                // Only the first picked file is sent. Its size is passed as 0L, so the non-"4"
                // branch of encryption measures the encrypted output instead.
                encryption(MyApplication.userBean.nickName,DataCacheUtil.getInstance().conversationBeanList[position].friend.sn,DataCacheUtil.getInstance().conversationBeanList[position].friend.publicKey,path[0].replace(fileName[0],""),fileName[0], 0L, selectFileType)
            } else {
                //发送不加密文件
                loadFile(path=path[0] + fileName[0], type=selectFileType, fileSize=File(path[0] + fileName[0]).length(), path[0] + fileName[0])
            }
        } else {
            LogUtil.e("data==null")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }


    /**
     * 初始化底部布局-》声音
     */
    private fun initAudioMsg() {
        val saveDir = dataDir
        view = View.inflate(this, R.layout.popup_window, null)
        var lp: WindowManager.LayoutParams? = null
        lp = this.window.attributes
        val dm = resources.displayMetrics
        // The popup covers the whole display, so recording feedback sits above the chat.
        mPop = PopupWindow(view, dm.widthPixels, dm.heightPixels)
        mPop!!.isOutsideTouchable = true
        val dm2 = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(dm2)
        micImage = view.findViewById<ImageView>(R.id.iv_pro)
        recordingTime = view.findViewById<TextView>(R.id.recording_time)
        //录音组件
        mAudioRecoderUtils = AudioRecoderUtils(this, filesDir.path + "/voiceMsg/")
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
            override fun onUpdate(db: Double, time: Long) {
                ltime = time
                // Maps db 0..100 onto drawable level 3000..9000, e.g. db 50 gives 6000.
                micImage.drawable.level = (3000 + 6000 * db / 100).toInt()
                recordingTime.text = TimeUtils.getDateCoverString(time)
            }

            override fun onStop(filePath: String) {
                // ltime is the last duration in milliseconds reported by onUpdate. Anything under
                // 1500 ms is deleted and not offered for sending.
                if (ltime < 1500) {//不足1.5秒的录音丢弃
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                        Toast.makeText(this@ChatActivity, "录音时间过短", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    try {
                        val file = File(filePath)
                        LogUtil.e("录音文件大小=${file.length()}")
                        LogUtil.e("录音文件=${file.name}")

                        LogUtil.e("录音保存在：${filePath}")
                        recordingTime.text = "00:00"
                        showSendMp3Dialog(ltime, file)
                        // Reset so the next recording's length check starts from zero.
                        ltime = 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        })
        txtMic.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isBurnAfterReadMode) {
                        U.toast("阅后即焚暂不支持发送语音消息")
                        // Returning false here leaves the rest of the gesture unhandled, so
                        // ACTION_UP never calls stopRecord for a recording that never started.
                        return@setOnTouchListener false
                    }
                    // Dims the activity window to 40% while recording. ACTION_UP restores full
                    // opacity.
                    lp?.alpha = 0.4f
                    window.attributes = lp

                    recordingTime.text = "00:00"
                    ltime = 0
                    mPop?.showAtLocation(txtMic, Gravity.CENTER, 0, 0)
                    mAudioRecoderUtils.startRecord()
                }

                MotionEvent.ACTION_UP -> {
                    lp?.alpha = 1f
                    window.attributes = lp
                    mAudioRecoderUtils.stopRecord()
                    mPop?.dismiss()
                }
            }

            // Consuming the touch is what keeps ACTION_UP coming back to this listener.
            true
        }

    }

    private fun encryption(name: String,  sn: String, key: String, path: String, fileName: String, fileSize: Long, type: String) {

        // Device work runs on the UKey thread. Every dialog or toast change is posted back to the
        // main thread.
        U.postUKeyThread {
            var ret = "-1"

            U.postMain {
                showProgress("加密:$fileName")
            }
            LogUtil.v("当前加密=$fileName")
            LogUtil.v("当前加密=$path")
            val start = System.currentTimeMillis()

            LogUtil.v("开始时间:$start")

            val keyByte = StringConvertUtil.hexStringToByteArray(key.replace(" ", ""))
            val snByte = StringConvertUtil.hexStringToByteArray(sn)
            LogUtil.v("keyByte=" + key.replace(" ", ""))
            LogUtil.v("sn=" + sn)
            // The card is set up with the friend's sn and public key as bytes. Any nonzero result
            // stops before encrypting.
            val initCardEncrypt = UsbDeviceUtil.getInstance().initCardEncrypt(snByte, snByte.size, keyByte, keyByte.size)
            if (initCardEncrypt != 0) {
                LogUtil.e("加密失败 ret=$initCardEncrypt")
                U.postMain {
                    showMsg( "加密失败")
                }

            } else {
                ret = FileEncryptionDecodeUtil.getInstance().cardEncryption(
                        name,
                        StringConvertUtil.hexStringToByteArray(key.replace(" ", "")),
                        path,
                        fileName,
                        1,
                        this
                )
                U.postMain {
                    // cardEncryption returns a status code or an output path. "-1", "-0", "-3" and
                    // "-5" are known codes. A string longer than 3 characters is treated as the
                    // encrypted file's path, and any other short value is reported as a disk
                    // connection problem.
                    if (ret == "-1") {
                        showMsg("加密过的文件不能再加密")

                    } else if (ret == "-0") {
                        showMsg("加密完成")

                    } else if (ret == "-3") {
                        showMsg("取消加密")
                    } else if (ret == "-5") {
                        showMsg("加密错误,请检查文件归属")
                    } else {
                        if (ret.length > 3) {
                            DialogUtils.dismiss(progressDialog, this)
                            val end = System.currentTimeMillis()
                            LogUtil.e("结束时间:$end")
                            LogUtil.e("总时间:${end - start}")
                            // For type "4" the caller's fileSize is kept. Other types send the
                            // size of the encrypted file at ret.
                            if (type == "4") {
                                loadFile(path=ret, type, fileSize, path + fileName)
                            } else {
                                loadFile(path=ret, type, File(ret).length(), path + fileName)
                            }
                        } else {
                            showMsg("加密盘连接异常,请退出插拔加密盘重试")
                        }
                    }
                    // Dismissed on every main-thread outcome, including the ones where it was
                    // already dismissed above.
                    DialogUtils.dismiss(progressDialog, this)
                }
            }

        }
    }


    fun showProgress(title: String) {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog(this)
        }
        // The dialog is created once and reused. Each call resets it to 1 of 100 with the new
        // title.
        progressDialog?.show()
        progressDialog?.setTitle(title)
        progressDialog?.setMax(100)
        progressDialog?.setProgress(1)
        progressDialog?.setBtnConfirmClickListener {
            // Cancelling clears runStatus on the shared encryption util and disposes any pending
            // subscription held in disposable.
            FileEncryptionDecodeUtil.getInstance().runStatus = false
            DialogUtils.dismiss(progressDialog, this)
            disposable?.dispose()
        }

        // Back cannot close it, so the confirm button is the only way out while encryption runs.
        progressDialog?.setCancelable(false)

    }

}

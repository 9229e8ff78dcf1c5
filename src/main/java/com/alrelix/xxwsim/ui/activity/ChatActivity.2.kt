package com.alrelix.xxwsim.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.file.handle.img.auto.ImgCompress
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.io.StreamFactory
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.BurnAfterReadManager
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.encrypt.CryptoManager
import com.alrelix.xxwsim.manager.encrypt.FileTransferProgressListener
import com.alrelix.xxwsim.ui.activity.chat.details.ChatDetailsActivity
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.SendMp3Dialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.MapUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import io.reactivex.disposables.Disposable

class ChatActivity : BaseActivity(), ActivityUtils.ActivityWithOnClickListener, EncryptProgressListener, MyItemFileHandle, SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {
    private lateinit var lin_back: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var txtName: TextView
    private lateinit var conversationBean: ConversationBean
    private var adapter: ChatMessageAdapter? = null
    private lateinit var rowMore: LinearLayout
    private lateinit var iv_more: View
    private var id = ""
    private var btn_send: TextView? = null
    private var isFriendCustomerServicePerson = false
    private lateinit var editContent: EditText
    private lateinit var colEditContent : ViewGroup
    private lateinit var imgEncryptionStatusOn : ImageView
    private lateinit var imgEncryptionStatusOnForVoice : ImageView
    private lateinit var imgBurnStatusOn : ImageView
    private lateinit var  lin_move_encryption : LinearLayout
    private lateinit var  tv_move_encryption : TextView
    private lateinit var  iv_move_encryption : ImageView
    private lateinit var  layoutChatVideoCall : LinearLayout
    private lateinit var imgMicOrKeyboard : ImageView
    private lateinit var txtMic : TextView
    private lateinit var  layoutVoice : ViewGroup
    private lateinit var  imgMore : ImageView
    private lateinit var  imgBurnAfterRead: ImageView
    private lateinit var  txtBurnAfterRead: TextView
    private var sendMp3Dialog : SendMp3Dialog? = null
    private var disposable: Disposable? = null

    private fun initView(conversationBean: ConversationBean) {
        ActivityUtils.findViewSetOnClickListener(this, R.id.layoutSendImg, R.id.layoutSendFile)
        lin_back = findViewById(R.id.lin_back)
        recyclerView = findViewById(R.id.recycler_view)
        txtName = findViewById(R.id.txtName)
        iv_more = findViewById(R.id.iv_more)
        btn_send = findViewById(R.id.btn_send)
        colEditContent = findViewById(R.id.colEditContent)
        editContent = findViewById(R.id.editContent)
        imgEncryptionStatusOn = findViewById(R.id.imgEncryptionStatusOn)
        imgEncryptionStatusOnForVoice = findViewById(R.id.imgEncryptionStatusOnForVoice)
        imgBurnStatusOn = findViewById(R.id.imgBurnStatusOn)
        lin_move_encryption = findViewById(R.id.lin_move_encryption)
        tv_move_encryption = findViewById(R.id.tv_move_encryption)
        iv_move_encryption = findViewById(R.id.iv_move_encryption)
        layoutChatVideoCall = findViewById(R.id.layoutChatVideoCall)
        imgMicOrKeyboard = findViewById(R.id.imgMicOrKeyboard)
        txtMic = findViewById(R.id.txtMic)
        layoutVoice = findViewById(R.id.layoutVoice)
        imgMore = findViewById(R.id.imgMore)
        rowMore = findViewById(R.id.rowMore)
        findViewById<View>(R.id.layoutBurnAfterRead).setOnClickListener(this)
        findViewById<View>(R.id.layoutCapture).setOnClickListener(this)

        if(!BurnAfterReadManager.isEnabled()){
            findViewById<View>(R.id.layoutBurnAfterRead).visibility = View.INVISIBLE
        }

        imgBurnAfterRead = findViewById(R.id.imgBurnAfterRead)
        txtBurnAfterRead = findViewById(R.id.txtBurnAfterRead)

        // isFriendCustomerServicePerson must be set before initView runs, because it is only read
        // here. INVISIBLE keeps these slots' space so the row layout does not shift.
        if(isFriendCustomerServicePerson || UserUtils.amICustomerServicePerson()){
            lin_move_encryption.visibility = View.INVISIBLE
            layoutChatVideoCall.visibility = View.INVISIBLE
            findViewById<View>(R.id.layoutBurnAfterRead).visibility = View.INVISIBLE
        }

        // This runs after the block above, so GONE overrides any earlier INVISIBLE on the
        // encryption toggle. The weight spacers are removed too, so the remaining items close the
        // gap.
        if(!ConfigManager.isShowEncryptRelated()){
            lin_move_encryption.visibility = View.GONE
            findViewById<View>(R.id.weightViewBeforeEncrypt).visibility = View.GONE
            findViewById<View>(R.id.layoutBelowEncryption).visibility = View.GONE
            findViewById<View>(R.id.weightViewBeforeLayoutBelowEncrypt).visibility = View.GONE
        }

        btn_send!!.setOnClickListener(this)
        initRecyclerView()

        editContent.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // The send button shows only while there is text; otherwise the more button takes
                // its place, so exactly one of the two is visible.
                if (editContent.text.isNotEmpty()) {
                    btn_send!!.visibility = View.VISIBLE
                    imgMore.visibility = View.GONE
                } else {
                    btn_send!!.visibility = View.GONE
                    imgMore.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }
        })

        editContent.setOnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                // Focusing the input closes the extra-actions row so it does not sit under the
                // keyboard.
                rowMore.visibility = View.GONE
                LogUtil.e("et获取焦点")
            } else {
                LogUtil.e("et失去焦点")
            }
        }

        // A tap on an already focused field fires no focus change, so the row is also closed here.
        editContent.setOnClickListener {
            rowMore.visibility = View.GONE
        }

        layoutChatVideoCall.setOnClickListener(this)

        lin_move_encryption.setOnClickListener {
            // Turning encryption off takes effect at once. Turning it on first requires the UKey
            // check and then a session key for this friend from the server.
            if(conversationBean.encryptionState){
                conversationBean.encryptionState = false
                switchEncryptionMode(false)
            } else {
                //开启加密需要先验证ukey
                if(UKeyManager.isUKeyDisabledAutoHint()){
                    return@setOnClickListener
                }
                CryptoManager.loadFriendSessionKeyFromServer(conversationBean.friend, object : Callback<Any> {
                    override fun onSuccess(result: Any) {
                        conversationBean.encryptionState = true
                        switchEncryptionMode(true)
                    }

                    // On failure encryptionState stays false and the UI is left in plaintext mode.
                    override fun onFailure() {
                    }
                })
            }
        }

        imgMore.setOnClickListener(this)
        imgMicOrKeyboard.setOnClickListener(this)
        lin_back.setOnClickListener{finish()}

        // adapter must already be non-null here, or the !! throws. initRecyclerView is called
        // earlier for that reason.
        adapter!!.setMyItemFileHandle(this)

        // The initial mode is applied only after all views and listeners are wired, because
        // switchEncryptionMode updates those views.
        if (conversationBean.encryptionState) {
            switchEncryptionMode(true)
        } else {
            switchEncryptionMode(false)
        }
        iv_more.setOnClickListener {
            ChatDetailsActivity.startActivity(context, id)
        }
    }

    // http(s) links opened from the chat are routed to the in-app link page
    override fun startActivity(intent: Intent?, options: Bundle?) {
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null
                && ("http" == uri.scheme || "https" == uri.scheme)
            ) {
                // interceptLink always returns true, so every http(s) VIEW intent opens the in-app
                // link page and never reaches the system. Other schemes and other actions fall
                // through to super.
                if (interceptLink(uri)) {
                    return
                }
            }
        }
        super.startActivity(intent, options)
    }

    private fun interceptLink(uri: Uri): Boolean {
        LogUtil.vFormat("interceptLink(%s: Uri?)", uri)
        PageUtils.gotoAppH5("#/pages/common/outsideLink", MapUtils.newMap("target", uri.toString()))
        return true
    }

    private fun selectFileAndSend(onlySelectImgFile: Boolean) {
        TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.selectFile(this, onlySelectImgFile) {
                uri -> compressAndThenSendFile(onlySelectImgFile, uri)
        }
    }


    private fun compressAndThenSendFile(onlySelectImgFile: Boolean, uri: Uri) {
        if (onlySelectImgFile) {
            ImgCompress.execute(
                this, uri,
                object : Callback<Uri> {
                    // The compressed copy is what gets sent; the original uri goes along as srcUri
                    // so the message can still refer to the file the user picked.
                    override fun onSuccess(compressUri: Uri) {
                        sendFile(compressUri, true, uri)
                    }

                    override fun onFailure() {
                        U.toast("上传失败, 请稍后再试")
                    }
                })
        } else {
            // Non-image files are sent unchanged, so the same uri serves as both the content and
            // srcUri.
            sendFile(uri, false, uri)
        }
    }

    private fun sendFile(uri: Uri, onlySelectImgFile: Boolean, srcUri: Uri) {
        // The mode is read once here, so the whole transfer keeps the mode that was on when
        // sending began, even if the user toggles it mid-transfer.
        val encryptionState = conversationBean.encryptionState
        if (encryptionState) {
            DialogUtils.dismiss(sendMp3Dialog, this)
        }

        val file = AndroidFile(this, uri)
        LogUtil.v("当前发送文件：$file")
        // A length of -1 is passed on when the file reports no size.
        val length = U.get(file.length(), -1L)
        val fileName = file.name
        val path = file.path
        // The existence check comes after the name and path are read, but before any stream is
        // opened or a message is sent.
        if (!file.exists()) {
            U.toast("文件不存在，发送失败")
            return
        }
        // The lambda opens a fresh stream from the file each time the factory is called, rather
        // than holding one stream open.
        val inputStreamFactory = StreamFactory.InputStreamFactory { file.getInputStream() }
        MessageManager.sendFileMsg(
            conversationBean.friend, //使用最新的friendBean
            encryptionState, inputStreamFactory,
            length, fileName, path, false, onlySelectImgFile, srcUri.toString(),
            object : FileTransferProgressListener {

                var finish = false

                override fun onStart() {
                    // Once setFinish has been called, a late onStart does not reopen the progress
                    // dialog.
                    if (isFinish()) {
                        return
                    }
                    showProgress("发送: " + U.get(fileName))
                }

                // The handle is kept on the activity so the running transfer can be reached
                // outside this listener.
                override fun onDisposableCreate(disposable: Disposable?) {
                    this@ChatActivity.disposable = disposable
                }

                override fun onSuccess(msg: String) {
                    if (U.notEmpty(msg)) {
                        U.toast(msg)
                    }
                }

                override fun onFail(msg: String) {
                    if (U.notEmpty(msg)) {
                        U.toast(msg)
                    }
                }

                override fun onProgress(current: Long, total: Long) {
                    this@ChatActivity.onProgress(current, total)
                }

                // This runs whether the transfer succeeded or failed, so the progress UI is always
                // cleared.
                override fun onFinally() {
                    hideProgress()
                    disposable = null
                }

                override fun isFinish(): Boolean {
                    return finish
                }

                override fun setFinish() {
                    finish = true
                }
            })
    }

}

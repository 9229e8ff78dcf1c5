/*
 * Shows one friend's conversation and sends text, picked files and recorded voice notes into it.
 * The message list is borrowed from the DataCacheUtil conversation at index `position`: msgList
 * when UKeyManager reports the key enabled, cleartextMsgList otherwise. refreshAdapter builds a
 * new ChatMessageAdapter over that list. Outgoing messages are built as MessageBean, wrapped in
 * SocketMsgBean("2", …) and posted on EventBus, and MessageStateBean events later update their
 * send state. Picked files and voice notes either pass through encryption first or go straight to
 * loadFile, which uploads and then posts the message. Adapter callbacks drive download,
 * decryption, playback, resend and multi-select deletion.
 */
package com.alrelix.xxwsim.ui.activity.customer.service.mass.send

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.api
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.FriendNotifi
import com.alrelix.xxwsim.bean.LoadFileBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.ui.activity.ViewLargeImageActivity
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.MyProgressDialog
import com.alrelix.xxwsim.ui.view.SendMp3Dialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.FileUrlUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.TimeUtils
import com.alrelix.xxwsim.util.app.MsgUtils
import com.alrelix.xxwsim.util.app.PackDataUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Implements the adapter's callback interfaces itself, so every ChatMessageAdapter built in
 * refreshAdapter reports file, resend, error and scroll-position requests back to this activity.
 */
class MassSendActivity : BaseActivity(), View.OnClickListener,
    EncryptProgressListener, MyItemFileHandle, SendErrorListener,
    ChatMessageAdapter.OnRecyclerViewYValueCheckListener {


    /**
     * Chat id of the friend, read from the "id" extra. onClick and loadFile call toInt on it, so
     * it must hold a decimal integer.
     */
    private var id = ""
    private var name = ""
    /**
     * Assigned only after onCreate finds both the conversation and its friend. onEvent and
     * restartMsg read it, so they rely on that lookup having succeeded.
     */
    private lateinit var conversationBean: ConversationBean
    private var friend: FriendBean? = null
    /**
     * Passed to every adapter. It also hides the two-sided delete button and blanks the
     * one-/two-sided wording in the delete confirmations.
     */
    private var isFriendCustomerServicePerson = false


    private lateinit var mContext: Context
    private lateinit var layoutVoice: ViewGroup
    private lateinit var recyclerView: RecyclerView
    private lateinit var lin_back: LinearLayout
    private lateinit var lm: LinearLayoutManager
    var adapter: ChatMessageAdapter? = null
    /**
     * Holds the same list object as the conversation's msgList or cleartextMsgList, not a copy, so
     * removals here change the cached conversation too. After each reassignment, refreshAdapter
     * must run, because an adapter keeps the list it was built with.
     */
    private var chatMessageList: MutableList<MessageBean> = ArrayList()
    private var editContent: android.widget.EditText? = null
    private var btn_send: TextView? = null
    private lateinit var colEditContent: ViewGroup

    private lateinit var txtName: TextView
    private var layoutMultpleSelectModeView: View? = null
    private var txtSelectMsgCount: TextView? = null
    private var localDelSelectItem: View? = null
    private var bothDelSelectItem: View? = null
    /**
     * Tracks the last state applied by disableDelSelectItem, so repeated calls with the same value
     * do nothing.
     */
    private var isDisableDelSelectItem = false
    private var isShowMsgMultipleSelectMode = false


    /**
     * Index of this conversation in DataCacheUtil's conversationBeanList. It differs from the
     * `position` parameters of the adapter callbacks, which are message indexes. onResume
     * refreshes it, because the cached list may be reordered while the screen is in the
     * background.
     */
    var position = 0

    companion object {

        /**
         * Puts both "name" and "id" into the bundle. onCreate reads only "id" and takes the
         * display name from the cached friend.
         */
        @JvmStatic
        fun start(id: String, name: String) {
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("id", id)
            U.start(MassSendActivity::class.java, bundle)
        }

        /**
         * Converts the numeric id with U.toStr and delegates to the String overload.
         */
        @JvmStatic
        fun start(id: Int, name: String) {
            start(U.toStr(id), name)
        }

        /**
         * Builds an intent carrying only "id", which is all onCreate needs.
         * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above an existing instance of this
         * screen.
         */
        @JvmStatic
        fun getStartClearTopIntent(context: Context,id: String):Intent{
            val intent = Intent(context, MassSendActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("id", id)
            return intent
        }
    }

    /**
     * The conversation is resolved before any view work. If the lookup fails, the activity
     * finishes and returns before initData, initView, EventBus registration or initAudioMsg run.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        setContentView(R.layout.activity_mass_send)


        mContext = this
        // The `!!` throws if the launching intent lacks the "id" extra.
        id = intent.getStringExtra("id")!!
        val res = U.getConversationAndPosition(id)

        val bean = res.value1
        val position: Int = res.value2
        this.position = position
        val friend = bean?.friend
        // A conversation without a friend is treated the same as a missing one: the toast asks for
        // a friend-list refresh and the screen closes.
        if (bean == null || friend == null) {
            showMsg("请刷新好友列表")
            finish()
            return
        }
        name = friend.name!!
        this.friend = friend
        conversationBean = bean
        isFriendCustomerServicePerson = U.get(friend.isCustomerServicePerson)
        // initData must run first. initView reaches refreshAdapter through initRecyclerView, and
        // refreshAdapter builds the adapter from chatMessageList, which initData selects.
        initData(bean)
        initView(bean)


        // Registration happens only after the adapter and layout manager exist, because both
        // onEvent handlers use them.
        EventBus.getDefault().register(this)
        initAudioMsg()
        listenBackEvent()
        window.navigationBarColor = ContextCompat.getColor(this, R.color.inputBarBg)
        // Receives the adapter just built, so any failed-send handling can update the visible
        // list.
        MessageManager.checkSendFailMsg(bean, id, adapter)
        // FLAG_SECURE blocks screenshots and hides the window contents in the recent-apps preview
        // while the PIN check has succeeded. onEvent later adds or clears it when the list
        // switches.
        if (UKeyManager.isPinCheckSuccess()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
    }


    /**
     * The callback first offers the press to handleBackEvent. If that does not consume it, the
     * callback disables itself and dispatches again, so the default handling (finishing) runs
     * instead of re-entering this callback forever.
     */
    private fun listenBackEvent() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (handleBackEvent()) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    /**
     * Returns true only when multi-select mode was open and has now been closed. Otherwise the
     * press goes on to normal back handling.
     */
    private fun handleBackEvent(): Boolean {
        when {
            isShowMsgMultipleSelectMode -> {
                showMsgMultipleSelectMode(false)
                return true
            }
        }
        return false
    }

    /**
     * Re-resolves the conversation index on every resume. A negative result means the friend is no
     * longer cached, so the screen closes. Otherwise the title is refreshed from the cached friend
     * through UserUtils.getName.
     */
    override fun onResume() {
        super.onResume()
        position = DataCacheUtil.getInstance().getFriend(id)
        if (position < 0) {
            finish()
            return
        }
        val friend = DataCacheUtil.getInstance().conversationBeanList.get(position).friend
        txtName.text = UserUtils.getName(friend)
    }


    /**
     * Non-negative positions mean a per-message send-state update. Matching pairs of -1 through -4
     * are commands: -1 switches to the cleartext list and drops FLAG_SECURE, -2 reports an
     * encryption failure, -3 redraws the list, and -4 switches to msgList and sets FLAG_SECURE.
     * Whatever the event, the conversation is finally marked as read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageStateBean) {
        LogUtil.v("收到state$event")
        if (event.friendPosition >= 0 && event.messagePosition >= 0) {
            // Looks the message up in the cache by the event's indexes. Its appMessId then serves
            // as the key for finding the local item, since local indexes may differ.
            val bean = DataCacheUtil.getInstance().conversationBeanList.get(event.friendPosition)
            val appMessId = bean.msgList.get(event.messagePosition).appMessId
            // Ignores updates that belong to other conversations, apart from the final read flag.
            if (bean.friend.id == id) {
                // Mapping in this branch: event state 1 becomes sendState 2, -1 stays -1, and any
                // other value leaves the item unchanged. Only the first item with a matching
                // appMessId is updated.
                if (UKeyManager.isUKeyEnabled()) {
                    LogUtil.v("chatMessageList.MyApplication.usbConnect")
                    val size = chatMessageList.size
                    var i = 0
                    while (i < size) {
                        val item = chatMessageList.get(i)
                        if (item.appMessId == appMessId) {
                            LogUtil.v("chatMessageList.item=$item")
                            if (event.msgSendState == 1) {
                                item.sendState = 2
                            } else if (event.msgSendState == -1) {
                                item.sendState = -1
                            }
                            adapter!!.notifyItemChanged(i)
                            break
                        }
                        i++
                    }
                    lm.scrollToPosition(chatMessageList.size - 1)
                } else {
                    // An index past the end of the local list cannot be used directly, so the list
                    // is searched by appMessId. This branch alone also copies state 0 onto the
                    // item.
                    if (event.messagePosition > chatMessageList.size - 1) {
                        LogUtil.e("event!!.messagePosition=" + event.messagePosition + ",chatMessageList.size=" + chatMessageList.size)
                        val size = chatMessageList.size
                        var i = 0
                        while (i < size) {
                            val temp = chatMessageList.get(i)
                            if (temp.appMessId == appMessId) {
                                LogUtil.v("chatMessageList.get(i).appMessId=" + temp.appMessId + "," + appMessId)
                                if (event.msgSendState == 1) {
                                    temp.sendState = 2
                                } else if (event.msgSendState == -1) {
                                    temp.sendState = -1
                                } else if (event.msgSendState == 0) {
                                    temp.sendState = 0
                                }
                                LogUtil.v("更新item状态：" + i)
                                LogUtil.v("更新item状态：msgSendState=" + event.msgSendState)
                                adapter!!.notifyItemChanged(i)
                                lm.scrollToPosition(chatMessageList.size - 1)
                                break
                            }
                            i++
                        }
                    } else {
                        // Updates every item whose appMessId matches, not just the first. It then
                        // also redraws the row at the event's index, and `temp` is used only for
                        // logging.
                        val temp = chatMessageList.get(event.messagePosition)
                        LogUtil.v("chatMessageList.get(event!!.messagePosition)=$temp")
                        val size = chatMessageList.size
                        var i = 0
                        while (i < size) {
                            val temp2 = chatMessageList.get(i)
                            if (temp2.appMessId == appMessId) {
                                if (event.msgSendState == 1) {
                                    temp2.sendState = 2
                                } else if (event.msgSendState == -1) {
                                    temp2.sendState = -1
                                }
                                adapter!!.notifyItemChanged(i)
                            }
                            i++
                        }
                        LogUtil.v("chatMessageList.get(event!!.messagePosition)=$temp")
                        adapter!!.notifyItemChanged(event.messagePosition)
                        lm.scrollToPosition(chatMessageList.size - 1)
                    }
                }
            } else {
                LogUtil.v("friendID不一样" + bean.friend.id + "," + id)
            }
        } else if (event.friendPosition == -1 && event.messagePosition == -1) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            // The list is reassigned to the conversation's cleartext list and encryptionState is
            // turned off. refreshAdapter(true) then rebuilds the adapter over the new list and
            // scrolls to the end.
            chatMessageList =
                DataCacheUtil.getInstance().conversationBeanList.get(position).cleartextMsgList
            DataCacheUtil.getInstance().conversationBeanList.get(position).setEncryptionState(false)
            refreshAdapter(true)
        } else if (event.friendPosition == -2 && event.messagePosition == -2) {
            showMsg("加密失败")
        } else if (event.friendPosition == -3 && event.messagePosition == -3) {
            adapter!!.notifyDataSetChanged()
        } else if (event.friendPosition == -4 && event.messagePosition == -4) {
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
            // Switches back to msgList under FLAG_SECURE. It does not touch encryptionState.
            chatMessageList =
                DataCacheUtil.getInstance().conversationBeanList.get(position).msgList
            refreshAdapter(true)
        }
        // 设置消息已读状态
        conversationBean.isNewMessage = false
    }


    /**
     * Acts only when the notification is for this chat's friend. Type 0 means the friend removed
     * this user: a toast is shown and the screen closes. Any other type reloads the list, picked
     * by UKey state as in initData, and rebuilds the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FriendNotifi) {
        LogUtil.e("收到FriendNotifi$event")
        if (event!!.id == id) {
            LogUtil.e("收到FriendNotifi id一致")
            if (event.type == 0) {
                showMsg("已被对方删除好友")
                finish()
            } else {
                val conversationBean =
                    DataCacheUtil.getInstance().conversationBeanList.get(position)
                chatMessageList = if (UKeyManager.isUKeyEnabled()) {
                    conversationBean.msgList
                } else {
                    conversationBean.cleartextMsgList
                }
                refreshAdapter(true)
            }
        }
    }


    /**
     * Releases the EventBus subscription and the last MediaPlayer, then tears down the adapter and
     * the recording popup. Exceptions thrown inside the try, for example by the lateinit mPop if
     * it was never set, are printed rather than propagated.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)

        player?.let {
            it.release()
        }
        try {
            adapter?.hideCheckBox()
            adapter?.release()
            mPop.dismiss()
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Chooses which conversation list to display. It also clears the unread flag once, setting
     * MyApplication.needRefreshChatListFragment so the chat list can update its badge.
     */
    private fun initData(conversationBean: ConversationBean) {
        if (UKeyManager.isUKeyEnabled()) {
            chatMessageList = conversationBean.msgList
            LogUtil.v("chatMessageList=msgList")
        } else {
            chatMessageList = conversationBean.cleartextMsgList
            LogUtil.v("chatMessageList=cleartextMsgList")
        }

        if (conversationBean.isNewMessage) {
            conversationBean.isNewMessage = false
            MyApplication.needRefreshChatListFragment = true
        }
        LogUtil.v("密聊状态" + conversationBean.encryptionState)

    }


    /**
     * Binds views and wires the send button. The adapter is created inside initRecyclerView, which
     * is why setMyItemFileHandle may use `!!` afterwards.
     */
    private fun initView(conversationBean: ConversationBean) {
        lin_back = findViewById(R.id.lin_back)
        recyclerView = findViewById(R.id.recycler_view)

        txtName = findViewById(R.id.txtName)


        btn_send = findViewById(R.id.btn_send)
        colEditContent = findViewById(R.id.colEditContent)
        editContent = findViewById(R.id.editContent)
        layoutVoice = findViewById(R.id.layoutVoice)
        btn_send!!.setOnClickListener(this)


        initRecyclerView()
        // The send button stays visible only while the box holds text. Clearing the box after a
        // send hides it again through this watcher.
        editContent!!.addTextChangedListener(object : TextWatcher {
            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
                if (editContent!!.text.toString().isNotEmpty()) {
                    btn_send!!.visibility = View.VISIBLE
                } else {
                    btn_send!!.visibility = View.GONE
                }
            }

            override fun beforeTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) {
            }

            override fun afterTextChanged(editable: Editable) {
            }
        })
        editContent!!.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                LogUtil.v("et获取焦点")
            } else {
                LogUtil.v("et失去焦点")
            }
        }
        // The title-bar back arrow finishes directly. Unlike the system back press, it does not
        // first close multi-select mode.
        lin_back.setOnClickListener { finish() }
        adapter!!.setMyItemFileHandle(this)
    }

    /**
     * stackFromEnd makes a short list sit against the bottom, like a chat. Scrolling is therefore
     * not requested on this first build.
     */
    private fun initRecyclerView() {
        lm = LinearLayoutManager(this)
        lm.stackFromEnd = true
        recyclerView.layoutManager = lm
        recyclerView.itemAnimator = DefaultItemAnimator()
        refreshAdapter(false)
    }

    /**
     * Any previous adapter is released before it is replaced. The three listeners are set again
     * because they belong to each adapter instance. With scrolling on, the list jumps to the last
     * item, itemCount - 1.
     */
    private fun refreshAdapter(scrollToBottomAfterRefresh: Boolean) {
        adapter?.release()
        adapter = ChatMessageAdapter(mContext, chatMessageList, isFriendCustomerServicePerson)
        adapter!!.setSendErrorListener(this)
        adapter!!.setMyItemFileHandle(this)
        adapter!!.setOnRecyclerViewYValueCheckListener(this)
        recyclerView.adapter = adapter
        if (scrollToBottomAfterRefresh) {
            lm.scrollToPosition(adapter!!.itemCount - 1)
        }
    }

    /**
     * Only the send button is handled. An empty box shows a toast and sends nothing.
     */
    override fun onClick(view: View) {
        if (view.id == R.id.btn_send) {
            val bak_txt = editContent!!.text.toString()
            if (bak_txt.isNotEmpty()) {
                val msgBean = MessageBean()
                msgBean.fromId = MyApplication.userBean.userId.toString()
                msgBean.fromName = MyApplication.userBean.nickName
                msgBean.chatId = id
                msgBean.clientName = name
                msgBean.type = "0"
                msgBean.messageType = "0"
                msgBean.timestamp = DateUtil.getTimestamp()
                // Kotlin's toByteArray defaults to UTF-8, so content holds the UTF-8 bytes of the
                // typed text.
                val bakTxtBytes: ByteArray = bak_txt.toByteArray()
                msgBean.content = bakTxtBytes
                // The id pair is ordered by numeric value, smaller first (on a tie fromId comes
                // first), so both sides of a chat share the same prefix. The sender id and
                // timestamp are then appended with no separator before the sender id. For example,
                // fromId 12, id 7 and timestamp 1000 give "7&12" + "12" + "&1000" = "7&1212&1000".
                // toInt throws if either id is not numeric.
                msgBean.appMessId = (if ((msgBean.fromId.toInt() > id.toInt())) ("" + id + "&" + msgBean.fromId) else ("" + msgBean.fromId + "&" + id)) + msgBean.fromId +"&"+msgBean.timestamp

                // encryptionType records whether the conversation's encryption mode was on at send
                // time: 1 for on, 0 for off.
                if (DataCacheUtil.getInstance().conversationBeanList.get(position)
                        .encryptionState
                ) {
                    msgBean.encryptionType = 1
                } else {
                    msgBean.encryptionType = 0
                }


                LogUtil.e("是否开启加密=" + DataCacheUtil.getInstance().conversationBeanList.get(position)
                        .encryptionState)
                LogUtil.e("content=" + msgBean.content.size)

                // decodeText is set on the same MessageBean after wrapping but before posting, so
                // the posted bean already carries the plain text. Clearing the box comes last,
                // once the message has been handed off.
                val socketMsgBean = SocketMsgBean("2", msgBean)
                msgBean.decodeText = bak_txt
                EventBus.getDefault().post(socketMsgBean)
                editContent!!.setText("")
            } else {
                showMsg("消息不能为空")
            }
        }
    }

    /**
     * path is the file actually uploaded (the encrypted output when encryption ran). type becomes
     * messageType. fileSize is stored as given, and for voice it is the duration passed by the
     * caller. localFile is stored as localFileDecodeUrl, pointing at the readable original.
     */
    private fun loadFile(path: String, type: String, fileSize: Long, localFile: String) {
        showDoanloadDialog("上传中")
        val file = File(path)
        // The file is sent as octet-stream in form part "file", with its name URL-encoded in UTF-8
        // so non-ASCII names survive the header.
        val body = RequestBody.create("application/octet-stream".toMediaType(), file)
        val multipartBody = MultipartBody.Builder()
            .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), body)
            .setType(MultipartBody.FORM)
            .build()
        // The upload runs on the io scheduler and results are observed on the main thread, so both
        // callbacks may dismiss dialogs and show toasts. The returned Disposable is not kept.
        val observable: Observable<BaseBean<LoadFileBean>> = api.upload(multipartBody.parts)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        observable.subscribe({ bean ->
            try {
                downloadDialog?.dismiss()
                LogUtil.e("文件上传")
                // A non-zero code goes to HttpHandler.otherCodeHandle and no message is posted.
                // Only code 0 builds a message, naming it with the server's newFileName and url.
                if (bean.code != 0) {
                    HttpHandler.otherCodeHandle(bean)
                } else {
                    LogUtil.e("11111")
                    val msgBean = MessageBean()
                    msgBean.fromId = MyApplication.userBean.userId.toString()
                    msgBean.fromName = MyApplication.userBean.nickName
                    msgBean.chatId = id
                    msgBean.clientName = name
                    msgBean.type = "0"
                    msgBean.messageType = type
                    msgBean.fileName = bean.data?.newFileName
                    msgBean.fileUrl = bean.data?.url
                    msgBean.fileSize = fileSize
                    msgBean.localFileDecodeUrl = localFile
                    msgBean.timestamp = DateUtil.getTimestamp()
                    if (DataCacheUtil.getInstance().conversationBeanList.get(position)
                            .encryptionState
                    ) {
                        msgBean.encryptionType = 1
                    } else {
                        msgBean.encryptionType = 0
                    }
                    // Same appMessId scheme as onClick: the ordered id pair, then the sender id,
                    // "&" and the timestamp.
                    msgBean.appMessId = (if (msgBean.fromId.toInt() > id.toInt()) (id + "&" + msgBean.fromId) else (msgBean.fromId + "&" + id)) + msgBean.fromId + "&" + msgBean.timestamp
                    val socketMsgBean = SocketMsgBean("2", msgBean)
                    LogUtil.v("sendData=$socketMsgBean")
                    EventBus.getDefault().post(socketMsgBean)
                }
                LogUtil.v("文件上传====$bean")
                LogUtil.v("文件上传code====" + bean.code)
                LogUtil.v("文件上传msg====" + bean.msg)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { error ->
            try {
                downloadDialog?.dismiss()
                HttpHandler.onError(error, "网络异常，上传失败")
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }


    /**
     * Becomes true once storage access is confirmed by any path. downLoadFile checks it before any
     * non-voice download.
     */
    var sdPermission = false

    var sdDialog2: VerIfyDialog? = null

    /**
     * On API 30 and above, the requirement is all-files access (isExternalStorageManager). Without
     * it, the user is sent to settings through showPinDialog. Below 30, WRITE_EXTERNAL_STORAGE is
     * checked and an explanation dialog is shown first if it is missing. With sendFile true a
     * granted check opens the picker; with false it only records the permission.
     */
    fun checkPermission(sendFile: Boolean) {
        if (Build.VERSION.SDK_INT >= 30) {
            if (Environment.isExternalStorageManager()) {
                sdPermission = true
                Log.e("TAG", "获取读写权限")
                if (sendFile) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.setType("*/*")
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    LogUtil.e("startFile")
                    startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                }
            } else {
                showPinDialog()
            }
        } else {
            if (checkSDpermission(this)) {
                LogUtil.e("checkSDpermission true")
                sendAllFilePermission(sendFile)
            } else {
                LogUtil.e("checkSDpermission false")
                showSDDialog2(sendFile)
            }
        }
    }

    /**
     * The dialog is created once and reused. Its listeners are set again on every show, so confirm
     * always uses the latest sendFile value.
     */
    fun showSDDialog2(sendFile: Boolean) {

        if (sdDialog2 == null) {
            sdDialog2 = VerIfyDialog(this)
        }
        if (sdDialog2 != null) {
            sdDialog2!!.show()
            sdDialog2!!.setCancelable(false)
            sdDialog2!!.setTitle("获取权限：存储权限")
            sdDialog2!!.setText("发送图片、文件、文件上传下载功能需要获取存储权限")
            sdDialog2!!.setBtnConfirmClickListener { view ->
                sendAllFilePermission(sendFile)
                sdDialog2?.dismiss()
            }
            sdDialog2!!.setBtnCloseClickListener { view -> sdDialog2?.dismiss() }
        }
    }


    /**
     * Requests read and write storage together through SoulPermission. If everything is granted,
     * it behaves like the API 30 granted path. A denial is only logged and sdPermission stays
     * false.
     */
    fun sendAllFilePermission(sendFile: Boolean) {
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    sdPermission = true
                    Log.e("TAG", "获取读写权限")
                    if (sendFile) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.setType("*/*")
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        LogUtil.e("startFile2")
                        startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                    }

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")
                }
            })
    }


    /**
     * Only the write permission is checked. The request in sendAllFilePermission also covers read.
     */
    fun checkSDpermission(context: Context): Boolean {
        return ContextCompat.checkSelfPermission(
            context,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) == PackageManager.PERMISSION_GRANTED
    }

    var verifyDialog: VerIfyDialog? = null


    /**
     * Despite the name, shows the all-files-access explanation. Confirm opens the system settings
     * screen through goManagerFileAccess, and close only dismisses. The dialog is created lazily
     * and reused like sdDialog2.
     */
    fun showPinDialog() {

        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        if (verifyDialog != null) {
            verifyDialog!!.show()
            verifyDialog!!.setCancelable(false)

            verifyDialog!!.setTitle("获取权限：允许访问以管理所有文件")
            verifyDialog!!.setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请手动设置允许访问以管理所有文件")
            verifyDialog!!.setBtnConfirmClickListener { view: View? ->
                val intent = Intent()
                goManagerFileAccess(this)
                verifyDialog?.dismiss()
            }
            verifyDialog!!.setBtnCloseClickListener { view: View? -> verifyDialog?.dismiss() }
        }
    }

    /**
     * 跳转到文件管理所有文件权限界面
     * @param context
     */

    private fun goManagerFileAccess(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent =
                Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
            intent.setData(Uri.parse("package:" + context.getPackageName()));
            try {
                context.startActivity(intent);
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace();
                val i = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);
                context.startActivity(i);
            }
        }
    }

    private val EX_FILE_PICKER_RESULT = 660066
    var selectFileType = "1"

    /**
     * Turns the picked URI into a directory and a file name. A path starting with "/root" or
     * "/document/raw:" has that prefix stripped, and any other URI goes through
     * FileUrlUtils.getPathFromUri. For example, "/document/raw:/sdcard/Download/a.pdf" gives
     * directory "/sdcard/Download/" and name "a.pdf". Only the first entry is sent, and
     * requestCode is not checked.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.v("onActivityResult" + requestCode + "," + resultCode)
        if (resultCode == RESULT_OK && data != null) {
            LogUtil.v("resultCode=" + resultCode)
            val _filePath = ArrayList<String>()
            val fileName = ArrayList<String>()
            val clipData = data.clipData
            // Multi-select results arrive as clipData. In this branch no size limit is applied and
            // a null result from getPathFromUri is not checked.
            if (clipData != null) {
                for (i in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(i)
                    val path: String
                    if (item.uri.path!!.startsWith("/root")) {
                        path = item.uri.path!!.replace("/root", "")
                    } else if (item.uri.path!!.startsWith("/document/raw:")) {
                        path = item.uri.path!!.replace("/document/raw:", "")
                    } else {
                        path = FileUrlUtils.getPathFromUri(this, item.uri)
                    }
                    val file = File(path)
                    LogUtil.e("文件：" + path + "," + file.name + "," + file.path)
                    fileName.add(file.name)
                    _filePath.add(file.path.replace(file.name, ""))
                }
            } else {
                LogUtil.v("clipData=null")
                val uri: Uri? = data.data
                if (uri != null) {
                    LogUtil.v("uri：$uri")
                    LogUtil.v("uri：${uri.path}")
                    val path: String?
                    if (uri.path!!.startsWith("/root")) {
                        path = uri.path!!.replace("/root", "")
                    } else if (uri.path!!.startsWith("/document/raw:")) {
                        path = uri.path!!.replace("/document/raw:", "")
                    } else {
                        path = FileUrlUtils.getPathFromUri(this@MassSendActivity, uri)
                        if (path == null) {
                            showMsg("获取失败")
                            return
                        }
                    }
                    val file = File(path)
                    LogUtil.v("文件：" + path + "," + file.name + "," + file.path)
                    // The limit is 100 * 1024 * 1024 = 104,857,600 bytes. Larger files stop with a
                    // toast before anything is sent.
                    if (file.length() > 100 * 1024 * 1024) {
                        LogUtil.v("文件大小" + file.length() + "," + 100 * 1024 * 1024)
                        showMsg("文件最大不能超过100MB")
                        return
                    }
                    fileName.add(file.name)
                    _filePath.add(file.path.replace(file.name, ""))
                }
            }
            // In an encrypted conversation, the file goes to encryption with the friend's sn and
            // publicKey, its directory and name, and a size of 0. For non-voice files the size is
            // later taken from the encrypted output. Otherwise the joined path is uploaded
            // directly and also recorded as the local file.
            if (DataCacheUtil.getInstance().conversationBeanList.get(position)
                    .encryptionState
            ) {
                sendMp3Dialog?.dismiss()
                encryption(
                    MyApplication.userBean.nickName,
                    DataCacheUtil.getInstance().conversationBeanList.get(position).friend.sn,
                    DataCacheUtil.getInstance().conversationBeanList.get(position).friend.publicKey,
                    _filePath[0].replace(fileName[0], ""),
                    fileName[0],
                    0,
                    selectFileType
                )

            } else {
                loadFile(
                    "${_filePath[0]}${fileName[0]}",
                    selectFileType,
                    File("${_filePath[0]}${fileName[0]}").length(),
                    "${_filePath[0]}${fileName[0]}"
                )

            }

        } else {
            LogUtil.e("data==null")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Created in initAudioMsg with the full screen width and height.
     */
    lateinit var mPop: PopupWindow

    private var mAudioRecoderUtils: AudioRecoderUtils? = null


    private var micImage: ImageView? = null
    private var recordingTime: TextView? = null


    private var view: View? = null
    /**
     * Latest recording length in milliseconds reported by onUpdate. onStop uses it to reject short
     * recordings and as the voice duration.
     */
    private var ltime: Long = 0
    private var player: MediaPlayer? = null
    /**
     * Prepares the recording popup and AudioRecoderUtils, which writes recordings under
     * dataDir/medir/. Status updates drive the microphone level and elapsed time. When recording
     * stops, the result is either discarded or offered for sending.
     */
    private fun initAudioMsg() {
        val sdPaths = dataDir.path
        view = View.inflate(this, R.layout.popup_window, null)
        val lp = window.attributes
        val dm = resources.displayMetrics
        val width = dm.widthPixels
        val height = dm.heightPixels
        mPop = PopupWindow(view, width, height)
        mPop.setOutsideTouchable(true)
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        micImage = view!!.findViewById<View>(R.id.iv_pro) as ImageView
        recordingTime = view!!.findViewById<View>(R.id.recording_time) as TextView
        mAudioRecoderUtils = AudioRecoderUtils(this, "$sdPaths/medir/")
        mAudioRecoderUtils!!.setOnAudioStatusUpdateListener(object :
            AudioRecoderUtils.OnAudioStatusUpdateListener {
            override fun onUpdate(db: Double, time: Long) {
                ltime = time
                // Maps the reported level onto the drawable level: 3000 + 6000 * db / 100, so 0
                // gives 3000, 50 gives 6000 and 100 gives 9000. This stays inside Android's
                // 0–10000 drawable level range for inputs from 0 to 100.
                micImage!!.drawable.level = (3000 + 6000 * db / 100).toInt()
                recordingTime!!.text = TimeUtils.getDateCoverString(time)
            }

            override fun onStop(filePath: String) {
                // Recordings under 1500 ms are deleted, with a toast shown only if the file
                // existed. Longer ones reset the timer label, open the send dialog with the
                // duration, and then zero ltime for the next recording.
                if (ltime < 1500) {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                        Toast.makeText(this@MassSendActivity, "录音时间过短", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    try {
                        val file = File(filePath)
                        LogUtil.e("录音文件大小=" + file.length())
                        LogUtil.e("录音文件=" + file.name)
                        LogUtil.e("录音保存在：$filePath")
                        recordingTime!!.text = "00:00"
                        showSendMp3Dialog(ltime, file)
                        ltime = 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * A single dialog shared by encryption and decode. Its confirm button clears
     * FileEncryptionDecodeUtil's runStatus.
     */
    var progressDialog: MyProgressDialog? = null
    /**
     * key has its spaces removed and, like sn, is parsed from hex into bytes.
     * UsbDeviceUtil.initCardEncrypt must return 0 before cardEncryption runs in mode 1, with this
     * activity as the progress listener. A non-zero return only shows "加密失败" and closes the
     * dialog.
     */
    private fun encryption(
        userName: String,
        sn: String,
        key: String,
        filePath: String,
        fileName: String,
        localAudioFileSize: Long,
        type: String
    ) {

        U.postUKeyThread {
            var result: String = "-1"
            U.postMain(Runnable {
                showProressDialog("加密:$fileName")
            })

            LogUtil.e("当前加密=$fileName")
            LogUtil.e("当前加密=$filePath")
            val start = System.currentTimeMillis()
            LogUtil.e("开始时间:$start")
            val keybyte = StringConvertUtil.hexStringToByteArray(key.replace(" ", ""))
            val snbyte = StringConvertUtil.hexStringToByteArray(sn)
            LogUtil.e("keybyte=" + key.replace(" ", ""))
            LogUtil.e("sn=" + sn)
            val ret = UsbDeviceUtil.getInstance()
                .initCardEncrypt(snbyte, snbyte.size, keybyte, keybyte.size)
            if (ret != 0) {
                LogUtil.e("加密失败 ret=$ret")
                U.postMain(Runnable {
                    showMsg("加密失败")
                    progressDialog?.dismiss()
                })
            } else {
                result = FileEncryptionDecodeUtil.getInstance().cardEncryption(
                    userName,
                    StringConvertUtil.hexStringToByteArray(key.replace(" ", "")),
                    filePath, fileName, 1, this
                )
                // Codes "-1", "-0", "-3" and "-5" each map to a toast. A result longer than three
                // characters is treated as the encrypted file's path and uploaded. Any other short
                // value reports a device connection problem. The dialog is dismissed in every
                // case.
                U.postMain(Runnable {


                    if (result == "-1") {
                        showMsg("加密过的文件不能再加密")
                    } else if (result == "-0") {
                        showMsg("加密完成")
                    } else if (result == "-3") {
                        showMsg("取消加密")
                    } else if (result == "-5") {
                        showMsg("加密错误,请检查文件归属")
                    } else if (result == "-3") {
                        showMsg("加密错误,请检查文件是否存在")
                    } else if (result.length > 3) {
                        progressDialog?.dismiss()
                        val end = System.currentTimeMillis()
                        LogUtil.e("结束时间:$end")
                        LogUtil.e("总时间:" + (end - start))
                        // A voice note (type "4") keeps its recording duration as fileSize. Other
                        // files use the encrypted output's length. In both cases the original
                        // filePath + fileName is recorded as the local readable copy.
                        if (type == "4") {
                            loadFile(result, type, localAudioFileSize,filePath+fileName)
                        } else {
                            loadFile(result,type,File(result).length(),filePath+fileName)
                        }
                    } else {
                        showMsg("加密盘连接异常,请退出插拔加密盘重试")
                    }
                    progressDialog?.dismiss()
                })
            }
        }
    }

    /**
     * Resets the reused dialog to 1 of 100 on each show. Its confirm button clears runStatus on
     * the shared FileEncryptionDecodeUtil instance and dismisses, and cancelled runs come back as
     * the cancel codes handled in encryption and decode.
     */
    fun showProressDialog(text: String) {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog(this)
        }
        progressDialog?.show()
        progressDialog?.setTitle(text)
        progressDialog?.setMax(100)
        progressDialog?.setProgress(1)
        progressDialog?.setBtnConfirmClickListener { view ->
            FileEncryptionDecodeUtil.getInstance().runStatus = false
            progressDialog?.dismiss()
        }
        progressDialog?.setCancelable(false)
    }

    /**
     * Created once and reused. Close deletes the recorded file. Confirm sends the note through
     * encryption or loadFile, depending on the conversation's current encryption mode.
     */
    var sendMp3Dialog: SendMp3Dialog? = null
    fun showSendMp3Dialog(duration: Long, file: File) {
        if (sendMp3Dialog == null) {
            sendMp3Dialog = SendMp3Dialog(this)
        }
        sendMp3Dialog?.show()
        // Shows the duration in seconds: 2350 ms becomes "2.35s".
        sendMp3Dialog?.setText("语音时长:" + (duration / 1000.0) + "s")
        sendMp3Dialog?.setBtnCloseClickListener { view ->
            FileEncryptionDecodeUtil.getInstance().deleteSingleFile(file)
            sendMp3Dialog?.dismiss()
        }
        sendMp3Dialog?.setBtnConfirmClickListener { view ->
            sendMp3Dialog?.dismiss()
            val conversationBean =
                DataCacheUtil.getInstance().conversationBeanList.get(position)

            if (conversationBean.encryptionState) {
                //加密连接

                encryption(
                    MyApplication.userBean.nickName,
                    conversationBean.friend.sn,
                    conversationBean.friend.publicKey,
                    file.path.replace(file.name, ""),
                    file.name,
                    duration,
                    "4"
                )
            } else {

                // For an unencrypted voice note, the duration in milliseconds is passed as
                // fileSize, and the recording path serves as both the upload and the local file.
                loadFile(file.path, "4", duration,file.path)
            }
        }
    }


    /**
     * The percentage is computed in Long because progress * 100 can exceed Int.MAX_VALUE
     * (2,147,483,647) once progress passes about 21 million. A totalLength of zero or less is
     * ignored to avoid dividing by zero. Values of 1% or less are skipped, since the dialog
     * already starts at 1. The update goes through runOnUiThread, so the callback may arrive on
     * any thread.
     */
    override fun encryptProgress(totalLength: Int, progress: Int) {
        if (totalLength<=0) return
        if (progressDialog != null) {
            if (progress.toLong() * 100 / totalLength > 1) {
                runOnUiThread(Runnable {
                    progressDialog?.setProgress((progress.toLong() * 100 / totalLength).toInt())
                })
            }
        }
    }

    /**
     * Shared by uploads ("上传中") and downloads ("下载中"). It is created lazily, cannot be cancelled,
     * and is dismissed by the network callbacks.
     */
    var downloadDialog: DownLoadDialog? = null
    fun showDoanloadDialog(text: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.show()
        downloadDialog?.setCancelable(false)
        downloadDialog?.setText(text)
    }


    /**
     * For a non-voice file without storage access, it only starts checkPermission(false) and
     * returns, so the user must tap again once access is granted. An unencrypted image (type "1")
     * opens the large-image viewer with its URL instead of downloading. Everything else is
     * downloaded with Retrofit, whose callbacks arrive on the main thread on Android.
     */
    override fun downLoadFile(msg: MessageBean, position: Int) {
        val fileUrl = msg.fileUrl
        val fileName = msg.fileName
        val messageType = msg.messageType
        LogUtil.e("downLoadFile")
        if (!sdPermission&&messageType!="4"){
            LogUtil.v("sdPermission=${sdPermission}")
            checkPermission(false)
            return
        }

        if (msg.messageType == "1" && msg.encryptionType == 0) {
            val intent = Intent(this, ViewLargeImageActivity::class.java)
            intent.putExtra("url", fileUrl)
            jumpActivity(intent)
            return
        }
        showDoanloadDialog("下载中")
        api.download(fileUrl).enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                downloadDialog?.dismiss()
                val body = response.body()
                if (body == null) {
                    showMsg("下载失败")
                    return
                }
                try {
                    // 语音保存到应用目录，其余文件保存到下载目录
                    val dir = if (messageType == "4") {
                        "${dataDir.path}/medir/"
                    } else {
                        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).path + "/"
                    }
                    File(dir).mkdirs()
                    val file = File(dir + fileName)
                    // Rejects names that resolve outside the target folder, such as one containing
                    // "../". The canonical path must begin with the folder's canonical path plus a
                    // separator.
                    if (!file.canonicalPath.startsWith(File(dir).canonicalPath + File.separator)) {
                        showMsg("下载失败")
                        return
                    }
                    // use closes both the response stream and the file stream even if copying
                    // throws. The catch below then reports the failure.
                    body.byteStream().use { input ->
                        file.outputStream().use { output -> input.copyTo(output) }
                    }
                    // Marks the message as downloaded, records where it is, and persists it
                    // through messageDao before redrawing the row at the adapter index.
                    msg.isFileDownLoad = true
                    msg.localFileUrl = file.path
                    UserDaoDataBase.getInstance(this@MassSendActivity).messageDao.updateData(msg)
                    adapter?.notifyItemChanged(position)
                } catch (e: Exception) {
                    LogUtil.e(e)
                    showMsg("下载失败")
                }
            }

            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                downloadDialog?.dismiss()
                showMsg("下载失败")
            }
        })
    }

    /**
     * Drops the file name from the URL to get its directory, then hands off to decode with the
     * adapter index.
     */
    override fun fileDecode(url: String, fileName: String, type: String, msg: MessageBean, position: Int) {
        decode(url.replace(fileName, ""), fileName, type, position)
    }

    /**
     * `this.position` selects the conversation and `position` selects the message. In an encrypted
     * conversation, nothing plays unless the encryption device is open.
     */
    override fun mediaPlayFile(
        url: String,
        fileName: String,
        type: String,
        msg: MessageBean,
        position: Int
    ) {

        if (DataCacheUtil.getInstance().conversationBeanList
                .get(this.position).encryptionState
        ) {
            if (!FileEncryptionDecodeUtil.getInstance().usbDeviceUtil.isOpen) {
                showMsg("请连接加密盘")
                return
            }
        }

        LogUtil.e("mediaPlayFile $url")
        val file = File(url)
        var fileisExists = false
        if (file.exists()) {
            fileisExists = true
            LogUtil.e("文件存在" + file.length())
        } else {
            LogUtil.e("文件不存在")
            DataCacheUtil.getInstance()
                .conversationBeanList
                .get(this.position).msgList
                .get(position).isFileDownLoad = false
            DataCacheUtil.getInstance()
                .conversationBeanList
                .get(this.position).msgList
                .get(position).localFileUrl = ""
            UserDaoDataBase.getInstance(this).messageDao
                .updateData(
                    DataCacheUtil.getInstance()
                        .conversationBeanList
                        .get(this.position)
                        .msgList
                        .get(position)
                )

            adapter?.notifyItemChanged(position)
        }
        // Voice files play in place through mediaPlayMp3. Any other file is opened with
        // ACTION_VIEW through the app's FileProvider, with read permission granted.
        if (type == "4") {
            if (!fileisExists) {
                showMsg("语音已过期或已清理")
                return
            }
            mediaPlayMp3(url, position)
        } else {
            if (!fileisExists) {
                showMsg("文件不存在或已清理")
                return
            }
            val uri = Uri.parse("file://" + url)
            val apkUri = FileProvider.getUriForFile(
                this,
                "com.alrelix.xxwsim.fileprovider",
                File(url)
            )
            val apkUris =
                FileProvider.getUriForFile(
                    this,
                    "com.alrelix.xxwsim.fileprovider",
                    File(url)
                )
            val install = Intent(Intent.ACTION_VIEW)
            install.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // The intent carries the package-archive MIME type. setData then replaces the data URI
            // with the same value; in Android, setData also clears the type that setDataAndType
            // set.
            install.setDataAndType(
                apkUris,
                "application/vnd.android.package-archive"
            )
            install.data = apkUris
            startActivity(install)
        }
    }

    /**
     * Opens the large-image viewer with the image URL, the adapter index as a string and the file
     * name.
     */
    override fun openImg(url: String, position: Int, fileName: String) {
        val intent = Intent(this, ViewLargeImageActivity::class.java)
        intent.putExtra("url", url)
        intent.putExtra("position", position.toString())
        intent.putExtra("fileName", fileName)
        jumpActivity(intent)
    }

    /**
     * Requires the encryption device to be open and runs the decryptor in mode 2 with this
     * activity reporting progress. Voice output goes to dataDir/medir/ and other files to external
     * storage under FileEncryptionDecodeUtil.pathDecode. On result 1, localFileDecodeUrl is set in
     * the cache, the database and the displayed list, and voice then plays.
     */
    fun decode(path: String, name: String, type: String, position: Int) {
        LogUtil.e("path=$path,name=$name")
        val instance = FileEncryptionDecodeUtil.getInstance()
        if (!instance.usbDeviceUtil.isOpen) {
            showMsg("请连接加密盘")
            return
        }
        U.postUKeyThread {
            var result = -1
            U.postMain(Runnable {
                showProressDialog("解密:$name")
            })
            if (type == "4") {
                result = instance.encryptOrDecrypt(
                    path,
                    "${dataDir.path}/medir/",
                    name,
                    2,
                    this
                )
            } else {
                result = instance.encryptOrDecrypt(
                    path,
                    name,
                    2, this
                )
            }
            LogUtil.e("解密=$result")
            U.postMain(Runnable {
                // 2 means the file is already decrypted. -2, -3 (cancelled), -4, -5 and 11 each
                // get their own message, and any other value reports a device connection problem.
                // The progress dialog closes whatever the outcome.
                if (result == 2) {
                    showMsg("解密过的文件不能再解密")
                } else if (result == 1) {
                    val url: String
                    if (type == "4") {
                        url = "${dataDir.path}/medir/$name"
                    } else {
                        url =
                            "" + Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathDecode + name
                    }

                    DataCacheUtil.getInstance()
                        .conversationBeanList
                        .get(this.position).msgList
                        .get(position).localFileDecodeUrl = url
                    UserDaoDataBase.getInstance(this).messageDao
                        .updateData(
                            DataCacheUtil.getInstance()
                                .conversationBeanList
                                .get(this.position)
                                .msgList
                                .get(position)
                        )
                    chatMessageList.get(position).localFileDecodeUrl =
                        url
                    adapter!!.notifyItemChanged(position)
                    showMsg("解密完成")
                    LogUtil.e("解密=$type")
                    if (type == "4") {
                        LogUtil.e("语音路径=$url")
                        mediaPlayMp3(url, position)
                    }
                } else if (result == -2) {
                    showMsg("解密错误,请检查文件")
                } else if (result == -3) {
                    showMsg("取消解密")
                } else if (result == -4) {
                    showMsg("解密错误,请检查文件所属权限")
                } else if (result == -5) {
                    showMsg("文件路径错误,或文件不存在")
                } else if (result == 11) {
                    showMsg("文件错误")
                } else {
                    showMsg("加密盘连接异常,请退出插拔加密盘重试")
                }
                progressDialog?.dismiss()
            })

        }
        LogUtil.e("结束------------")
    }


    /**
     * Adapter index of the row whose play icon was last set, or -1 before any playback. It lets a
     * new playback reset the previous row's icon to 0.
     */
    var lastPosition = -1
    /**
     * Releases the previous player before starting the next one, so only one note plays at a time.
     * The row's status goes to 1 when the player is prepared and back to 0 on completion. Both
     * listeners are attached after playRecord has returned the player.
     */
    fun mediaPlayMp3(path: String, position: Int) {
        player?.let {
            it.release()
        }
        if (lastPosition != -1) {
            chatMessageList.get(lastPosition).playMp3Status = 0
            adapter?.notifyItemChanged(lastPosition)
        }
        lastPosition = position
        player = mAudioRecoderUtils!!.playRecord(path)
        player?.setOnCompletionListener {
            player?.release()
            LogUtil.e("播放完毕")
            chatMessageList.get(position).playMp3Status = 0
            adapter?.notifyItemChanged(position)
        }
        player?.setOnPreparedListener {

            val curTime = player?.currentPosition
            LogUtil.e("进度2:" + curTime + "总时常：" + player?.duration)
            curTime?.let { num ->
                chatMessageList.get(position).playMp3Status = 1
                adapter?.notifyItemChanged(position)
            }


        }
    }


    /**
     * Resends a failed message. It is deleted from the database and removed from the displayed
     * list by index. The same object is then removed from whichever of the conversation's two
     * lists is not the one displayed, compared with ==. The message goes out again with mid reset
     * to 0.
     */
    override fun restartMsg(position: Int, data: MessageBean) {
        UserDaoDataBase.getInstance(this).messageDao.deleteDataS(data)
        chatMessageList.removeAt(position)
        val curLev = conversationBean
        if (chatMessageList == curLev.msgList) {
            curLev.cleartextMsgList.remove(data)
        } else {
            curLev.msgList.remove(data)
        }
        adapter?.notifyDataSetChanged()
        data.mid = 0
        val socketMsgBean = SocketMsgBean("2", data)
        EventBus.getDefault().post(socketMsgBean)
    }

    /**
     * getLocationInWindow fills [x, y]. The y value, the list's top edge in window coordinates,
     * goes back to the adapter.
     */
    override fun onYValueCheck(): Int {

        val itemsLocation = IntArray(2)
        recyclerView.getLocationInWindow(itemsLocation)

        return itemsLocation[1]
    }


    /**
     * The overlay is added with ViewGroup.LayoutParams(-1, -1), which is MATCH_PARENT in both
     * directions. Each direction returns early if that state is already set. Hiding removes the
     * overlay, drops the view references and ends the adapter's selection mode.
     */
    fun showMsgMultipleSelectMode(show: Boolean) {
        val _this = this
        if (show) {
            if (isShowMsgMultipleSelectMode) return
            val view = View.inflate(
                _this,
                R.layout.activity_chat_multiple_select_mode,
                null
            )
            addContentView(view, ViewGroup.LayoutParams(-1, -1))
            view.findViewById<View>(R.id.cancelMultipleSelectMode)
                .setOnClickListener { showMsgMultipleSelectMode(false) }
            txtSelectMsgCount = view.findViewById(R.id.txtSelectMsgCount)
            // An empty click listener makes the delete bar clickable, so taps on it are consumed
            // there instead of reaching the views underneath.
            view.findViewById<View>(R.id.layoutForDel).setOnClickListener { }
            localDelSelectItem = view.findViewById(R.id.localDelSelectItem)
            localDelSelectItem!!.setOnClickListener {
                deleteSelectedMsgConfirm(
                    true
                )
            }
            bothDelSelectItem = view.findViewById(R.id.bothDelSelectItem)
            bothDelSelectItem!!.setOnClickListener {
                deleteSelectedMsgConfirm(
                    false
                )
            }
            layoutMultpleSelectModeView = view
            // For customer-service contacts, only local deletion is offered, so the two-sided
            // button and the view after it are hidden.
            if (isFriendCustomerServicePerson) {
                bothDelSelectItem!!.visibility = View.GONE
                view.findViewById<View>(R.id.viewAfterBothDelSelectItem).visibility =
                    View.GONE
            }
        } else {
            if (!isShowMsgMultipleSelectMode) return
            (layoutMultpleSelectModeView!!.parent as ViewGroup).removeView(
                layoutMultpleSelectModeView
            )
            layoutMultpleSelectModeView = null
            txtSelectMsgCount = null
            localDelSelectItem = null
            bothDelSelectItem = null
            adapter!!.stopMultipleSelectMode()
        }
        isShowMsgMultipleSelectMode = show
    }

    /**
     * Shows "已选择N条消息" when N is greater than 0 and an empty label otherwise. The delete buttons
     * are disabled whenever nothing is selected.
     */
    fun updateSelectedCount(selectedCount: Int) {
        if (txtSelectMsgCount != null) {
            txtSelectMsgCount!!.text =
                if (selectedCount > 0) "已选择" + selectedCount + "条消息" else ""
        }
        if (selectedCount > 0) disableDelSelectItem(false) else disableDelSelectItem(
            true
        )
    }

    /**
     * Greys the buttons to alpha 0.2 and makes them unclickable when disabled. Since the flag
     * starts false, the buttons begin enabled until the first count update.
     */
    private fun disableDelSelectItem(disable: Boolean) {
        if (isDisableDelSelectItem == disable) return
        isDisableDelSelectItem = disable
        localDelSelectItem?.isClickable = !disable
        localDelSelectItem?.alpha = if (disable) 0.2f else 1.0f
        bothDelSelectItem?.isClickable = !disable
        bothDelSelectItem?.alpha = if (disable) 0.2f else 1.0f
    }


    /**
     * The confirmation wording has no qualifier for customer-service contacts. Otherwise it says
     * "单向" for local-only deletion and "双向" for deletion on both sides. Confirming runs delMsg.
     */
    fun delMsgConfirm(onlyLocal: Boolean, msgBean: MessageBean) {
        CommonDialog.initWithRedConfirmText(
            "确认" + (if (isFriendCustomerServicePerson) "" else if (onlyLocal) "单向" else "双向") + "删除此消息？",
            null
        ) { delMsg(onlyLocal, msgBean) }.setConfirmText("删除").show()
    }


    /**
     * Removes the message locally and from the adapter, using the conversation index and the
     * message's appMessId. A two-sided delete also sends that appMessId through
     * PackDataUtils.packData with type "11".
     */
    private fun delMsg(onlyLocal: Boolean, msgBean: MessageBean) {
        MsgUtils.delLocalMsg(msgBean)
        adapter?.delListItem(position, msgBean.appMessId)
        adapter?.notifyDataSetChanged()
        if (!onlyLocal) {
            PackDataUtils.packData(id, name, msgBean.appMessId, "11")
        }
    }
    private fun deleteSelectedMsgConfirm(onlyLocal: Boolean) {
        val s = if (isFriendCustomerServicePerson) "" else if (onlyLocal) "单向" else "双向"
        CommonDialog.initWithRedConfirmText(
            "确认" + s + "删除？",
            null
        ) { deleteSelectedMsg(onlyLocal) }.setConfirmText("删除").show()
    }
    /**
     * delSelectItem returns a string that is sent for two-sided deletion only when it is non-null
     * and longer than one character. The adapter is rebuilt before the selection overlay closes.
     */
    private fun deleteSelectedMsg(onlyLocal: Boolean) {
        val s = adapter!!.delSelectItem(position)
        refreshAdapter(true)
        if (!onlyLocal && s != null && s.length > 1) {
            PackDataUtils.packData(id, name, s, "11")
        }
        showMsgMultipleSelectMode(false)
    }

}

/*
 * A group chat screen. It shows one group conversation from the shared DataCacheUtil cache in a
 * RecyclerView through GroupChatMessageAdapter, and sends text, a picked file or image, or a
 * recorded voice clip by posting a SocketMsgBean with "2" on EventBus. When the conversation's
 * encryptionState is on, a picked file or recording is first encrypted through the USB key
 * utilities on U.postUKeyThread, and the encrypted output is what loadFile uploads. Received files
 * are downloaded, decrypted by decode, then played or opened, and EventBus events update send
 * states or swap the list. The shared state is position (the conversation's index in
 * conversationBeanList, set in onCreate), chatMessageList and adapter; the adapter is rebuilt in
 * several places and each rebuild must re-attach the listeners.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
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
import com.alrelix.xxwsim.bean.ApplyFriendMsgBean
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.MyItemLongClickListener
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.ui.activity.group.details.GroupDetailsActivity
import com.alrelix.xxwsim.ui.adapter.GroupChatMessageAdapter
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
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.app.U

import io.reactivex.schedulers.Schedulers

import java.io.File
import java.net.URLEncoder
import java.util.ArrayList

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the adapter callbacks (file download, decrypt, playback, image, resend, long press)
 * and EncryptProgressListener, so the adapter and the encryption utility can report back into this
 * screen.
 */
class GroupChatActivity : BaseActivity(), View.OnClickListener,
    EncryptProgressListener,
    MyItemFileHandle, SendErrorListener, MyItemLongClickListener {

    private lateinit var view: View
    private lateinit var lin_back: LinearLayout
    private lateinit var recyclerView: RecyclerView
    private lateinit var lm: LinearLayoutManager
    /**
     * Nullable and replaced by a new instance in onResume, in the -1/-1 event branch and after
     * deleting. Every replacement re-attaches the send-error, long-click and file-handle listeners
     * to this activity, and new code that rebuilds it must do the same.
     */
    var adapter: GroupChatMessageAdapter? = null
    /**
     * After initView this is normally the same list object as the cached conversation's msgList,
     * so changes made through DataCacheUtil show here. The -1/-1 event replaces it with
     * cleartextMsgList.
     */
    private var chatMessageList: MutableList<MessageBean> = ArrayList()
    private lateinit var tv_groupOrContactName: TextView
    private lateinit var mContext: Context
    /**
     * Group id taken from the "id" extra. It is matched against groupsBean.id in state events,
     * passed to GroupDetailsActivity as "userId" and parsed as a number when building appMessId.
     */
    private var receiverId: String = ""
    private var receiverUserName: String = ""

    private var btn_send: TextView? = null
    private var editContent: EditText? = null

    private lateinit var lin_move_file: LinearLayout
    private lateinit var lin_move_img: LinearLayout
    private lateinit var lin_move_audioCall: LinearLayout

    private lateinit var imgMicOrKeyboard: ImageView
    private lateinit var txtMic: TextView
    private lateinit var imgMore: ImageView
    private lateinit var rowMore: LinearLayout

    private lateinit var iv_more: View
    private lateinit var tv_del: TextView

    /**
     * Becomes true only after storage access is confirmed by one of the permission paths.
     * downLoadFile refuses non-voice downloads until it is set.
     */
    var sdPermission = false

    /**
     * The dialogs below are created lazily on first use and then reused. Their button listeners
     * are set again each time they are shown.
     */
    var verifyDialog: VerIfyDialog? = null
    var sdDialog: VerIfyDialog? = null
    var sdDialog2: VerIfyDialog? = null
    var progressDialog: MyProgressDialog? = null
    var sendMp3Dialog: SendMp3Dialog? = null
    var downloadDialog: DownLoadDialog? = null


    /**
     * A single request code is shared by the file picker and the image picker. onActivityResult
     * does not check the code, and selectFileType is what tells the two apart.
     */
    private val EX_FILE_PICKER_RESULT = 660066

    // 1 图片 3 文件 4 语音
    var selectFileType = "1"


    /**
     * Order matters here. receiverId and position must be set before initView, because initView
     * builds the adapter with position. initView must run before checkSendFailMsg, which receives
     * that adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        setContentView(R.layout.activity_chat_group)
        mContext = this
        // Both extras are required, and the !! on each throws if the launching intent lacks them.
        receiverId = intent.getStringExtra("id")!!
        receiverUserName = intent.getStringExtra("name")!!
        val result = U.getConversationAndPosition(receiverId)
        val value1 = result.value1
        // The conversation index used by all later cache lookups in this activity. If the
        // conversation is not found, the screen closes right away.
        position = result.value2

        if (value1 == null) {
            showMsg("请刷新好友列表")
            finish()
            return
        }
        initView()
        tv_groupOrContactName.text = receiverUserName
        // 注册eventbus
        EventBus.getDefault().register(this)
        initAudioMsg()
        // Hands the found conversation, the group id and the freshly built adapter to
        // MessageManager. The adapter is non-null only because initView ran first.
        MessageManager.checkSendFailMsg(value1, receiverId, adapter)
    }

    /**
     * Closes the screen if the group is no longer cached. finish() does not return, so the checks
     * below still run in the same call. The title is then synced with the cached group name. If
     * the cached message list is empty, the screen is rebound to it with a new adapter.
     */
    override fun onResume() {
        super.onResume()
        if (DataCacheUtil.getInstance().getFriend(receiverId) == -1) {
            finish()
        }
        // Bounds check, because the cached conversation list can be shorter than when position was
        // stored.
        if (position < DataCacheUtil.getInstance().conversationBeanList.size
            && DataCacheUtil.getInstance().conversationBeanList[position] != null
        ) {
            if (DataCacheUtil.getInstance().conversationBeanList[position]!!.groupsBean != null) {
                if (tv_groupOrContactName.text
                        .toString() != DataCacheUtil.getInstance().conversationBeanList[position]!!.groupsBean.name
                ) {
                    tv_groupOrContactName.text =
                        DataCacheUtil.getInstance().conversationBeanList[position]!!.groupsBean.name
                    receiverUserName =
                        DataCacheUtil.getInstance().conversationBeanList[position]!!.groupsBean.name
                }
                if (DataCacheUtil.getInstance().conversationBeanList[position]!!.msgList.size == 0) {
                    // Clears the list held now, which may be the cached msgList itself, then
                    // points chatMessageList at the cached list so both views share one object.
                    chatMessageList.clear()
                    chatMessageList =
                        DataCacheUtil.getInstance().conversationBeanList[position]!!.msgList
                    LogUtil.e("chatMessageList=msgList")
                    adapter = GroupChatMessageAdapter(mContext, chatMessageList, position)
                    DataCacheUtil.getInstance().conversationBeanList[position]!!.isNewMessage =
                        false
                    adapter!!.setSendErrorListener(this)
                    adapter!!.setMyItemLongClickListener(this)
                    adapter!!.setMyItemFileHandle(this)
                    recyclerView.adapter = adapter
                    lm.scrollToPosition(adapter!!.itemCount - 1)
                    LogUtil.e("DataCacheUtil.getInstance().getConversationBeanList().get(position).msgList.size==0")
                }
            }
        }
    }

    //EventBus接收消息的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApplyFriendMsgBean?) {
        // A type 1, state 2 notification means the group was dissolved. The activity shows a toast
        // and closes. Any other combination is ignored.
        event?.let {
            if (it.type == 1 && it.state == 2) {
                LogUtil.e("收到通知，群聊已解散")
                showMsg("群聊已解散")
                this.finish()
            }
        }
    }

    //EventBus接收消息的方法
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageStateBean?) {
        // Handles two kinds of event. Non-negative friendPosition and messagePosition point at a
        // message in the cache whose send state changed. Negative pairs are signals: -1/-1 swaps
        // in the decrypted list, -2/-2 reports an encryption failure and -3/-3 redraws everything.
        // The event!! throws on a null event.
        LogUtil.e("收到state$event")
        // 刷新消息
        if (event!!.friendPosition >= 0
            && event.messagePosition >= 0
        ) {
            // Only events for this group touch the list. Events for other conversations are
            // logged.
            if (DataCacheUtil.getInstance().conversationBeanList[event.friendPosition]!!
                    .groupsBean.id.equals(receiverId)
            ) {
                // The cache index cannot be used directly when it is beyond this list, for example
                // messagePosition 7 with 5 local items. The loop finds the message by appMessId
                // instead. It maps msgSendState 1→sendState 2, -1→-1 and 0→0, redraws that row and
                // stops at the first match.
                if (event.messagePosition > chatMessageList.size - 1) {
                    LogUtil.e(
                        "event!!.messagePosition=" + event.messagePosition
                                + ",chatMessageList.size=" + chatMessageList.size
                    )
                    for (i in chatMessageList.indices) {
                        if (chatMessageList[i].appMessId.equals(DataCacheUtil.getInstance().conversationBeanList
                                .get(event.friendPosition)!!.msgList[event.messagePosition]
                                .appMessId)
                        ) {
                            LogUtil.e(
                                "chatMessageList.get(i).appMessId=" + chatMessageList[i]
                                    .appMessId
                                        + ","
                                        + DataCacheUtil.getInstance().conversationBeanList
                                    .get(event.friendPosition)!!
                                    .msgList[event.messagePosition].appMessId
                            )
                            if (event.msgSendState == 1) {
                                chatMessageList[i].sendState = 2
                            } else if (event.msgSendState == -1) {
                                chatMessageList[i].sendState = -1
                            } else if (event.msgSendState == 0) {
                                chatMessageList[i].sendState = 0
                            }
                            LogUtil.e("更新item状态：$i")
                            adapter!!.notifyItemChanged(i)
                            lm.scrollToPosition(chatMessageList.size - 1)
                            break
                        }
                    }
                } else {
                    LogUtil.e(
                        "event!!.messagePosition：" + event.messagePosition + ", chatMessageList.size="
                                + chatMessageList.size
                    )
                    LogUtil.e("chatMessageList.get(event!!.messagePosition)=" + chatMessageList[event.messagePosition]
                        .toString())
                    // When the index is within range, every message with the same appMessId is
                    // updated, not only the first. Only states 1 and -1 are mapped here, and the
                    // row redrawn is messagePosition rather than the matching index.
                    for (i in chatMessageList.indices) {
                        val m = chatMessageList[i]
                        val appMessId: String = m.appMessId
                        if (appMessId == DataCacheUtil.getInstance().conversationBeanList.get(
                                event.friendPosition
                            )!!.msgList.get(event.messagePosition)
                                .appMessId
                        ) {
                            if (event.msgSendState == 1) {
                                m.sendState = 2
                            } else if (event.msgSendState == -1) {
                                m.sendState = -1
                            }
                        }
                    }
                    LogUtil.e("chatMessageList.get(event!!.messagePosition)=" + chatMessageList[event.messagePosition]
                        .toString())
                    adapter!!.notifyItemChanged(event.messagePosition)
                    lm.scrollToPosition(chatMessageList.size - 1)
                }
            } else {
                LogUtil.e(
                    "friendID不一样" + DataCacheUtil.getInstance().conversationBeanList[event.friendPosition]!!
                        .groupsBean.id + "," + receiverId
                )
            }
        } else if (event.friendPosition == -1
            && event.messagePosition == -1
        ) {
            // Switches to the decrypted list. It uses this screen's position rather than the
            // event's index, turns the conversation's encryption state off and rebuilds the
            // adapter with all listeners. The logging reads the last element, so this branch
            // expects cleartextMsgList to hold at least one message.
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[position]!!
                .cleartextMsgList
            LogUtil.e(
                "chatMessageList=" + chatMessageList.get(
                    chatMessageList.size - 1
                )
            )
            LogUtil.e(
                "cleartextMsgList=" + DataCacheUtil.getInstance().conversationBeanList
                    .get(position)!!.cleartextMsgList.get(
                    DataCacheUtil.getInstance().conversationBeanList
                        .get(position)!!.cleartextMsgList.size - 1
                )
                    .toString()
            )
            DataCacheUtil.getInstance().conversationBeanList[position]!!
                .setEncryptionState(false)
            adapter = GroupChatMessageAdapter(mContext, chatMessageList, position)
            adapter!!.setSendErrorListener(this)
            adapter!!.setMyItemLongClickListener(this)
            adapter!!.setMyItemFileHandle(this)
            recyclerView.adapter = adapter
            lm.scrollToPosition(adapter!!.itemCount - 1)
        } else if (event.friendPosition == -2) {
            if (event.messagePosition == -2) {
                showMsg("加密失败")
            }
        } else if (event.friendPosition == -3) {
            if (event.messagePosition == -3) {
                adapter!!.notifyDataSetChanged()
            }
        }
        // 负数位置表示状态通知，不对应会话
        if (event.friendPosition >= 0) {
            // Clears the new-message flag for any conversation an event names, including one that
            // belongs to a different group.
            DataCacheUtil.getInstance().conversationBeanList[event.friendPosition]!!
                .setNewMessage(false)
        }
    }

    /**
     * The try block covers an early exit from onCreate. In that case adapter may be null and mPop
     * was never initialised, so reading the lateinit mPop throws. The exception is caught and
     * printed.
     */
    override fun onDestroy() {
        super.onDestroy()
        //注销eventbus
        EventBus.getDefault().unregister(this)
        player?.release()
        try {
            adapter!!.hideCheckBox()
            mPop.dismiss()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Looks up the views, binds chatMessageList to the cached msgList, builds the first adapter
     * and wires every click, text and focus listener of the input bar.
     */
    private fun initView() {
        lin_back = findViewById(R.id.lin_back)

        recyclerView = findViewById(R.id.recycler_view)
        tv_groupOrContactName = findViewById(R.id.tv_groupOrContactName)
        iv_more = findViewById(R.id.iv_more)
        tv_del = findViewById(R.id.tv_del)

        btn_send = findViewById(R.id.btn_send)
        editContent = findViewById(R.id.editContent)

        lin_move_file = findViewById(R.id.lin_move_file)
        lin_move_img = findViewById(R.id.lin_move_img)
        lin_move_audioCall = findViewById(R.id.lin_move_audioCall)

        imgMicOrKeyboard = findViewById(R.id.imgMicOrKeyboard)
        txtMic = findViewById(R.id.txtMic)
        imgMore = findViewById(R.id.imgMore)
        rowMore = findViewById(R.id.rowMore)

        btn_send!!.setOnClickListener(this)

        lm = LinearLayoutManager(this)
        recyclerView.layoutManager = lm
        recyclerView.itemAnimator = DefaultItemAnimator()

        // The list is taken from the index returned by getFriend, while the adapter is given
        // position from onCreate. Both are expected to point at the same conversation.
        val friend: Int = DataCacheUtil.getInstance().getFriend(receiverId)
        if (friend != -1) {
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[friend]!!.msgList
            LogUtil.e("chatMessageList=msgList")
            DataCacheUtil.getInstance().conversationBeanList[friend]!!.isNewMessage = false
            LogUtil.e(
                "密聊状态" + DataCacheUtil.getInstance().conversationBeanList[friend]!!
                    .encryptionState
            )
        }

        // Only the send-error listener is set here. The file-handle and long-click listeners are
        // attached further down, once the click handlers are in place.
        adapter = GroupChatMessageAdapter(mContext, chatMessageList, position)
        adapter!!.setSendErrorListener(this)
        recyclerView.adapter = adapter
        lm.scrollToPosition(adapter!!.itemCount - 1)

        editContent!!.addTextChangedListener(object : TextWatcher {

            override fun beforeTextChanged(p0: CharSequence, p1: Int, p2: Int, p3: Int) {
            }

            // Swaps the send button and the "more" icon based on the current text length. Typing
            // "a" shows btn_send and hides imgMore, and clearing the field reverses it.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = editContent!!.text.toString().length
                if (length > 0) {
                    btn_send!!.visibility = View.VISIBLE
                    imgMore.visibility = View.GONE
                } else {
                    btn_send!!.visibility = View.GONE
                    imgMore.visibility = View.VISIBLE
                }
            }

            override fun afterTextChanged(p0: Editable) {
            }
        })

        editContent!!.onFocusChangeListener = View.OnFocusChangeListener { _: View, b: Boolean ->
            if (b) {
                rowMore.setVisibility(View.GONE)
                LogUtil.e("et获取焦点")
            } else {
                LogUtil.e("et失去焦点")
            }
        }
        editContent!!.setOnClickListener {
            rowMore.visibility = View.GONE
        }
        // The file button marks type "3" and goes through the general file picker permission path.
        // The image button below marks type "1" and uses the image picker path.
        lin_move_file.setOnClickListener {
            selectFileType = "3"
            checkPermission(true)
        }
        lin_move_img.setOnClickListener {
            selectFileType = "1"
            checkPermission2(true)
        }
        lin_move_audioCall.setOnClickListener {
            showMsg("暂未开放")
        }
        imgMore.setOnClickListener(this)
        imgMicOrKeyboard.setOnClickListener(this)
        lin_back.setOnClickListener { finish() }
        adapter!!.setMyItemFileHandle(this)
        adapter!!.setMyItemLongClickListener(this)

        // Opens the group details, passing the group id under the "userId" key and the current
        // display name.
        iv_more.setOnClickListener {
            val intent = Intent(this, GroupDetailsActivity::class.java)
                .putExtra("userId", receiverId)
                .putExtra("name", receiverUserName)
            jumpActivity(intent)
        }
        // Deletes the checked rows through the adapter, then builds a fresh adapter over the same
        // list, with all three listeners, so that the checkboxes disappear. Finally it hides the
        // delete button.
        tv_del.setOnClickListener {
            adapter!!.delSelectItem(position)
            adapter = GroupChatMessageAdapter(mContext, chatMessageList, position)
            adapter!!.setSendErrorListener(this)
            adapter!!.setMyItemLongClickListener(this)
            adapter!!.setMyItemFileHandle(this)
            recyclerView.adapter = adapter
            lm.scrollToPosition(adapter!!.itemCount - 1)
            tv_del.visibility = View.GONE
        }
    }


    /**
     * The visibility of txtMic serves as the mode flag: GONE means keyboard mode. Entering mic
     * mode depends on the microphone permission, since checkMIN switches only when it is granted
     * or once it has been granted.
     */
    private fun switchMicAndKeyboard() {
        if (txtMic.visibility == View.GONE) {
            checkMIN()
            if (rowMore.visibility == View.VISIBLE) {
                rowMore.setVisibility(View.GONE)
            }
        } else {
            switchToKeyboardMode()
        }
    }

    private fun switchToKeyboardMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_mic_new)
        editContent!!.setVisibility(View.VISIBLE)
        txtMic.setVisibility(View.GONE)
    }

    private fun switchToMicMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_keyboard)
        editContent!!.setVisibility(View.GONE)
        txtMic.setVisibility(View.VISIBLE)
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Builds an outgoing text message, posts it on EventBus and clears the input. An empty
            // field only shows a toast.
            R.id.btn_send -> {
                val s = editContent!!.text.toString()
                if (s.isNotEmpty()) {
                    val bean = MessageBean()
                    bean.fromId = MyApplication.userBean.userId.toString()
                    bean.fromName = MyApplication.userBean.nickName
                    bean.chatId = receiverId
                    bean.clientName = receiverUserName
                    bean.type = "1"
                    bean.messageType = "0"
                    bean.timestamp = DateUtil.getTimestamp()
                    bean.setContent(s.toByteArray())
                    val type = bean.fromId
                    // appMessId puts the smaller id first, then appends the sender id, "&" and the
                    // timestamp. With fromId "12" and receiverId "7" the result is
                    // "7&1212&<timestamp>". Both ids are parsed as numbers, so a non-numeric id
                    // throws NumberFormatException.
                    bean.appMessId =
                        (if (type.toInt() > receiverId.toLong()) receiverId + "&" + bean.fromId else bean.fromId + "&" + receiverId) +
                                bean.fromId +
                                "&" +
                                bean.timestamp
                    // The encryptionType flag comes from the conversation's current encryption
                    // switch: 1 when on, 0 when off.
                    if (DataCacheUtil.getInstance().conversationBeanList
                        .get(position)!!.encryptionState
                    ) {
                        bean.encryptionType = 1
                    } else {
                        bean.encryptionType = 0
                    }
                    LogUtil.e(
                        "是否开启加密=" + DataCacheUtil.getInstance().conversationBeanList
                            .get(position)!!.encryptionState
                    )
                    LogUtil.e("content=" + bean.getContent().size)
                    val msg = SocketMsgBean("2", bean)

                    // The plain text is stored on the bean before the post, so subscribers receive
                    // a bean with both the byte content and the decoded text.
                    bean.setDecodeText(s)
                    //发EventBus消息
                    EventBus.getDefault().post(msg)
                    editContent!!.setText("")
                } else showMsg("消息不能为空")
            }
            R.id.imgMicOrKeyboard -> switchMicAndKeyboard()
            R.id.imgMore -> {
                if (rowMore.visibility == View.VISIBLE) rowMore.visibility = View.GONE
                else {
                    // Opening the extra-actions row also forces keyboard mode, so the mic button
                    // and the row are never shown together.
                    rowMore.visibility = View.VISIBLE
                    switchToKeyboardMode()
                }
                hiedInput(imgMore)
            }
        }
    }

    /**
     * Uploads one local file as multipart part "file" with an octet-stream body and a URL-encoded
     * UTF-8 file name, on ThreadManager.ioExecutor. On code 0 it builds a MessageBean from the
     * server's newFileName and url and posts it as SocketMsgBean "2". Any other code goes to
     * HttpHandler.otherCodeHandle. Network errors close the dialog and are reported through
     * HttpHandler.onError. The path!! throws on a null path.
     */
    private fun loadFile(path: String?, type: String?, fileSize: Long, localFile: String) {
        showDoanloadDialog("上传中")
        val file = File(path!!)
        val requestBody =
            RequestBody.create("application/octet-stream".toMediaType(), file)
        val multipartBody: MultipartBody = MultipartBody.Builder()
            .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), requestBody)
            .setType(MultipartBody.FORM)
            .build()
        U.getApi().upload(multipartBody.parts)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .subscribe3(
                { bean ->
                    try {
                        downloadDialog?.dismiss()
                        LogUtil.e("文件上传")
                        if (bean.code == 0) {
                            LogUtil.e("11111")
                            val msg = MessageBean()
                            msg.fromId = MyApplication.userBean.userId.toString()
                            msg.fromName = MyApplication.userBean.nickName
                            msg.chatId = receiverId
                            msg.clientName = receiverUserName
                            msg.type = "1"
                            msg.messageType = type
                            msg.setFileName(bean.data?.newFileName)
                            msg.setFileUrl(bean.data?.url)
                            // For voice (type "4") callers pass the recording length in
                            // milliseconds here, not a byte count. For other types it is the byte
                            // length of the uploaded file.
                            msg.setFileSize(fileSize)
                            // 填写本地文件路径
                            msg.setLocalFileDecodeUrl(localFile)
                            msg.timestamp = DateUtil.getTimestamp()
                            if (DataCacheUtil.getInstance().conversationBeanList
                                    .get(position)!!.encryptionState
                            ) {
                                msg.setEncryptionType(1)
                            } else {
                                msg.setEncryptionType(0)
                            }
                            // Same appMessId scheme as text messages, built from the two ids and
                            // this upload's timestamp.
                            val type = msg.fromId
                            msg.appMessId =
                                (if (type.toInt() > receiverId.toLong()) receiverId + "&" + msg.fromId else msg.fromId + "&" + receiverId) +
                                        msg.fromId +
                                        "&" +
                                        msg.timestamp
                            val msgBean = SocketMsgBean("2", msg)

                            //发EventBus消息
                            EventBus.getDefault().post(msgBean)
                        } else {
                            HttpHandler.otherCodeHandle(bean)
                        }
                        LogUtil.e("文件上传====$bean")
                        LogUtil.e("文件上传code====" + bean.code)
                        LogUtil.e("文件上传msg====" + bean.msg)
                    } catch (error: Throwable) {
                        LogUtil.e(error)
                    }
                }, { error ->
                    try {
                        downloadDialog?.dismiss()
                        HttpHandler.onError(error, "网络异常，上传失败")
                    } catch (error: Throwable) {
                        LogUtil.e(error)
                    }
                }
            )
    }

    // 检查权限
    fun checkPermission(tag: Boolean) {
        //Android 11以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // From Android 11 (API 30) on, all-files access is required. Without it the settings
            // dialog is shown and no picker opens, so the user has to tap again afterwards. Below
            // Android 11, WRITE_EXTERNAL_STORAGE is checked first. With tag false only
            // sdPermission is set and no picker is started.
            if (!Environment.isExternalStorageManager()) {
                showPinDialog()
            } else {
                sdPermission = true
                Log.e("TAG", "获取读写权限")
                if (tag) {
                    val intent = Intent(Intent.ACTION_GET_CONTENT)
                    intent.type = "*/*"
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    LogUtil.e("startFile")
                    startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                }
            }
        } else {
            //Android 11以下
            if (checkSDpermission(this)) {
                //已有存储权限
                sendAllFilePermission(tag)
            } else {
                showSDDialog2(tag)
            }
        }
    }


    fun showSDDialog2(tag: Boolean) {
        // The confirm button requests storage permission with the same tag it was shown for.
        // Closing only dismisses the dialog, and no picker opens.
        if (sdDialog2 == null) {
            sdDialog2 = VerIfyDialog(this)
        }
        if (sdDialog2 != null) {
            sdDialog2!!.show()
            sdDialog2!!.setCancelable(false)
            sdDialog2!!.setTitle("获取权限：存储权限")
            sdDialog2!!.setText("发送图片、文件、文件上传下载功能需要获取存储权限")
            sdDialog2!!.setBtnConfirmClickListener { v: View? ->
                sendAllFilePermission(tag)
                sdDialog2?.dismiss()
            }
            sdDialog2!!.setBtnCloseClickListener { v: View? ->
                sdDialog2?.dismiss()
            }
        }
    }

    fun sendAllFilePermission(tag: Boolean) {
        // Requests both read and write storage permissions. On success it sets sdPermission and,
        // if tag is true, opens the general file picker. A denial is only logged.
        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    sdPermission = true
                    Log.e("TAG", "获取读写权限")
                    if (tag) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        LogUtil.e("startFile2")
                        startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                    }
                }

                override fun onPermissionDenied(exidtedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")
                }
            })
    }

    // 检查权限
    fun checkPermission2(tag: Boolean) {
        //Android 11以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                showPinDialog()
            } else {
                sdPermission = true
                Log.e("TAG", "获取读写权限")
                if (tag) {
                    val intent =
                        Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    intent.type = "image/*"
                    LogUtil.e("startFile")
                    startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                }
            }
        } else {
            //Android 11以下
            if (checkSDpermission(this)) {
                //已有存储权限
                sendSDPermission(tag)
            } else {
                showSDDialog(tag)
            }
        }
    }

    fun checkSDpermission(context: Context): Boolean {
        // Only the write permission is checked here, but both read and write are requested when it
        // is missing.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
    }

    //获取存储权限
    fun sendSDPermission(tag: Boolean) {
        // Image-picker variant of sendAllFilePermission: on success with tag true, the MediaStore
        // image picker opens.
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                ),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermission: Array<Permission>) {
                        sdPermission = true
                        Log.e("TAG", "获取读写权限")
                        if (tag) {
                            val intent = Intent(
                                Intent.ACTION_PICK,
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                            )
                            intent.type = "image/*"
                            LogUtil.e("startFile2")
                            startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                        }
                    }

                    override fun onPermissionDenied(exidtedPermissions: Array<Permission>) {
                        //部分权限未获取到
                        Log.e("TAG", "拒绝读写权限")
                    }
                })
    }

    //Android 11弹出 '所有文件访问权限' 窗口
    fun showPinDialog() {
        // Confirm opens the all-files access settings page. This dialog has no tag, so after
        // returning from the settings page the user has to trigger the pick or download again.
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        if (verifyDialog != null) {
            verifyDialog!!.show()
            verifyDialog!!.setCancelable(false)
            verifyDialog!!.setTitle("获取权限：允许访问以管理所有文件")
            verifyDialog!!.setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请手动设置允许访问以管理所有文件")
            verifyDialog!!.setBtnConfirmClickListener { v: View? ->
                val intent = Intent()
                goManagerFileAccess(this)
                verifyDialog?.dismiss()
            }
            verifyDialog!!.setBtnCloseClickListener { v: View? ->
                verifyDialog?.dismiss()
            }
        }
    }

    fun showSDDialog(tag: Boolean) {
        // Image-path counterpart of showSDDialog2. Confirm calls sendSDPermission with the tag it
        // was shown for.
        if (sdDialog == null) {
            sdDialog = VerIfyDialog(this)
        }
        if (sdDialog != null) {
            sdDialog!!.show()
            sdDialog!!.setCancelable(false)
            sdDialog!!.setTitle("获取权限：存储权限")
            sdDialog!!.setText("发送图片、文件、文件上传下载功能需要获取存储权限")
            sdDialog!!.setBtnConfirmClickListener { v: View? ->
                sendSDPermission(tag)
                sdDialog?.dismiss()
            }
            sdDialog!!.setBtnCloseClickListener { v: View? ->
                sdDialog?.dismiss()
            }
        }
    }

    private fun showAudioPermissionDialog() {
        // Confirming the dialog runs the microphone permission request. The dialog cannot be
        // dismissed by tapping outside.
        CommonDialog.init(
            "获取权限：访问麦克风、访问媒体",
            "发送语音功能需要获取麦克风、媒体权限"
        ) { dialog1: CommonDialog? -> sendAudioPermission() }
            .setCancelable(false)
            .show()
    }

    private fun checkMIN() {
        // With RECORD_AUDIO already granted, mic mode opens immediately. Otherwise the explanation
        // dialog appears first.
        if (PermissionUtils.checkPermission(Manifest.permission.RECORD_AUDIO)) {
            switchToMicMode()
        } else {
            showAudioPermissionDialog()
        }
    }

    private fun sendAudioPermission() {
        // Mic mode is entered only from the success callback. A denial shows a toast and the
        // screen stays in keyboard mode.
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(
                    Manifest.permission.RECORD_AUDIO
                ), object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<Permission>?) {
                        Log.e("TAG", "获取麦克风权限")
                        switchToMicMode()
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<Permission>?) {
                        Log.e("TAG", "拒绝麦克风权限")
                        U.toast("未获得麦克风权限，无法使用语音消息")
                    }
                }
            )
    }

    //适配Android 11
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        // Tries the per-app all-files access page, addressed with a "package:" URI. If no activity
        // handles that intent, it falls back to the general all-files access list. Below API 30 it
        // does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            val uri = Uri.parse("package:$packageName")
            intent.data = uri
            try {
                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                val intent2 = Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                activity.startActivity(intent2)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.e("onActivityResult$requestCode,$resultCode")
        // Any successful result with data is processed, whatever the request code. A multi-select
        // result arrives in clipData, and a single pick arrives in data.data.
        if (resultCode == RESULT_OK && data != null) {
            LogUtil.e("resultCode=$resultCode")
            val fileUrlList: MutableList<String> = ArrayList()
            val fileNameList: MutableList<String> = ArrayList()
            val clipData = data.clipData
            if (clipData != null) {
                for (j in 0 until clipData.itemCount) {
                    val item = clipData.getItemAt(j)
                    var f = ""
                    // Picker URIs come in three forms. A "/root" prefix is stripped, for example
                    // "/root/storage/emulated/0/a.jpg" becomes "/storage/emulated/0/a.jpg". A
                    // "/document/raw:" prefix is stripped as well. Anything else is resolved by
                    // FileUrlUtils.
                    f = if (item.uri.path!!.startsWith("/root")) {
                        item.uri.path!!.replace("/root", "")
                    } else {
                        if (item.uri.path!!
                                .startsWith("/document/raw:")
                        ) {
                            item.uri.path!!.replace("/document/raw:", "")
                        } else {
                            FileUrlUtils.getPathFromUri(this, item.uri)
                        }
                    }
                    val itemLast = File(f)
                    LogUtil.e("文件：" + f + "," + itemLast.name + "," + itemLast.path)
                    fileNameList.add(itemLast.name)
                    // The list keeps the directory part only, by removing the file name from the
                    // path. For example, "/storage/emulated/0/a.jpg" gives "/storage/emulated/0/",
                    // and the name "a.jpg" goes into fileNameList.
                    fileUrlList.add(
                        itemLast.path.replace(
                            itemLast.name,
                            ""
                        )
                    )
                }
            } else {
                LogUtil.e("clipData=null")
                val uri = data.data
                if (uri != null) {
                    LogUtil.e("uri：$uri")
                    LogUtil.e("uri：" + uri.path)
                    val f: String = if (uri.path!!.startsWith("/root")) {
                        uri.path!!.replace("/root", "")
                    } else {
                        if (uri.path!!.startsWith("/document/raw:")) {
                            uri.path!!.replace("/document/raw:", "")
                        } else {
                            FileUrlUtils.getPathFromUri(this, uri)
                        }
                    }

                    val itemLast = File(f)
                    LogUtil.e("文件：" + f + "," + itemLast.name + "," + itemLast.path)
                    // Single picks larger than 10 * 1024 * 1024 = 10,485,760 bytes are rejected
                    // and nothing is sent.
                    if (itemLast.length() > 10 * 1024 * 1024) {
                        LogUtil.e("文件大小" + itemLast.length() + "," + 10 * 1024 * 1024)
                        showMsg("文件最大不能超过5MB")
                        return
                    }
                    fileNameList.add(itemLast.name)
                    fileUrlList.add(
                        itemLast.path.replace(
                            itemLast.name,
                            ""
                        )
                    )
                }
            }
            // Only the first entry (index 0) is sent, so at least one path must have been resolved
            // above. Encrypted conversations encrypt the file before upload, and plain ones upload
            // it directly.
            if (DataCacheUtil.getInstance().conversationBeanList
                    .get(position)!!.encryptionState
            ) {
                sendMp3Dialog?.dismiss()
                // The user's nickname is passed as the device name, and the friend's sn and
                // publicKey are passed as hex strings. fileSize is 0 because, for non-voice types,
                // encryption measures the encrypted output instead.
                encryption(
                    MyApplication.userBean.nickName,
                    DataCacheUtil.getInstance().conversationBeanList
                        .get(position)!!.friend.sn,
                    DataCacheUtil.getInstance().conversationBeanList
                        .get(position)!!.friend.publicKey,
                    fileUrlList[0].replace(
                        fileNameList[0], ""
                    ),
                    fileNameList[0], 0, selectFileType
                )
            } else {
                // Rebuilds the full path from directory plus name and uploads it with its byte
                // length. The same path is stored as the local copy.
                loadFile(
                    fileUrlList[0] + fileNameList[0],
                    selectFileType, File(
                        fileUrlList[0] + fileNameList[0]
                    ).length(), fileUrlList[0] + fileNameList[0]
                )
            }
        } else {
            LogUtil.e("data==null")
        }
        super.onActivityResult(requestCode, resultCode, data)
    }



    /**
     * Builds the full-screen recording popup (display width × height in pixels) and the recorder,
     * which saves under dataDir/medir/. It connects the recorder callbacks and the press-and-hold
     * behaviour of txtMic. It must run before any playback, because mediaPlayMp3 uses
     * mAudioRecoderUtils.
     */
    @SuppressLint("ClickableViewAccessibility")
    private fun initAudioMsg() {
        dataDir
        val layoutId = R.layout.popup_window
        val contentView = View.inflate(this, layoutId, null)
        view = contentView
        val lp = window.attributes

        //创建PopupWindow的对象
        val dm = resources.displayMetrics
        mPop = PopupWindow(view, dm.widthPixels, dm.heightPixels)
        //点击外部popueWindow消失
        mPop.isOutsideTouchable = true

        val metric = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metric)
        micImage = view.findViewById(R.id.iv_pro)
        recordingTime = view.findViewById(R.id.recording_time)
        val PATH = dataDir.path + "/medir/"
        // This recorder instance is also the one used by mediaPlayMp3 for playback.
        mAudioRecoderUtils = AudioRecoderUtils(this, PATH)
        //录音回调
        mAudioRecoderUtils.setOnAudioStatusUpdateListener(object : AudioRecoderUtils.OnAudioStatusUpdateListener {
            //录音中....db为声音分贝，time为录音时长
            override fun onUpdate(db: Double, time: Long) {
                //根据分贝值来设置录音时话筒图标的上下波动
                ltime = time
                // Maps the decibel value onto the drawable level, giving 3000 at 0 dB, 6000 at 50
                // dB and 9000 at 100 dB, inside the 0–10000 range of drawable levels.
                micImage.drawable.level = (3000 + 6000 * db / 100).toInt()
                recordingTime.text = TimeUtils.getDateCoverString(time)
            }
            //录音结束，filePath为保存路径
            override fun onStop(filePath: String) {
                // ltime holds the last reported duration in milliseconds. A recording under 1500
                // ms is deleted with a "too short" toast. A longer one resets the timer text and
                // opens the send dialog.
                if (ltime < 1500) {
                    val file = File(filePath)
                    if (file.exists()) {
                        file.delete()
                        Toast.makeText(this@GroupChatActivity, "录音时间过短", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    try {
                        val file =File(filePath)
                        LogUtil.e("录音文件大小="+file.length() + "")
                        LogUtil.e("录音文件=" + file.name)
                        LogUtil.e("录音保存在：" + filePath)
                        recordingTime.text = "00:00"
                        showSendMp3Dialog(ltime, file = file)
                        // ltime is reset after the dialog has received the duration, so the next
                        // recording starts from zero.
                        ltime = 0L
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })

        // Press and hold records: ACTION_DOWN dims the window to 40% alpha, shows the popup and
        // starts recording. ACTION_UP restores the alpha, stops recording and closes the popup.
        // Returning true consumes the gesture, so ACTION_UP is delivered to this listener.
        txtMic.setOnTouchListener { v: View?, event: MotionEvent ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    //设置40%
                    lp.alpha = 0.4f
                    window.attributes = lp
                    //显示mPop效果
                    recordingTime.text = "00:00"
                    ltime = 0
                    mPop.showAtLocation(txtMic, Gravity.CENTER, 0, 0)
                    mAudioRecoderUtils.startRecord()
                }
                MotionEvent.ACTION_UP -> {
                    //设置正常
                    lp.alpha = 1.0f
                    window.attributes = lp
                    //关闭mPop
                    mAudioRecoderUtils.stopRecord()
                    mPop.dismiss()
                }
            }
            true
        }
    }

    private fun encryption(
        usbDeviceName: String,
        usbBus: String,
        publicKey: String,
        inFolder: String,
        fileName: String,
        fileSize: Long,
        type: String
    ) {
        // All USB key work runs on U.postUKeyThread, and every UI change is posted back with
        // U.postMain. initCardEncrypt must return 0 before cardEncryption is tried. On any other
        // value a failure toast is shown and the progress dialog closed.
        U.postUKeyThread {
            var status = "-1"
            U.postMain {
                showProressDialog("加密:$fileName")
            }
            LogUtil.e("当前加密=$fileName")
            LogUtil.e("当前加密=$inFolder")
            // The public key may contain spaces, and they are removed before hex decoding. The sn
            // is decoded as is.
            val keybyte =
                StringConvertUtil.hexStringToByteArray(publicKey.replace(" ", ""))
            val bus = StringConvertUtil.hexStringToByteArray(usbBus)
            LogUtil.e("keybyte=" + publicKey.replace(" ", ""))
            LogUtil.e("sn=$usbBus")
            val ret = UsbDeviceUtil.getInstance()
                .initCardEncrypt(bus, bus.size, keybyte, keybyte.size)
            if (ret != 0) {
                LogUtil.e("加密失败 ret=$ret")
                U.postMain {
                    showMsg("加密失败")
                    progressDialog?.dismiss()
                }
            } else {
                // Progress is reported back through encryptProgress, since this activity is passed
                // as the listener. The result is a status string: short codes report errors, and a
                // longer string is the path of the encrypted file.
                status = FileEncryptionDecodeUtil.getInstance().cardEncryption(
                    usbDeviceName,
                    StringConvertUtil.hexStringToByteArray(
                        publicKey.replace(" ", "")
                    ),
                    inFolder,
                    fileName,
                    1,
                    this@GroupChatActivity
                )
                U.postMain {
                    if (status == "-1") {
                        showMsg("加密过的文件不能再加密")
                    } else if (status == "-0") {
                        showMsg("加密完成")
                    } else if (status == "-3") {
                        showMsg("取消加密")
                    } else if (status == "-5") {
                        showMsg("加密错误,请检查文件归属")
                    } else if (status == "-3") {
                        showMsg("加密错误,请检查文件是否存在")
                    } else if (status.length > 3) {
                        progressDialog?.dismiss()
                        if (type == "4") {
                            loadFile(
                                status, type, fileSize, inFolder + fileName
                            )
                        } else {
                            loadFile(status, type, File(status).length(), inFolder + fileName)
                        }
                    } else {
                        showMsg("加密盘连接异常,请退出插拔加密盘重试")
                    }
                    progressDialog?.dismiss()
                }
            }
        }
    }


    /**
     * Reuses one progress dialog, starting at 1 of 100, and cannot be dismissed by tapping
     * outside. Its button sets runStatus on the shared FileEncryptionDecodeUtil instance to false
     * and closes the dialog.
     */
    fun showProressDialog(title: String) {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog(this)
        }
        progressDialog!!.show()
        progressDialog!!.setTitle(title)
        progressDialog!!.setMax(100)
        progressDialog!!.setProgress(1)
        progressDialog!!.setBtnConfirmClickListener { v: View? ->
            FileEncryptionDecodeUtil.getInstance().runStatus = false
            progressDialog?.dismiss()
        }
        progressDialog!!.setCancelable(false)
    }

    fun showSendMp3Dialog(time: Long, file: File) {
        if (sendMp3Dialog == null) {
            sendMp3Dialog = SendMp3Dialog(this)
        }
        sendMp3Dialog!!.show()
        // Integer division happens before the conversion to double, so 2750 ms shows as "2.0s".
        sendMp3Dialog!!.setText("语音时长:" + (time / 1000).toDouble() + "s")
        // Closing discards the recording by deleting the file. Confirming sends it as type "4":
        // through encryption when the conversation's encryption is on, otherwise by direct upload
        // with the duration as its size.
        sendMp3Dialog!!.setBtnCloseClickListener { v: View? ->
            // 删除录音文件
            FileEncryptionDecodeUtil.getInstance().deleteSingleFile(file)
            sendMp3Dialog?.dismiss()
        }
        sendMp3Dialog!!.setBtnConfirmClickListener { v: View? ->
            sendMp3Dialog?.dismiss()
            // 是否加密
            val conversationBean: ConversationBean = DataCacheUtil.getInstance()
                .conversationBeanList[position]!!
            if (conversationBean.encryptionState) {
                encryption(
                    MyApplication.userBean.nickName,
                    conversationBean.friend.sn,
                    conversationBean.friend.publicKey,
                    file.path.replace(file.name, ""),
                    file.name,
                    time,
                    "4"
                )
            } else {
                loadFile(file.path, "4", time, file.path)
            }
        }
    }

    override fun encryptProgress(total: Int, progress: Int) {
        // Guards the percentage division against a zero or negative total.
        if (total <= 0) return
        // The percentage uses integer maths. For example, total 200 and progress 50 give 25.
        // Values of 1% or less are skipped, so the dialog keeps the 1 set in showProressDialog.
        if (progressDialog != null && progress.toLong() * 100 / total > 1) {
            // The dialog update is posted with runOnUiThread so the view is changed on the main
            // thread, whichever thread reports progress.
            runOnUiThread { progressDialog?.setProgress((progress.toLong() * 100 / total).toInt()) }
        }
    }

    /**
     * One dialog instance is shared by uploads ("上传中") and downloads ("下载中"), so only one transfer
     * message is visible at a time.
     */
    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog!!.show()
        downloadDialog!!.setCancelable(false)
        downloadDialog!!.setText(title)
    }

    // 下载文件
    override fun downLoadFile(msg: MessageBean, positionSelect: Int) {
        // Non-voice downloads first need sdPermission. Without it the storage permission flow runs
        // with tag false and the call returns, so the user has to tap again. Images (type "1")
        // open in ViewLargeImageActivity with the URL instead of being downloaded. Everything else
        // is fetched through U.getTempApi().download and handled by DownLoadFileCallback.
        val url = msg.getFileUrl()
        val fileName = msg.getFileName()
        val type = msg.getMessageType()
        LogUtil.e("downLoadFile")

        if (!sdPermission && type != "4") {
            LogUtil.v("sdPermission=$sdPermission")
            checkPermission(false)
            return
        }
        if (msg.getMessageType().equals("1")) {
            //展示大图片
            val intent = Intent(this, ViewLargeImageActivity::class.java)
                .putExtra("url", url)
            jumpActivity(intent)
            return
        }
        showDoanloadDialog("下载中")
        U.getTempApi().download(url).enqueue(DownLoadFileCallback(fileName,type,this, msg , positionSelect))
    }

    override fun fileDecode(
        url: String,
        fileName: String,
        type: String,
        msg: MessageBean,
        positionSelect: Int
    ) {
        //文件解密
        decode(url.replace(fileName, ""), fileName, type, positionSelect)
    }

    override fun mediaPlayFile(
        url: String,
        fileName: String,
        type: String,
        msg: MessageBean,
        positionSelect: Int
    ) {
        // In an encrypted conversation a file can be opened only while the USB key device is open.
        if (DataCacheUtil.getInstance().conversationBeanList
                .get(position)!!.encryptionState && !FileEncryptionDecodeUtil.getInstance()
                .getUsbDeviceUtil().isOpen()
        ) {
            showMsg("请连接加密盘")
            return
        }
        LogUtil.e("mediaPlayFile $url")
        // 检测本地是否有该文件，否则提示为过期或已清理
        val file = File(url)
        val fileIsExists: Boolean
        if (file.exists()) {
            fileIsExists = true
            LogUtil.e("文件存在"
            )
        } else {
            fileIsExists = false
            LogUtil.e("文件不存在"
            )
            // If the local copy is gone, the cached message is marked as not downloaded, its
            // localFileUrl is cleared and the change is saved to the database so the row offers a
            // download again. positionSelect is assumed to index the same message in the cache's
            // msgList as in the adapter.
            DataCacheUtil.getInstance().conversationBeanList[position]!!
                .msgList[positionSelect].isFileDownLoad = false
            DataCacheUtil.getInstance()
                .conversationBeanList[position]!!
                .msgList[positionSelect].localFileUrl = ""
            UserDaoDataBase.getInstance(this).messageDao.updateData(
                DataCacheUtil.getInstance()
                    .conversationBeanList[position]!!
                    .msgList[positionSelect]
            )
            adapter?.notifyItemChanged(positionSelect)
        }
        if (type == "4") {
            if (!fileIsExists) {
                showMsg("语音已过期或已清理")
                return
            }
            mediaPlayMp3(url, positionSelect)
        } else {
            // 调起系统打开文件app
            //打开文件
            if (!fileIsExists) {
                showMsg("文件不存在或已清理")
                return
            }
            // For non-voice files, the file is shared through a FileProvider content URI with a
            // read grant, so the receiving app can read it. The authority string must match the
            // provider declared for this app.
            val uri = Uri.parse("file://$url")

            val uri1 = FileProvider.getUriForFile(
                this,
                "com.alrelix.xxwsim.fileprovider",
                File(url)
            )
            val intent = Intent(Intent.ACTION_VIEW)
            val uri2 = FileProvider.getUriForFile(
                this,
                "com.alrelix.xxwsim.fileprovider",
                File(url)
            )
            //对Intent添加的标记，用于指示接收该意图的Activity如何启动及其启动后的运行模式
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            //授予接收方读取该Uri的权限
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.setDataAndType(uri2, "application/vnd.android.package-archive")
            intent.data = uri2
            startActivity(intent)
        }
    }

    /**
     * Opens the image viewer with the URL, the row index as a string and the file name.
     */
    override fun openImg(url: String?, positionSelect: Int, fileName: String) {
        val intent = Intent(this, ViewLargeImageActivity::class.java)
            .putExtra("url", url)
            .putExtra("position", positionSelect.toString())
            .putExtra("fileName", fileName)
        jumpActivity(intent)
    }

    /**
     * Index of this conversation in conversationBeanList. It is 0 until onCreate assigns the
     * looked-up value.
     */
    var position = 0

    // 解密文件
    fun decode(path: String, name: String, type: String, positionSelect: Int) {
        // Decrypts a received file on the USB key thread. Voice files go into dataDir/medir/.
        // Other types use the four-argument call, and on success they are expected under external
        // storage plus FileEncryptionDecodeUtil.pathDecode. It returns immediately when the key
        // device is not open.
        LogUtil.v("path=$path,name=$name")
        val fileEncryptionDecodeUtil: FileEncryptionDecodeUtil =
            FileEncryptionDecodeUtil.getInstance()
        if (!fileEncryptionDecodeUtil.getUsbDeviceUtil().isOpen()) {
            showMsg("请连接加密盘")
            return
        }
        U.postUKeyThread {
            var statusTag = -1
            U.postMain {
                showProressDialog("解密:$name")
            }
            if (type == "4") {
                statusTag = fileEncryptionDecodeUtil.encryptOrDecrypt(
                    path,
                    dataDir.path + "/medir/", name, 2, this
                )
            } else {
                statusTag =
                    fileEncryptionDecodeUtil.encryptOrDecrypt(path
                        ,
                        name,
                        2,
                        this
                    )
            }

            LogUtil.e("解密=$statusTag")

            U.postMain {
                // Status 1 means success. The decrypted path is written to the cached message, the
                // database and chatMessageList, and the row is redrawn. Voice plays at once.
                // Status 2 means the file was already decrypted, and the other values map to error
                // toasts.
                if (statusTag == 2) {
                    showMsg("解密过的文件不能再解密")
                } else if (statusTag == 1) {
                    var url: String
                    if (type == "4") {
                        url = dataDir.path + "/medir/" + name
                    } else {
                        // 成功状态
                        url =
                            Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathDecode + name
                    }

                    DataCacheUtil.getInstance()
                        .conversationBeanList[position]!!
                        .msgList[positionSelect].localFileDecodeUrl = url
                    UserDaoDataBase.getInstance(this).messageDao.updateData(
                        DataCacheUtil.getInstance()
                            .conversationBeanList[position]!!
                            .msgList[positionSelect]
                    )
                    chatMessageList[positionSelect].localFileDecodeUrl = url
                    adapter!!.notifyItemChanged(positionSelect)
                    showMsg("解密完成")
                    LogUtil.e("解密=$type")
                    if (type == "4") {
                        LogUtil.e("语音路径=$url")
                        mediaPlayMp3(url, positionSelect)
                    }
                } else if (statusTag == -2) {
                    showMsg("解密错误,请检查文件")
                } else if (statusTag == -3) {
                    showMsg("取消解密")
                } else if (statusTag == -4) {
                    showMsg("解密错误,请检查文件所属权限")
                } else if (statusTag == -5) {
                    showMsg("文件路径错误,或文件不存在")
                } else if (statusTag == 11) {
                    showMsg("文件错误")
                } else {
                    showMsg("加密盘连接异常,请退出插拔加密盘重试")
                }
                progressDialog?.dismiss()
            }
        }
        // Logged as soon as the work has been posted, before decryption finishes.
        LogUtil.e("结束------------")
    }

    /**
     * Row index of the voice message played last, or -1 when nothing has played yet. It lets the
     * previous row's play indicator be reset.
     */
    var lastPosition = -1
    private var player: MediaPlayer? = null
    /**
     * Only one clip plays at a time. The old player is released and the previous row's
     * playMp3Status is reset to 0 before starting. The prepared listener sets the row's status to
     * 1, and completion sets it back to 0. playRecord may return null, and in that case no
     * listeners are attached.
     */
    fun mediaPlayMp3(url: String, positionSelect: Int) {
        player?.release()
        if (lastPosition != -1) {
            chatMessageList[lastPosition].playMp3Status = 0
            adapter?.notifyItemChanged(lastPosition)
        }
        lastPosition = positionSelect
        player = mAudioRecoderUtils.playRecord(url)
        if (player != null) {
            player!!.setOnCompletionListener {
                player?.release()
                LogUtil.e("播放完毕")
                chatMessageList[positionSelect].playMp3Status = 0
                adapter?.notifyItemChanged(positionSelect)
            }
        }
        if (player != null) {
            player!!.setOnPreparedListener {
                val currentPosition = player?.currentPosition
                LogUtil.e("进度2:${currentPosition}总时常：${player?.duration}")
                if (currentPosition != null) {
                    chatMessageList[positionSelect].playMp3Status = 1
                    adapter?.notifyItemChanged(positionSelect)
                }
            }
        }
    }


    /**
     * Resends a failed message: the old row is deleted from the database and from the list. Then
     * mid is set to 0 and the same bean is posted again as SocketMsgBean "2". Inside this method,
     * position is the adapter row, and this.position is the conversation index.
     */
    override fun restartMsg(position: Int, data: MessageBean) {
        //从数据库删除，再发送消息
        UserDaoDataBase.getInstance(this).messageDao
            .deleteDataS(data)
        val conversationBean = DataCacheUtil.getInstance().conversationBeanList[this.position]
        chatMessageList.removeAt(position)
        adapter?.notifyDataSetChanged()

        data.setMid(0)
        val msg = SocketMsgBean("2", data)
        EventBus.getDefault().post(msg)
    }

    /**
     * Shows the delete button when the adapter reports that checkboxes are shown, hides it
     * otherwise, and then calls the adapter's hideCheckBox.
     */
    override fun itemLongClickListener() {
        // 删除
        val showCheckBoxTag = adapter!!.getShowCheckBoxTag()
        if (showCheckBoxTag) {
            tv_del.visibility = View.VISIBLE
        } else {
            tv_del.visibility = View.GONE
        }
        adapter!!.hideCheckBox()
    }

    /**
     * Set in initAudioMsg, which runs in onCreate. Both recording and mediaPlayMp3 depend on it.
     */
    private lateinit var mAudioRecoderUtils: AudioRecoderUtils
    /**
     * Latest recording duration in milliseconds, updated by onUpdate and checked against 1500 in
     * onStop.
     */
    private var ltime: Long = 0
    /**
     * Created in initAudioMsg. onDestroy dismisses it inside a try, because it stays uninitialised
     * when onCreate exits early.
     */
    lateinit var mPop: PopupWindow
    private lateinit var micImage: ImageView
    private lateinit var recordingTime: TextView

}

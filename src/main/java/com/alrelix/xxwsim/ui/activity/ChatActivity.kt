/*
 * Runs the one-to-one chat screen for the friend whose id arrives as the "id" extra. It resolves
 * that id to a cached conversation and an index into DataCacheUtil's conversation list. It then
 * binds one of the conversation's two message lists to a ChatMessageAdapter: msgList when a UKey
 * is enabled, cleartextMsgList otherwise. EventBus events on state and friend changes keep the
 * list and the adapter in step. Outgoing text, files, photos and voice recordings become
 * MessageBean objects posted as SocketMsgBean("2", …), with files encrypted on the UKey thread
 * first when the chat is in encrypted mode. Downloads, card decryption and playback arrive through
 * the adapter callbacks, and the worker threads hand results back to the main thread through
 * U.postMain.
 */
package com.alrelix.xxwsim.ui.activity

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
import android.provider.Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
import android.text.Editable
import android.text.TextWatcher
import android.util.DisplayMetrics
import android.util.Log
import android.view.Gravity
import android.view.MotionEvent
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
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.file.handle.img.auto.ImgCompress
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.exception.MyIOException
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.CallbackOutput
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.FriendNotifi
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.retryWhen
import com.alrelix.xxwsim.io.StreamFactory
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.BurnAfterReadManager
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.DownloadAndViewManager
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.MsgManager
import com.alrelix.xxwsim.manager.PermissionManager
import com.alrelix.xxwsim.manager.SecrecyFolderManager
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.VideoCallManager
import com.alrelix.xxwsim.manager.datetime.timing.TimingManager
import com.alrelix.xxwsim.manager.datetime.timing.sub.QuickReturnListener
import com.alrelix.xxwsim.manager.encrypt.CryptoManager
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager
import com.alrelix.xxwsim.manager.encrypt.FileTransferProgressListener
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.ui.activity.chat.details.ChatDetailsActivity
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
import com.alrelix.xxwsim.util.MapUtils
import com.alrelix.xxwsim.util.RandomUtils
import com.alrelix.xxwsim.util.StrUtils
import com.alrelix.xxwsim.util.StringConvertUtil
import com.alrelix.xxwsim.util.TimeUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.android.MimeTypeUtils
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.android.UriUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.alrelix.xxwsim.util.app.MsgUtils
import com.alrelix.xxwsim.util.app.PackDataUtils
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.net.URLEncoder
import java.util.ArrayList
import kotlin.jvm.JvmStatic
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements the adapter's callbacks for downloading, decoding, playing and opening files
 * (MyItemFileHandle), for resending failed messages (SendErrorListener) and for locating the list
 * (OnRecyclerViewYValueCheckListener). It also implements EncryptProgressListener for card
 * encryption progress and the click interface used by ActivityUtils.findViewSetOnClickListener.
 */
class ChatActivity : BaseActivity() ,ActivityUtils.ActivityWithOnClickListener, EncryptProgressListener, MyItemFileHandle,
        SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {

    private lateinit var recyclerView: RecyclerView
    private lateinit var editContent: EditText
    private lateinit var lin_back: LinearLayout
    private lateinit var iv_more: View
    private lateinit var imgMore: ImageView
    private lateinit var rowMore: LinearLayout
    private lateinit var txtName: TextView
    private var btn_send: TextView? = null
    private lateinit var lm: LinearLayoutManager
    /**
     * The list the adapter shows, assigned from the conversation's msgList or cleartextMsgList.
     * Reassigning it only reaches the screen after refreshAdapter builds a new adapter around it.
     */
    private var chatMessageList: MutableList<MessageBean> = ArrayList()
    /**
     * Index of this chat in DataCacheUtil's conversationBeanList. It is set in onCreate and looked
     * up again by friend id in onResume. Encryption state, friend sn and public key for outgoing
     * messages are read through this index rather than through conversationBean.
     */
    var position: Int = 0
    var friend: FriendBean? = null
    /**
     * Friend id from the intent. It is also the chatId of outgoing messages and the key for
     * filtering events meant for other chats. It must parse as an Int wherever appMessId is built.
     */
    private var id: String=""
    var name: String = ""
    private var adapter: ChatMessageAdapter? = null
    //最后一个播放消息语音对象
    private var lastPlayAudioMsg:MessageBean?=null
    private lateinit var mAudioRecoderUtils: AudioRecoderUtils
    private lateinit var colEditContent: ViewGroup
    private lateinit var layoutVoice: ViewGroup
    /**
     * Conversation resolved in onCreate. Its encryptionState decides whether files are encrypted
     * before upload, and the encryption toggle reads and writes it.
     */
    private lateinit var conversationBean: ConversationBean
    /**
     * Upload subscription handed over by sendFile's progress listener, so the progress dialog's
     * button can dispose it; onFinally sets it back to null.
     */
    private var disposable: Disposable? = null
    private lateinit var view: View
    //弹框
    private var mPop: PopupWindow? = null
    private var verifyDialog: VerIfyDialog? = null
    /**
     * Read once when the activity instance is created. When false, the two-way delete item is
     * hidden and the confirm texts drop the one-way/two-way wording.
     */
    private val showBothDel = ConfigManager.isShowBothDel
    var downloadDialog: DownLoadDialog? = null
    /**
     * Request code for the system pickers started by the permission helpers; onActivityResult does
     * not compare against it.
     */
    private val EX_FILE_PICKER_RESULT = 660066
    /**
     * messageType that onActivityResult passes to loadFile or encryption for picked files.
     * loadFile adds burn-after-read only to type "1".
     */
    var selectFileType= "1"
    /**
     * Timer created after openFile launches a viewer; onResume calls checkQuickReturn on it so a
     * quick return can show an app chooser.
     */
    private var timing4OpenFile: QuickReturnListener? = null
    private var sdDialog: VerIfyDialog? = null
    private var sdDialog2: VerIfyDialog? = null
    private lateinit var imgBurnAfterRead: ImageView
    private lateinit var txtBurnAfterRead: TextView
    /**
     * Toggled by switchBurnAfterReadMode. While true, image, file and voice sending are refused
     * and text messages get burnAfterReadType 1.
     */
    private var isBurnAfterReadMode=false
    /**
     * Latest recording duration in ms reported by the recorder. onStop compares it with 1500 and
     * resets it after showing the send dialog.
     */
    var ltime:Long=0
    private var progressDialog: MyProgressDialog?=null
    private lateinit var mContext: Context

    private lateinit var imgEncryptionStatusOn: ImageView
    private lateinit var imgEncryptionStatusOnForVoice: ImageView
    private lateinit var imgBurnStatusOn: ImageView
    /**
     * Set to true whenever a storage check or request in this class succeeds; nothing here sets it
     * back to false.
     */
    var sdPermission: Boolean = false
    private var isFriendCustomerServicePerson=false //是否客服专员
    private lateinit var imgMicOrKeyboard: ImageView
    /**
     * True while the multiple-select overlay is attached; handleBackEvent uses it so back closes
     * the overlay before leaving the screen.
     */
    private var isShowMsgMultipleSelectMode=false
    /**
     * Last state applied to the delete items, so disableDelSelectItem skips repeated identical
     * updates.
     */
    private var isDisableDelSelectItem=false //是否禁用删除功能项
    private lateinit var tv_move_encryption: TextView
    private lateinit var iv_move_encryption: ImageView

    private var layoutMultipleSelectModeView: View? = null
    private var localDelSelectItem: View? = null
    private var bothDelSelectItem: View? = null
    private var txtSelectMsgCount: TextView? = null
    var sendMp3Dialog: SendMp3Dialog? = null
    private var drawable: AnimationDrawable? = null
    private lateinit var layoutChatVideoCall: LinearLayout
    private lateinit var micImage: ImageView
    private lateinit var txtMic: TextView
    /**
     * Current voice player. It is released before another voice starts, when playback completes,
     * and in onDestroy.
     */
    private var player: MediaPlayer?=null
    private lateinit var recordingTime: TextView
    private lateinit var lin_move_encryption: LinearLayout


    /**
     * Order matters here. initData must choose chatMessageList before initView, because initView
     * calls initRecyclerView and then uses adapter!!. initAudioMsg needs txtMic, which initView
     * binds, and EventBus registration comes after the views and the adapter exist. A missing "id"
     * extra throws at !!, and an id without a cached conversation or friend ends the activity
     * after a toast.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            setWindow(getColor(R.color.titleBarBg))
        setContentView(R.layout.activity_chat)
        mContext=this
        id = intent.getStringExtra("id")!!
        // value1 is the conversation and value2 its index in the cached list; value2 goes through
        // toInt to become position.
        val chatAndPosition = U.getConversationAndPosition(id)
        val conversation = chatAndPosition.value1
        position = chatAndPosition.value2.toInt()
        val friend1 = conversation?.friend
        if (conversation == null || friend1 == null) {
            showMsg("请刷新好友列表")
            finish()
            return
        }
        name = U.get(friend1.name)
        friend = friend1
        conversationBean = conversation
        isFriendCustomerServicePerson= U.get(friend!!.isCustomerServicePerson)
        initData(conversation)
        initView(conversation)
        EventBus.getDefault().register(this)
        initAudioMsg()
        listenBackEvent()
        getWindow().setNavigationBarColor(ContextCompat.getColor(this@ChatActivity, R.color.inputBarBg))
        // Runs after initView so the adapter passed in is the one bound to the list.
        MessageManager.checkSendFailMsg(conversation, id, adapter)
        //U盾状态下，且开启了加密截屏
        if(UKeyManager.isUKeyEnabled() && !LocalConfigUtils.testScreenRecordingEnable){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    /**
     * Back first closes the multiple-select overlay. Otherwise this callback disables itself and
     * dispatches back again, so the next registered callback or the default behaviour handles it.
     */
    private fun listenBackEvent() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val isHandled = handleBackEvent()
                if (isHandled) return
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    private fun handleBackEvent(): Boolean {
        if(isShowMsgMultipleSelectMode){
            showMsgMultipleSelectMode(false)
            return true
        }
        return false
    }

    /**
     * checkQuickReturn lets openFile's timer fire its chooser callback when the user came back
     * quickly. The conversation index is then looked up again by friend id. A negative index means
     * the friend is no longer cached and the screen closes; otherwise the title is refreshed from
     * the cached friend.
     */
    override fun onResume() {
        super.onResume()
        if (timing4OpenFile!=null) {
            timing4OpenFile!!.checkQuickReturn()
        }
        position= DataCacheUtil.getInstance().getFriend(id)
        if(position<0){
            finish()
        }else{
            val friend = DataCacheUtil.getInstance().conversationBeanList[position].friend
            txtName.text = UserUtils.getName(friend)
        }
    }

    /**
     * With both positions non-negative, the event reports a send-state change for one cached
     * message, found in the shown list by appMessId. With both positions equal to -1, -2, -3 or
     * -4, it is a control signal. Mixed pairs only clear isNewMessage at the end. Event state 1 is
     * stored on the message as sendState 2, and -1 stays -1.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageStateBean?) {
        LogUtil.v("收到state$event")
        // Non-negative positions point at a message; matching negative pairs are control signals
        if (event!!.friendPosition >= 0 && event.messagePosition >= 0) {
            // The message is read from the cached conversation at friendPosition, which may belong
            // to another chat; its appMessId is the key used to find the row here.
            val conversationBean = DataCacheUtil.getInstance().conversationBeanList[event.friendPosition]
            val appMessId = conversationBean.msgList[event.messagePosition].appMessId
			if (conversationBean.friend.id == id) {
				// With a UKey, only the first row with the same appMessId is updated, and the list
				// scrolls to the end even when no row matched.
				if (UKeyManager.isUKeyEnabled()) {
					LogUtil.v("chatMessageList.MyApplication.usbConnect")
                    val size4=chatMessageList.size
                    for (i in 0 until size4) {
                        val item = chatMessageList[i]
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
                    }
					lm.scrollToPosition(chatMessageList.size - 1)
				} else {
					// When the index lies past the end of the shown list, rows are searched by
					// appMessId. In this branch state 0 is copied too, and scrolling happens only
					// when a row matched.
					if (event.messagePosition > chatMessageList.size - 1) {
						LogUtil.e("event!!.messagePosition=" + event!!.messagePosition + ",chatMessageList.size=" + chatMessageList.size)
                        val size3=chatMessageList.size
                        for (i in 0 ..<size3) {
                            if (chatMessageList[i].appMessId == appMessId) {
                                LogUtil.v("chatMessageList.get(i).appMessId=" + chatMessageList[i].appMessId + "," + appMessId)
                                if (event.msgSendState == 1) {
                                    chatMessageList[i].sendState = 2
                                } else if (event.msgSendState == -1) {
                                    chatMessageList[i].sendState = -1
                                } else if (event.msgSendState == 0) {
                                    chatMessageList[i].sendState = 0
                                }
                                LogUtil.v("更新item状态：$i")
                                LogUtil.v("更新item状态：msgSendState=" + event.msgSendState)
								adapter!!.notifyItemChanged(i)
                                lm.scrollToPosition(chatMessageList.size - 1)
								break
							}
						}
					} else {
						// Here the index is in range, but the shown list may be indexed
						// differently, so the message with the matching appMessId is updated and redrawn.
                        val size2=chatMessageList.size
                        for (i in 0 until size2) {
                            if (chatMessageList[i].appMessId == appMessId) {
                                if (event.msgSendState == 1) {
                                    chatMessageList[i].sendState = 2
                                } else if (event.msgSendState == -1) {
                                    chatMessageList[i].sendState = -1
                                }
                                adapter!!.notifyItemChanged(i)
                            }
                        }
                        // Also redraws the row at the event's own index. The size check above
                        // keeps that index inside the list, though it can be a different row than
                        // the matched one.
                        adapter!!.notifyItemChanged(event.messagePosition)
                        lm.scrollToPosition(chatMessageList.size - 1)
					}
				}
            }else{
                LogUtil.v("friendID不一样" + conversationBean.friend.id +","+ id)
            }
        } else if (event.friendPosition == -1 && event.messagePosition == -1) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[position].cleartextMsgList
            DataCacheUtil.getInstance().conversationBeanList[position].encryptionState=false
            switchEncryptionMode(false)
            refreshAdapter(true)
        } else if (event.friendPosition == -2 && event.messagePosition == -2) {
            showMsg("加密失败")
        } else if (event.friendPosition == -3 && event.messagePosition == -3) {
            adapter!!.notifyDataSetChanged()
        } else if (event.friendPosition == -4 && event.messagePosition == -4) {
            if(!LocalConfigUtils.testScreenRecordingEnable) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[position].msgList
            refreshAdapter(true)
            if(ConfigManager.isShowEncryptRelated){
                lin_move_encryption.visibility = View.VISIBLE
                findViewById<View>(R.id.weightViewBeforeEncrypt).visibility = View.VISIBLE
            }
        }
        // Runs for every event, including events for other chats, so this conversation is marked
        // as read whenever any state event arrives while it is open.
        conversationBean.isNewMessage = false
    }

    /**
     * Only events for this friend id count. Type 0 means the friend removed this user and closes
     * the chat. Any other type binds the list chosen by UKey state again, as initData does, and
     * rebuilds the adapter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FriendNotifi?) {
        LogUtil.e("收到FriendNotifi$event")
        if (event!!.id == id) {
            LogUtil.e("收到FriendNotifi id一致")
            if (event.type == 0) {
                showMsg("已被对方删除好友")
                finish()
            } else {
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
     * EventBus is unregistered before the adapter is released, so no event handler reaches the
     * released adapter. Check boxes are hidden before release, and the recording popup is
     * dismissed. Exceptions during this cleanup are printed and swallowed.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if(player!=null){
            player!!.release()
        }
        try {
            if(adapter!=null) {
                adapter!!.hideCheckBox()
            }
            if(adapter!=null) {
                adapter!!.release()
            }
            if(mPop!=null) {
                mPop!!.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Chooses the list that matches the UKey state: the encrypted msgList when a UKey is enabled,
     * otherwise cleartextMsgList. If the conversation had unread messages, it is marked as read
     * and the chat list fragment is flagged for refresh through MyApplication.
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
        LogUtil.v("密聊状态"+conversationBean.encryptionState)
    }

    /**
     * Binds views and listeners. It must run after initData, because initRecyclerView builds the
     * adapter from chatMessageList and later lines use adapter!!. The encryption, video call and
     * burn-after-read entries are hidden when either side is a customer service person, and all
     * encryption UI is removed when ConfigManager turns it off.
     */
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

        // INVISIBLE keeps the item's space in the row, unlike the GONE used further down.
        if(!BurnAfterReadManager.isEnabled()){
            findViewById<View>(R.id.layoutBurnAfterRead).visibility = View.INVISIBLE
        }

        imgBurnAfterRead = findViewById(R.id.imgBurnAfterRead)
        txtBurnAfterRead = findViewById(R.id.txtBurnAfterRead)

        if(isFriendCustomerServicePerson || UserUtils.amICustomerServicePerson()){
            lin_move_encryption.visibility = View.INVISIBLE
            layoutChatVideoCall.visibility = View.INVISIBLE
            findViewById<View>(R.id.layoutBurnAfterRead).visibility = View.INVISIBLE
        }

        if(!ConfigManager.isShowEncryptRelated){
            lin_move_encryption.visibility = View.GONE
            findViewById<View>(R.id.weightViewBeforeEncrypt).visibility = View.GONE
            findViewById<View>(R.id.layoutBelowEncryption).visibility = View.GONE
            findViewById<View>(R.id.weightViewBeforeLayoutBelowEncrypt).visibility = View.GONE
        }

        btn_send!!.setOnClickListener(this)
        initRecyclerView()

        // The send button and the more button swap places: a non-empty input shows send and hides
        // more, and an empty input does the reverse.
        editContent.addTextChangedListener(object: TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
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

        // Focusing or tapping the input closes the more-actions row.
        editContent.setOnFocusChangeListener { _, isFocus ->
            if (isFocus) {
                rowMore.visibility = View.GONE
                LogUtil.e("et获取焦点")
            } else {
                LogUtil.e("et失去焦点")
            }
        }

        editContent.setOnClickListener {
            rowMore.visibility = View.GONE
        }

        layoutChatVideoCall.setOnClickListener(this)

        // Turning encryption off is immediate. Turning it on needs an enabled UKey, since
        // isUKeyDisabledAutoHint returns true and shows a hint otherwise, and a successful session
        // key load for the friend. Only after that load are encryptionState and the toggle
        // updated. A failed load leaves the state off without a message here.
        lin_move_encryption.setOnClickListener {
            if(conversationBean.encryptionState){
                conversationBean.encryptionState = false
                switchEncryptionMode(false)
            } else {
                //开启加密需要先验证ukey
                if(UKeyManager.isUKeyDisabledAutoHint()){
                    return@setOnClickListener
                }
                CryptoManager.loadFriendSessionKeyFromServer(conversationBean.friend, object : Callback<ByteArray> {
                    override fun onSuccess(result: ByteArray) {
                        conversationBean.encryptionState = true
                        switchEncryptionMode(true)
                    }

                    override fun onFailure() {
                    }
                })
            }
        }

        imgMore.setOnClickListener(this)
        imgMicOrKeyboard.setOnClickListener(this)
        lin_back.setOnClickListener{finish()}

        adapter!!.setMyItemFileHandle(this)

        // The toggle's first look follows the conversation's stored encryptionState.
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
        // Any ACTION_VIEW intent for an http or https uri goes to interceptLink. Because
        // interceptLink returns true, such links never reach super from this activity. Other
        // intents, such as content uris from openFile, pass through unchanged.
        if (intent != null && Intent.ACTION_VIEW == intent.action) {
            val uri = intent.data
            if (uri != null
                && ("http" == uri.scheme || "https" == uri.scheme)
            ) {
                if (interceptLink(uri)) {
                    return
                }
            }
        }
        super.startActivity(intent, options)
    }

    /**
     * Opens the in-app outside-link page with the full url as its "target" parameter and reports
     * the link as handled.
     */
    private fun interceptLink(uri: Uri): Boolean {
        LogUtil.vFormat("interceptLink(%s: Uri?)", uri)
        PageUtils.gotoAppH5("#/pages/common/outsideLink", MapUtils.newMap("target", uri.toString()))
        return true
    }

    /**
     * The transparent helper activity picks one file and returns its uri straight to the lambda,
     * without onActivityResult.
     */
    private fun selectFileAndSend(onlySelectImgFile: Boolean) {
        TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.selectFile(this, onlySelectImgFile) {
                uri -> compressAndThenSendFile(onlySelectImgFile, uri)
        }
    }


    /**
     * For images, sendFile gets the compressed copy as the data to upload and the original uri as
     * srcUri. For other files both are the same uri. A failed compression only shows a toast, and
     * nothing is sent.
     */
    fun compressAndThenSendFile(onlySelectImgFile: Boolean, uri: Uri) {
        if (onlySelectImgFile) {
            ImgCompress.execute(
                this, uri,
                object : Callback<Uri> {
                    override fun onSuccess(compressUri: Uri) {
                        sendFile(compressUri, true, uri)
                    }

                    override fun onFailure() {
                        U.toast("上传失败, 请稍后再试")
                    }
                })
        } else {
            sendFile(uri, false, uri)
        }
    }

    /**
     * The encryption state is read once at the start, so toggling encryption during a send does
     * not affect this file. The length falls back to -1 when AndroidFile cannot report it. The
     * stream is opened through an InputStreamFactory, so MessageManager decides when to read it.
     * The listener's finish flag stops onStart from showing progress once setFinish has run.
     */
    private fun sendFile(uri: Uri, onlySelectImgFile: Boolean, srcUri: Uri) {
        val encryptionState = conversationBean.encryptionState
        if (encryptionState) {
            // An encrypted send closes the voice send dialog first, as the other encrypting paths
            // do.
            DialogUtils.dismiss(sendMp3Dialog, this)
        }

        val file = AndroidFile(this, uri)
        LogUtil.v("当前发送文件：$file")
        val length = U.get(file.length(), -1L)
        val fileName = file.name
        val path = file.path
        if (!file.exists()) {
            U.toast("文件不存在，发送失败")
            return
        }
        val inputStreamFactory = StreamFactory.InputStreamFactory { file.getInputStream() }
        MessageManager.sendFileMsg(
            conversationBean.friend, //使用最新的friendBean
            encryptionState, inputStreamFactory,
            length, fileName, path, false, onlySelectImgFile, srcUri.toString(),
            object : FileTransferProgressListener {

                var finish = false

                override fun onStart() {
                    if (isFinish()) {
                        return
                    }
                    showProgress("发送: " + U.get(fileName))
                }

                // Keeps the upload subscription in the activity field so the progress dialog's
                // button in showProgress can dispose it.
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

                // Hides progress and drops the subscription reference, so a later button press
                // does not dispose an old subscription.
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

    /**
     * stackFromEnd lays the rows out from the bottom, so the first adapter is built without an
     * explicit scroll.
     */
    private fun initRecyclerView() {
        lm = LinearLayoutManager(this)
        lm.stackFromEnd = true
        recyclerView.layoutManager = lm
        recyclerView.itemAnimator = DefaultItemAnimator()
        refreshAdapter(false)
    }

    /**
     * The adapter is replaced rather than notified, so any reassignment of chatMessageList takes
     * effect. The old adapter is released first, and all three listeners are bound again on the
     * new one. With scroolToBottom true, the list jumps to row itemCount - 1.
     */
    private fun refreshAdapter(scroolToBottom : Boolean) {
        //销毁原adapter
        if (adapter != null) {
            adapter!!.release()
        }

        //创建新adapter
        adapter = ChatMessageAdapter(mContext, chatMessageList, isFriendCustomerServicePerson)
        //为adapter绑定点击事件监听者
        adapter!!.setSendErrorListener(this)
        adapter!!.setMyItemFileHandle(this)
        adapter!!.setOnRecyclerViewYValueCheckListener(this)
        recyclerView.adapter = adapter

        if (scroolToBottom) {
            lm.scrollToPosition(adapter!!.itemCount - 1)
        }
    }

    /**
     * layoutVoice being GONE means keyboard mode is active, so the tap asks for voice mode.
     * checkMIN switches only when RECORD_AUDIO is granted, and otherwise shows the permission
     * dialog, whose successful request switches later. Either way, the more row is closed and the
     * soft keyboard hidden.
     */
    private fun switchMicAndKeyboard() {
        if (layoutVoice.visibility == View.GONE) {
            checkMIN()
            if (rowMore.visibility == View.VISIBLE) {
                rowMore.visibility = View.GONE
            }
            hiedInput(imgMicOrKeyboard)
        } else {
            switchToKeyboardMode()
        }
    }

    /**
     * Keyboard mode shows the text input column and hides the hold-to-talk area; the icon then
     * offers the mic for the next tap.
     */
    private fun switchToKeyboardMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_mic_new)
        colEditContent.visibility = View.VISIBLE
        layoutVoice.visibility = View.GONE
    }

    /**
     * Mic mode hides the text input and shows the hold-to-talk area; the icon then offers the
     * keyboard.
     */
    private fun switchToMicMode() {
        imgMicOrKeyboard.setImageResource(R.mipmap.icon_keyboard)
        colEditContent.visibility = View.GONE
        layoutVoice.visibility = View.VISIBLE
    }

    /**
     * Single dispatcher for every view that uses this activity as its click listener, keyed by
     * view id. In burn-after-read mode, picture and file sending are refused before any picker
     * opens.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.imgMicOrKeyboard -> switchMicAndKeyboard()
            R.id.imgMore -> {
                // Toggles the row, and hides the soft keyboard in both directions.
                showRowMore(rowMore.visibility != View.VISIBLE)
                hiedInput(imgMore)
            }

            R.id.layoutChatVideoCall -> VideoCallManager.selectVideoOrOnlyAudioCall(this, id)

            R.id.layoutBurnAfterRead -> switchBurnAfterReadMode()

            R.id.layoutSendImg -> {
                if (isBurnAfterReadMode) {
                    U.toast("阅后即焚暂不支持发送图片")
                    return
                }
                selectFileAndSend(true)
            }

            R.id.layoutSendFile -> {
                if (isBurnAfterReadMode) {
                    U.toast("阅后即焚暂不支持发送文件")
                    return
                }
                selectFileAndSend(false)
            }

            R.id.layoutCapture -> takePhoto()
            R.id.btn_send -> {
                // Builds a text MessageBean with type "0" and messageType "0" and posts it on
                // EventBus as SocketMsgBean("2", …) for its subscribers. The content is the
                // input's UTF-8 bytes, limited to 10 × 1024 = 10240 bytes. That is 10240 ASCII
                // characters, or about 3413 Chinese characters at 3 bytes each.
                val s: String = editContent.text.toString()
                if (s.isEmpty()) {
                    showMsg("消息不能为空")
                    return
                }

                //新建消息Bean
                val messageBean = MessageBean()
                messageBean.fromId = MyApplication.userBean.userId.toString()
                messageBean.fromName = MyApplication.userBean.nickName
                messageBean.chatId = id
                messageBean.clientName = name
                messageBean.type = "0"
                messageBean.messageType = "0"
                val timestamp = DateUtil.getTimestamp()
                messageBean.timestamp = timestamp
                val encodeMsg = s.toByteArray()
                messageBean.content = encodeMsg
                if (messageBean.content.size > 10 * 1024) {
                    showMsg("输入的文字过长，无法发送")
                    return
                }
                //消息去重标识：较小ID&较大ID + 发送者ID&时间戳
                val numOne = if (messageBean.fromId.toInt() > id.toInt()) id else messageBean.fromId
                val numTwo = if (messageBean.fromId.toInt() > id.toInt()) messageBean.fromId else id
                // Example: my id "15", friend id "8" and timestamp T give numOne "8", numTwo "15"
                // and appMessId "8&1515&T"; the sender id follows the pair with no separator. Both
                // ids must parse as Int, or toInt throws.
                val appMessId = "$numOne&$numTwo" + messageBean.fromId + "&" + messageBean.timestamp
                messageBean.appMessId = appMessId
                // Encryption is read from the cached conversation at position, not from
                // conversationBean.
                if (DataCacheUtil.getInstance().conversationBeanList[position].encryptionState) {
                    messageBean.encryptionType = 1
                } else {
                    messageBean.encryptionType = 0
                }

                if (isBurnAfterReadMode) {
                    messageBean.burnAfterReadType = 1
                }

                LogUtil.e("是否开启加密=" + DataCacheUtil.getInstance().conversationBeanList[position].encryptionState)
                LogUtil.e("content=" + messageBean.content.size)
                val socketBean = SocketMsgBean("2", messageBean)
                // decodeText carries the readable input while content carries the bytes; both are
                // set before posting, so subscribers see both.
                messageBean.decodeText = s
                //post消息到EventBus订阅者
                EventBus.getDefault().post(socketBean)
                // Clearing the input also fires the TextWatcher, which brings back the more
                // button.
                editContent.setText("")
            }
        }
    }

    /**
     * Once CAMERA is granted, a random .jpg name in cacheDir/tempInput is exposed through the
     * app's FileProvider and handed to the camera, and TakePhotoCallback receives the result. If
     * the folder cannot be created, the capture stops with a toast. Without the permission, a
     * dialog offers to open the app's system settings page.
     */
    private fun takePhoto() {
        //权限判定
        PermissionManager.getPermissionWithHint("获取权限：访问摄像头",
            "拍摄功能需要获取摄像头权限",
            {
                val file = File(
                    cacheDir,
                    "tempInput"
                )
                if (!file.exists()) {
                    val mkdirs = file.mkdirs()
                    if (!mkdirs) {
                        U.toast("拍摄保存目录不可用，拍摄失败")
                        return@getPermissionWithHint
                    }
                }
                val photoFile = File(file, RandomUtils.getRandomImgName("jpg"))
                val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", photoFile)
                TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.takePhoto(
                    this,
                    uri,
                    TakePhotoCallback(this)
                )
            },
            {
                // 提示用户前往系统设置手动授予摄像头权限
                val commonDialog: CommonDialog = CommonDialog.init(
                    getContext(),
                    "未授权",
                    "未获得摄像头权限，无法使用拍摄功能，需要前往系统权限管理获取授权"
                )
                commonDialog.setConfirmText("前往").setBtnConfirmClickListener {
                    //去设置页面
                    PageUtils.gotoCurrentAppInfoPage()
                }.show()
            },
            Manifest.permission.CAMERA
        )
    }

    //阅后即焚
    private fun switchBurnAfterReadMode() {
        // The first vipCheck argument is true only when the mode is being turned on, and the flag
        // flips only inside vipCheck's callback. The menu icon, its text colour and the status
        // icon follow the new value.
        VipManager.vipCheck(!isBurnAfterReadMode, "READ_AND_BURN", {
            isBurnAfterReadMode = !isBurnAfterReadMode
            if (isBurnAfterReadMode) {
                imgBurnAfterRead.setImageResource(R.mipmap.icon_burn_after_read_on)
                txtBurnAfterRead.setTextColor(
                    getColor(R.color.chatMenuTextTurnOn)
                )
                imgBurnStatusOn.visibility = View.VISIBLE
            } else {
                imgBurnAfterRead.setImageResource(R.mipmap.icon_burn_after_read_off)
                txtBurnAfterRead.setTextColor(
                    getColor(R.color.chatMenuText)
                )
                imgBurnStatusOn.visibility = View.GONE
            }
        })
    }

    /**
     * Only updates the toggle's text, icon and colour and the two encryption status icons. Callers
     * set conversationBean.encryptionState themselves.
     */
    fun switchEncryptionMode(startMode: Boolean) {
        //显示加减密状态
        if (startMode) {
            tv_move_encryption.text = "关闭密聊"
            iv_move_encryption.setImageResource(R.mipmap.icon_chat_encryption_new2)
            tv_move_encryption.setTextColor(getColor(R.color.chatMenuTextTurnOn))
            imgEncryptionStatusOn.visibility = View.VISIBLE
            imgEncryptionStatusOnForVoice.visibility = View.VISIBLE
        } else {
            tv_move_encryption.text = "开启密聊"
            iv_move_encryption.setImageResource(R.mipmap.icon_chat_encryption_new)
            tv_move_encryption.setTextColor(getColor(R.color.chatMenuText))
            imgEncryptionStatusOn.visibility = View.GONE
            imgEncryptionStatusOnForVoice.visibility = View.GONE
        }
    }


    /**
     * Opening the more row also forces keyboard mode, so the row is not shown together with the
     * voice area.
     */
    private fun showRowMore(show: Boolean) {
        if (show) {
            rowMore.visibility = View.VISIBLE
            switchToKeyboardMode()

        } else {
            rowMore.visibility = View.GONE
        }
    }

    /**
     * Uploads the file at path as a single multipart part named "file", with its name URL-encoded
     * as UTF-8. It runs on ThreadManager's IO executor with the shared retry rule and handles the
     * reply on the main thread. Code 0 builds a MessageBean from the server's newFileName and url,
     * with fileSize from size and localFileDecodeUrl from localFile, and posts it as
     * SocketMsgBean("2", …). Other codes go to HttpHandler.otherCodeHandle, and errors go to
     * HttpHandler.onError.
     */
    private fun loadFile(path: String, type: String, size: Long, localFile: String) {
        try {
            //显示下载中弹框
            showDoanloadDialog("上传中")
            val file = File(path)
            val requestFile =RequestBody.create("application/octet-stream".toMediaType(), file)

            val multipartBody = MultipartBody.Builder()
                .addFormDataPart("file", URLEncoder.encode(file.name, "UTF-8"), requestFile)
                .setType(MultipartBody.FORM)
                .build()

            U.api
                .upload(multipartBody.parts)
                .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                .retryWhen { retryWhen(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    try {
                        //取消显示下载中弹框
                        DialogUtils.dismiss(downloadDialog, this)
                        LogUtil.e("文件上传")
                        when (it.code) {
                            // burnAfterReadType is set only for messageType "1". encryptionType
                            // follows the cached conversation's state when the reply arrives.
                            0 -> {
                                val messageBean = MessageBean().apply {
                                    fromId = MyApplication.userBean.userId.toString()
                                    fromName = MyApplication.userBean.nickName
                                    chatId = this@ChatActivity.id
                                    clientName = this@ChatActivity.name
                                    this.type = "0"
                                    messageType = type
                                    fileName = it.data?.newFileName
                                    fileUrl = it.data?.url
                                    fileSize = size
                                    localFileDecodeUrl = localFile

                                    timestamp = DateUtil.getTimestamp()
                                    if (isBurnAfterReadMode && type == "1") {
                                        burnAfterReadType = 1
                                    }
                                    if (DataCacheUtil.getInstance().conversationBeanList[this@ChatActivity.position].encryptionState) {
                                        encryptionType = 1
                                    } else {
                                        encryptionType = 0
                                    }
                                    // Same appMessId layout as the text path: smaller&larger id,
                                    // then the sender id, "&" and the timestamp.
                                    appMessId =
                                        (if ((fromId.toInt() > this@ChatActivity.id.toInt())) this@ChatActivity.id + "&" + fromId else fromId + "&" + this@ChatActivity.id) + fromId + "&" + timestamp
                                }
                                val sendData = SocketMsgBean("2", messageBean)
                                LogUtil.v("sendData=$sendData")
                                EventBus.getDefault().post(sendData)


                            }
                            else -> {
                                HttpHandler.otherCodeHandle(it)
                            }

                        }
                        LogUtil.v("文件上传====$it")
                        LogUtil.v("文件上传code====${it.code}")
                        LogUtil.v("文件上传msg====${it.msg}")

                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }


                }, {
                    try {
                        //取消显示下载中弹框
                        DialogUtils.dismiss(downloadDialog, this)
                        HttpHandler.onError(it, "网络异常，上传失败")
                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }
                })
        } catch (e: Throwable) {
            throw e
        }
    }


    /**
     * On Android 11 (API 30) and newer, storage access means all-files access; older versions need
     * both READ and WRITE external storage. Without access, a hint dialog is shown and the result
     * is false. With access and isGotoSelectFile true, the file picker starts and the result is
     * still false. True comes back only when access is held and no picker was asked for.
     */
    fun checkPermission(isGotoSelectFile: Boolean): Boolean {
        val isHasStoragePermission: Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                LogUtil.v("无管理所有文件的权限")
                showPermissionHintDialog()
                false
            } else {
                LogUtil.v("有管理所有文件的权限")
                true
            }

        } else {
            if (!checkSDPermission(this)) {
                LogUtil.v("无读写权限")
                showSDDialog2(isGotoSelectFile)
                false
            } else {
                LogUtil.v("有读写权限")
                true
            }
        }
        if (isHasStoragePermission) {
            sdPermission = true
            if (isGotoSelectFile) {
                val intent = Intent(Intent.ACTION_GET_CONTENT)
                intent.type = "*/*"
                intent.addCategory(Intent.CATEGORY_OPENABLE)
                LogUtil.v("startFile")
                startActivityForResult(intent, EX_FILE_PICKER_RESULT)
            } else {
                return true
            }


        }

        return false


    }

    /**
     * Built once and reused. Confirming requests both storage permissions; when tag is true and
     * they are granted, the picker for any file type opens. Closing only dismisses the dialog.
     */
    private fun showSDDialog2(tag: Boolean) {
        if (sdDialog2 == null) {
            sdDialog2 = VerIfyDialog(this)
        }
        sdDialog2?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：存储权限")
            setText("发送图片、文件、文件上传下载功能需要获取存储权限")

            setBtnConfirmClickListener {
                sendAllFilePermission(tag)
                DialogUtils.dismiss(sdDialog2, this@ChatActivity)
            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(sdDialog2, this@ChatActivity)

            }


        }

    }

    private fun sendAllFilePermission(tag: Boolean) {

        SoulPermission.getInstance().checkAndRequestPermissions(
            Permissions.build(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            ),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {

                    sdPermission = true

                    Log.v("TAG", "获取读写权限")
                    if (tag) {
                        val intent = Intent(Intent.ACTION_GET_CONTENT)
                        intent.type = "*/*"
                        intent.addCategory(Intent.CATEGORY_OPENABLE)
                        LogUtil.v("startFile2")
                        startActivityForResult(intent, EX_FILE_PICKER_RESULT)
                    }

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")

                }
            }
        )

    }

    /**
     * Image-picking variant. On Android 11 and newer it needs all-files access and then opens the
     * gallery with ACTION_PICK. On older versions it goes straight to sendSDPermission when both
     * permissions are held, and shows the explanation dialog first when they are not.
     */
    private fun checkPermission2(tag: Boolean) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
            if (!Environment.isExternalStorageManager()) {
                showPermissionHintDialog()
            } else {

                sdPermission = true


                Log.e("TAG", "获取读写权限")
                if (tag) {
                    val intent = Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                    )
                    intent.type = "image/*"
                    LogUtil.e("startFile")
                    startActivityForResult(
                        intent,
                        EX_FILE_PICKER_RESULT
                    )
                }
            }
        else {
            if (checkSDPermission(this)) {
                sendSDPermission(tag)
            } else {
                showSDDialog(tag)
            }
        }
    }


    /**
     * True only if both WRITE and READ external storage are granted; on Android 11 and newer this
     * class checks all-files access instead.
     */
    private fun checkSDPermission(mContext: Context): Boolean {
        //检查是否获取SD卡写入和读取权限
        return ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(
            mContext,
            Manifest.permission.READ_EXTERNAL_STORAGE
        ) ==
                PackageManager.PERMISSION_GRANTED
    }

    /**
     * On grant it sets sdPermission and, when tag is true, opens the image gallery; a denial is
     * only logged.
     */
    private fun sendSDPermission(tag: Boolean) {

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
                        val intent = Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        )
                        intent.type = "image/*"
                        LogUtil.e("startFile2")
                        startActivityForResult(
                            intent,
                            EX_FILE_PICKER_RESULT
                        )
                    }

                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝读写权限")

                }
            }
        )

    }

    /**
     * Reused dialog for Android 11 and newer, explaining that all-files access must be granted by
     * hand; confirming opens that settings page through goManagerFileAccess.
     */
    private fun showPermissionHintDialog() {
        if (verifyDialog == null) {
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：允许访问以管理所有文件")
            setText("发送图片、文件、文件上传下载功能需要获取文件管理权限,请手动设置允许访问以管理所有文件")

            setBtnConfirmClickListener {
                val intent = Intent()
                goManagerFileAccess(this@ChatActivity)
                DialogUtils.dismiss(verifyDialog, this@ChatActivity)

            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(verifyDialog, this@ChatActivity)

            }


        }
    }

    /**
     * Plain accessors for the reused storage dialog instance.
     */
    fun getSdDialog(): VerIfyDialog? {
        return sdDialog
    }

    fun setSdDialog(value: VerIfyDialog?) {
        sdDialog = value
    }


    /**
     * Same reused-dialog pattern as showSDDialog2, but confirming goes to sendSDPermission, whose
     * success opens the image gallery instead of the generic picker.
     */
    fun showSDDialog(tag: Boolean) {
        if (sdDialog == null) {
            sdDialog = VerIfyDialog(this)
        }
        sdDialog?.apply {
            show()
            setCancelable(false)
            setTitle("获取权限：存储权限")
            setText("发送图片、文件、文件上传下载功能需要获取存储权限")

            setBtnConfirmClickListener {
                sendSDPermission(tag)
                DialogUtils.dismiss(sdDialog, this@ChatActivity)
            }

            setBtnCloseClickListener {
                DialogUtils.dismiss(sdDialog, this@ChatActivity)

            }


        }

    }

    /**
     * Non-cancellable explanation shown before asking for RECORD_AUDIO; its confirm action starts
     * the request in sendAudioPermission.
     */
    private fun showAudioPermissionDialog() {
        CommonDialog.init("获取权限：访问麦克风", "发送语音功能需要获取麦克风权限") {
            sendAudioPermission()
        }.setCancelable(false).show()
    }


    /**
     * Voice mode starts at once when RECORD_AUDIO is held, and otherwise only after the dialog and
     * a successful request.
     */
    private fun checkMIN() {
        if (PermissionUtils.checkPermission(Manifest.permission.RECORD_AUDIO)) {
            switchToMicMode()
        } else {
            showAudioPermissionDialog()
        }
    }

    private fun sendAudioPermission() {
        SoulPermission.getInstance().checkAndRequestPermissions(Permissions.build(Manifest.permission.RECORD_AUDIO),
            object : CheckRequestPermissionsListener {
                override fun onAllPermissionOk(allPermissions: Array<Permission>) {
                    Log.e("TAG", "获取麦克风权限")
                    switchToMicMode()
                }

                override fun onPermissionDenied(refusedPermissions: Array<Permission>) {
                    Log.e("TAG", "拒绝麦克风权限")
                    U.toast("未获得麦克风权限，无法使用语音消息")
                }
            })
    }

    /**
     * Opens the all-files access settings page for this package. If no activity handles it, the
     * general list of apps with that access opens instead. Below Android 11 it does nothing.
     */
    private fun goManagerFileAccess(activity: AppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val intent = Intent(ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
            intent.data = Uri.parse("package:" + packageName)
            try {

                activity.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                activity.startActivity(Intent(ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
            }
        }
    }

    /**
     * Handles results from the pickers started with startActivityForResult. The request code is
     * not compared, so any RESULT_OK (-1) result that carries data is treated as a picked file.
     * Each path is split into a directory and a name, e.g. "/storage/a/b.txt" gives "/storage/a/"
     * and "b.txt". Only the first entry of each list is sent afterwards.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        LogUtil.v("onActivityResult$requestCode,$resultCode")

        if (resultCode == -1 && data != null) {
            LogUtil.v("resultCode=$resultCode")
            val path = ArrayList<String>()
            val fileName = ArrayList<String>()
            val clipData = data.clipData
            if (clipData != null) {//一次选择多个文件
                for (i in 0 until clipData.itemCount) {
                    val item: ClipData.Item = clipData.getItemAt(i)
                    // Uri paths starting with "/root" or "/document/raw:" are used as file paths
                    // once that prefix is stripped; other uris are resolved through FileUrlUtils.
                    val str = if (item.uri.path!!.startsWith("/root")) {
                        item.uri.path!!.replace("/root", "")
                    } else if (item.uri.path!!.startsWith("/document/raw:")) {
                        item.uri.path!!.replace("/document/raw:", "")
                    } else {
                        FileUrlUtils.getPathFromUri(this, item.uri)
                    }
                    val file = File(str)
                    LogUtil.e("文件：$str,${file.name},${file.path}")
                    fileName.add(file.name)
                    path.add(file.path.replace(file.name, ""))
                }
            } else { //一次只选择一个文件
                LogUtil.v("clipData=null")
                val uri = data.data
                if (uri != null) {
                    LogUtil.v("uri：$uri")
                    LogUtil.v("uri：${uri.path}")
                    val str =
                        if (uri.path!!.startsWith("/root")) {
                            uri.path!!.replace("/root", "")
                        } else if (uri.path!!.startsWith("/document/raw:")) {
                            uri.path!!.replace("/document/raw:", "")
                        } else {
                            val s = FileUrlUtils.getPathFromUri(this, uri)
                            // A uri that cannot be turned into a path stops here with a toast,
                            // before anything is sent.
                            if (s == null) {
                                showMsg("获取失败")
                                return
                            }
                            s
                        }
                    val file = File(str)
                    LogUtil.v("文件：$str,${file.name},${file.path}")
                    val fileSize = file.length()
                    // The cap is 1024 × 1024 × 100 = 104857600 bytes, checked in this single-file
                    // branch.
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

                // Encrypted sending hands the directory and name to encryption with size 0,
                // because for types other than "4" the encrypted file's own length is used later.
                // The friend's sn and publicKey come from the cached conversation at position.
                encryption(MyApplication.userBean.nickName,DataCacheUtil.getInstance().conversationBeanList[position].friend.sn,DataCacheUtil.getInstance().conversationBeanList[position].friend.publicKey,path[0].replace(fileName[0],""),fileName[0], 0L, selectFileType)
            } else {
                //发送不加密文件
                loadFile(path=path[0] + fileName[0], type=selectFileType, size=File(path[0] + fileName[0]).length(), path[0] + fileName[0])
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
        // A screen-sized popup shows the recording level and the elapsed time while the mic text
        // is held; its image and text views are kept in fields for the status listener.
        view = View.inflate(this, R.layout.popup_window, null)
        var lp: WindowManager.LayoutParams? = null
        lp = this.window.attributes
        val dm = resources.displayMetrics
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
                // Maps the level to a drawable level with 3000 + 6000 × db / 100. So db 0 gives
                // 3000, db 50 gives 6000 and db 100 gives 9000, inside the 0–10000 range of
                // drawable levels.
                micImage.drawable.level = (3000 + 6000 * db / 100).toInt()
                recordingTime.text = TimeUtils.getDateCoverString(time)
            }

            override fun onStop(filePath: String) {
                if (ltime < 1500) {//不足1.5秒的录音丢弃
                    // A recording shorter than 1500 ms is deleted, and the short-recording toast
                    // only appears if the file exists.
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
                        // The duration is handed over before ltime is reset, because
                        // showSendMp3Dialog uses it for the message.
                        showSendMp3Dialog(ltime, file)
                        ltime = 0
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

            }
        })
        // Pressing dims the window to 40% alpha, shows the popup and starts recording. Releasing
        // restores the alpha, stops recording and hides the popup. The listener returns true to
        // keep getting the gesture, but in burn-after-read mode it returns false on press, so no
        // recording starts.
        txtMic.setOnTouchListener { view, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (isBurnAfterReadMode) {
                        U.toast("阅后即焚暂不支持发送语音消息")
                        return@setOnTouchListener false
                    }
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

            true
        }

    }

    /**
     * Runs on the UKey thread. It shows progress and initialises the card with the friend's sn and
     * public key, both hex strings with spaces removed from the key. It then encrypts path +
     * fileName, reporting progress to encryptProgress. A non-zero init result stops with a failure
     * toast. A cardEncryption result longer than three characters is the encrypted output path,
     * which loadFile uploads with path + fileName kept as the local copy.
     */
    private fun encryption(name: String,  sn: String, key: String, path: String, fileName: String, fileSize: Long, type: String) {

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
            val initCardEncrypt = UsbDeviceUtil.getInstance().initCardEncrypt(snByte, snByte.size, keyByte, keyByte.size)
            if (initCardEncrypt != 0) {
                LogUtil.e("加密失败 ret=$initCardEncrypt")
                U.postMain {
                    showMsg( "加密失败")
                    DialogUtils.dismiss(progressDialog, this)
                }

            } else {
                // Status strings handled below: "-1" already encrypted, "-3" cancelled and "-5" an
                // ownership error. Any other value of three characters or fewer is reported as a
                // drive connection problem.
                ret = FileEncryptionDecodeUtil.getInstance().cardEncryption(
                        name,
                        StringConvertUtil.hexStringToByteArray(key.replace(" ", "")),
                        path,
                        fileName,
                        1,
                        this
                )
                U.postMain {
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
                            // For voice ("4"), fileSize holds the recording duration in ms from
                            // showSendMp3Dialog and is passed on; other types send the encrypted
                            // file's length.
                            if (type == "4") {
                                loadFile(path=ret, type, fileSize, path + fileName)
                            } else {
                                loadFile(path=ret, type, File(ret).length(), path + fileName)
                            }
                        } else {
                            showMsg("加密盘连接异常,请退出插拔加密盘重试")
                        }
                    }
                    DialogUtils.dismiss(progressDialog, this)
                }
            }

        }
    }


    /**
     * Reuses one non-cancellable dialog and resets it to 1 of 100 each time. Its button clears
     * FileEncryptionDecodeUtil's runStatus, closes the dialog and disposes any upload subscription
     * stored from sendFile.
     */
    fun showProgress(title: String) {
        if (progressDialog == null) {
            progressDialog = MyProgressDialog(this)
        }
        progressDialog?.show()
        progressDialog?.setTitle(title)
        progressDialog?.setMax(100)
        progressDialog?.setProgress(1)
        progressDialog?.setBtnConfirmClickListener {
            FileEncryptionDecodeUtil.getInstance().runStatus = false
            DialogUtils.dismiss(progressDialog, this)
            disposable?.dispose()
        }

        progressDialog?.setCancelable(false)

    }

    fun hideProgress() {
        DialogUtils.dismiss(progressDialog, this)
    }

    /**
     * Turns bytes into a percentage with Long arithmetic, e.g. 512 of 2048 gives 25. Values of 1
     * or less are skipped, so the initial 1 stays. A total of 0 or less is ignored, which also
     * avoids dividing by zero.
     */
    fun onProgress(current: Long, total: Long) {
        LogUtil.v("onProgress($current: Long, $total: Long)")
        if (total > 0) {
            if (progressDialog != null) {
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
        sendMp3Dialog?.setBtnCloseClickListener {
            FileEncryptionDecodeUtil.getInstance().deleteSingleFile(file)
            DialogUtils.dismiss(sendMp3Dialog, this)
        }
        sendMp3Dialog?.setBtnConfirmClickListener {
            DialogUtils.dismiss(sendMp3Dialog, this)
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

    /**
     * Called from the encryption worker thread, with number as the total and progress as the part
     * done, e.g. 3 of 8 gives 37. A non-positive total returns early, and the dialog update is
     * posted to the main thread.
     */
    override fun encryptProgress(number: Int, progress: Int) {
        if (number <= 0) return
        if (progressDialog != null) {
            val value = (progress.toLong() * 100 / number).toInt()
            if (value > 1) {
                U.postMain {
                    progressDialog?.setProgress(value)
                }
            }
        }
    }

    /**
     * Reuses one dialog and only changes its text; it serves both uploads and downloads.
     */
    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) downloadDialog = DownLoadDialog(this)
        downloadDialog?.show()
        progressDialog?.setCancelable(false)
        downloadDialog?.setText(title)
    }

    /**
     * Reached through MyItemFileHandle. Encrypted files and images go to the secrecy folder once
     * SecrecyFolderManager has its save location, and encrypted voice goes to
     * downloadEncryptVoiceMsg. Otherwise, images open in the large-image viewer by url. Other
     * files download directly, after a storage permission request below Android 10 (API 29).
     */
    override fun downLoadFile(msg: MessageBean, position: Int) {
        val fileUrl = msg.fileUrl
        val name = msg.fileName
        val type = msg.messageType
        LogUtil.v("downLoadFile(...) name: $name, sdPermission: $sdPermission, type: $type")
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
            Build.VERSION.SDK_INT < Build.VERSION_CODES.Q -> {
                PermissionManager.getPermissionWithHint("获取权限：存储权限","文件下载功能需要获取存储权限", {downloadOther(msg, position)}, // 成功回调
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            }
            else -> {
                downloadOther(msg, position)
            }
        }
    }

    /**
     * Voice messages go to app-private storage through DownloadAndViewManager: filesDir/voiceMsg/
     * for plain ones and voiceMsg/e/ for encrypted ones. Other files are saved to the shared
     * Downloads folder on the IO thread. A MyIOException reports its own message; any other
     * throwable leaves uri null and ends as a generic failure on the main thread.
     */
    private fun downloadOther(msg: MessageBean, position: Int) {
        val fileUrl = msg.fileUrl
        val name = msg.fileName
        val type = msg.messageType
        showDoanloadDialog("下载中")
        if(type == "4"){
            val targetDir = if(msg.encryptionType == 0) (filesDir.path + "/" + "voiceMsg" + "/") else (filesDir.path + "/" + "voiceMsg" + "/e/")
            val downloadCallback = DownloadOtherCallback(msg, this, position, type, name)
            DownloadAndViewManager.downloadFile(fileUrl, targetDir, name, downloadCallback)
            return
        }
        U.postIO {
            var uri: Uri? = null
            try {
                uri = DownloadUtils.downloadFileToDownloads(context, fileUrl, name)
            } catch (throwable: Throwable) {
                when (throwable){
                    is MyIOException -> {
                        U.postMain {
                            downloadFileFail(throwable.message,type)
                        }
                        return@postIO
                    }
                }
            }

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


    /**
     * Saves the card-encrypted voice under cache/temp/下载, with a name that does not clash with an
     * existing file. If the folder cannot be created, the download fails at once.
     */
    private fun downloadEncryptVoiceMsg(msg: MessageBean, position: Int) {
        val type = msg.messageType
        showDoanloadDialog("下载中")
        val downloadFolder = AndroidFile(context.cacheDir).createDirectory("temp").createDirectory("下载")
        if (AndroidFile.isEmpty(downloadFolder)) {
            LogUtil.w("downloadSecrecyFile(...) !downloadFolder.exists()")
            downloadFileFail(null, type)
            return
        }

        // 定义下载参数
        val fileUrl = msg.fileUrl
        val file = downloadFolder.createFileNoDuplicate(msg.fileName)
        DownloadAndViewManager.downloadFile(lifecycleScope, fileUrl, file, DownloadEncryptVoiceMsgCallback(msg, this, position, type))
    }

    /**
     * After the download, the card-encrypted file is re-encrypted for local use. The message is
     * then marked as crypto voice v2 and saved with the new path before playback starts.
     * mediaPlayFile plays v2 messages from msg.localFileUrl, which downloadSuccessSaveDb has just
     * set. When the file length is unknown, the message's own fileSize is used.
     */
    fun downloadFileSuccess4EncryptVoiceMsg(file: AndroidFile, msg: MessageBean, position: Int) {
        DialogUtils.dismiss(downloadDialog, this)
        LogUtil.v("下载成功")
        adapter!!.notifyItemChanged(position)
        decodeCardEncodeLocalForDownload4EncryptVoiceMsg(file, msg) {
            CryptoManager.markCryptoVoiceV2Msg(msg)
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

    /**
     * Needs an enabled UKey. On the UKey thread it writes the converted copy into
     * filesDir/voiceMsg/le and hands it to the callback only for result 1; every other result only
     * shows a message.
     */
    private fun decodeCardEncodeLocalForDownload4EncryptVoiceMsg(file: AndroidFile, msg: MessageBean, commonCallback: CallbackOutput<AndroidFile>) {
        LogUtil.e("path=$file")

        FileEncryptionDecodeUtil.getInstance()
        val ukey = UKeyManager.isUKeyEnabled()
        if (!ukey) {
            showMsg("请连接或重新连接加密盘")
            return
        }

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
        LogUtil.e("结束------------")
    }

    /**
     * Downloads an encrypted file or image into the folder managed by SecrecyFolderManager, tied
     * to this activity's lifecycle scope.
     */
    private fun downloadEncryptFileOrImg(msg: MessageBean, position: Int) {
        val type = msg.messageType
        showDoanloadDialog("下载中")
        SecrecyFolderManager.downloadSecrecyFile(this, lifecycleScope, msg, DownloadEncryptFileOrImgCallback(msg, this, position, type))
    }

    /**
     * The row is redrawn right away, then the card-encrypted file is converted. Only a successful
     * conversion marks the message as a secrecy file, stores the converted path and size, and
     * confirms the save.
     */
    fun downloadFileSuccess4Encrypt(file: AndroidFile, msg: MessageBean, position: Int) {
        DialogUtils.dismiss(downloadDialog, this)
        LogUtil.v("下载成功")
        adapter!!.notifyItemChanged(position)
        decodeCardEncodeLocalForDownload(file, msg, position) {
            SecrecyFolderManager.markSecrecyFile(msg)
            downloadSuccessSaveDb(msg, it.path, it.length() ?: msg.fileSize!!)
            adapter!!.notifyItemChanged(position)
            showMsg("下载成功, 已保存到保密文件夹")
        }
    }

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
        if (msg.messageType != "4") {
            val realPath = if (filePath.startsWith("content://")) {
                UriUtils.tryGetFilePath(context, Uri.parse(filePath))
            } else {
                DownloadUtils.scanFile(context, realFilePath)
                realFilePath
            }

            //路径展示相关
            val illiPath = "${Environment.DIRECTORY_DOWNLOADS}${File.separator}艾米聊"
            // Cuts the path down to start at the Downloads folder, e.g.
            // "/storage/emulated/0/Download/<app folder>/a.pdf" becomes "Download/<app
            // folder>/a.pdf".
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
        // The file's own length is preferred, and the message's stored size is the fallback when
        // AndroidFile cannot report one.
        val fileLength = androidFile.length() ?: msg.fileSize
        downloadSuccessSaveDb(msg, realFilePath, fileLength)

        //文件下载成功，没有加密的语音直接播放，加密的先解密
        if (msg.encryptionType == 0) {
            if (type == "4") mediaPlayMp3(realFilePath, msg, position)
            return
        }
        // Encrypted downloads are decrypted only while a UKey is enabled; otherwise the file stays
        // recorded as downloaded.
        if (UKeyManager.isUKeyEnabled()) {
            val path = realFilePath.replace(saveName, "")
            decode(path, saveName, type, position, msg)
        }
    }

    /**
     * Marks the message as downloaded, stores its local path and writes it to the message table.
     * Voice messages keep their fileSize, because it holds the recording duration:
     * showSendMp3Dialog passes the duration as the size. Other types get the real file length.
     */
    private fun downloadSuccessSaveDb(msg: MessageBean, filePath: String, fileSize: Long) {
        msg.isFileDownLoad = true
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
     * obj may be an Int code, a Throwable or a String. 404 for type "3" or "4" reports expiry, an
     * IOException reports a plain failure, and a String is shown as it is. Every other case, null
     * included, ends with the generic failure text. The download dialog is closed first in every
     * case.
     */
    fun downloadFileFail(obj: Any?, type: String) {
        DialogUtils.dismiss(downloadDialog, this)
        obj.let {
            if (it is Int) {
                //404文件过期
                if (it == 404) {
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

    /**
     * Removes fileName from url to get the directory, then decrypts with decode.
     */
    override fun fileDecode(
        url: String, fileName: String,
        type: String, msg: MessageBean, position: Int
    ) {
        val path = url.replace(fileName, "")
        decode(path, fileName, type, position, msg)
    }

    /**
     * While the chat is in encrypted mode, an unavailable UKey stops here with a hint. v2 crypto
     * voice plays from msg.localFileUrl, and everything else from filePath. A missing file resets
     * the message to not-downloaded in the database and the row. Local files are shared through
     * the FileProvider, and content uris are opened as they are.
     */
    override fun mediaPlayFile(
        filePath: String, fileName: String,
        type: String, msg: MessageBean, position: Int
    ) {
        if (conversationBean.encryptionState) {
            if (UKeyManager.isUKeyDisabledAutoHint()) return
        }

        var isFileExist = true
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
            isFileExist = false
            LogUtil.v("文件不存在")
            msg.isFileDownLoad = false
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

    /**
     * The MIME type comes from the file name, and FLAG_GRANT_READ_URI_PERMISSION lets the chosen
     * viewer read the content uri. If no app can handle the intent, only a toast is shown.
     */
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
        openFileToIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        openFileToIntent.setDataAndType(contentUri, mimeType)
        val resolveInfoList = context.packageManager.queryIntentActivities(
            openFileToIntent, 0
        )
        if (!resolveInfoList.isEmpty()) {
            startActivity(openFileToIntent)
            // The 300 ms window is checked in onResume through timing4OpenFile.checkQuickReturn.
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

    /**
     * Needs the card's USB device to be open. On the UKey thread it converts the card-encrypted
     * download into a file under the secrecy folder's 下载 directory and passes it on only for
     * result 1. The other results map to messages: 2 already decrypted, -2 file error, -3
     * cancelled, -4 permission error, -5 missing path, 11 file error, anything else a drive
     * connection problem.
     */
    private fun decodeCardEncodeLocalForDownload(
        file: AndroidFile, msg: MessageBean, position: Int,
        commonCallback: CallbackOutput<AndroidFile>
    ) {
        LogUtil.e("path=$file")
        if (!FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen()) {
            showMsg("请连接加密盘")
            return
        }
        U.postUKeyThread {
            var isSure = -1
            U.postMain {
                showProgress("解密:$name")
            }
            val cacheDir = SecrecyFolderManager.getBaseDir(this@ChatActivity)
            // 解密后的文件夹 解密后的文件
            val dir = cacheDir?.createDirectory("下载")
            val dFile = dir?.createFileNoDuplicate(msg.fileName)
            isSure =
                FileCryptoManager.cardEncrypt2LocalEncrypt(file, dFile, this@ChatActivity)

            LogUtil.e("解密=$isSure")
            val type = msg.type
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
        LogUtil.e("结束------------")
    }

    /**
     * Decrypts path + name with the card. Voice ("4") goes to filesDir/voiceMsg/d/, and anything
     * else to external storage under FileEncryptionDecodeUtil.pathDecode. On result 1 the
     * decrypted path is stored, the row redrawn and voice played.
     */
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
                showProgress("解密:$name")
            }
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
                    val path: String
                    if (type == "4") {
                        path = dirPath + name
                    } else {
                        path =
                            Environment.getExternalStorageDirectory().absolutePath + FileEncryptionDecodeUtil.pathDecode + name
                    }
                    // localFileDecodeUrl holds the decrypted copy, separate from the localFileUrl
                    // that the download stored.
                    msg.localFileDecodeUrl = path
                    UserDaoDataBase.getInstance(this).getMessageDao().updateData(msg)
                    adapter!!.notifyItemChanged(position)
                    showMsg("解密完成");

                    LogUtil.e("解密=$type")
                    if (type == "4") {
                        LogUtil.e("语音路径=$path")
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

    /**
     * Only one voice plays at a time: the previous player is released and the previously playing
     * message reset to status 0 before the new player starts. Status 1 is set once the player is
     * prepared, and 0 again on completion, when the player releases itself. lastPlayAudioMsg is
     * cleared on completion only if it still points to this message.
     */
    private fun mediaPlayMp3(url: String, msg: MessageBean, position: Int){
        player?.release()
        lastPlayAudioMsg?.let {
            it.playMp3Status=0
            adapter?.notifyItemChanged(position)
        }
        lastPlayAudioMsg=msg
        player =mAudioRecoderUtils.playRecord(url).apply {
            setOnCompletionListener {
                release()
                LogUtil.e("播放完毕")
                msg.playMp3Status=0
                if (msg==lastPlayAudioMsg){
                    lastPlayAudioMsg=null
                }
                adapter?.notifyItemChanged(position)

            }
            setOnPreparedListener {
                val currentPosition = currentPosition
                LogUtil.v("进度2:$currentPosition" + "总时常：" + duration)
                if (currentPosition != null){
                    msg.playMp3Status=1
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }
    /**
     * Same flow as the path-based overload, but the player reads the v2 crypto voice through
     * AndroidFile.
     */
    private fun mediaPlayMp3(
        msg: MessageBean,
        androidFile: AndroidFile,
        position: Int
    ){
        player?.release()
        lastPlayAudioMsg?.let {
            it.playMp3Status=0
            adapter?.notifyItemChanged(position)
        }
        lastPlayAudioMsg=msg
        player =mAudioRecoderUtils.playRecord(androidFile).apply {
            setOnCompletionListener {
                release()
                LogUtil.e("播放完毕")
                msg.playMp3Status=0
                if (msg==lastPlayAudioMsg){
                    lastPlayAudioMsg=null
                }
                adapter?.notifyItemChanged(position)

            }
            setOnPreparedListener {
                val currentPosition = currentPosition
                LogUtil.v("进度2:$currentPosition" + "总时常：" + duration)
                if (currentPosition != null){
                    msg.playMp3Status=1
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }

    /**
     * Resends a failed message. The stored copy is deleted, its row removed from the shown list,
     * and the same message removed from the conversation's other list. mid and sendState are reset
     * and the timestamp renewed, while appMessId is kept. The message is then posted again as
     * SocketMsgBean("2", …).
     */
    override fun restartMsg(position: Int, data: MessageBean) {

        val chatMessageDao = UserDaoDataBase.getInstance(this).messageDao
        chatMessageDao.deleteDataS(data)
        chatMessageList.removeAt(position)
        if (chatMessageList == conversationBean.msgList) {
            conversationBean.cleartextMsgList
        } else {
            conversationBean.msgList
        }.remove(data)
        adapter?.notifyDataSetChanged()
        data.mid = 0
        data.sendState = 0
        data.timestamp = DateUtil.getTimestamp()
        val socketMsgBean = SocketMsgBean("2",data)
        EventBus.getDefault().post(socketMsgBean)
    }

    /**
     * Gives the adapter the RecyclerView's top edge in window coordinates; location[1] is the y
     * value.
     */
    override fun onYValueCheck(): Int {
        val location = IntArray(2)
        recyclerView.getLocationInWindow(location)
        return location[1]
    }

    /**
     * 显示消息多选模式
     */
    fun showMsgMultipleSelectMode(show:Boolean){
        // Showing attaches a full-size overlay (-1 is MATCH_PARENT) and closes the more row and
        // the keyboard. The empty listener on layoutForDel keeps taps there from reaching the
        // views below. Hiding removes the overlay, clears the references and ends selection in the
        // adapter. Both directions return early when the mode is already in the wanted state.
        if (show){
            if (isShowMsgMultipleSelectMode) return

            val contentView = View.inflate(this, R.layout.activity_chat_multiple_select_mode, null)
            addContentView(contentView, ViewGroup.LayoutParams(-1, -1))
            contentView.findViewById<View>(R.id.cancelMultipleSelectMode).setOnClickListener {
                showMsgMultipleSelectMode(false)
            }
            txtSelectMsgCount=contentView.findViewById(R.id.txtSelectMsgCount)
            contentView.findViewById<View>(R.id.layoutForDel).setOnClickListener { }
            localDelSelectItem=contentView.findViewById<View>(R.id.localDelSelectItem).apply {
                setOnClickListener {
                    deleteSelectedMsgConfirm(true)
                }
            }
            bothDelSelectItem=contentView.findViewById<View>(R.id.bothDelSelectItem).apply {
                setOnClickListener {
                    deleteSelectedMsgConfirm(false)
                }

            }
            layoutMultipleSelectModeView=contentView
            showRowMore(false)
            hiedInput(imgMore)
            //不是客服专员显示双项删除
            if ( isFriendCustomerServicePerson || !showBothDel){
                bothDelSelectItem!!.visibility=View.GONE
                contentView.findViewById<View>(R.id.viewAfterBothDelSelectItem).visibility=View.GONE
            }

        }else{
            if (!isShowMsgMultipleSelectMode) return
            (layoutMultipleSelectModeView?.parent as ViewGroup).removeView(layoutMultipleSelectModeView)
            layoutMultipleSelectModeView = null
            txtSelectMsgCount=null
            localDelSelectItem=null
            bothDelSelectItem=null
            adapter!!.stopMultipleSelectMode()
        }
        isShowMsgMultipleSelectMode=show
    }
    /**
     * 更新已选择个数
     */
    fun updateSelectedCount(selectedCount:Int){
        // The label shows the count only when it is positive, and the delete items are disabled at
        // zero, e.g. 0 gives an empty label and dimmed items.
        txtSelectMsgCount?.let {
            it.text = if (selectedCount > 0) {
                "已选择${selectedCount}条消息"
            }else{
                ""
            }
        }

        if (selectedCount > 0) {
            disableDelSelectItem(false)
        } else {
            disableDelSelectItem(true)
        }
    }

    /**
     * 禁用删除选择功能项
     */
    private fun disableDelSelectItem(isDisable: Boolean) {
        // Disabled items stop being clickable and are drawn at 20% alpha.
        if (isDisableDelSelectItem == isDisable) {
            return
        }
        isDisableDelSelectItem = isDisable
        localDelSelectItem?.let {
            it.isClickable = !isDisable
        }

        localDelSelectItem?.alpha = if (isDisable) 0.2f else 1f

        bothDelSelectItem?.let {
            it.isClickable = !isDisable
        }
        bothDelSelectItem?.alpha = if (isDisable) 0.2f else 1f

    }

    /**
     * 删除消息确认
     */
    fun delMsgConfirm(onlyLocal:Boolean,msgBean: MessageBean){

        // The first vipCheck argument is true only for two-way deletion. The confirm text names
        // one-way or two-way only when two-way deletion can be offered.
        VipManager.vipCheck(!onlyLocal,"MSG_BIDIRECTIONAL_DELETE") {
            CommonDialog.initWithRedConfirmText(
                "确认${
                    if (isFriendCustomerServicePerson || !showBothDel) {
                        ""
                    }else {
                        if (onlyLocal)
                            "单向"
                        else
                            "双向"
                    }
                }删除此消息？", null
            ) {
                delMsg(onlyLocal,msgBean)
            }.setConfirmText("删除").show()
        }

    }

    /**
     * Deletes the stored message and removes its row by appMessId. For two-way deletion it then
     * sends the appMessId with code "11" through PackDataUtils. The adapter receives the
     * conversation index position, not a row index.
     */
    private fun delMsg(onlyLocal:Boolean,msgBean: MessageBean) {
        MsgUtils.delLocalMsg(msgBean)
        adapter?.delListItem(position, msgBean.appMessId)
        adapter?.notifyDataSetChanged()
        if (!onlyLocal){
            PackDataUtils.packData(id,name,msgBean.appMessId,"11")
        }
    }

    /**
     * //删除选择的消息确认
     */
    private fun deleteSelectedMsgConfirm(onlyLocal: Boolean){

        // Same VIP and wording rules as delMsgConfirm, applied to every selected message.
        VipManager.vipCheck(!onlyLocal,"MSG_BIDIRECTIONAL_DELETE") {
            CommonDialog.initWithRedConfirmText(
                "确认${
                    if (isFriendCustomerServicePerson || !showBothDel) {
                        ""
                    }else {
                        if (onlyLocal)
                            "单向"
                        else
                            "双向"
                    }
                }删除？", null
            ) {
                deleteSelectedMsg(onlyLocal)
            }.setConfirmText("删除").show()
        }
    }


    /**
     * delSelectItem returns the removed messages' ids as one string. The adapter is then rebuilt.
     * Two-way deletion sends that string with code "11" when it is longer than one character, and
     * selection mode ends.
     */
    private fun deleteSelectedMsg(onlyLocal: Boolean) {
        val deleteSelectedMsg = adapter!!.delSelectItem(position)
        refreshAdapter(true)
        if (!onlyLocal && deleteSelectedMsg!=null && deleteSelectedMsg.length > 1){
            PackDataUtils.packData(id,name,deleteSelectedMsg,"11")
        }
        showMsgMultipleSelectMode(false)
    }



    /**
     * Launch helpers that all pass the friend id as the "id" extra that onCreate requires.
     * onCreate does not read the "name" extra; it takes the name from the cached friend.
     */
    companion object{
        /**
         * 初始化，进入聊天界面
         * @param id        用户id
         */
        @JvmStatic
        fun start(id: String) {
            val bundle = Bundle()
            bundle.putString("id", id)
            U.start(ChatActivity::class.java, bundle)
        }

        /**
         * 初始化，进入聊天界面
         * @param id        用户id
         * @param name      用户名
         */
        @JvmStatic
        fun start(id: String, name: String) {
            val bundle = Bundle()
            bundle.putString("name", name)
            bundle.putString("id", id)
            U.start(ChatActivity::class.java, bundle)
        }

        /**
         * FLAG_ACTIVITY_CLEAR_TOP closes the activities above an existing ChatActivity in the task
         * instead of stacking another one on top.
         */
        @JvmStatic
        fun getStartClearTopIntent(context: Context, id: String): Intent {
            val intent = Intent(context,ChatActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.putExtra("id", id)
            return intent
        }

        /**
         * 初始化，进入聊天界面
         * @param id
         * @param name
         */
        @JvmStatic
        fun start(id: Int, name: String) {
            // Converts the Int id to its String form before delegating.
            start(U.toStr(id), name)
        }

    }
}

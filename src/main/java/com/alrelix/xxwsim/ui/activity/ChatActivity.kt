package com.alrelix.xxwsim.ui.activity

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.FriendNotifi
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.datetime.timing.sub.QuickReturnListener
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.view.MyProgressDialog
import com.alrelix.xxwsim.ui.view.SendMp3Dialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import io.reactivex.disposables.Disposable
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivity : BaseActivity() ,ActivityUtils.ActivityWithOnClickListener, EncryptProgressListener, MyItemFileHandle,
        SendErrorListener, ChatMessageAdapter.OnRecyclerViewYValueCheckListener {

    private var recyclerView: RecyclerView? = null
    private var editContent: EditText? = null
    private var lin_back: LinearLayout? = null
    private var iv_more: View? = null
    private var imgMore: ImageView? = null
    private var rowMore: LinearLayout? = null
    private lateinit var txtName: TextView
    private var btn_send: TextView? = null
    private lateinit var lm: LinearLayoutManager
    /**
     * Holds either the conversation's msgList or its cleartextMsgList, depending on UKey and
     * encryption state. sendState changes are written onto these items.
     */
    private var chatMessageList: List<MessageBean> = ArrayList()
    /**
     * Index of this conversation in DataCacheUtil's conversationBeanList. It is re-read in
     * onResume because the list order can change.
     */
    var position: Int = 0
    private var friend: FriendBean? = null
    private var id: String=""
    private var name:String=""
    private var adapter: ChatMessageAdapter? = null
    private var lastPlayAudioMsg:MessageBean?=null
    private var mAudioRecoderUtils: AudioRecoderUtils? = null
    private var colEditContent: ViewGroup? = null
    private var layoutVoice: ViewGroup? = null
    private lateinit var conversationBean: ConversationBean
    private var disposable: Disposable? = null
    private var view: View? = null
    private var mPop: PopupWindow? = null
    private var verifyDialog: VerIfyDialog? = null
    private val showBothDel = ConfigManager.isShowBothDel()
    private var downloadDialog: DownLoadDialog? = null
    private val EX_FILE_PICKER_RESULT = 660066
    private var selectFileType= "1"
    private var timing4OpenFile: QuickReturnListener? = null
    private var sdDialog: VerIfyDialog? = null
    private var sdDialog2: VerIfyDialog? = null
    private var imgBurnAfterRead: ImageView? = null
    private var txtBurnAfterRead: TextView? = null
    private var isBurnAfterReadMode=false
    private var ltime:Long=0
    private var progressDialog: MyProgressDialog?=null
    private var mContext: Context?= null

    private var imgEncryptionStatusOn: ImageView? = null
    private var imgEncryptionStatusOnForVoice: ImageView? = null
    private var imgBurnStatusOn: ImageView? = null
    private var sdPermission=false
    private var isFriendCustomerServicePerson=false
    private var imgMicOrKeyboard: ImageView? = null
    private var isShowMsgMultipleSelectMode=false
    private var isDisableDelSelectItem=false
    private var tv_move_encryption: TextView? = null
    private var iv_move_encryption: ImageView? = null

    private var layoutMultipleSelectModeView: View? = null
    private var localDelSelectItem: View? = null
    private var bothDelSelectItem: View? = null
    private var txtSelectMsgCount: TextView? = null
    private var sendMp3Dialog: SendMp3Dialog? = null
    private var drawable: AnimationDrawable? = null
    private var layoutChatVideoCall: LinearLayout? = null
    private var micImage: ImageView? = null
    private var txtMic: TextView? = null
    private var player: MediaPlayer?=null
    private var recordingTime: TextView? = null
    private lateinit var lin_move_encryption: LinearLayout


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
            setWindow(getColor(R.color.titleBarBg))
        setContentView(R.layout.activity_chat)
        mContext=this
        // The "id" extra is mandatory; the activity throws if it was started without one.
        id = intent.getStringExtra("id")!!
        val chatAndPosition = U.getConversationAndPosition(id)
        val conversation = chatAndPosition.value1
        position = chatAndPosition.value2.toInt()
        val friend1 = conversation?.friend
        // Leaving before the assignments below is required: conversationBean is lateinit, and
        // nothing after this point may run without it.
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
        MessageManager.checkSendFailMsg(conversation, id, adapter)
        //U盾状态下，且开启了加密截屏
        if(UKeyManager.isUKeyEnabled() && !LocalConfigUtils.testScreenRecordingEnable){
            // FLAG_SECURE blocks screenshots and screen recording of this window. The test switch
            // for screen recording keeps it off.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
    }

    private fun listenBackEvent() {
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val isHandled = handleBackEvent()
                if (isHandled) return
                // Disabling first lets the re-dispatch reach the default handler, so the activity
                // closes. While still enabled, the dispatcher would route the press back into this
                // callback.
                isEnabled = false
                onBackPressedDispatcher.onBackPressed()
            }
        })
    }

    /**
     * Returns true when the press was consumed by leaving multi-select mode; false lets the
     * default back action run.
     */
    private fun handleBackEvent(): Boolean {
        if(isShowMsgMultipleSelectMode){
            showMsgMultipleSelectMode(false)
            return true
        }
        return false
    }

    override fun onResume() {
        super.onResume()
        if (timing4OpenFile!=null) {
            timing4OpenFile!!.checkQuickReturn()
        }
        // The cache index can shift while the activity is paused, so it is looked up again. A
        // negative result means the friend is gone, and the chat closes.
        position= DataCacheUtil.getInstance().getFriend(id)
        if(position<0){
            finish()
        }else{
            // The title is refreshed from the cache so that a renamed friend shows correctly after
            // returning.
            val friend = DataCacheUtil.getInstance().conversationBeanList[position].friend
            txtName.text = UserUtils.getName(friend)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: MessageStateBean?) {
        LogUtil.v("收到state$event")
        // Non-negative positions point at a message; matching negative pairs are control signals
        if (event!!.friendPosition >= 0 && event.messagePosition >= 0) {
            val conversationBean = DataCacheUtil.getInstance().conversationBeanList[event.friendPosition]
            val appMessId = conversationBean.msgList[event.messagePosition].appMessId
			if (conversationBean.friend.id == id) {
				if (UKeyManager.isUKeyEnabled()) {
					LogUtil.v("chatMessageList.MyApplication.usbConnect")
                    val size4=chatMessageList.size
                    for (i in 0 until size4) {
                        val item = chatMessageList[i]
                        if (item.appMessId == appMessId) {
                            LogUtil.v("chatMessageList.item=$item")
                            if (event.msgSendState == 1) {
                                // A delivered send (1) is shown as sendState 2 and a failure stays
                                // -1. In this mode a state of 0 is not applied.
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
					// The position refers to the conversation's msgList, which can be longer than
					// the list shown here. When it falls outside, the message is found by
					// appMessId instead.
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
						// Here the index is in range, so the item at the event's position is
						// updated and redrawn.
						val item = chatMessageList[event.messagePosition]
                        val size2=chatMessageList.size
                        for (i in 0 until size2) {
                            if (chatMessageList[i].appMessId == appMessId) {
                                if (event.msgSendState == 1) {
                                    item.sendState = 2
                                } else if (event.msgSendState == -1) {
                                    item.sendState = -1
                                }
                            }
                        }
                        adapter!!.notifyItemChanged(event.messagePosition)
                        lm.scrollToPosition(chatMessageList.size - 1)
					}
				}
            }else{
                LogUtil.v("friendID不一样" + conversationBean.friend.id +","+ id)
            }
        } else if (event.friendPosition == -1 && event.messagePosition == -1) {
            // Pair -1/-1 switches the chat to cleartext. It lifts the screen-capture block, shows
            // cleartextMsgList and marks the cached conversation as not encrypted.
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[position].cleartextMsgList
            DataCacheUtil.getInstance().conversationBeanList[position].encryptionState=false
            switchEncryptionMode(false)
            refreshAdapter(true)
        } else if (event.friendPosition == -2 && event.messagePosition == -2) {
            // Pair -2/-2 only reports an encryption failure; the shown list and flags stay as they
            // are.
            showMsg("加密失败")
        } else if (event.friendPosition == -3 && event.messagePosition == -3) {
            // Pair -3/-3 redraws every row without changing which list is shown.
            adapter!!.notifyDataSetChanged()
        } else if (event.friendPosition == -4 && event.messagePosition == -4) {
            // Pair -4/-4 returns to the encrypted msgList. The capture block comes back unless the
            // test switch allows recording.
            if(!LocalConfigUtils.testScreenRecordingEnable) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
            }
            chatMessageList = DataCacheUtil.getInstance().conversationBeanList[position].msgList
            refreshAdapter(true)
            if(ConfigManager.isShowEncryptRelated()){
                lin_move_encryption.visibility = View.VISIBLE
                findViewById<View>(R.id.weightViewBeforeEncrypt).visibility = View.VISIBLE
            }
        }
        // Every state event clears the unread mark of the open conversation, whichever branch ran.
        conversationBean.isNewMessage = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: FriendNotifi?) {
        LogUtil.e("收到FriendNotifi$event")
        if (event!!.id == id) {
            LogUtil.e("收到FriendNotifi id一致")
            // Type 0 means the friend removed this user, so the chat closes. Any other type
            // reloads the list that matches the current UKey mode.
            if (event.type == 0) {
                showMsg("已被对方删除好友")
                finish()
            } else {
                // In UKey mode the chat shows msgList; otherwise it shows cleartextMsgList. This
                // is the same rule as initData.
                chatMessageList = if (UKeyManager.isUKeyEnabled()) {
                    conversationBean.msgList
                } else {
                    conversationBean.cleartextMsgList
                }
                refreshAdapter(true)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        if(player!=null){
            player!!.release()
        }
        // Adapter and popup teardown is wrapped so that an exception from it cannot escape
        // onDestroy.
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
     * Chooses the shown list by UKey mode: msgList when UKey is enabled, cleartextMsgList
     * otherwise.
     */
    private fun initData(conversationBean: ConversationBean) {
        if (UKeyManager.isUKeyEnabled()) {
            chatMessageList = conversationBean.msgList
            LogUtil.v("chatMessageList=msgList")
        } else {
            chatMessageList = conversationBean.cleartextMsgList
            LogUtil.v("chatMessageList=cleartextMsgList")
        }
        // Opening the chat consumes the new-message flag, and the chat list fragment is told to
        // refresh its badge state.
        if (conversationBean.isNewMessage) {
            conversationBean.isNewMessage = false
            MyApplication.needRefreshChatListFragment = true
        }
        LogUtil.v("密聊状态"+conversationBean.encryptionState)
    }

}

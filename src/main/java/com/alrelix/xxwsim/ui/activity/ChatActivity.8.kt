package com.alrelix.xxwsim.ui.activity

import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.app.listener.EncryptProgressListener
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.listener.MyItemFileHandle
import com.alrelix.xxwsim.listener.SendErrorListener
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.ui.adapter.ChatMessageAdapter
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.app.MsgUtils
import com.alrelix.xxwsim.util.app.PackDataUtils
import com.alrelix.xxwsim.util.app.U
import kotlin.jvm.JvmStatic
import org.greenrobot.eventbus.EventBus

// This file holds part of the ChatActivity class: media playback, message deletion
// and the multiple-select mode. Members used here but declared in other parts:
// private fun refreshAdapter(scrollToBottom: Boolean)
// private fun showRowMore(show: Boolean)
class ChatActivity : BaseActivity(),
    ActivityUtils.ActivityWithOnClickListener,
    EncryptProgressListener, MyItemFileHandle,SendErrorListener ,
    ChatMessageAdapter.OnRecyclerViewYValueCheckListener {
    private var position: Int = 0
    private var adapter: ChatMessageAdapter? = null
    private lateinit var recyclerView: RecyclerView
    private var id = ""
    var name = ""
    private lateinit var imgMore: ImageView
    private lateinit var conversationBean: ConversationBean
    private lateinit var mAudioRecoderUtils: AudioRecoderUtils
    private var chatMessageList: MutableList<MessageBean> = ArrayList()
    private var isFriendCustomerServicePerson: Boolean = false //是否客服专员

    private var player: MediaPlayer? = null
    //最后一个播放消息语音对象
    private var lastPlayAudioMsg: MessageBean? =null
    private val showBothDel = ConfigManager.isShowBothDel()

    private fun mediaPlayMp3(url: String, msg: MessageBean, position: Int){
        // Release the previous player first so that only one voice message plays at a time.
        player?.release()
        // Reset the previous message's play state so it no longer shows as playing.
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
                // Only clear the reference if no other message has started playing since this one
                // began.
                if (msg==lastPlayAudioMsg){
                    lastPlayAudioMsg=null
                }
                adapter?.notifyItemChanged(position)

            }
            setOnPreparedListener {
                val currentPosition = currentPosition
                LogUtil.v("进度2:$currentPosition" + "总时常：" + duration)
                // Status 1 marks the message as playing once the player is prepared.
                if (currentPosition != null){
                    msg.playMp3Status=1
                    adapter?.notifyItemChanged(position)
                }
            }
        }
    }
    /**
     * Same flow as the URL variant, but plays a local file.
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

    override fun restartMsg(position: Int, data: MessageBean) {

        val chatMessageDao = UserDaoDataBase.getInstance(this).messageDao
        // Resending removes the old copy from the database, the visible list and the other
        // conversation list, then posts it again as a new message.
        chatMessageDao.deleteDataS(data)
        chatMessageList.removeAt(position)
        // Whichever list is shown has already lost the item through removeAt, so only the other
        // list needs the removal.
        if (chatMessageList == conversationBean.msgList) {
            conversationBean.cleartextMsgList
        } else {
            conversationBean.msgList
        }.remove(data)
        adapter?.notifyDataSetChanged()
        // Reset the id, send state and timestamp so the message is sent again as new, with the
        // current time.
        data.mid = 0
        data.sendState = 0
        data.timestamp = DateUtil.getTimestamp()
        val socketMsgBean = SocketMsgBean("2",data)
        EventBus.getDefault().post(socketMsgBean)
    }

    override fun onYValueCheck(): Int {
        val location = IntArray(2)
        recyclerView.getLocationInWindow(location)
        // Index 1 is the y coordinate of the list's top edge in window coordinates.
        return location[1]
    }

    private var isShowMsgMultipleSelectMode:Boolean =false
    private var layoutMultipleSelectModeView:View? =null
    private var txtSelectMsgCount:TextView? =null
    private var localDelSelectItem:View? =null
    private var bothDelSelectItem:View? =null

    /**
     * 显示消息多选模式
     */
    fun showMsgMultipleSelectMode(show:Boolean){
        if (show){
            // Already showing: return so the overlay is not inflated and added twice.
            if (isShowMsgMultipleSelectMode) return

            val contentView = View.inflate(this, R.layout.activity_chat_multiple_select_mode, null)
            // -1 is MATCH_PARENT for both width and height, so the overlay covers the whole
            // screen.
            addContentView(contentView, ViewGroup.LayoutParams(-1, -1))
            contentView.findViewById<View>(R.id.cancelMultipleSelectMode).setOnClickListener {
                showMsgMultipleSelectMode(false)
            }
            txtSelectMsgCount=contentView.findViewById(R.id.txtSelectMsgCount)
            // This empty listener takes taps on the delete bar so they do not reach the views
            // beneath it.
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
            // Clearing the view fields below makes updateSelectedCount and disableDelSelectItem do
            // nothing until the mode is shown again.
            if (!isShowMsgMultipleSelectMode) return
            (layoutMultipleSelectModeView?.parent as ViewGroup).removeView(layoutMultipleSelectModeView)
            layoutMultipleSelectModeView = null
            txtSelectMsgCount=null
            localDelSelectItem=null
            bothDelSelectItem=null
            adapter!!.stopMultipleSelectMode()
        }
        // This is only reached when the mode really changed; both early returns skip it.
        isShowMsgMultipleSelectMode=show
    }
    /**
     * 更新已选择个数
     */
    fun updateSelectedCount(selectedCount:Int){
        txtSelectMsgCount?.let {
            // With nothing selected, the label is cleared instead of showing "0".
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

    private var isDisableDelSelectItem = false //是否禁用删除功能项
    /**
     * 禁用删除选择功能项
     */
    private fun disableDelSelectItem(isDisable: Boolean) {
        // No change in state: skip the click and alpha updates.
        if (isDisableDelSelectItem == isDisable) {
            return
        }
        isDisableDelSelectItem = isDisable
        localDelSelectItem?.let {
            it.isClickable = !isDisable
        }

        // An alpha of 0.2 dims the item to show that it cannot be used.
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

        // The first argument is true only for two-way deletion.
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

    private fun delMsg(onlyLocal:Boolean,msgBean: MessageBean) {
        MsgUtils.delLocalMsg(msgBean)
        adapter?.delListItem(position, msgBean.appMessId)
        adapter?.notifyDataSetChanged()
        // Local deletion always happens; the "11" packet with the message id is sent to the peer
        // only for two-way deletion.
        if (!onlyLocal){
            PackDataUtils.packData(id,name,msgBean.appMessId,"11")
        }
    }

    /**
     * //删除选择的消息确认
     */
    private fun deleteSelectedMsgConfirm(onlyLocal: Boolean){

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


    private fun deleteSelectedMsg(onlyLocal: Boolean) {
        val deleteSelectedMsg = adapter!!.delSelectItem(position)
        refreshAdapter(true)
        // The peer is told only for two-way deletion, and only when delSelectItem returned a
        // string longer than one character.
        if (!onlyLocal && deleteSelectedMsg!=null && deleteSelectedMsg.length > 1){
            PackDataUtils.packData(id,name,deleteSelectedMsg,"11")
        }
        // Leaving select mode also calls stopMultipleSelectMode on the adapter.
        showMsgMultipleSelectMode(false)
    }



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

        @JvmStatic
        fun getStartClearTopIntent(context: Context, id: String): Intent {
            val intent = Intent(context,ChatActivity::class.java)
            // If a ChatActivity is already in the task, it is reused and the activities above it
            // are closed.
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
            // Converts the int id with U.toStr so it takes the same string path as the other
            // starters.
            start(U.toStr(id), name)
        }

    }
}

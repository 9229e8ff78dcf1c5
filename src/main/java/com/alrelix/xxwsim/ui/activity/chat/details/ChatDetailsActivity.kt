/*
 * Shows the details screen for one chat partner, identified by the "userId" extra, and lets the
 * user clear that conversation. onCreate reads the partner from the shared DataCacheUtil
 * conversation list, finishing at once if the partner is not there, then builds a one-item person
 * grid that onResume refreshes from the cache. Clearing always passes through confirmClearMsg, a
 * VIP check and a confirmation dialog. It then deletes the cached and stored messages and notifies
 * other screens via EventBus. A two-sided clear also posts a type "11" socket message for the
 * partner.
 */
package com.alrelix.xxwsim.ui.activity.chat.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.FriendNotifi
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.databinding.ActivityChatDetailsBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.ui.activity.chat.details.internal.PersonListAdapter
import com.alrelix.xxwsim.ui.common.adapter.AdaptiveGridLayoutManager
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import org.greenrobot.eventbus.EventBus
import kotlin.text.Charsets

class ChatDetailsActivity : BaseActivity() {

    /**
     * Entry point, and the only place the "userId" extra that initData reads is set.
     */
    companion object {
        @JvmStatic
        fun startActivity(context: Context, id: String) {
            val bundle = Bundle()
            bundle.putString("userId", id)
            U.start(context, ChatDetailsActivity::class.java, bundle)
        }
    }

    private lateinit var adapter: PersonListAdapter

    private lateinit var binding: ActivityChatDetailsBinding

    /**
     * Partner from the conversation cache, or null when the id has no conversation.
     */
    private var friend: FriendBean? = null

    private var isCustomerServicePerson: Boolean = false

    /**
     * Read once when the activity is created, so a config change is not seen until the screen is
     * reopened.
     */
    private val showBothDel: Boolean = ConfigManager.isShowBothDel

    private var userId: String = ""

    private var list = arrayListOf<FriendBean>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_chat_details)
        setWindow(getColor(R.color.titleBarBg))
        initData()
        initView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A screen started for result can close this one too by returning this flag as true.
        if (data?.getBooleanExtra("chatDetailsActivityNeedFinish", false) == true) {
            finish()
        }
    }

    private fun initData() {
        val intent = intent
        userId = U.get(intent.getStringExtra("userId"))
        friend = getFriendInfo()
        // dataErrorFinish only schedules finish, so onCreate still goes on to initView, which
        // returns early on a null friend.
        friend ?: let {
            dataErrorFinish()
            return
        }
        isCustomerServicePerson = friend!!.isCustomerServicePerson
    }

    private fun initView() {
        if (friend == null) return
        binding.linBack.setOnClickListener { finish() }
        binding.txtClearMsg.setOnClickListener {
            // The one-way/two-way choice sheet is offered only for a partner who is not customer
            // service and when both-side delete is enabled; otherwise the clear is treated as
            // local.
            if (!isCustomerServicePerson && showBothDel) {
                SimpleDialogs.showBottomSheetDialogClearMsg(context, {
                    confirmClearMsg(true)
                }, {
                    confirmClearMsg(false)
                })
            } else {
                confirmClearMsg(true)
            }
        }
        // The grid always holds exactly one item, the partner, so updateView can rely on index 0.
        list = arrayListOf()
        list.add(friend!!)
        adapter = PersonListAdapter(this, list)
        binding.recyclerView.adapter = adapter
        val space = U.dpToPx(28f)
        binding.recyclerView.layoutManager = AdaptiveGridLayoutManager(this, U.spTpPx(46f), space, intArrayOf(3, 4, 5))
    }

    private fun confirmClearMsg(onlyLocal: Boolean) {
        // The VIP check is enforced only for a two-sided clear by a user who is not customer
        // service; one-sided clears pass false.
        val isCustomerService: Boolean = !onlyLocal && !UserUtils.amICustomerServicePerson()
        VipManager.vipCheck(isCustomerService, "MSG_BIDIRECTIONAL_DELETE") {
            // The label is empty when the one-way/two-way choice was not offered, so the prompt
            // then names neither mode.
            val bidirectional = if (!isCustomerServicePerson && showBothDel) if (onlyLocal) "单向" else "双向" else ""
            CommonDialog.initWithRedConfirmText("确认${bidirectional}清空和 ${U.get(friend!!.name)} 的聊天记录？", null) { dialog -> clearMsg(onlyLocal) }.setConfirmText("清空").show()
        }
    }

    private fun clearMsg(onlyLocal: Boolean) {
        val id: String? = friend!!.id
        // Nothing is cleared, locally or remotely, and no result is shown when the partner has no
        // id.
        if (U.isEmpty(id)) return
        clearLocalMsg()
        if (!onlyLocal) {
            // The remote side is told with an empty-content message of type "11" rather than
            // through a separate call.
            packData(id!!, U.get(friend!!.name), "", "11")
        }
        // 显示清空聊天记录结果。
        showMsg("清空完毕")
    }

    private fun clearLocalMsg() {
        val position: Int = getFriendPosition()
        if (position < 0) {
            return
        }
        // Each message in both lists is deleted from the database one by one before the in-memory
        // lists are replaced.
        val len: Int = DataCacheUtil.getInstance().conversationBeanList[position].msgList.size
        for (i in 0 until len) {
            UserDaoDataBase.getInstance(MyApplication.context).messageDao.deleteData(DataCacheUtil.getInstance().conversationBeanList[position].msgList[i])
        }
        val sLen: Int = DataCacheUtil.getInstance().conversationBeanList[position].cleartextMsgList.size
        for (i in 0 until sLen) {
            UserDaoDataBase.getInstance(MyApplication.context).messageDao.deleteData(DataCacheUtil.getInstance().conversationBeanList[position].cleartextMsgList[i])
        }
        // Fresh empty lists replace the old ones instead of clearing them in place, so anyone
        // still holding the old lists keeps their contents.
        DataCacheUtil.getInstance().conversationBeanList[position].msgList = arrayListOf()
        DataCacheUtil.getInstance().conversationBeanList[position].cleartextMsgList = arrayListOf()
        DataCacheUtil.getInstance().conversationBeanList[position].msgList = arrayListOf()
        // 通知消息界面清空 当前聊天对象的聊天记录。
        EventBus.getDefault().post(FriendNotifi(1, userId))
    }

    private fun dataErrorFinish() {
        U.toast("目标用户信息异常")
        finish()
    }

    override fun onResume() {
        super.onResume()
        updateView()
    }

    private fun updateView() {
        // The conversation may have changed while another screen was on top, so the partner is
        // re-read from the cache on every resume.
        val friendInfo = getFriendInfo() ?: return
        list[0] = friendInfo
        adapter.notifyItemChanged(0)
    }

    private fun getFriendPosition(): Int {
        // Returns the index into conversationBeanList; a negative value means no conversation for
        // userId.
        return DataCacheUtil.getInstance().getFriend(userId)
    }

    private fun getFriendInfo(): FriendBean? {
        val position: Int = getFriendPosition()
        return if (position >= 0) {
            DataCacheUtil.getInstance().conversationBeanList[position].friend
        } else null
    }

    private fun packData(receiverId: String, receiverUserName: String, content: String, messageType: String) {
        val message = MessageBean()
        message.fromId = MyApplication.userBean.userId.toString()
        message.fromName = MyApplication.userBean.nickName
        message.chatId = receiverId
        message.clientName = receiverUserName
        message.content = content.toByteArray(Charsets.UTF_8)
        // Fields not used by this control message are set to empty or zero values.
        message.type = "0"
        message.messageType = messageType
        message.fileName = ""
        message.fileUrl = ""
        message.fileSize = 0L
        message.localFileDecodeUrl = ""
        message.timestamp = DateUtil.getTimestamp()
        message.encryptionType = 0
        // The smaller id goes first so both sides build the same pair prefix. For fromId "20" and
        // receiver "7", 20 > 7 gives "7&20" + "20" + "&" + timestamp. Both ids must parse as
        // numbers.
        if (message.fromId.toInt() > receiverId.toLong()) {
            message.appMessId = (receiverId + "&" + message.fromId) + message.fromId + "&" + message.timestamp
        } else {
            message.appMessId = (message.fromId + "&" + receiverId) + message.fromId + "&" + message.timestamp
        }
        val bean = SocketMsgBean("2", message)
        EventBus.getDefault().post(bean)
    }

}

/*
 * Shows the conversation list. copySortList2 rebuilds chatList from the shared conversation cache
 * in DataCacheUtil, sorts it with the newest conversation first and hands it to ChatListAdapter.
 * Rebuilds are triggered from onResume, from EventBus events delivered on the main thread, and
 * from refresh(). Each copy shares its message lists with the cache, so removing burned messages
 * here also removes them from the cache. Tapping a row opens GroupChatActivity when the
 * conversation has no friend and ChatActivity otherwise.
 */
package com.alrelix.xxwsim.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager

import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseFragment
import com.alrelix.xxwsim.bean.ChatListNotifi
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.event.FriendRefreshInfo
import com.alrelix.xxwsim.databinding.FragmentChatListBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.listener.RefreshFragmentDataListener
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.ui.activity.ChatActivity
import com.alrelix.xxwsim.ui.activity.GroupChatActivity
import com.alrelix.xxwsim.ui.activity.common.select.friend.SelectFriendActivity
import com.alrelix.xxwsim.ui.adapter.ChatListAdapter
import com.alrelix.xxwsim.ui.widget.popup.PopupForMain
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.BundleUtils
import com.alrelix.xxwsim.util.app.MsgUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatListFragment : BaseFragment(), RefreshFragmentDataListener {
    lateinit var binding: FragmentChatListBinding
    private lateinit var chatListAdapter: ChatListAdapter
    private var refreshListener: RefreshFragmentDataListener? = null
    /**
     * Holds copied ConversationBean objects in display order. The friend reference and any
     * non-empty message lists are shared with the cache; group conversations get a new GroupsBean.
     */
    private val chatList = ArrayList<ConversationBean>()


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager attaches the returned root view
        // itself.
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_chat_list, container, false
        )
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // EventBus throws if an already registered subscriber registers again, so a repeated call
        // here would fail without this guard.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Runs after registration, so the adapter and list are built before onResume reads the
        // lateinit chatListAdapter.
        initView()
    }

    fun initView() {
        // Until initView runs, getRefreshListener returns null.
        refreshListener = this
        val manager = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // Cleans whatever chatList holds at this point. copySortList2 cleans the list again after
        // each rebuild.
        cleanOpenedBurnMsg()
        // Must exist before copySortList2, because the customer-service path in that method calls
        // reset on this adapter instead of replacing it.
        chatListAdapter = ChatListAdapter(
            context,
            chatList
        )
        binding.recyclerView.adapter = chatListAdapter
        chatListAdapter.setItemClickListener { position: Int ->
            val data = chatListAdapter.getClickData(position)
            // A conversation without a friend is a group, so its groupsBean supplies the id and
            // name.
            if (data.friend == null) {
                jumpActivity(GroupChatActivity::class.java, data.groupsBean.id, data.groupsBean.name)
            } else {
                jumpActivity(ChatActivity::class.java, data.friend.id, data.friend.name)
            }
        }
        binding.ivAdd.setOnClickListener { showPopupWindow() }
        copySortList2()
        // Customer-service users get a search entry instead of the add button. It opens
        // SelectFriendActivity with type 2 and a title.
        if (UserUtils.amICustomerServicePerson()) {
            binding.ivAdd.visibility = View.GONE
            binding.layoutSearch.visibility = View.VISIBLE
            binding.layoutSearch.setOnClickListener {
                U.start(
                    SelectFriendActivity::class.java,
                    BundleUtils.newBundle(
                        "type", 2,
                        "title",
                        "搜索好友"
                    )
                )
            }
        }
    }

    // 处理打开后已读消息仍覆盖本地的情况
    private fun cleanOpenedBurnMsg() {
        // Only friend conversations with a non-empty msgList are checked. For example, a message
        // with burnAfterReadType 2 and 0 seconds left is removed, one with 5 seconds left stays,
        // and a type 1 message always stays.
        for (conversationBean in chatList) {
            if (conversationBean.friend != null && U.notEmpty(conversationBean.msgList)) {
                // An explicit iterator lets messages be removed during the loop without a
                // ConcurrentModificationException.
                val iterator = conversationBean.msgList.iterator()
                while (iterator.hasNext()) {
                    val messageBean = iterator.next()
                    if (messageBean.burnAfterReadType == 2 && messageBean.burnRemainingSecond <= 0) {
                        // msgList is the same list object as the cached conversation's, so this
                        // removal also removes the message from the cache. The stored copy is
                        // deleted as well.
                        iterator.remove()
                        MsgUtils.delLocalMsg(messageBean)
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.v("MyApplication.friendList.size：" + MyApplication.friendList.size)
        LogUtil.v("chatListAdapter.itemCount：" + chatListAdapter.getItemCount())
        LogUtil.v("ConversationBeanList.size：" + DataCacheUtil.getInstance().getConversationBeanList().size)
        // Only the counts are compared, so a content change that keeps the same size is not caught
        // here. The needRefreshChatListFragment flag below covers that case.
        if (DataCacheUtil.getInstance().getConversationBeanList().size != chatList.size) {
            LogUtil.v("刷新会话列表" + DataCacheUtil.getInstance().getConversationBeanList().size + "," + chatList.size)
            copySortList2()
        }
        if (MyApplication.needRefreshChatListFragment) {
            // The flag is cleared before rebuilding, so one request causes one rebuild. If both
            // conditions hold, the list is rebuilt twice.
            MyApplication.needRefreshChatListFragment = false
            copySortList2()
        }

        chatListAdapter.notifyDataSetChanged()
    }

    private fun showPopupWindow() {
        PopupForMain.showMainPageMenuPopup(context, binding.ivAdd)
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: MessageStateBean?) {
        LogUtil.v("收到state" + state)
        // Throws if a null event is posted.
        state!!
        // Non-negative positions index the cache list in its own order, not the sorted chatList.
        // The paired values -1, -2 and -3 act as commands. Mixed pairs such as (0, -1) match no
        // branch and are ignored.
        if (state.friendPosition >= 0 && state.messagePosition >= 0) {
            val conversationBean =
                DataCacheUtil.getInstance().getConversationBeanList()[state.friendPosition]
            val list = conversationBean.msgList
            val message = list[state.messagePosition]
            // Only messages that did not come from the current user can mark a conversation as
            // new.
            if (message.fromId != MyApplication.userBean.getUserId().toString()) {
                // With UKey enabled, any send state other than 1 marks the conversation new,
                // whatever the message's position.
                if (UKeyManager.isUKeyEnabled()) {
                    if (state.msgSendState != 1) {
                        conversationBean.isNewMessage = true
                    }
                } else {
                    if (conversationBean.groupsBean != null) {
                        // Groups count a message as new only if it is the last entry in msgList.
                        if (list.size - 1 == state.messagePosition) {
                            if (state.msgSendState != 1) {
                                conversationBean.isNewMessage = true
                                LogUtil.e("新消息$state")
                            }
                        }
                    } else {
                        // Friends measure against cleartextMsgList, even though the message was
                        // read from msgList. For example, with 5 cleartext messages, position 4
                        // qualifies.
                        if (conversationBean.cleartextMsgList.size - 1 == state.messagePosition) {
                            if (state.msgSendState != 1) {
                                conversationBean.isNewMessage = true
                                LogUtil.e("新消息$state")
                            }
                        }
                    }
                }
                LogUtil.e("消息" + message.getEncryptionType())
                LogUtil.e("消息" + message.getMessageType())


            }
            // The rebuild copies isNewMessage from the cache, which makes the change above
            // visible.
            copySortList2()
        } else if (state.friendPosition == -1 && state.messagePosition == -1) {
            // 更新全部消息加解密状态
            for (i in 0 until DataCacheUtil.getInstance().getConversationBeanList().size) {
                // 处理会话
                DataCacheUtil.getInstance().getConversationBeanList()[i].encryptionState = false
                // 处理消息
                val size =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].msgList.size
                for (i1 in 0 until size) {
                    val messageBean =
                        DataCacheUtil.getInstance().getConversationBeanList()[i].msgList[i1]
                    messageBean.isDecodeState = false
                }
            }
            LogUtil.e("刷新全部")
            copySortList2()
        } else if (state.friendPosition == -2 && state.messagePosition == -2) {
        } else if (state.friendPosition == -3 && state.messagePosition == -3) {
            // The -3 pair only rebuilds and changes no state.
            copySortList2()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: ChatListNotifi?) {
        LogUtil.e("收到ChatListNotifi$state")
        // Rebuilds only when a conversation was added or removed.
        if (DataCacheUtil.getInstance().getConversationBeanList().size != chatList.size) {
            LogUtil.e("刷新会话列表" + DataCacheUtil.getInstance().getConversationBeanList().size + "," + chatList.size)
            copySortList2()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(state: FriendRefreshInfo) {
        // Refreshes the rows for one id through the adapter without rebuilding chatList.
        chatListAdapter.refresh(state.getId())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    fun getRefreshListener() = refreshListener

    override fun refresh(position: Int) {
        // Redraws first. A rebuild on the non-customer-service path then replaces the adapter
        // anyway.
        chatListAdapter.notifyDataSetChanged()

        LogUtil.e("MyApplication.friendList.size：" + MyApplication.friendList.size)
        LogUtil.e("chatListAdapter.itemCount：" + chatListAdapter.getItemCount())
        LogUtil.e("ConversationBeanList.size：" + DataCacheUtil.getInstance().getConversationBeanList().size)
        if (DataCacheUtil.getInstance().getConversationBeanList().size != chatList.size) {
            LogUtil.e("刷新会话列表" + DataCacheUtil.getInstance().getConversationBeanList().size + "," + chatList.size)
            copySortList2()
        }

    }


    private fun copySortList2() {
        // Cleared in place, because the customer-service adapter keeps a reference to this same
        // list.
        chatList.clear()
        LogUtil.v("chatList.size=" + chatList.size)
        for (i in 0 until DataCacheUtil.getInstance().getConversationBeanList().size) {
            val conversationBean = ConversationBean()
            val groupsBean = GroupsBean()
            var friendNewsBeanList: List<MessageBean?> = ArrayList()
            var cleartextChatList: List<MessageBean?> = ArrayList()
            // An empty cached msgList is not shared. The copy gets its own empty ArrayList
            // instead.
            if (DataCacheUtil.getInstance().getConversationBeanList()[i].msgList.size == 0) {
            } else {
                friendNewsBeanList =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].msgList
            }
            // A null or empty cleartext list also becomes a fresh empty list, so the comparator
            // never sees null here.
            if (DataCacheUtil.getInstance().getConversationBeanList()[i].cleartextMsgList == null || DataCacheUtil.getInstance()
                    .getConversationBeanList()[i].cleartextMsgList.size == 0
            ) {
            } else {
                cleartextChatList =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].cleartextMsgList
            }
            if (DataCacheUtil.getInstance().getConversationBeanList()[i].friend != null) {
                conversationBean.friend =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].friend
            } else {
                // Only id, name, avatar, master and userListStr are carried into the new
                // GroupsBean.
                groupsBean.id =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean.id
                groupsBean.name =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean.name
                groupsBean.avatar =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean.avatar
                groupsBean.master =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean.master
                groupsBean.userListStr =
                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean.userListStr
                conversationBean.groupsBean = groupsBean
            }
            conversationBean.msgList = friendNewsBeanList
            conversationBean.cleartextMsgList = cleartextChatList //会话中的消息加密 明文MsgList
            conversationBean.encryptionState =
                DataCacheUtil.getInstance().getConversationBeanList()[i].encryptionState
            // Copied, so later changes in the cache appear only after the next rebuild.
            conversationBean.isNewMessage =
                DataCacheUtil.getInstance().getConversationBeanList()[i].isNewMessage
            chatList.add(conversationBean)
        }
        LogUtil.e("chatList2.size=" + chatList.size)
        if (UKeyManager.isUKeyEnabled()) {
            // Orders by the timestamp of the last msgList entry, newest first. A missing last
            // message counts as 0, so empty conversations sort to the end.
            chatList.sortWith(Comparator { o1, o2 ->
                val m1 = o1.msgList
                val m2 = o2.msgList
                val last1 = U.getLast(m1)
                var l1 = 0L
                if (last1 != null) l1 = last1.timestamp
                val last2 = U.getLast(m2)
                var l2 = 0L
                if (last2 != null) l2 = last2.timestamp!!
                java.lang.Long.valueOf(l2).compareTo(l1)
            })
        } else {
            // Friends are ordered by their cleartext list and groups by msgList. For example, last
            // timestamps A=200, B=100 and C empty give the order A, B, C.
            chatList.sortWith(Comparator { o1, o2 ->
                val list1 = if (o1.friend != null) o1.cleartextMsgList else o1.msgList
                val list2 = if (o2.friend != null) o2.cleartextMsgList else o2.msgList
                val message1 = U.getLast(list1)
                var timestamp1 = 0L
                if (message1 != null && message1.timestamp != null) {
                    timestamp1 = message1.timestamp!!
                }
                val message2 = U.getLast(list2)
                var timestamp2 = 0L
                if (message2 != null && message2.timestamp != null) {
                    timestamp2 = message2.timestamp!!
                }
                // Comparing timestamp2 with timestamp1 reverses the natural order, which makes the
                // sort descending.
                java.lang.Long.valueOf(timestamp2).compareTo(timestamp1)
            })
        }
        // Runs after sorting, so a conversation whose last message is burned here keeps its
        // position until the next rebuild.
        cleanOpenedBurnMsg()
        // Customer-service users keep the same adapter and only reset its data. Everyone else gets
        // a new adapter, which needs the click listener registered again.
        if (UserUtils.amICustomerServicePerson()) chatListAdapter.reset(chatList) else {
            // 更新UI
            chatListAdapter = ChatListAdapter(
                context,
                chatList
            )
            binding.recyclerView.adapter = chatListAdapter
            chatListAdapter.setItemClickListener { position: Int ->
                val data = chatListAdapter.getClickData(position)
                if (data.friend == null) {
                    jumpActivity(
                        GroupChatActivity::class.java,
                        data.groupsBean.id,
                        data.groupsBean.name
                    )
                } else {
                    jumpActivity(ChatActivity::class.java, data.friend.id, data.friend.name)
                }
            }
        }
    }

    /**
     * Sorts in place in ascending order of each conversation's first message timestamp. Every
     * msgList must be non-empty with a non-null timestamp, or it throws. For example, first
     * timestamps 300 and 100 are swapped to 100, 300.
     */
    fun bubbleSort(arr: ArrayList<ConversationBean>) {
        val n = arr.size
        for (i in 0 until n) {
            for (j in 0 until n - i - 1) {
                if (arr[j].msgList[0].timestamp!!.toLong() > arr[j + 1].msgList[0].timestamp!!
                        .toLong()
                ) {
                    val temp = arr[j]
                    arr[j] = arr[j + 1]
                    arr[j + 1] = temp
                }
            }
        }
    }

    companion object {
        /**
         * Creates the fragment without an arguments bundle. All data comes from the shared cache.
         */
        fun newInstance(): ChatListFragment {
            return ChatListFragment()
        }
    }
}

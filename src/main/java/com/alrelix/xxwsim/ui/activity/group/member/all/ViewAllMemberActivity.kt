/*
 * Shows the member list of one group conversation, lets the group owner filter it and expel a
 * member, then syncs every group with the server. initData finds the cached conversation from the
 * "id" intent extra, and initView must run after it, because without a conversation the screen
 * closes. For the owner, a member tap opens a management dialog, then a confirmation dialog, then
 * the expel request. On success a notice is posted on EventBus, the member leaves the local list,
 * and getGroupList reconciles the shared conversation cache, the local group database and
 * MyApplication.groupList with the server's groups.
 */
package com.alrelix.xxwsim.ui.activity.group.member.all

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.GroupMemberBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.databinding.ActivityViewAllMemberBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.ui.activity.group.member.all.internal.ManageGroupMemberDialog
import com.alrelix.xxwsim.ui.activity.group.member.all.internal.MemberListAdapter
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.RecyclerViewUtils
import com.alrelix.xxwsim.util.app.U
import org.greenrobot.eventbus.EventBus

class ViewAllMemberActivity : BaseActivity() {
    lateinit var binding: ActivityViewAllMemberBinding
    var listId: MutableList<String> = mutableListOf()
    /**
     * The conversation id from the intent. It is also used as the chatId of the notice posted
     * after an expel.
     */
    var id: String = ""

    var type: String = ""
    /**
     * The full member list. Search only passes filtered copies to the adapter, so this list stays
     * complete and shrinks only when an expel succeeds.
     */
    private lateinit var list: MutableList<GroupMemberBean>
    private var conversation: ConversationBean? = null
    private var isNew: Boolean = true
    lateinit var adapter: MemberListAdapter
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_view_all_member)
        setWindow(getColor(R.color.titleBarBg))
        // initData runs first because initView checks the conversation that initData looks up.
        initData()
        initView()
    }

    private fun initData() {
        id = U.get(intent.getStringExtra("id"))
        // Only value1, the conversation, is kept. The position half of the pair is ignored.
        val pair = U.getConversationAndPosition(id)
        conversation = pair.value1
    }

    private fun initView() {
        // When no cached conversation matches the id, the screen closes before list, adapter or
        // click listeners are set up.
        if (conversation == null) {
            U.toast("数据异常无法展示")
            finish()
            return
        }

        //设置list
        list = U.newList2(conversation?.groupUserList).toMutableList()

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        // isMaster() is evaluated once here, so the adapter receives the owner flag as it stood
        // when the screen opened.
        adapter = MemberListAdapter(this, list, isMaster())
        adapter.setOnItemClickListener { view, data -> showBottomMenu(data) }
        binding.recyclerView.adapter = adapter
        RecyclerViewUtils.addIntervalSetting(binding.recyclerView, 0, U.dpToPx(10f), 0)
        binding.linBack.setOnClickListener { finish() }
        binding.txtSearch.setOnClickListener { search() }
    }

    private fun showBottomMenu(data: GroupMemberBean?) {
        if (data == null) {
            return
        }
        // Taps by anyone other than the group owner do nothing.
        if (isMaster()) {
            ManageGroupMemberDialog(
                this,
                data
            ) {
                // The dialog's action only opens the confirmation step; nothing is removed yet.
                confirmRemove(data)
            }
        }
    }

    private fun search() {
        val key = binding.editSearch.text.toString()
        // This is a case-sensitive substring match, so the key "an" matches "Jane" but not "Ann".
        // An empty key matches every member, so clearing the box and searching restores the full
        // list.
        val filter = list.filter { it.name.contains(key) }
        adapter.setList(filter)
    }

    private fun confirmRemove(data: GroupMemberBean) {
        val name = U.get(data.name)
        val dialog = CommonDialog.initWithRedConfirmText("确认将 " + name + " 移出群聊？", null) {
            // removeMember runs only when the user confirms.
            removeMember(data)
        }.setConfirmText("确认")
        dialog.show()
    }

    private fun removeMember(data: GroupMemberBean) {
        if (!U.isLogin) return
        val list = ArrayList<String>()
        list.add(data.id)
        val groupId = conversation?.groupsBean?.id
        // Without a group id on the conversation, no request is made.
        if (groupId != null) {
            U.api.expelGroupMember(groupId, list)
                .subscribe3 { result ->
                    LogUtil.e("踢出群：$result")
                    // A non-200 result is handed to HttpHandler, and no local state is changed.
                    if (result.code != 200) {
                        HttpHandler.otherCodeHandle(result)
                        return@subscribe3
                    }
                    // Posts a system notice with messageType "7" to this conversation, naming the
                    // expelled member.
                    packData(id, "", data.name + "被踢出群聊", "7")
                    showMsg(result.msg)
                    this@ViewAllMemberActivity.list.remove(data)
                    // Re-running search reapplies the current key, so the expelled member
                    // disappears and the user's filter is kept.
                    search()
                    getGroupList()
                }
        }
    }

    //当前用户是否是群主
    private fun isMaster(): Boolean {
        // Compares the current user's id with the group's master field.
        return U.equals(U.mineIdStr, conversation?.groupsBean?.master)
    }

    /**
     * Builds a text MessageBean from the logged-in user to receiverId and posts it on EventBus
     * wrapped in a SocketMsgBean with type "2". The type argument becomes messageType, while the
     * type field is fixed at "1".
     */
    private fun packData(receiverId: String, receiverUserName: String, content: String, type: String) {
        val messageBean = MessageBean()
        messageBean.fromId = MyApplication.userBean.userId.toString()
        messageBean.fromName = MyApplication.userBean.nickName
        messageBean.chatId = receiverId
        messageBean.clientName = receiverUserName
        // Kotlin's toByteArray() with no argument encodes as UTF-8.
        messageBean.content = content.toByteArray()
        messageBean.type = "1"
        messageBean.messageType = type
        messageBean.fileName = ""
        messageBean.fileUrl = ""
        messageBean.fileSize = 0L
        messageBean.localFileDecodeUrl = ""
        messageBean.timestamp = DateUtil.getTimestamp()
        messageBean.encryptionType = 0
        // The smaller id comes first, then fromId, "&" and the timestamp are appended. Example:
        // fromId "12" and receiverId "5" give "5&12" + "12&" + timestamp. Both ids must be
        // numeric, or the conversions throw NumberFormatException.
        messageBean.appMessId = (if (messageBean.fromId.toInt() > receiverId.toLong()) {
            receiverId + "&" + messageBean.fromId
        } else {
            messageBean.fromId + "&" + receiverId
        }) + messageBean.fromId + "&" + messageBean.timestamp
        val msgBean = SocketMsgBean("2", messageBean)
        EventBus.getDefault().post(msgBean)
    }

    /**
     * Fetches the user's groups and merges them into the cache and database. Non-200 results go to
     * HttpHandler and change nothing.
     */
    private fun getGroupList() {
        U.api.getGroups()
            .subscribe3 { result ->
                if (result.code != 200) {
                    HttpHandler.otherCodeHandle(result)
                    return@subscribe3
                }
                LogUtil.e("群聊$result")
                //同步群聊，服务器上已不存在的群聊删除本地会话
                if (result.data != null && result.data!!.size > 0) {
                    // Any detected difference sets this flag, and the cached groupsBean is then
                    // written back through updateData.
                    var changeFlag = false
                    for (k in result.data!!.indices) {
                        LogUtil.e("for：$k")
                        val friendPosition = DataCacheUtil.getInstance().getFriend(result.data!![k].id)
                        LogUtil.e("本地有没有群聊：$friendPosition")
                        // A position of -1 means no cached conversation exists for this group.
                        if (friendPosition == -1) {
                            LogUtil.e("本地没有这个群聊" + result.data!![k])
                            // The new group is stamped with the current user id and its members
                            // are serialized to JSON. It is stored, and a group conversation (type
                            // 1) with an empty message list is added to the cache.
                            result.data!![k].belongToId = MyApplication.userBean.userId
                            if (result.data!![k].userList != null) {
                                result.data!![k].userListStr = Gson().toJson(result.data!![k].userList)
                            }
                            UserDaoDataBase.getInstance(context).groupDao
                                .insertDataOne(result.data!![k])

                            LogUtil.e("存储的" + result.data!![k])
                            val conversation = ConversationBean()
                            conversation.groupsBean = result.data!![k]
                            conversation.isNewMessage = true //有一条进入的消息
                            conversation.conversationType = 1 //会话类型 群聊
                            if (result.data!![k].userList != null) {
                                conversation.groupUserList = result.data!![k].userList
                            } else {
                                // A missing member list becomes an empty list rather than null.
                                conversation.groupUserList = mutableListOf()
                            }
                            conversation.msgList = mutableListOf()
                            DataCacheUtil.getInstance().conversationBeanList.add(conversation)
                        } else {
                            LogUtil.e("群聊：$friendPosition")
                            val groupsBean = DataCacheUtil.getInstance().conversationBeanList[friendPosition].groupsBean
                            LogUtil.e("群聊.bean：$groupsBean")
                            if (result.data!![k].userList != null) {
                                result.data!![k].userListStr = Gson().toJson(result.data!![k].userList)
                            }
                            if (result.data!![k].userListStr != null) {
                                // The serialized member JSON is compared as a string, so any
                                // change in members or their order counts as a change and replaces
                                // the cached member list.
                                if (!result.data!![k].userListStr.equals(groupsBean.userListStr)) {
                                    groupsBean.userListStr = result.data!![k].userListStr
                                    val conversation = DataCacheUtil.getInstance().conversationBeanList[friendPosition]
                                    conversation.groupUserList = result.data!![k].userList
                                    changeFlag = true
                                }
                            }
                            // Name and avatar differences are copied onto the cached groupsBean
                            // individually.
                            if (!result.data!![k].name.equals(groupsBean.name)) {
                                LogUtil.e("群聊的名字不一致:" + result.data!![k].name + "," + groupsBean.name)
                                groupsBean.name = result.data!![k].name
                                changeFlag = true
                            } else {
                                LogUtil.e("群聊的名字:" + result.data!![k].name + "," + groupsBean.name)
                            }
                            if (!result.data!![k].avatar.equals(groupsBean.avatar)) {
                                groupsBean.avatar = result.data!![k].avatar
                                changeFlag = true
                            }
                            if (changeFlag) {
                                UserDaoDataBase.getInstance(context).groupDao
                                    .updateData(groupsBean)
                            }
                        }
                    }
                    LogUtil.e("同步")
                    // Second pass: each locally stored group of this user that is absent from the
                    // server response but still cached gets its messages and its group row
                    // deleted, and its conversation removed from the cache.
                    val list = UserDaoDataBase.getInstance(this@ViewAllMemberActivity).groupDao
                        .getGroupAll(MyApplication.userBean.userId)
                    if (list != null) {
                        LogUtil.e("同步1")
                        for (i in list.indices) {
                            LogUtil.e("同步2:$i")
                            // The position is looked up again for each group, so earlier removeAt
                            // calls in this loop do not leave it stale.
                            val position = DataCacheUtil.getInstance().getFriend(list[i].id)
                            var falg = false
                            // A linear scan of the server list. It is true if any server group has
                            // the same id.
                            for (j in result.data!!.indices) {
                                if (result.data!![j].id.equals(list[i].id)) {
                                    falg = true
                                }
                            }
                            if (!falg && position != -1) {
                                val size = DataCacheUtil.getInstance().conversationBeanList[position].msgList.size
                                for (s in 0 until size) {
                                    UserDaoDataBase.getInstance(this@ViewAllMemberActivity).messageDao
                                        .deleteData(DataCacheUtil.getInstance().conversationBeanList[position].msgList[s] as MessageBean)
                                }
                                UserDaoDataBase.getInstance(MyApplication.context)
                                    .groupDao.deleteDataS(DataCacheUtil.getInstance().conversationBeanList[position].groupsBean)
                                DataCacheUtil.getInstance().conversationBeanList.removeAt(position)
                            }
                        }
                    }
                    LogUtil.e("群聊.data!!.size=" + result.data!!.size)
                    // MyApplication.groupList is rebuilt from the database after the sync, so it
                    // reflects both the inserts and the deletions above.
                    if (MyApplication.groupList == null) {
                        MyApplication.groupList = mutableListOf()
                    }
                    MyApplication.groupList!!.clear()
                    MyApplication.groupList = mutableListOf()
                    MyApplication.groupList!!.addAll(
                        UserDaoDataBase.getInstance(context).groupDao
                            .getGroupAll(MyApplication.userBean.userId)
                    )
                    LogUtil.e("群聊.size=" + MyApplication.groupList!!.size)
                } else {
                    //无任何群聊
                    val size1 = DataCacheUtil.getInstance().conversationBeanList.size
                    // 倒序遍历，删除元素后不影响尚未检查的下标
                    for (i in size1 - 1 downTo 0) {
                        // Only conversations with a groupsBean are group chats. Their messages,
                        // group row and cache entry are removed, and other conversations are left
                        // alone.
                        if (DataCacheUtil.getInstance().conversationBeanList[i].groupsBean != null) {
                            val size = DataCacheUtil.getInstance().conversationBeanList[i].msgList.size
                            for (s in 0 until size) {
                                UserDaoDataBase.getInstance(this@ViewAllMemberActivity).messageDao
                                    .deleteData(DataCacheUtil.getInstance().conversationBeanList[i].msgList[s] as MessageBean)
                            }
                            UserDaoDataBase.getInstance(MyApplication.context)
                                .groupDao.deleteDataS(DataCacheUtil.getInstance().conversationBeanList[i].groupsBean)
                            DataCacheUtil.getInstance().conversationBeanList.removeAt(i)
                        }
                    }
                }
            }
    }


}

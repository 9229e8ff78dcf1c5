/*
 * Lets the user pick friends and either create a new group and invite them, or invite them to an
 * existing group given by id. onCreate reads the intent extras, builds the list, then fetches
 * friends; the adapter's selection count turns txtComplete on or off. A click runs createGroup,
 * which sets id, or goes straight to inviteToJoinGroup. That routes to postData when type is "0"
 * and to memberInviteToJoinGroups otherwise. postData posts one EventBus notice per invitee, then
 * getGroupList syncs server groups into the local database and DataCacheUtil's conversation list.
 */
package com.alrelix.xxwsim.ui.activity.group.create

import android.os.Bundle
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.gson.Gson
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.FriendRes
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.NewGroupsReq
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.databinding.ActivityInviteToJoinGroupsBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.ui.activity.group.create.internal.InviteGroupsFriendListAdapter
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.RecyclerViewUtils
import com.alrelix.xxwsim.util.app.U
import org.greenrobot.eventbus.EventBus

/**
 * The shared state is list, listId, id and type; txtComplete's clickable flag stops a second
 * submit while a request is running.
 */
class InviteToJoinGroupsActivity : BaseActivity(){
    lateinit var binding: ActivityInviteToJoinGroupsBinding
    lateinit var adapter: InviteGroupsFriendListAdapter

    /**
     * Read from the "isNew" extra, defaulting to true. It picks the title and whether an empty id
     * means the group must be created first.
     */
    private var isNew = true //是否是新建群    false为添加成员

    /**
     * Starts empty and is replaced by getFriendList. inviteToJoinGroup reads isSelectTag from
     * these items, so the selection has to be stored on the same FriendRes objects that this list
     * holds.
     */
    var list: MutableList<FriendRes> = ArrayList()

    /**
     * Rebuilt from scratch on every invite attempt and sent to the invite APIs as the member ids.
     */
    var listId : MutableList<String> = ArrayList()

    //群id
    var id = ""
    //要加入的邀请成员    0为群主或管理员邀请加入    1为群员邀请加入
    var type = ""

    /**
     * The order matters. initData must run before initView because the title depends on isNew, and
     * initView must run before getFriendList because the response callback refreshes the adapter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_invite_to_join_groups)
        setWindow(getColor(R.color.titleBarBg))

        initData()

        initView()

        getFriendList()
    }

    private fun initData() {
        isNew = intent.getBooleanExtra("isNew", true)
        // An empty id together with isNew means the group does not exist yet. The complete button
        // then creates it before inviting.
        id = U.get(intent.getStringExtra("id"))
        // Only the exact value "0" takes the owner/admin path (postData). Any other value,
        // including a missing extra, takes the member path.
        type = U.get(intent.getStringExtra("type"))
    }

    private fun initView() {
        binding.txtTitle.text = if (isNew) "发起群聊" else "添加成员"

        val layoutManager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = layoutManager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = InviteGroupsFriendListAdapter(this, list)
        // With a count of 3, the button reads "完成(3)" and is enabled. A count of 0 resets it to
        // "完成" and disables it.
        adapter.setOnSelectedCountChangeListener { count ->
            if (count > 0) {
                binding.txtComplete.text = "完成($count)"
                btnEnable(true)
            } else {
                binding.txtComplete.text = "完成"
                btnEnable(false)
            }
        }
        binding.recyclerView.adapter = adapter
        RecyclerViewUtils.addIntervalSetting(binding.recyclerView, 0, U.dpToPx(10f), 0)

        binding.linBack.setOnClickListener {
            finish()
        }

        // Disabling first blocks double taps. Each request path makes the button clickable again
        // when it fails or finishes.
        binding.txtComplete.setOnClickListener {
            binding.txtComplete.isClickable = false
            if (isNew) {
                // If isNew is set but id is already filled, an earlier createGroup succeeded,
                // since it assigns id before inviting. The click then only retries the invitation.
                if (U.isEmpty(id)) {
                    createGroup()
                } else {
                    inviteToJoinGroup()
                }
            } else {
                inviteToJoinGroup()
            }
        }
        // The button starts disabled until the selection listener reports a count above zero.
        binding.txtComplete.isClickable = false

        binding.txtSearch.setOnClickListener {
            //搜索
            val substring = binding.editSearch.text.toString()
            // contains is case-sensitive, and an empty search text matches every name, so the full
            // list comes back. The filtered list holds the same FriendRes objects, so any
            // selection made while filtered stays on the items in list.
            val data2 = list.filter { it.name.contains(substring) }
            adapter.refresh(data2.toMutableList())
        }
    }

    /**
     * Clickability and the background change together, so the button looks the way it behaves.
     */
    private fun btnEnable(isEnable: Boolean) {
        if (isEnable) {
            binding.txtComplete.isClickable = true
            binding.txtComplete.background = getDrawable(R.drawable.shape_btn_green_4)
        } else {
            binding.txtComplete.isClickable = false
            binding.txtComplete.background = getDrawable(R.drawable.bg_disabled_r4)
        }
    }

    /**
     * 新建群聊
     */
    private fun createGroup() {
        val name = U.mine?.nickName
        // A user nicknamed "Tom" gets the group name "Tom的群聊". An empty nickname falls back to
        // "群聊".
        val data = NewGroupsReq(if (U.isEmpty(name)) "群聊" else "${name}的群聊", "", U.mineIdStr)
        val api = U.getApi().newGroups(data)
        api.subscribe3({ response ->
            try {
                LogUtil.v("新建群$response")
                if (response.code == 200) {
                    // The new group is tagged with the current user, saved to the group table, and
                    // added as a type-1 conversation with an empty message list. Its id is then
                    // stored so that inviteToJoinGroup sends to it.
                    response.data?.belongToId = MyApplication.userBean.userId
                    UserDaoDataBase.getInstance(this).groupDao.insertDataOne(response.data)
                    val beans = ConversationBean()
                    beans.isNewMessage = true
                    beans.msgList = ArrayList()
                    beans.groupsBean = response.data
                    beans.conversationType = 1
                    DataCacheUtil.getInstance()
                        .addConversation(beans)
                    id = U.get(response.data?.id)
                    inviteToJoinGroup()
                } else {
                    HttpHandler.otherCodeHandle(response, false)
                    // A non-200 response makes the button usable again so the user can retry.
                    binding.txtComplete.isClickable = true
                }
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { throwable ->
            try {
                binding.txtComplete.isClickable = true
                HttpHandler.onError(throwable)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }

    /**
     * 邀请加入群
     */
    private fun inviteToJoinGroup() {
        // For example, with three friends where the first and third are selected, listId becomes
        // [id1, id3].
        listId.clear()
        list.indices.forEach {
            if (list[it].isSelectTag) listId.add(list[it].id)
        }
        // With no selection, nothing is sent, a prompt is shown and the button is re-enabled.
        if (listId.size>0) {
            binding.txtComplete.isClickable = false
            if(type == "0"){
                postData()
            }else{
                memberInviteToJoinGroups()
            }
        } else {
            showMsg("请勾选要邀请的好友")
            binding.txtComplete.isClickable = true
        }
    }

    /**
     * 获取好友列表
     */
    private fun getFriendList() {
        val api = U.getApi().getFriendList2()
        api.subscribe3({ response ->
            try {
                if (response.code == 200) {
                    // list is reassigned to the server data, and the adapter gets that same
                    // object. This keeps search filtering and selection reading on the full friend
                    // list.
                    list = U.get(response.data).toMutableList()
                    adapter.refresh(list)
                } else {
                    HttpHandler.otherCodeHandle(response)
                }
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { throwable ->
            try {
                HttpHandler.onError(throwable)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }

    //群主或管理员邀请好友加入群
    private fun postData() {
        val api = U.getApi().inviteToJoinGroups(id, listId)
        api.subscribe3({ response ->
            try {
                LogUtil.e("$response")
                if (response.code == 200) {
                    // Posts one group notice per selected friend and pauses 40 ms between posts,
                    // which spaces out the timestamps that packData builds appMessId from. A
                    // failure for one friend is printed, and the loop moves on.
                    list.indices.forEach {
                        if (list[it].isSelectTag) { // 群组通知
                            try {
                                // The group id is the receiver and the receiver name is empty. The
                                // text reads "<my nickname> 邀请 <friend name> 加入群聊".
                                packData(id,"",MyApplication.userBean.nickName + " 邀请 ${list[it].name} 加入群聊")
                                Thread.sleep(40)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    showMsg(response.msg)
                    // The activity is not finished here; getGroupList finishes it once its sync
                    // branch completes.
                    getGroupList()
                } else {
                    HttpHandler.otherCodeHandle(response)
                }
                binding.txtComplete.isClickable = true
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { throwable ->
            try {
                HttpHandler.onError(throwable)
                binding.txtComplete.isClickable = true
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }

    //群成员邀请好友进群
    private fun memberInviteToJoinGroups(){
        val api = U.getApi().menberInviteToJoinGroups(id, listId)
        api.subscribe3({ response ->
            try {
                LogUtil.e("$response")
                if (response.code == 200) {
                    showMsg(response.msg)
                    // Unlike postData, this path sends no EventBus notice and does not resync
                    // groups before closing.
                    finish()
                } else {
                    HttpHandler.otherCodeHandle(response)
                }
                binding.txtComplete.isClickable = true
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { throwable ->
            try {
                HttpHandler.onError(throwable)
                binding.txtComplete.isClickable = true
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }


    /**
     * 组装消息，生成messageBean
     */
    private fun packData(receiverId: String, receiverUserName: String, content: String) {
        // Fills a MessageBean sent from the current user to receiverId, with type "1" and
        // messageType "6", empty file fields and encryptionType 0. It wraps the bean in
        // SocketMsgBean("2", …) and posts it on the default EventBus for whichever subscriber
        // handles socket messages.
        val messageBean = MessageBean()
        messageBean.fromId = MyApplication.userBean.userId.toString()
        messageBean.fromName = MyApplication.userBean.nickName
        messageBean.chatId = receiverId
        messageBean.clientName = receiverUserName
        // The text is stored as UTF-8 bytes, not as a String.
        messageBean.content = content.toByteArray(Charsets.UTF_8)
        messageBean.type = "1"
        messageBean.messageType = "6"
        messageBean.fileName = ""
        messageBean.fileUrl = ""
        messageBean.fileSize = 0
        messageBean.localFileDecodeUrl = ""
        messageBean.timestamp = DateUtil.getTimestamp()
        messageBean.encryptionType = 0
        //创建唯一id
        messageBean.appMessId = (if (messageBean.fromId.toInt() > receiverId.toLong()) {
            "$receiverId&${messageBean.fromId}"
        } else {
            "${messageBean.fromId}&$receiverId"
        }) + messageBean.fromId + "&" + messageBean.timestamp
        // 发送通知
        val socketMsgBean = SocketMsgBean("2", messageBean)
        // appMessId puts the smaller id first, then appends fromId, "&" and the timestamp. For
        // fromId 12 and receiverId 30 it is "12&3012&<timestamp>". Both ids must parse as numbers,
        // otherwise toInt or toLong throws before this post.
        EventBus.getDefault().post(socketMsgBean)
    }
    /**
     * Brings the local groups in line with the server's list. New groups are inserted, changed
     * groups are updated, and groups the server no longer returns are removed along with their
     * messages and conversations.
     */
    private fun getGroupList() {
        val api = U.getApi().getGroups()
        api.subscribe3({ response ->
            try {
                if (response.code == 200) {
                    LogUtil.e("群聊" + response)
                    // The sync and finish happen only in this branch. A null or empty server list
                    // falls through to the loop below instead.
                    if (response.data != null && response.data!!.size > 0) {
                        var boo = false
                        for (i in response.data!!.indices) {
                            LogUtil.e("for：$i")
                            val friend = DataCacheUtil.getInstance().getFriend(response.data!![i].id)
                            LogUtil.e("本地有没有群聊：$friend")
                            // getFriend returns the index of the conversation for this id in
                            // DataCacheUtil's list, or -1 if there is none. On -1 the group is
                            // stored with its userList serialized to userListStr and appended as a
                            // new conversation.
                            if (friend == -1) {
                                //本地没有这个群聊，那么就是新邀请产生的新群聊
                                LogUtil.e("本地没有这个群聊" + response.data!![i])
                                response.data!![i].belongToId = MyApplication.userBean.userId
                                if (response.data!![i].userList != null) {
                                    response.data!![i].userListStr = Gson().toJson(response.data!![i].userList)
                                }
                                UserDaoDataBase.getInstance(context).groupDao.insertDataOne(response.data!![i])
                                LogUtil.e("存储的" + response.data!![i])
                                val bean = ConversationBean()
                                bean.groupsBean = response.data!![i]
                                bean.isNewMessage = true
                                bean.conversationType = 1
                                if (response.data!![i].userList != null) {
                                    bean.groupUserList = response.data!![i].userList
                                } else {
                                    bean.groupUserList = ArrayList()
                                }
                                bean.msgList = ArrayList()
                                DataCacheUtil.getInstance().getConversationBeanList().add(bean)
                            } else {
                                LogUtil.e("群聊：$friend")
                                // For a known group, the member JSON, name and avatar are compared
                                // with the cached bean, and any difference is copied onto it. boo
                                // is declared outside the loop, so once one group has changed,
                                // every later existing group is also written to the database.
                                val groupsBean = DataCacheUtil.getInstance().getConversationBeanList()[friend].groupsBean
                                LogUtil.e("群聊.bean：$groupsBean")
                                if (response.data!![i].userList != null) {
                                    response.data!![i].userListStr = Gson().toJson(response.data!![i].userList)
                                }
                                if (response.data!![i].userListStr != null) {
                                    if (response.data!![i].userListStr != groupsBean!!.userListStr) {
                                        boo = true
                                        groupsBean.userListStr = response.data!![i].userListStr
                                        val conversationBean = DataCacheUtil.getInstance().getConversationBeanList()[friend]
                                        conversationBean.groupUserList = response.data!![i].userList
                                    }
                                }
                                if (response.data!![i].name != groupsBean!!.name) {
                                    LogUtil.e("群聊的名字不一致:" + response.data!![i].name + "," + groupsBean.name)
                                    boo = true
                                    groupsBean.name = response.data!![i].name
                                } else {
                                    LogUtil.e("群聊的名字:" + response.data!![i].name + "," + groupsBean.name)
                                }
                                if (response.data!![i].avatar != groupsBean.avatar) {
                                    boo = true
                                    groupsBean.avatar = response.data!![i].avatar
                                }
                                if (boo) {
                                    UserDaoDataBase.getInstance(context).groupDao.updateData(groupsBean)
                                }
                            }
                        }
                        //如果本地的群聊在服务端已经不存在，就删除本地的这个群聊相关
                        LogUtil.e("同步")
                        // Second pass: each group in the database for this user whose id is
                        // missing from the server response loses its stored messages, its group
                        // row and its cached conversation.
                        val groupsBeans = UserDaoDataBase.getInstance(this).groupDao.getGroupAll(MyApplication.userBean.userId)
                        if (groupsBeans != null) {
                            LogUtil.e("同步1")
                            for (i in groupsBeans.indices) {
                                LogUtil.e("同步2:$i")
                                val friend = DataCacheUtil.getInstance().getFriend(groupsBeans[i].id)
                                var bo = false
                                for (j in response.data!!.indices) {
                                    if (response.data!![j].id == groupsBeans[i].id) {
                                        bo = true
                                    }
                                }
                                if (!bo) {
                                    if (friend != -1) {
                                        for (j in 0 until DataCacheUtil.getInstance().getConversationBeanList()[friend].msgList.size) {
                                            UserDaoDataBase.getInstance(this).messageDao.deleteData(DataCacheUtil.getInstance().getConversationBeanList()[friend].msgList[j])
                                        }
                                        UserDaoDataBase.getInstance(MyApplication.context).groupDao.deleteDataS(DataCacheUtil.getInstance().getConversationBeanList()[friend].groupsBean)
                                        DataCacheUtil.getInstance().getConversationBeanList().removeAt(friend)
                                    }
                                }
                            }
                        }
                        LogUtil.e("群聊.data!!.size=" + response.data!!.size)
                        // groupList is rebuilt from the database after the sync, so it reflects
                        // the inserts and deletions made above.
                        if (MyApplication.groupList == null) {
                            MyApplication.groupList = ArrayList()
                        }
                        MyApplication.groupList!!.clear()
                        MyApplication.groupList = ArrayList()
                        MyApplication.groupList!!.addAll(UserDaoDataBase.getInstance(context).groupDao.getGroupAll(MyApplication.userBean.userId))
                        LogUtil.e("群聊.size=" + MyApplication.groupList!!.size)

                        // The activity closes only after a non-empty server list;
                        // return@subscribe3 skips the cleanup loop below.
                        finish()
                        return@subscribe3
                    }
                    // 从后往前遍历，删除时不会跳过元素
                    for (i in DataCacheUtil.getInstance().getConversationBeanList().size - 1 downTo 0) {
                        if (DataCacheUtil.getInstance().getConversationBeanList()[i]
                                .groupsBean != null
                        ) {
                            for (j in 0 until DataCacheUtil.getInstance().getConversationBeanList()[i].msgList.size) {
                                UserDaoDataBase.getInstance(this)
                                    .messageDao.deleteData(DataCacheUtil.getInstance().getConversationBeanList()[i].msgList[j])
                            }
                            UserDaoDataBase.getInstance(MyApplication.context).groupDao
                                .deleteDataS(
                                    DataCacheUtil.getInstance().getConversationBeanList()[i].groupsBean
                                )
                            DataCacheUtil.getInstance().getConversationBeanList().removeAt(i)
                        }
                    }
                } else {
                    HttpHandler.otherCodeHandle(response)
                }
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }, { throwable ->
            try {
                HttpHandler.onError(throwable)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
    }
}

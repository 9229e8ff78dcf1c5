/*
 * Drives the details screen of one group chat, identified by the "userId" intent extra. It takes
 * the group's cached conversation and shows the members in a grid with sentinel entries for
 * inviting and viewing everyone. It also offers renaming, reporting, clearing local messages, and
 * exiting or disbanding depending on whether the current user is the group master. Each server
 * action returns early when not logged in, subscribes on ThreadManager's io executor and acts only
 * on response code 200. A successful action updates the message and group DAOs and DataCacheUtil's
 * conversation list, and announces the change through packData on EventBus. After expelling a
 * member, getGroupList reconciles every group with the server response.
 */
package com.alrelix.xxwsim.ui.activity.group.details

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import com.google.gson.Gson
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.GroupMemberBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.NewGroupsReq
import com.alrelix.xxwsim.bean.StrangerBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.common.listener.OnItemClickListener
import com.alrelix.xxwsim.databinding.ActivityGroupDetailsBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity
import com.alrelix.xxwsim.ui.activity.ReportActivity
import com.alrelix.xxwsim.ui.activity.group.create.InviteToJoinGroupsActivity
import com.alrelix.xxwsim.ui.activity.group.details.internal.GroupMemberListAdapter
import com.alrelix.xxwsim.ui.activity.group.member.all.ViewAllMemberActivity
import com.alrelix.xxwsim.ui.common.adapter.AdaptiveGridLayoutManager
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/**
 * Most fields are filled in initView, so onCreate must call it before any click or onResume can
 * use them.
 */
class GroupDetailsActivity : BaseActivity() {
    /**
     * Looked up once in initView and then held, so later changes are made on this same object;
     * null means the group is not in the cache.
     */
    private var conversation: ConversationBean? = null
    lateinit var binding: ActivityGroupDetailsBinding
    /**
     * Set only when conversation is found, so every use either sits behind an isInitialized check
     * or runs only after conversation was non-null.
     */
    lateinit var adapter:GroupMemberListAdapter
    /**
     * Created on the first showDialog call and reused afterwards.
     */
    var verifyDialog: VerIfyDialog? = null
    /**
     * The group id: cache lookup key, chatId of announcement messages and id passed to exit,
     * disband, invite and report.
     */
    var userId = ""
    var name = ""
    /**
     * The same instance is handed to the adapter, so onResume and expelGroupMember change it in
     * place and then notify, rather than reassigning it.
     */
    var list = arrayListOf<GroupMemberBean>()
    /**
     * Second value of the conversation lookup; the methods below take their own position parameter
     * instead.
     */
    var position = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this,R.layout.activity_group_details)
        setWindow(getColor(R.color.titleBarBg))
        initView()
    }

    private fun initView() {
        binding.linBack.setOnClickListener {
            finish()
        }
        // Exit is only visible to non-masters; the action runs only when the confirmation is
        // accepted.
        binding.tvExit.setOnClickListener {
            CommonDialog.initWithRedConfirmText("确认退出群聊？",null){
                exitGroup(userId)
            }.setConfirmText("确认").show()

        }
        // Disband is shown only to the master, see the visibility switch below.
        binding.txtDisbandGroup.setOnClickListener {
            CommonDialog.initWithRedConfirmText("确认解散群聊？",null){
                disbandGroup(userId)
            }.setConfirmText("确认").show()
        }
        // Deletes each stored message of the conversation, then drops the in-memory list; a null
        // msgList does nothing and shows no toast.
        binding.tvClearMsg.setOnClickListener {
            var list=conversation?.msgList
            list?.let {
                for (i in it.indices) {
                    // Null entries are skipped rather than passed to the DAO.
                    var bean=it[i]?:continue
                    UserDaoDataBase.getInstance(MyApplication.context).messageDao.deleteData(bean)
                }
                // A new empty list is assigned instead of clearing, so code still holding the old
                // list keeps its items.
                conversation?.msgList=arrayListOf()
                showMsg("清空完毕")
            }
        }
        // Both extras are required; a missing one makes the non-null assertion throw and the
        // screen fails to open.
        userId = intent.getStringExtra("userId")!!
        name=intent.getStringExtra("name")!!
        // value1 is the conversation (possibly null) and value2 its position.
        var result = U.getConversationAndPosition(userId)
        conversation = result.value1
        position = result.value2
        binding.tvName.text=name
        conversation?.let {
            conversation ->
            list= arrayListOf()
            conversation.groupUserList?.let{list.addAll(it)}
            var bean=GroupMemberBean()
            bean.id="-1"
            bean.name="　"
            list.add(bean)
            if (isMaster()) {
                bean=GroupMemberBean()
                bean.id="-2"
                bean.name="　"
                list.add(bean)
            }
            adapter = GroupMemberListAdapter(this, list)
            binding.recyclerView.adapter = adapter
            // Item size comes from 46sp with a 28dp margin, and the manager is given 3, 4 and 5 as
            // the allowed column counts.
            val margin = U.dpToPx(28f)
            binding.recyclerView.layoutManager =
                AdaptiveGridLayoutManager(this,U.spTpPx(46f),margin, intArrayOf(3, 4, 5))
            binding.layoutViewAll.setOnClickListener {
                gotoViewAll()
            }
        }

        // Only the master may rename; others get a toast and no dialog.
        binding.linEdit.setOnClickListener {
            if (isMaster()) {
                // Input is trimmed and blank input sends nothing; the current avatar is passed
                // back unchanged, and the dialog is dismissed only by a successful update in
                // setNameAndAvatar.
                CommonInputDialog.show("设置群聊名称",U.get(name)) {
                    if (U.notEmpty(it.editStr.trim())) {
                        setNameAndAvatar(it,conversation?.groupsBean?.avatar)
                    }
                    false
                }.setMaxLength(15)
            } else {
                U.toast("非群主不可修改群聊名称")
            }
        }

        // userType "1" is passed together with the group id and name.
        binding.tvReport.setOnClickListener {
            var intent = Intent(this, ReportActivity::class.java)
            intent.putExtra("userId", userId)
            intent.putExtra("userName", name)
            intent.putExtra("userType", "1")
            startActivity(intent)
        }

        // Exactly one of disband and exit is visible, chosen by isMaster at creation time.
        if (isMaster()) {
            binding.txtDisbandGroup.visibility=View.VISIBLE
            binding.tvExit.visibility=View.GONE
        } else {
            binding.txtDisbandGroup.visibility=View.GONE
            binding.tvExit.visibility=View.VISIBLE
        }

        // Guarded because the adapter exists only when the conversation was found.
        if (::adapter.isInitialized) adapter.setItemClickListener(object : OnItemClickListener<GroupMemberBean>{
            override fun onItemClick(position: Int, model: GroupMemberBean?) {
                // A missing model or id becomes "0", which is not a sentinel and so goes to the
                // person branch.
                var id=model?.id?:"0"
                if (id == "-1") {
                    //前往添加群聊成员列表页面
                    var intent = Intent(this@GroupDetailsActivity,InviteToJoinGroupsActivity::class.java)
                    intent.putExtra("isNew",false)
                    intent.putExtra("id",userId)
                    // type is "0" for the master and "1" otherwise.
                    intent.putExtra("type",if(isMaster())"0" else "1")
                    jumpActivity(intent)
                }  else if (id == "-2") {
                    //前往群聊成员全部页面
                    gotoViewAll()
                } else {
                    // Any other entry is a real member, wrapped as a StrangerBean for the person
                    // screen.
                    PersonDetailsActivity.startActivity(StrangerBean(model!!))
                }
            }
        })
    }

    /**
     * Sends the new trimmed name with the given avatar and the current user id, and applies the
     * change locally only on code 200.
     */
    private fun setNameAndAvatar(result: CommonInputDialog.ResultForInput,avatar:String?) {
        var name=result.editStr.trim()
        if (!MyApplication.loginTag) {
            return
        }
        // The request is subscribed on the io executor; results come back through subscribe3.
        var observable = U.api.editGroups(userId,NewGroupsReq(name,avatar,"${MyApplication.userBean.userId}"))
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        observable.subscribe3 {
                try {
                    LogUtil.v("修改群"+it)
                    if (it.code == 200) {
                        binding.tvName.text = name
                        // The local name shadows the field, so the field is reached through the
                        // qualified this.
                        this@GroupDetailsActivity.name = name
                        // Looks the conversation up again instead of using the field; if it is
                        // gone, nothing is saved and the dialog stays open.
                        var conversationResult = U.getConversationAndPosition(userId)
                        conversationResult.value1?.let { conversation ->
                            conversation.groupsBean!!.avatar = avatar
                            conversation.groupsBean!!.name = name
                            UserDaoDataBase.getInstance(this@GroupDetailsActivity)
                                .groupDao.updateData(conversation.groupsBean)
                            packData(userId,"","更改群资料","9")
                            showMsg("修改成功")
                            MyApplication.needRefreshChatListFragment=true
                            // Order: persist, announce with message type "9", flag the chat list
                            // for refresh, then close the dialog.
                            result.dialog.dismiss()
                        }
                    } else {
                        // The extra false argument is passed only here; exit, disband and expel
                        // use the one-argument form.
                        HttpHandler.otherCodeHandle(it, false)
                    }
                }catch (e:Throwable){
                    LogUtil.e(e)
                }
            }
    }

    /**
     * Passes the group id as "id" in a bundle.
     */
    private fun gotoViewAll() {
        var bundle=Bundle()
        bundle.putString("id",userId)
        U.start(ViewAllMemberActivity::class.java,bundle)
    }

    /**
     * Compares the current user's id as a string with the group's master field; it is re-evaluated
     * on each call.
     */
    private fun isMaster():Boolean {
        return U.equals(U.toStr(MyApplication.userBean.userId), conversation?.groupsBean?.master)
    }

    /**
     * Rebuilds the grid from the cached member list with the same two sentinel ids.
     */
    override fun onResume() {
        super.onResume()

        var list= conversation?.groupUserList
        // The comparison counts sentinels in this.list: with 5 members for a non-master, 6 entries
        // against 5 differ, so the list is rebuilt.
        if (list != null && this.list.size != list.size) {
            this.list.clear()
            this.list.addAll(list)
            var bean=GroupMemberBean()
            bean.id="-1"
            bean.name="添加"
            this.list.add(bean)
            if (isMaster()) {
                var bean=GroupMemberBean()
                bean.id="-2"
                bean.name="移除"
                this.list.add(bean)
            }
            // A non-null member list implies conversation was non-null, so the adapter was created
            // in initView.
            adapter.notifyDataSetChanged()
        }

    }

    /**
     * Confirm and close listeners are set on every call, so the latest position and id are the
     * ones used.
     */
    fun showDialog(position:Int,name:String,id:String){
        if (verifyDialog==null){
            verifyDialog = VerIfyDialog(this)
        }
        verifyDialog?.let {
            it.show()
            // Not cancelable, so it closes only through its close button or after an expel result.
            it.setCancelable(false)
            if (verifyDialog!=null){
                verifyDialog?.setTitle("是否踢出$name")
            }
            it.setBtnConfirmClickListener {
                expelGroupMember(position,id)
            }
            it.setBtnCloseClickListener {
                verifyDialog?.dismiss()
            }
        }
    }


    /**
     * On success the exit announcement (type "7", with the user's nickname) is posted before local
     * data is removed.
     */
    fun exitGroup(id: String) {
        if (!MyApplication.loginTag) {
            return
        }
        var observable = U.api.exitGroups(id)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        observable.subscribe3 {
                try {
                    LogUtil.e("退群："+it)
                    if (it.code == 200) {
                        packData(id,"","${MyApplication.userBean.nickName}退出群聊","7")
                        // Deletes stored messages and the group row; the conversation object
                        // itself stays referenced by the field.
                        conversation?.msgList?.let {
                            for (item in it){
                                if (item != null) {
                                    UserDaoDataBase.getInstance(MyApplication.context).messageDao.deleteData(item)
                                }
                            }
                        }
                        conversation?.groupsBean?.let {
                            UserDaoDataBase.getInstance(MyApplication.context).groupDao.deleteDataS(it)
                        }
                        // Removes the cache entry at the index found for userId, then closes the
                        // screen.
                        U.remove(DataCacheUtil.getInstance().conversationBeanList,getIndex())
                        finish()
                    } else {
                        HttpHandler.otherCodeHandle(it)
                    }
                }catch (e:Throwable){
                    LogUtil.e(e)
                }
            }
    }

    /**
     * Same flow as exitGroup but with the type "8" announcement.
     */
    private fun disbandGroup(id: String) {
        if (!MyApplication.loginTag) {
            return
        }
        var observable = U.api.dissolveGroup(id)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        observable.subscribe3 {
                try {
                    LogUtil.e("解散群："+it)
                    if (it.code == 200) {
                        packData(id,"","群主解散了群聊","8")
                        conversation?.msgList?.let {
                            for (item in it){
                                if (item != null) {
                                    UserDaoDataBase.getInstance(MyApplication.context).messageDao.deleteData(item)
                                }
                            }
                        }
                        conversation?.groupsBean?.let {
                            UserDaoDataBase.getInstance(MyApplication.context).groupDao.deleteDataS(it)
                        }
                        // The size is logged before and after removal to show whether an entry was
                        // removed.
                        var list=DataCacheUtil.getInstance().conversationBeanList
                        LogUtil.e("解散群：会话列表数量=${list.size}")
                        U.remove(list,getIndex())
                        LogUtil.e("解散群：会话列表数量=${list.size}")
                        finish()
                    } else {
                        HttpHandler.otherCodeHandle(it)
                    }
                }catch (e:Throwable){
                    LogUtil.e(e)
                }
            }
    }

    /**
     * Position indexes this.list, the grid list, not the member list alone.
     */
    fun expelGroupMember(position:Int,id: String) {
        if (!MyApplication.loginTag) {
            return
        }
        // The API takes a list of ids; only one is sent here.
        var list= mutableListOf<String>()
        list.add(id)

        // Nothing is sent when the group bean or its id is null, and the API receives that id
        // rather than userId.
        conversation?.groupsBean?.id?.let {
            var observable = U.api.expelGroupMember(it, list)
                .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            observable.subscribe3 {
                    try {
                        LogUtil.e("踢出群："+it)
                        if (it.code == 200) {
                            // The member name is read before removeAt, since afterwards the index
                            // refers to another entry.
                            packData(userId,"",this.list[position].name+"被踢出群聊","7")
                            showMsg(it.msg)
                            this.list.removeAt(position)
                            adapter.notifyDataSetChanged()
                            // Reconciles every cached group with the server after the local
                            // removal.
                            getGroupList()
                        } else {
                            HttpHandler.otherCodeHandle(it)
                        }
                        // Reached on both success and error codes, but not when an exception is
                        // caught.
                        verifyDialog?.dismiss()
                    }catch (e:Throwable){
                        LogUtil.e(e)
                    }
                }
        }
    }


    /**
     * Reads the cached conversation at the index getIndex finds for userId.
     */
    private fun getConversation(): ConversationBean? {
        return U.get(DataCacheUtil.getInstance().conversationBeanList,getIndex())
    }

    /**
     * getGroupList treats -1 from getFriend as not cached.
     */
    private fun getIndex():Int {
        return DataCacheUtil.getInstance().getFriend(userId)
    }

    /**
     * Builds an outgoing text message from the current user to receiverId and posts it as a
     * SocketMsgBean of type "2" on the default EventBus; nothing waits for delivery.
     */
    private fun packData(
        receiverId: String,
        receiverUserName: String,
        content: String,
        messageType: String
    ) {
        val messageBean = MessageBean()
        messageBean.fromId = MyApplication.userBean.userId.toString()
        messageBean.fromName = MyApplication.userBean.nickName
        messageBean.chatId = receiverId
        messageBean.clientName = receiverUserName
        // The content is stored as UTF-8 bytes.
        messageBean.content=content.toByteArray(Charsets.UTF_8)
        messageBean.type="1"
        messageBean.messageType=messageType
        messageBean.fileName=""
        messageBean.fileUrl=""
        messageBean.fileSize=0
        messageBean.localFileDecodeUrl=""
        messageBean.timestamp=DateUtil.getTimestamp()
        messageBean.encryptionType=0
        // smaller id first, then sender id and timestamp
        messageBean.appMessId=(if(messageBean.fromId.toInt()>receiverId.toLong()) receiverId+"&"+messageBean.fromId
        else messageBean.fromId+"&"+receiverId)+messageBean.fromId+"&"+messageBean.timestamp
        // In the appMessId above, fromId 7 and receiverId 12 give "7&12" then "7&" then the
        // timestamp, with no separator before the sender id; both ids must parse as numbers or the
        // conversion throws.
        var socketMsgBean=SocketMsgBean("2",messageBean)
        EventBus.getDefault().post(socketMsgBean)
    }

    /**
     * Reconciles the group table, the cached conversation list and MyApplication.groupList against
     * the server's group list.
     */
    fun getGroupList() {
        var observable = U.api.getGroups()
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
        observable.subscribe3 {
                try {
                    if (it.code == 200) {
                        LogUtil.e("群聊"+it)
                        // A null or empty list takes the else branch, which removes every cached
                        // group.
                        if (it.data != null && it.data!!.size > 0) {
                            for (i in 0 until it.data!!.size) {
                                LogUtil.e("for："+i)
                                //去重并存储群
                                var dataCacheUtil=DataCacheUtil.getInstance()
                                // Looked up per server group; -1 means this group has no cached
                                // conversation yet.
                                var index=dataCacheUtil.getFriend(it.data!![i].id)
                                LogUtil.e("本地有没有群聊："+index)
                                if (index == -1) {
                                    //本地没有这个group
                                    LogUtil.e("本地没有这个群聊${it.data!![i]}")
                                    //保存群 group

                                    //数据库
                                    it.data!![i].belongToId=MyApplication.userBean.userId
                                    // The member list is stored as JSON text in userListStr, which
                                    // is also what later syncs compare.
                                    if (it.data!![i].userList != null) {
                                        it.data!![i].userListStr = Gson().toJson(it.data!![i].userList)
                                    }

                                    var groupDao=UserDaoDataBase.getInstance(context).groupDao
                                    groupDao.insertDataOne(it.data!![i])

                                    LogUtil.e("存储的${it.data!![i]}")
                                    // 集合
                                    var bean = ConversationBean()
                                    bean.groupsBean = it.data!![i]
                                    // New groups are cached as conversation type 1, marked new,
                                    // with an empty message list and an empty member list when
                                    // none arrived.
                                    bean.isNewMessage=true
                                    bean.conversationType=1
                                    if (it.data!![i].userList != null) {
                                        bean.groupUserList = it.data!![i].userList
                                    } else {
                                        bean.groupUserList = arrayListOf()
                                    }
                                    bean.msgList= arrayListOf()
                                    DataCacheUtil.getInstance().conversationBeanList.add(bean)
                                } else {
                                    // Existing group: fields are copied onto the cached bean and
                                    // the database row is written only if something changed.
                                    LogUtil.e("群聊："+index)
                                    var bean=DataCacheUtil.getInstance().conversationBeanList[index].groupsBean!!
                                    LogUtil.e("群聊.bean："+bean)
                                    var update=false
                                    //检查是否更新数据库
                                    if (it.data!![i].userList != null) {
                                        it.data!![i].userListStr = Gson().toJson(it.data!![i].userList)
                                    }
                                    // Compares JSON strings, so the same members in another order
                                    // also count as a change.
                                    if (it.data!![i].userListStr != null) {
                                        if (it.data!![i].userListStr != bean.userListStr) {
                                            bean.userListStr = it.data!![i].userListStr
                                            DataCacheUtil.getInstance().conversationBeanList[index].groupUserList = it.data!![i].userList
                                            update = true
                                        }
                                    }
                                    // Name and avatar are compared as they arrived; a null from
                                    // the server that differs from the local value replaces it.
                                    if (it.data!![i].name != bean.name) {
                                        LogUtil.e("群聊的名字不一致:"+it.data!![i].name+","+bean.name)
                                        bean.name = it.data!![i].name
                                        update = true
                                    } else {
                                        LogUtil.e("群聊的名字:"+it.data!![i].name+","+bean.name)
                                    }
                                    if (it.data!![i].avatar != bean.avatar) {
                                        bean.avatar = it.data!![i].avatar
                                        update = true
                                    }

                                    if (update) {
                                        UserDaoDataBase.getInstance(context).groupDao.updateData(bean)
                                    }

                                }
                            }
                            LogUtil.e("同步")
                            //同步删除的群
                            var groupListAll=UserDaoDataBase.getInstance(this@GroupDetailsActivity).groupDao.getGroupAll(
                                MyApplication.userBean.userId)
                            // Second pass: a stored group of this user that the response no longer
                            // contains loses its messages, its row and its cache entry.
                            groupListAll?.let { groupAll ->
                                LogUtil.e("同步1")
                                for (i in groupAll.indices){
                                    LogUtil.e("同步2:$i")
                                    // The index is looked up again each time, because earlier
                                    // removals shift later positions in the cache list.
                                    var index=DataCacheUtil.getInstance().getFriend(groupAll[i].id)
                                    var update=false
                                    // Linear scan; the flag ends true when the stored group is
                                    // still present on the server.
                                    for (i1 in 0 until it.data!!.size){
                                        if (it.data!![i1].id==groupAll[i].id){
                                            update=true
                                        }
                                    }
                                    // Groups not in the cache are left in the database by this
                                    // pass.
                                    if (!update && index != -1) {
                                        for (i1 in 0 until DataCacheUtil.getInstance().conversationBeanList[index].msgList!!.size) {
                                            UserDaoDataBase.getInstance(this@GroupDetailsActivity).messageDao.deleteData(
                                                DataCacheUtil.getInstance().conversationBeanList[index].msgList!![i1])
                                        }
                                        UserDaoDataBase.getInstance(MyApplication.context).groupDao.deleteDataS(DataCacheUtil.getInstance().conversationBeanList[index].groupsBean)
                                        DataCacheUtil.getInstance().conversationBeanList.removeAt(index)
                                    }}}

                            LogUtil.e("群聊.data!!.size="+it.data!!.size)
                            //list赋值
                            if (MyApplication.groupList == null) {
                                MyApplication.groupList= arrayListOf()
                            }
                            MyApplication.groupList!!.clear()
                            MyApplication.groupList = arrayListOf()
                            // Rebuilt from the database after both passes, so it reflects the
                            // inserts and deletions above.
                            MyApplication.groupList!!.addAll(UserDaoDataBase.getInstance(context).groupDao.getGroupAll(
                                MyApplication.userBean.userId))
                            LogUtil.e("群聊.size="+MyApplication.groupList!!.size)
                        } else {
                            // Empty server list: each cached conversation that has a group bean is
                            // removed along with its stored messages and group row.
                            var list=DataCacheUtil.getInstance().conversationBeanList
                            // Iterates backwards so removeAt does not shift indices that have not
                            // been visited yet.
                            for (i in list.size - 1 downTo 0) {
                                if (list[i].groupsBean!=null){
                                    for (j in 0 until list[i].msgList!!.size){
                                        UserDaoDataBase.getInstance(this@GroupDetailsActivity).messageDao.deleteData(list[i].msgList!![j])
                                    }
                                    UserDaoDataBase.getInstance(MyApplication.context).groupDao.deleteDataS(list[i].groupsBean)
                                    list.removeAt(i)
                                }
                            }
                        }
                    } else {
                        HttpHandler.otherCodeHandle(it)
                    }
                }catch (e:Throwable){
                    LogUtil.e(e)
                }
            }
    }

}

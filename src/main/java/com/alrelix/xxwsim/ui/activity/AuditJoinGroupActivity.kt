/*
 * Shows the current user's pending group-join applications and lets them approve or reject each
 * one. onCreate wires the list, then loads it from the API. The activity and its adapter share one
 * ArrayList, so every reload refills it in place. An approval or rejection calls the API, then
 * reloads the list. A successful approval also builds a group notice through packData and posts it
 * on the default EventBus as a SocketMsgBean.
 */
package com.alrelix.xxwsim.ui.activity

import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.ApplyGroupBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.databinding.ActivityAuditJoinGroupBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.ui.adapter.AuditJoinGroupListAdapter
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.U
import org.greenrobot.eventbus.EventBus
import android.os.Bundle

/**
 * 群聊申请列表
 */
class AuditJoinGroupActivity:BaseActivity() {

    lateinit var binding: ActivityAuditJoinGroupBinding
    /**
     * This same instance is handed to the adapter, so it must only be mutated in place, never
     * reassigned.
     */
    var list=ArrayList<ApplyGroupBean>()
    lateinit var adapter: AuditJoinGroupListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_audit_join_group)
        setWindow(getColor(R.color.titleBarBg))
        initView()
        getGroupApply()
    }

    private fun initView() {
        binding.linBack.setOnClickListener { finish() }
        val manager = LinearLayoutManager(this)
        binding.recyclerView.layoutManager = manager
        binding.recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = AuditJoinGroupListAdapter(this, list)
        binding.recyclerView.adapter = adapter
        // The adapter reports a row index, which is resolved against list, so list has to match
        // what the adapter is showing.
        adapter.setBtnYesClickListener { position ->
            groupApplyYes(list[position])
        }
        adapter.setBtnNoClickListener { position ->
            groupApplyNo(list[position].id)
        }
    }

    fun getGroupApply() {
        // Without a login this returns silently: no request, no message, and the list is left as
        // it is.
        if(!MyApplication.loginTag) return

        // subscribe3 runs on the io executor, retries, delivers on the main thread and logs thrown errors
        U.getApi().getGroupsApplyList()
                .subscribe3({ beans: BaseBean<MutableList<ApplyGroupBean>?> ->
                    when(beans.code){
                        200->{
                            LogUtil.e("" + beans)
                            // A 200 response with null data keeps the previously shown rows.
                            beans.data?.let {
                                if(it.size>=0){
                                    // Clearing and refilling the shared instance is what lets
                                    // notifyDataSetChanged show the new rows; a new ArrayList
                                    // would leave the adapter on the old one.
                                    list.clear()
                                    list.addAll(it)
                                    adapter.notifyDataSetChanged()
                                    LogUtil.e("list.size=" + list.size)
                                }
                            }
                        }
                        else->{
                            HttpHandler.otherCodeHandle(beans,false)
                        }
                    }
                })

    }

    fun groupApplyYes(data: ApplyGroupBean) {
        if(!MyApplication.loginTag) return

        U.getApi().groupsApplyYes(data.id)
                .subscribe3({ beans: BaseBean<String> ->
                    when(beans.code){
                        200->{
                            // The notice goes to the group's chatId with an empty receiver name,
                            // and its text names both the inviter and the applicant.
                            packData(data.groupId,"",data.fromName+" 邀请 "+data.userName+" 加入群聊")
                            showMsg(beans.msg)
                            // Reloading after success removes the handled application from the
                            // screen.
                            getGroupApply()
                        }
                        else->{
                            HttpHandler.otherCodeHandle(beans)
                        }
                    }
                })
    }

    fun groupApplyNo(id:String) {
        if(!MyApplication.loginTag) return

        U.getApi().groupsApplyNo(id)
                .subscribe3({ beans: BaseBean<String> ->
                    when(beans.code){
                        200->{
                            showMsg(beans.msg)
                            // As with approval, the list is fetched again rather than removing the
                            // row locally.
                            getGroupApply()
                        }
                        else->{
                            HttpHandler.otherCodeHandle(beans)
                        }
                    }
                })
    }

    /**
     * Builds an outgoing text MessageBean from the logged-in user with no file fields set and
     * stamps it with the current time. It derives appMessId, then posts the bean wrapped in a
     * SocketMsgBean.
     */
    fun packData(receiverId: String, receiverUserName: String, content:String) {
        val bean = MessageBean()
        bean.fromId = MyApplication.userBean.userId.toString()
        bean.fromName = MyApplication.userBean.nickName
        bean.chatId = receiverId
        bean.clientName = receiverUserName
        bean.content = content.toByteArray()
        bean.type = "1"
        bean.messageType = "6"
        bean.fileName = ""
        bean.fileUrl = ""
        bean.fileSize = 0L
        bean.localFileDecodeUrl = ""
        bean.timestamp = DateUtil.getTimestamp()
        bean.encryptionType = 0
        run {
            // The two ids are compared numerically so the smaller one comes first. For fromId "12"
            // and receiverId "5" the pair reads "5&12". A non-numeric id throws
            // NumberFormatException here, before anything is posted.
            bean.appMessId =
                    if (bean.fromId.toInt() > receiverId.toLong()) {
                        receiverId + "&" + bean.fromId
                    } else {
                        bean.fromId + "&" + receiverId
                    } + bean.fromId + "&" + bean.timestamp
        }
        val socketMsgBean= SocketMsgBean("2",bean)
        // The event goes out on the default EventBus, so delivery depends on whichever subscriber
        // is registered at that moment.
        EventBus.getDefault().post(socketMsgBean)
    }

}

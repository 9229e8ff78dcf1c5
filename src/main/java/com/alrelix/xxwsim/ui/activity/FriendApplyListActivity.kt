/*
 * Shows pending friend requests in a RecyclerView and lets the user accept or reject each one. The
 * activity keeps one list instance that the adapter also holds, and getData refills it from the
 * server. Accepting may first show a confirm dialog with text from ConfigManager, then calls
 * agreeFriend; on success it sends the agree message and creates a chat, which closes the page.
 * Rejecting asks for confirmation and reloads the list afterwards.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.AddChatReq
import com.alrelix.xxwsim.bean.AgreeFriendReq
import com.alrelix.xxwsim.bean.ApplyFriendMsgBean
import com.alrelix.xxwsim.bean.NewFriendBean
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.ui.adapter.FriendApplyListAdapter
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.app.FriendUtils
import com.alrelix.xxwsim.util.app.U

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class FriendApplyListActivity : BaseActivity() {

    private lateinit var recyclerView: androidx.recyclerview.widget.RecyclerView
    private lateinit var adapter: FriendApplyListAdapter
    private lateinit var lin_back: LinearLayout
    private var txtNoticeHint: TextView? = null
    /**
     * The adapter receives this same instance, so the list is changed in place with clear and
     * addAll and never reassigned, or the adapter would keep showing the old contents.
     */
    private var list: MutableList<NewFriendBean> = mutableListOf()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.titleBarBg))
        // Paired with the unregister in onDestroy so the bus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().register(this)
        setContentView(R.layout.activity_friend_apply_list)
        initView()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApplyFriendMsgBean?) {
        LogUtil.e("收到通知，刷新好友列表")
    }

    private fun initView() {
        val layoutManager: RecyclerView.LayoutManager = LinearLayoutManager(this)
        recyclerView = findViewById(R.id.recycler_view)
        recyclerView.layoutManager = layoutManager
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = FriendApplyListAdapter(this@FriendApplyListActivity, list)
        recyclerView.adapter = adapter
        adapter.setItemClickListener {
        }
        // Positions index into list directly, so they are valid only while list matches what the
        // adapter last rendered.
        adapter.setItemClickListener2 { position ->
          agreeFriend(list[position])
        }
        adapter.setItemClickListener3 { position ->
            rejectFriend(list[position])
        }
        lin_back = findViewById(R.id.lin_back)
        lin_back.setOnClickListener { finish() }

        getData()
    }

    //好友申请列表
    private fun getData() {
        U.getApi().getAddFriendList().subscribe3({
            // The list is cleared before the empty check, so an empty or null response also
            // removes rows that were shown earlier.
            list.clear()
            val list1 = it.data
            if (list1.isNullOrEmpty()) {
                showMsg("没有新的申请")
            } else {
                list.addAll(list1)
            }
            adapter.notifyDataSetChanged()
        })
    }

    private fun agreeFriend(item: NewFriendBean) {
        val tip =
            ConfigManager.configInfo.notice.agreeFriendApplyPageHint
        // An empty configured hint skips the dialog; otherwise acceptance runs only from the
        // dialog's confirm callback.
        if (U.isEmpty(tip)) {
            handleFriendApply(item, true)
        } else {
            CommonDialog.init(tip, null) {
                handleFriendApply(item, true)
            }.setCancelable(false).setConfirmText("确定接受").setConfirmCountdown(3).show()
        }

    }

    private fun rejectFriend(item: NewFriendBean) {
        CommonDialog.init("确定拒绝此好友申请？", null).setConfirmText("确定").setBtnConfirmClickListener {
            handleFriendApply(item, false)
        }.show()
    }

    private fun handleFriendApply(item: NewFriendBean, agree: Boolean) {
        val friendId = item.userId
        val friendNickName = item.nickName
        // The flag is sent as the string "true" or "false". Accepting does not reload the list,
        // because the page closes once the chat is created.
        U.getApi().agreeFriend(AgreeFriendReq(friendId,agree.toString())).subscribe3({
            showMsg(it.msg)
            if(agree){
                FriendUtils.sendAgreeFriendMsg(friendId,friendNickName)
                chat1(friendId,friendNickName)
            }else{
                //拒绝后更新
                getData()
            }
        })
    }

    //接受后创建会话，稍后关闭页面
    private fun chat1(friendId: String,friendNickName: String) {
        U.getApi().chat1(AddChatReq(friendId, friendNickName)).subscribe4({
            // Closes the page 200 ms after the chat is created; on error the page stays open and
            // the hint asks the user to refresh by hand.
            U.postMainDelayed({ finish() }, 200L)
        }, onError = {
            HttpHandler.onError(it,"网络异常,请手动刷新好友列表")
        })

    }
}

package com.alrelix.xxwsim.ui.activity.group.list

import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.manager.GroupManager
import com.alrelix.xxwsim.ui.activity.group.list.internal.GroupListAdapter

/**
 * 我的群组
 * Shows the locally stored groups at once, then syncs with the server and shows the refreshed list.
 * Tapping a row opens that group's chat (see GroupListAdapter).
 */
class GroupListActivity : BaseActivity() {
    lateinit var adapter: GroupListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_group_list)
        setWindow(getColor(R.color.titleBarBg))
        initView()
        getGroupList()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.lin_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.itemAnimator = DefaultItemAnimator()
        adapter = GroupListAdapter(this, ArrayList())
        recyclerView.adapter = adapter
        // 先展示本地缓存的群组；a copy, so the later sync cannot change it under the adapter
        adapter.submitList(ArrayList(MyApplication.groupList ?: ArrayList()))
    }

    /**
     * 获取群组列表
     * GroupManager stores the server list and rebuilds MyApplication.groupList before the callback.
     * Nothing is called back when logged out or when the request fails, and the cached rows stay.
     */
    private fun getGroupList() {
        GroupManager.getGroupList(this, true, object : Callback<List<GroupsBean>> {
            override fun onSuccess(s: List<GroupsBean>) {
                if (isFinishing || isDestroyed) {
                    return
                }
                // A new list instance each time, so the adapter's differ sees the change.
                adapter.submitList(ArrayList(s))
            }
        })
    }
}

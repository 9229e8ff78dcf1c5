/*
 * Looks up a user by phone number: the search button trims the field's text and checks its length,
 * and the request's result rows go into the list adapter, which starts out empty.
 */
package com.alrelix.xxwsim.ui.activity

import android.os.Bundle
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.ui.adapter.SearchFriendListAdapter
import com.alrelix.xxwsim.util.app.U

/**
 * 搜索好友
 * Searches a user by phone number; a found user's row opens their profile (see SearchFriendListAdapter).
 */
class SearchFriendActivity : BaseActivity() {
    private lateinit var adapter: SearchFriendListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_friend)
        setWindow(getColor(R.color.titleBarBg))
        findViewById<LinearLayout>(R.id.lin_back).setOnClickListener { finish() }
        val recyclerView = findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(this)
        adapter = SearchFriendListAdapter(this, ArrayList())
        recyclerView.adapter = adapter
        val editSearch = findViewById<EditText>(R.id.editSearch)
        // The text is read when the button is tapped, not at setup, so the search uses what is
        // typed at that moment.
        findViewById<TextView>(R.id.tv_search).setOnClickListener { search(editSearch.text.toString().trim()) }
    }

    private fun search(phone: String) {
        // Only the length is checked, so any 11 characters pass; "138 0013 800" stays 12
        // characters after trimming and is rejected without a request.
        if (phone.length != 11) {
            showMsg("请输入11位手机号")
            return
        }
        U.api.searchFriend(phone).subscribe4({
            // A null data field is passed on as an empty list.
            adapter.refresh(data ?: ArrayList())
        })
    }
}

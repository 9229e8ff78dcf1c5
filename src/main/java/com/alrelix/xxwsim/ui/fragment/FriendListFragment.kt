/*
 * Shows the signed-in user's friends as a list sorted by pinyin key, with a letter sidebar,
 * pull-to-refresh, and markers for pending friend and group applications. onCreateView inflates
 * the binding, and onActivityCreated runs initView, which fills the list from the FriendManager
 * cache and then registers for EventBus events. onResume, refresh(), the swipe gesture and
 * incoming events re-fetch data from the server. getFriendList compares the server's friends with
 * the cache by id, deletes, adds and updates entries, then rebuilds the shared `list` that the
 * adapter displays. Every fetch uses lateinit fields set in onCreateView and initView, so none may
 * run before those two.
 */
package com.alrelix.xxwsim.ui.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.base.BaseFragment
import com.alrelix.xxwsim.bean.ApplyFriendMsgBean
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.GroupsApplyRes
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.bean.NewFriendBean
import com.alrelix.xxwsim.bean.SortFriendBean
import com.alrelix.xxwsim.bean.config.ConfigBean
import com.alrelix.xxwsim.databinding.FragmentFriendListBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Retry
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.listener.RefreshFragmentDataListener
import com.alrelix.xxwsim.manager.CustomerServiceManager
import com.alrelix.xxwsim.manager.FriendManager
import com.alrelix.xxwsim.manager.GroupManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.storage.ram.MapStorage
import com.alrelix.xxwsim.ui.activity.AuditJoinGroupActivity
import com.alrelix.xxwsim.ui.activity.FriendApplyListActivity
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity
import com.alrelix.xxwsim.ui.activity.group.list.GroupListActivity
import com.alrelix.xxwsim.ui.adapter.FriendSortListAdapter
import com.alrelix.xxwsim.ui.widget.popup.PopupForMain
import com.alrelix.xxwsim.util.CharacterParser
import com.alrelix.xxwsim.util.ListUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.MapUtils
import com.alrelix.xxwsim.util.PinyinComparator
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.StrUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.bean.ChatListNotifi
import com.alrelix.xxwsim.manager.encrypt.CryptoManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.util.Collections
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Implements RefreshFragmentDataListener so a host can call refresh() to re-fetch data, and
 * View.OnClickListener for the rows that initView wires to this fragment.
 */
class FriendListFragment : BaseFragment(),
    RefreshFragmentDataListener,
    View.OnClickListener {
    /**
     * Assigned in onCreateView; every other method reads it, so it must not be touched before the
     * view is inflated.
     */
    lateinit var binding: FragmentFriendListBinding
    /**
     * Null until initView stores this fragment here; getRefreshListener hands it out.
     */
    private var refreshListener: RefreshFragmentDataListener? = null
    /**
     * The same instance is passed to the adapter in initView, and updateList clears and refills it
     * in place; assigning a new list here would leave the adapter showing the old one.
     */
    var list: MutableList<SortFriendBean> = ArrayList()
    /**
     * Created in initView just before the first updateList call, which needs both this and the
     * comparator.
     */
    private lateinit var mCharacterParser: CharacterParser
    private lateinit var mPinyinComparator: PinyinComparator
    lateinit var adapter: FriendSortListAdapter

    companion object {
        fun newInstance(): FriendListFragment {
            return FriendListFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_friend_list, container, false)
        return binding.root
    }

    var groupList: MutableList<GroupsBean> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    /**
     * Dispatches by view id; initView registers this fragment only on layoutCustomerService.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutCustomerService -> {
                CustomerServiceManager.startChat()
            }
            R.id.layoutGroup -> {
                //我的群组
                U.start(GroupListActivity::class.java)
            }
            else -> {}
        }
    }

    /**
     * Pairs with the registration in onActivityCreated; the isRegistered check means a fragment
     * that never registered is not unregistered.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * initView runs here because it needs the binding from onCreateView. Registration is guarded
     * because EventBus throws if the same subscriber registers twice.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    /**
     * Delivered on the main thread, so the handlers may touch views. Type 0 triggers a manual
     * friend reload that shows the spinner, type 1 a silent group reload; null or any other type
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ApplyFriendMsgBean?) {
        if (event != null && event.type == 0) {
            LogUtil.e("收到通知，刷新好友列表")
            getFriendList(true)
        } else
            if (event != null && event.type == 1) {
                LogUtil.e("收到通知，刷新群聊列表")
                getGroupList(false)
            }
    }

    /**
     * Builds the first list from the local cache, so cached friends appear before any network
     * reply, then wires the scrolling, the sidebar and the click handlers.
     */
    @SuppressLint("CheckResult", "NotifyDataSetChanged")
    fun initView() {
        mCharacterParser = CharacterParser()
        mPinyinComparator = PinyinComparator()
        refreshListener = this

        val lm = LinearLayoutManager(context)
        binding.recyclerView.layoutManager = lm
        binding.recyclerView.itemAnimator = DefaultItemAnimator()


        val friendList = FriendManager.getFriendList()
        updateList(friendList)
        adapter = FriendSortListAdapter(context, list)
        binding.recyclerView.adapter = adapter
        // i indexes `list`, which the adapter shares, so the position maps straight to the friend
        // that was clicked.
        adapter.setItemClickListener { i: Int ->
            val bean = list[i].friendBean
            if (context != null) {
                val id = bean.id
                val name = bean.name
                PersonDetailsActivity.startActivity(id, name)
            }
        }
        // After every scroll, the sidebar highlights the letter that the adapter reports for the
        // first visible row.
        binding.recyclerView.setOnScrollChangeListener { _: View?, _: Int, _: Int, _: Int, _: Int ->
            val findFirstVisibleItemPosition = lm.findFirstVisibleItemPosition()
            val alpha = adapter.getAlpha(findFirstVisibleItemPosition)
            binding.sidrbar.setCurrCharacter(alpha)
            LogUtil.e("OnScrollChange:$findFirstVisibleItemPosition")
        }
        // getPositionForSection returns -1 when no friend falls under the touched letter, and then
        // nothing scrolls. scrollToPosition only brings the row into view; it does not pin it to
        // the top.
        binding.sidrbar.setOnTouchingLetterChangedListener { s: String ->
            LogUtil.e("触摸:$s")
            // 该字母首次出现的位置
            val position = adapter.getPositionForSection(s)
            LogUtil.e("触摸:$position")
            if (position != -1) {
                lm.scrollToPosition(position)
                val tvTest = lm.findViewByPosition(position)
                if (tvTest != null) {
                    LogUtil.e("tvTest.top:" + tvTest.top)
                }
            }
        }

        LinearLayoutManager(context)

        //刷新
        binding.swipeRefreshLayout.setOnRefreshListener {
            getFriendList(true)
            getGroupList(false)
            getGroupApply(false)
            getFriendApply(false)
        }
        // The popup and both application screens open only while MyApplication.loginTag is set.
        binding.ivAdd.setOnClickListener {
            if (MyApplication.loginTag) {
                showPopupWindow()
            }
        }


        binding.linApply.setOnClickListener {
            if (MyApplication.loginTag) {
                //添加好友
                jumpActivity(FriendApplyListActivity::class.java)
            }
        }

        binding.linNotification.setOnClickListener {
            if (MyApplication.loginTag) {
                //群申请列表
                jumpActivity(AuditJoinGroupActivity::class.java)
            }
        }

        binding.layoutGroup.visibility = View.GONE
        binding.layoutCustomerService.setOnClickListener(this)

        // A customer-service account gets a different body: the add button and the normal list
        // area are hidden, and a separate button triggers a manual friend reload.
        if (UserUtils.amICustomerServicePerson()) {
            binding.ivAdd.visibility = View.GONE
            binding.layoutBody.visibility = View.GONE
            binding.tvAdd.text = "客服"
            binding.layoutBody4CustomerService.visibility = View.VISIBLE
            binding.txtRefreshFriendList.setOnClickListener { v: View? ->
                getFriendList(
                    true
                )
            }
            binding.txtMassSend.setOnClickListener { v: View? -> }
        }
    }


    /**
     * Re-fetches all four sources on every resume, without the spinner. The customer-service row's
     * visibility is read again from the config each time, so a config change shows up on the next
     * resume.
     */
    override fun onResume() {
        super.onResume()
        val loginTag = MyApplication.loginTag
        if (loginTag) {
            getFriendList(false)
            getGroupList(false)
            getFriendApply(false)
            getGroupApply(false)
        }
        val configBean: ConfigBean = MapStorage.getConfigInfo()
        binding.layoutCustomerService.visibility =
            if (U.get(configBean.customerService?.isEnabled)) View.VISIBLE else View.GONE
    }

    /**
     * 获取朋友列表
     */
    private fun getFriendList(isManual: Boolean) {
        // Without a login nothing runs, and the spinner is left untouched.
        if (!MyApplication.loginTag) {
            return
        }
        if (isManual) {
            binding.swipeRefreshLayout.isRefreshing = true
        }
        // Inside the success lambda `this` is the response. finallyHandle runs on success and on
        // failure, so the spinner cannot stay stuck on.
        U.api.getFriendList().subscribe4(
            {
                LogUtil.v("data.size=" + this.data?.size)
                val newFriendList = ListUtils.getItemNotNullList<FriendBean>(this.data)
                // 新的好友信息
                val inComingFriends = ListUtils.getItemNotNullList(newFriendList)
                // 原本存储的好友信息
                val localFriends = ListUtils.getItemNotNullList(FriendManager.getFriendList())
                // 新的数据结构
                val newHashListData = MapUtils.listData2Map(inComingFriends) { item: FriendBean ->
                    StrUtils.getByEmpty2Null(
                        item.id
                    )
                }
                // 原来的数据结构
                val oldHashListData = MapUtils.listData2Map(localFriends) { item: FriendBean ->
                    StrUtils.getByEmpty2Null(
                        item.id
                    )
                }
                // 新增的用户
                val friendIdIncreaseList = MapUtils.outOfMap(oldHashListData, inComingFriends) { item: FriendBean ->
                    StrUtils.getByEmpty2Null(
                        item.id
                    )
                }
                // 减少的用户
                val friendIdDecreaseList = MapUtils.outOfMap(newHashListData, localFriends) { item: FriendBean ->
                    StrUtils.getByEmpty2Null(
                        item.id
                    )
                }
                // On an automatic reload with no ids added or removed, the method stops if the
                // cache size equals the displayed list size, so field edits on existing friends
                // are not applied on that pass. Example: 10 cached, 10 shown and one friend
                // renamed on the server, so the new name is only picked up by a manual refresh or
                // when the two sizes differ.
                if (!isManual && friendIdIncreaseList.isEmpty() && friendIdDecreaseList.isEmpty()) {
                    if (FriendManager.getFriendList().size == list.size) {
                        LogUtil.v("好友没有增减")
                        return@subscribe4
                    }
                }
                // Removed friends are deleted from the cache first, so they cannot reappear
                // through the common-friends merge below.
                for (friendBean in friendIdDecreaseList) {
                    if (friendBean != null) {
                        FriendManager.delFriend(friendBean.id)
                    }
                }
                // The conversation cache is read before the merge; if it is empty, it is rebuilt
                // after updateFriendList so that it sees the new friend set.
                val dao = UserDaoDataBase.getInstance(context).friendDao
                val conversationBeanList = DataCacheUtil.getInstance().conversationBeanList
                val newFriends = mutableListOf<FriendBean>()
                for (friendBean in friendIdIncreaseList) {
                    if (friendBean == null) {
                        continue
                    }
                    LogUtil.v("新的好友(id = ${PrintUtils.getStr(friendBean.id)}, name = ${PrintUtils.getStr(friendBean.name)})")
                    FriendManager.addFriend(friendBean, false, isManual)
                    newFriends.add(friendBean)
                }
                // 上面是处理增加以及删除的，下面是处理数据更新的
                val commonFriends = MapUtils.getCommonValueList(
                    oldHashListData, newHashListData
                ) { item: FriendBean -> StrUtils.getByEmpty2Null(item.id) }.toMutableList()
                for (targetFriend in commonFriends) {
                    val sourceFriend = newHashListData[targetFriend.id] ?: continue
                    var needUpdate = false
                    // The business card and public key are copied together, and the session key is
                    // recomputed only after both assignments, so CryptoManager sees the new
                    // values.
                    if (U.notEqualsNullAsEmpty(sourceFriend.businessCard, targetFriend.businessCard)
                        || U.notEqualsNullAsEmpty(sourceFriend.publicKey, targetFriend.publicKey)
                    ) {
                        targetFriend.businessCard = sourceFriend.businessCard
                        targetFriend.publicKey = sourceFriend.publicKey
                        CryptoManager.updateFriendSessionKey(targetFriend)
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.name, targetFriend.name)) {
                        targetFriend.name = sourceFriend.name
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.amlId, targetFriend.amlId)) {
                        targetFriend.amlId = sourceFriend.amlId
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.sex, targetFriend.sex)) {
                        targetFriend.sex = sourceFriend.sex
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.mobile, targetFriend.mobile)) {
                        targetFriend.mobile = sourceFriend.mobile
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.avatar, targetFriend.avatar)) {
                        targetFriend.avatar = sourceFriend.avatar
                        needUpdate = true
                    }
                    if (U.notEqualsNullAsEmpty(sourceFriend.bz, targetFriend.bz)) { // 尊重服务器的bz, 唯独在这处理的时候, 空字符串也要赋值给本地
                        targetFriend.bz = U.get(sourceFriend.bz)
                        needUpdate = true
                    }
                    // At most one database write per friend, and only when at least one field
                    // changed.
                    if (needUpdate) {
                        dao.updateData(targetFriend)
                    }
                }
                // Removed friends are left out because they are neither common nor new. Order here
                // does not matter, because updateList sorts the result.
                val finalList = mutableListOf<FriendBean>()
                finalList.addAll(commonFriends)
                finalList.addAll(newFriends)
                FriendManager.updateFriendList(finalList)
                if (conversationBeanList == null || conversationBeanList.size == 0) {
                    LogUtil.v("DataCacheUtil.getInstance().initData")
                    DataCacheUtil.getInstance().initData()
                }
                updateListView(finalList)
                // Tells listeners of ChatListNotifi that the friend data changed.
                EventBus.getDefault().post(ChatListNotifi(1))
            },
            needProgress = isManual,
            finallyHandle = { binding.swipeRefreshLayout.isRefreshing = false }
        )
    }

    /* 更新友人列表 */
    @SuppressLint("NotifyDataSetChanged")
    fun updateListView(newFriendList: List<FriendBean>) {
        // Rebuilds the shared list, then redraws the whole adapter, since rows can move anywhere
        // after sorting.
        updateList(newFriendList)
        adapter.notifyDataSetChanged()
    }

    /**
     * The sort key comes from bz when U.notEmpty accepts it, otherwise from name. A friend whose
     * bz is set is therefore filed under the bz's letter rather than the name's. The result is
     * sorted in a separate list, and `list` is changed only by the final clear and addAll.
     */
    private fun updateList(newFriendList: List<FriendBean>) {
        val sortServerList: MutableList<SortFriendBean> = ArrayList()
        for (newFriend in newFriendList) {
            if (newFriend == null) {
                continue
            }
            val bean = SortFriendBean()
            bean.friendBean = newFriend
            // 汉字转换成拼音
            val pinyin = mCharacterParser.getSortKey(if (U.notEmpty(newFriend.bz)) newFriend.bz else newFriend.name)
            bean.fistLetter = pinyin
            sortServerList.add(bean)
        }
        Collections.sort(sortServerList, mPinyinComparator)
        list.clear()
        list.addAll(sortServerList)
    }

    /**
     * 获取群列表
     */
    private fun getGroupList(isManual: Boolean) {
        // Delegated to GroupManager with a null third argument; this fragment shows nothing from
        // the result.
        GroupManager.getGroupList(context, isManual, null)
    }

    /**
     * 好友申请列表
     */
    private fun getFriendApply(isManual: Boolean) {
        if (!MyApplication.loginTag) {
            return
        }
        val call =
            U.api.getAddFriendList().subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                .retryWhen(subscribe3Retry)
                .observeOn(AndroidSchedulers.mainThread())
        // Each handler catches and logs its own exceptions, so a failing view update is not passed
        // on to RxJava's error handling.
        call.subscribe({ it: BaseBean<MutableList<NewFriendBean>?> ->
            try {
                if (it.code != null && it.code == 200) {
                    LogUtil.e("getFriendApply$it")
                    val data = it.data
                    if (data != null && data.size > 0) {
                        binding.ivRedDot.visibility = View.VISIBLE
                    } else {
                        binding.ivRedDot.visibility = View.GONE
                    }
                } else {
                    HttpHandler.otherCodeHandle(it, false)
                }
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
        { throwable: Throwable? ->
            try {
                HttpHandler.onError(throwable, isManual)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }
    }

    /**
     * 群申请通知
     */
    private fun getGroupApply(isManual: Boolean) {
        if (!MyApplication.loginTag) {
            return
        }
        val call = U.api.getGroupsApply().subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen(subscribe3Retry)
            .observeOn(AndroidSchedulers.mainThread())
        call.subscribe({ it: BaseBean<List<GroupsApplyRes>> ->
            try {
                LogUtil.v("加群申请, $it")
                if (it.code != null && it.code == 200) {
                    val data = it.data
                    if (data != null && data.size > 0) {
                        binding.linNotification.visibility = View.VISIBLE
                    } else {
                        binding.linNotification.visibility = View.GONE
                    }
                } else {
                    HttpHandler.otherCodeHandle(it, false)
                }
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        })
        { throwable: Throwable? ->
            try {
                HttpHandler.onError(throwable, isManual)
            } catch (e: Throwable) {
                LogUtil.e(e)
            }
        }
    }

    /**
     * The position is ignored. The group list is not reloaded here, unlike in onResume and the
     * swipe handler.
     */
    override fun refresh(position: Int) {
        if (MyApplication.loginTag) {
            getFriendList(false)
            getFriendApply(false)
            getGroupApply(false)
        }
    }

    /**
     * 显示弹窗
     */
    private fun showPopupWindow() {
        // Shows the main-page menu anchored under the add button.
        PopupForMain.showMainPageMenuPopup(context, binding.ivAdd)
    }

    /**
     * Returns this fragment once initView has run, and null before.
     */
    fun getRefreshListener() = refreshListener

}

/*
 * Shows the profile screen for one of three kinds of user: the signed-in user, a friend, or a
 * stranger. Each onResume rebuilds the fields from the intent extras, the local friend table, the
 * cached conversation and the signed-in user's bean through updateData. updateView then sets the
 * texts and picks which rows, buttons and click listeners apply to that case. Setting a remark,
 * deleting a friend and sending a friend request each call the API on the io executor with retries
 * and handle the reply on the main thread. On success they update local data, post events, or
 * finish the screen.
 */
package com.alrelix.xxwsim.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.databinding.DataBindingUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.AddFriendReq
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.MessageBean
import com.alrelix.xxwsim.bean.StrangerBean
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean
import com.alrelix.xxwsim.bean.event.FriendRefreshInfo
import com.alrelix.xxwsim.databinding.ActivityPersonDetailsBinding
import com.alrelix.xxwsim.db.UserDaoDataBase
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3Retry
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.CustomerServiceManager
import com.alrelix.xxwsim.manager.FriendManager
import com.alrelix.xxwsim.manager.VideoCallManager
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.manager.user.UserManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.storage.ram.MapStorage
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.ui.widget.dialog.SimpleDialogs
import com.alrelix.xxwsim.util.DateUtil
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ImageViewUtils
import com.alrelix.xxwsim.util.android.SystemUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus

/** 用户详情页或陌生人详情页 传值:详情内容 */
class PersonDetailsActivity : BaseActivity(), View.OnClickListener {
    /**
     * Assigned in onCreate before initView runs; touching it any earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityPersonDetailsBinding
    /**
     * Target user id, taken from the stranger bean or the "userId" extra. If it is null,
     * updateData finishes the screen, and later handlers rely on that when they use id!!.
     */
    private var id: String? = null
    private var name: String? = null
    private var amiId: String? = null
    private var avatar: String? = ""
    private var sex: String? = ""
    /**
     * Always derived from sex through UserUtils.getSexStr whenever sex is assigned in updateData.
     */
    private var sexStr: String = ""
    private var mobile: String = ""
    /**
     * Friend's bz value; it is replaced only after the server accepts a new remark in setRemark.
     */
    private var remark: String = ""
    /**
     * Set only in the friend branch of updateData. delFriend's success path returns early while it
     * is null.
     */
    private var friend: FriendBean? = null
    private var isMine: Boolean = false
    private var isFriend: Boolean = false
    private var isFriendCustomerServicePerson: Boolean = false
    /**
     * Becomes true only inside the server callback of loadUserFlagInfo. After a successful load,
     * later resumes skip the request.
     */
    private var isLoaded: Boolean = false
    /**
     * Read once when the activity is constructed. It decides whether deleting offers a one-way or
     * both-way choice and how the confirm text is worded.
     */
    private val showBothDel = ConfigManager.isShowBothDel
    /**
     * Only the binding and the static listeners are set up here. Data loading waits for onResume,
     * so returning to this screen re-reads the friend state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindow(getColor(R.color.bodyBg))
        binding = DataBindingUtil.setContentView(this, R.layout.activity_person_details)
        initView()
    }

    override fun onResume() {
        super.onResume()
        // Must run before updateView, because updateView only renders the fields and flags that
        // updateData fills in.
        updateData()
        updateView()
    }

    /**
     * Shared handler for all action views. updateView registers it only on the views that fit the
     * current case, so hidden actions never reach here.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBack -> {
                finish()
            }

            R.id.txtReport -> {
                val intent = Intent(this, ReportActivity::class.java)
                intent.putExtra("userId", id)
                intent.putExtra("userName", name)
                intent.putExtra("userType", "0")
                startActivity(intent)
            }

            R.id.layoutSendMsg -> {
                val bundle = Bundle()
                bundle.putString("name", name)
                bundle.putString("id", id)
                // CLEAR_TOP with SINGLE_TOP brings an existing ChatActivity in the task to the
                // front instead of stacking a second one.
                U.start(
                    context,
                    ChatActivity::class.java,
                    bundle,
                    Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
                )
            }

            R.id.layoutVideoCall -> {
                // This listener is only attached in the friend case, and that case is reached only
                // after id passed the null check in updateData.
                VideoCallManager.selectVideoOrOnlyAudioCall(this, id!!)
            }

            R.id.layoutRemark -> {
                // The dialog is pre-filled with the current remark. Input is trimmed before
                // sending and capped at 30 characters.
                CommonInputDialog.show("设置备注", U.get(remark)) { input ->
                    setRemark(input.editStr.trim())
                }.setMaxLength(30)
            }

            R.id.txtDelFriend -> {
                //如果这个用户是我的客服
                if (isFriendCustomerServicePerson) {
                    CustomerServiceManager.removeCustomerServiceChat(id)
                    val bundle = Bundle()
                    bundle.putBoolean("chatDetailsActivityNeedFinish", true)
                    U.finish(bundle)
                    return
                }
                // When both-way deletion is off, the choice sheet is skipped and the plain confirm
                // is shown with false.
                if (!showBothDel) {
                    confirmDelFriend(false)
                    return
                }
                // The first option passes false and the second passes true; confirmDelFriend words
                // its prompt from that flag.
                SimpleDialogs.showBottomSheetDialogDelFriend(
                    context,
                    { confirmDelFriend(false) },
                    { confirmDelFriend(true) })
            }

            R.id.txtAddToContacts -> {
                addToContacts()
            }
        }
    }

    /**
     * Returns true at once, before the request finishes; the real outcome is only visible in the
     * subscribe callbacks.
     */
    private fun setRemark(friendRemark: String): Boolean {
        U.getApi().setRemark(MyApplication.userBean.userId.toString(), friendRemark, id!!)
            .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { error -> subscribe3Retry(error) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ bean ->
                try {
                    if (bean.code != null && bean.code == 200) {
                        LogUtil.v("修改备注=" + bean)
                        // Prefers the friend object held by the cached conversation and falls back
                        // to this screen's friend. Both objects get the new bz, but only target is
                        // written to the friend table.
                        val target = U.getConversationAndPosition(id).value1?.friend ?: friend
                        target?.bz = friendRemark
                        friend?.bz = friendRemark
                        target?.let { UserDaoDataBase.getInstance(context).friendDao.updateData(it) }
                        showLongMsg(bean.msg)
                        remark = friendRemark
                        updateView()
                        // Lets other screens that show this friend reload its data.
                        EventBus.getDefault().post(FriendRefreshInfo(id))
                    } else {
                        HttpHandler.otherCodeHandle(bean)
                    }
                    LogUtil.v("修改备注====" + bean.msg)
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
        return true
    }

    private fun updateData() {
        // A stranger bean, when present, overrides the "userId" and "userName" extras for both id
        // and name.
        val strangerData = intent.getSerializableExtra("strangerData") as StrangerBean?
        id = if (strangerData != null) strangerData.id else U.get(intent.getStringExtra("userId"))
        name = if (strangerData != null) strangerData.name else U.get(
            intent.getStringExtra(
                "userName"
            )
        )

        //获取用户信息
        var friendData = getFriendInfo()
        if (id == null) {
            U.toast("目标用户信息异常")
            finish()
            return
        }
        // If the friend table has no row for this user, the friend cached in an open conversation
        // is tried next.
        if (friendData == null) {
            val friendInfo = U
                .getConversationAndPosition(id)
                .value1
            friendData = friendInfo?.friend
        }
        val mineInfo = MyApplication.userBean
        // The self check comes first, so your own id shows the self layout even if a friend record
        // exists for it.
        if (U.equals(id, UserUtils.getMineId())) {
            isMine = true
            // U.get(a, name) keeps the name passed in as a fallback to the stored nickname.
            name = U.get(mineInfo.nickName, name)
            mobile = U.get(mineInfo.phonenumber)
            sex = U.get(mineInfo.sex)
            sexStr = UserUtils.getSexStr(sex)
            avatar = U.get(mineInfo.avatar)
            amiId = U.get(mineInfo.amlId)
            loadUserFlagInfo()
        } else if (friendData != null) {
            isFriend = true
            friend = friendData
            name = U.get(friendData.name, name)
            mobile = U.get(friendData.mobile)
            sex = U.get(friendData.sex)
            sexStr = UserUtils.getSexStr(sex)
            avatar = U.get(friendData.avatar)
            amiId = U.get(friendData.amlId)
            remark = U.get(friendData.bz)
            isFriendCustomerServicePerson = friendData.isCustomerServicePerson
            // Verification badges are not requested for customer-service contacts.
            if (!isFriendCustomerServicePerson) {
                loadUserFlagInfo()
            }
        } else {
            // A stranger opened by id and name alone has no mobile, sex, avatar or amlId to copy.
            // Those fields keep their current values.
            isFriend = false
            if (strangerData != null) {
                mobile = U.get(strangerData.mobile)
                sex = U.get(strangerData.sex)
                sexStr = UserUtils.getSexStr(sex)
                avatar = U.get(strangerData.avatar)
                amiId = U.get(strangerData.amlId)
            }
        }
    }

    /**
     * Shows the face and real-name badges only when the server's flags are true. Each badge toasts
     * its meaning when tapped.
     */
    private fun loadUserFlagInfo() {
        if (isLoaded) {
            return
        }
        FriendManager.loadFriendInfoFromServer(false, id) { bean ->
            isLoaded = true
            binding.layoutFaceVerifyFlag
                .setVisibility(if (bean.isDescribeFaceStatus) View.VISIBLE else View.GONE)
            binding.layoutFaceVerifyFlag.setOnClickListener {
                U.toast("已通过人脸识别认证")
            }
            binding.layoutRealNameVerifyFlag
                .setVisibility(if (bean.isThreeElementsStatus) View.VISIBLE else View.GONE)
            binding.layoutRealNameVerifyFlag.setOnClickListener {
                U.toast("已通过实名认证")
            }
        }
    }

    private fun initView() {
        // The number stays hidden behind this label until the user passes checkUserPwd. It is then
        // fetched from the server and the listener is cleared, so it is fetched at most once.
        binding.txtPhone.setText("获取号码")
        binding.layoutPhone.setOnClickListener {
            UserManager.checkUserPwd {
                FriendManager.loadFriendInfoFromServer(id) { bean ->
                    binding.txtPhone.setText(U.get(bean.mobile))
                    binding.layoutPhone
                        .setOnClickListener(null)
                }
            }
        }
        // Copies only when the id text is non-empty, so an empty row gives no "copied" toast.
        binding.txtAmlId.setOnClickListener {
            val txt = binding.txtAmlId.text
            if (U.notEmpty(txt)) {
                SystemUtils.copyToClipboard(context, txt.toString())
                U.toast("复制成功")
            }
        }
    }

    /**
     * Texts are reset on every resume. Apart from txtAddToContacts, every visibility change made
     * here or in the helpers hides a view, so shown rows depend on the layout's defaults.
     */
    private fun updateView() {
        binding.layoutBack.setOnClickListener(this)
        ImageViewUtils.setAvatar(context, binding.imgAvatar, avatar, sex)
        binding.txtName.setText(name)
        binding.txtAmlId.setText(U.get(amiId))
        binding.txtSex.setText(sexStr)
        binding.txtRemark.setText(remark)
        if (isMine) {
            // Your own profile uses the customer-service layout when you are customer service, and
            // the common layout otherwise.
            if (UserUtils.amICustomerServicePerson()) {
                updateViewForCustomerServicePerson()
            } else {
                updateViewForCommonOfMineAndStranger()
            }
        } else if (isFriend) {
            binding.layoutRemark.setOnClickListener(this)
            binding.txtReport.setOnClickListener(this)
            binding.layoutSendMsg.setOnClickListener(this)
            binding.layoutVideoCall.setOnClickListener(this)
            binding.txtDelFriend.setOnClickListener(this)
            if (isFriendCustomerServicePerson) {
                updateViewForCustomerServicePerson()
            }
        } else {
            updateViewForCommonOfMineAndStranger()
            binding.txtAddToContacts.setVisibility(View.VISIBLE)
            binding.txtAddToContacts.setOnClickListener(this)
            // isFriendCustomerServicePerson is set only in the friend branch of updateData, so
            // this runs here only if it is still true from an earlier pass.
            if (isFriendCustomerServicePerson) {
                updateViewForCustomerServicePerson()
            }
        }
    }

    /**
     * The phone row follows the customer-service config's isPhoneEnabled. The delete button is
     * relabelled "移除客服聊天" and is hidden entirely when you are customer service yourself.
     */
    private fun updateViewForCustomerServicePerson() {
        val configInfo = MapStorage.getConfigInfo()
        val customerService = configInfo.customerService
        setPhoneInfoVisibility(binding, customerService?.isPhoneEnabled)
        // Hidden again after setPhoneInfoVisibility, because that call shows this line whenever
        // the phone row is shown.
        binding.lineBelowPhone.setVisibility(View.GONE)
        binding.layoutSex.visibility = View.GONE
        binding.lineBelowSex.visibility = View.GONE
        binding.layoutRemark.visibility = View.GONE
        binding.layoutSendMsgAndCallVideo.visibility = View.GONE
        binding.txtDelFriend.setText("移除客服聊天")
        binding.txtReport.setVisibility(View.GONE)
        if (UserUtils.amICustomerServicePerson()) {
            binding.txtDelFriend.visibility = View.GONE
        }
    }

    /**
     * Toggles the phone row and its divider together, and gives the sex row bg_white_r4 when the
     * phone is shown or bg_white_top_r4 when it is hidden.
     */
    private fun setPhoneInfoVisibility(binding: ActivityPersonDetailsBinding, visible: Boolean?) {
        val show = U.get(visible)
        val visibility = if (show) View.VISIBLE else View.GONE
        binding.layoutPhone.visibility = visibility
        binding.lineBelowPhone.visibility = visibility
        binding.layoutSex.background =
            AppCompatResources.getDrawable(context, if (show) R.drawable.bg_white_r4 else R.drawable.bg_white_top_r4)
    }

    private fun updateViewForCommonOfMineAndStranger() {
        setPhoneInfoVisibility(binding, false)
        binding.lineBelowSex.setVisibility(View.GONE)
        binding.layoutRemark.visibility = View.GONE
        // Has to come after setPhoneInfoVisibility(false), which just set bg_white_top_r4; this
        // puts bg_white_r4 back.
        binding.layoutSex.background = AppCompatResources.getDrawable(context, R.drawable.bg_white_r4)
        binding.layoutSendMsgAndCallVideo.visibility = View.GONE
        binding.txtDelFriend.visibility = View.GONE
        binding.txtReport.visibility = View.GONE
    }

    /** 确认删除(双向删除)好友 信息 */
    private fun confirmDelFriend(unilateralDel: Boolean) {
        // The dialog is shown only inside the vipCheck callback. The prompt adds "双向" when
        // unilateralDel is true, "单向" when it is false and showBothDel is on, and nothing
        // otherwise.
        VipManager.vipCheck(unilateralDel, "FRIEND_BIDIRECTIONAL_DELETE") {
            CommonDialog.initWithRedConfirmText(
                "确认" + (if (unilateralDel) "双向" else if (showBothDel) "单向" else "") + "删除该好友？",
                null
            ) { dialog1 -> delFriend(unilateralDel) }.setConfirmText("确认").show()
        }
    }

    /** 添加通讯录(添加好友申请) */
    private fun addToContacts() {
        // Compares by phone number. For a stranger with no data mobile stays "", so this only
        // matches if your own number is also "".
        if (mobile == MyApplication.userBean.phonenumber) {
            showMsg("不能添加自己")
            return
        }
        // An optional notice hint from config. If it is empty the request goes out at once;
        // otherwise a non-cancelable dialog is shown whose confirm button counts down 3 before
        // use.
        val noticeInfo = ConfigManager.configInfo.notice
        val hintConfirm = noticeInfo.agreeFriendApplyPageHint
        if (U.isEmpty(hintConfirm)) {
            addToContactsExec()
            return
        }
        CommonDialog.init(
            hintConfirm,
            null
        ) { dialog1 -> addToContactsExec() }
            .setCancelable(false).setConfirmText("确认添加").setConfirmCountdown(3).show()
    }

    private fun addToContactsExec() {
        // Sends the target id, your own user id and an empty third field.
        val addFriendReq = AddFriendReq(id, MyApplication.userBean.userId.toString(), "")
        U.getApi().addFriend(addFriendReq).subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { error -> subscribe3Retry(error) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ bean ->
                try {
                    LogUtil.v("添加好友====" + bean.msg)
                    if (bean.code != null && bean.code == 200) {
                        LogUtil.v("添加好友=" + bean)
                        showMsg(bean.msg)
                        // The screen closes only when the server answers 200; any other code goes
                        // to HttpHandler.otherCodeHandle.
                        finish()
                    } else {
                        HttpHandler.otherCodeHandle(bean)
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

    /**
     * Looks up the local friend row by the numeric form of id together with your own id.
     */
    private fun getFriendInfo(): FriendBean? {
        return UserDaoDataBase.getInstance(MyApplication.context).friendDao
            .getFriend(U.toNum(id, -1), UserUtils.getMineId())
    }

    private fun delFriend(unilateralDel: Boolean) {
        // An empty id returns before any request is made.
        if (U.isEmpty(id)) {
            return
        }
        U.getApi().delFriendNew(id!!, unilateralDel).subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
            .retryWhen { error -> subscribe3Retry(error) }
            .observeOn(AndroidSchedulers.mainThread()).subscribe({ bean ->
                try {
                    if (bean.code != null && bean.code == 200) {
                        LogUtil.e("删除好友=" + bean)
                        // When no friend object was loaded, a successful delete shows no message,
                        // clears no local data and does not close the screen.
                        if (friend == null) return@subscribe
                        FriendManager.delFriend(friend!!.id)
                        showMsg(bean.msg)
                        val bundle = Bundle()
                        bundle.putBoolean("chatDetailsActivityNeedFinish", true)
                        U.finish(bundle)
                    } else {
                        HttpHandler.otherCodeHandle(bean)
                    }
                    LogUtil.e("删除好友====" + bean.msg)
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

    private fun packData(
        toClientId: String, toNickName: String, content: String, messType: String,
    ) {
        // Builds a single-chat text message and posts it as SocketMsgBean("2", message) on
        // EventBus.
        val message = MessageBean()
        message.fromId = MyApplication.userBean.userId.toString()
        message.fromName = MyApplication.userBean.nickName
        //默认为单聊，toClientId为用户id
        message.chatId = toClientId
        //私聊 单发：展示对方的userName,群聊：展示群聊名称
        message.clientName = toNickName
        //消息内容
        message.content = content.toByteArray(Charsets.UTF_8)
        //单聊消息
        message.type = "0"
        //消息类型
        message.messageType = messType
        message.fileName = ""
        message.fileUrl = ""
        message.fileSize = 0L
        message.timestamp = DateUtil.timestamp
        message.encryptionType = 0
        message.localFileDecodeUrl = ""
        message.appMessId =
            if (message.fromId.toInt() > toClientId.toLong()) (toClientId + "&" + message.fromId) else (message.fromId + "&" + toClientId)
        message.appMessId = message.appMessId + message.fromId + "&" + message.timestamp
        val toServerMsg = SocketMsgBean("2", message)
        EventBus.getDefault().post(toServerMsg)
    }

    /**
     * Three entry points: one with a serialized stranger bean, one with id and name, and one with
     * id and name that starts for a result with requestCode 1000.
     */
    companion object {
        @JvmStatic
        fun startActivity(strangerBean: StrangerBean) {
            val bundle = Bundle()
            bundle.putSerializable("strangerData", strangerBean)
            U.start(PersonDetailsActivity::class.java, bundle)
        }

        @JvmStatic
        fun startActivity(id: String, name: String) {
            val bundle = Bundle()
            bundle.putString("userId", id)
            bundle.putString("userName", name)
            U.start(PersonDetailsActivity::class.java, bundle)
        }

        @JvmStatic
        fun startActivityForResult(id: String, name: String) {
            val bundle = Bundle()
            bundle.putString("userId", id)
            bundle.putString("userName", name)
            U.startForResult(PersonDetailsActivity::class.java, bundle, requestCode = 1000)
        }
    }
}

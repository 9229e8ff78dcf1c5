/*
 * Shows the logged-in user's profile page: name, ID, avatar and VIP status, plus entries for the
 * QR code, settings, password and PIN changes, encryption-key binding and unbinding, logout and
 * account deletion. The view is inflated in onCreateView, and the click handlers are attached
 * later in onActivityCreated, so binding must exist before initView runs. The flags alreadyInit,
 * alreadyInitLoadUserVipInfo and isVisibleToUserViewNotCreated are shared by onCreateView,
 * setUserVisibleHint, onResume and onDestroyView, and they decide whether VIP info is read from
 * the cache or fetched from the server. EventBus messages and server replies both end in
 * handleUKeyRelatedVisible, which re-applies which key-related rows are shown.
 */
package com.alrelix.xxwsim.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil

import com.example.jindemo.JnaLibText
import com.example.jindemo.charReference
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseFragment
import com.alrelix.xxwsim.bean.ChangePwdReq
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.bean.user.vip.AllUserVipFeature
import com.alrelix.xxwsim.common.dialog.CommonModifyPasswordDialog
import com.alrelix.xxwsim.databinding.FragmentUserBinding
import com.alrelix.xxwsim.http.HttpHandler
import com.alrelix.xxwsim.http.subscribe3
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.ConfigManager
import com.alrelix.xxwsim.manager.InputManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.user.UserManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.storage.sp.LoginSPHelper
import com.alrelix.xxwsim.ui.activity.BinDingUKeyActivity
import com.alrelix.xxwsim.ui.activity.EditUserActivity
import com.alrelix.xxwsim.ui.activity.mine.info.MyQrCodeActivity
import com.alrelix.xxwsim.ui.activity.mine.setting.SettingActivity
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.ui.view.VerIfyDialog
import com.alrelix.xxwsim.util.DateUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.NumUtils
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.StringByteUtil
import com.alrelix.xxwsim.util.android.ImageViewUtils
import com.alrelix.xxwsim.util.android.SystemUtils
import com.alrelix.xxwsim.util.android.optimize.ThrottleClickUtil
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.app.UserUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class UserFragment : BaseFragment() {
    /**
     * Assigned in onCreateView; every other method reads views through it, so none may run before
     * the view is inflated.
     */
    lateinit var binding: FragmentUserBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        LogUtil.vFormat("onCreateView(%s: LayoutInflater, %s: ViewGroup?, %s: Bundle?)", PrintUtils.objToStringNoPack(inflater), PrintUtils.objToStringNoPack(container), PrintUtils.objToStringNoPack(savedInstanceState))
        // Registration is paired with the unregister in onDestroyView, so each created view
        // registers exactly once.
        EventBus.getDefault().register(this)
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_user, container, false)
        // On the first creation the flag is false, so VIP info comes from the server, and that
        // load sets the flag. A view recreated later (for example after returning from the back
        // stack) draws from the cache instead.
        loadUserVipInfo(alreadyInitLoadUserVipInfo)
        // Tells setUserVisibleHint that views exist, so it may load VIP info directly rather than
        // deferring.
        alreadyInit = true
        return binding.root
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initView depends on binding, which onCreateView has already set at this point.
        initView()
    }

    /**
     * True between onCreateView and onDestroyView.
     */
    private var alreadyInit = false
    /**
     * Set once the first server load of VIP info starts; after that, recreated views use the
     * cache.
     */
    private var alreadyInitLoadUserVipInfo = false
    private var isVisibleToUser = false
    /**
     * Records that the fragment became visible before its view existed. onResume then skips one
     * server load, because onCreateView has just done it.
     */
    private var isVisibleToUserViewNotCreated = false

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        this.isVisibleToUser = isVisibleToUser
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.vFormat("setUserVisibleHint(boolean %s)", isVisibleToUser)
        // If the fragment becomes visible after its view exists, VIP info is refreshed from the
        // server. If it becomes visible before that, the deferred flag is set instead.
        if (isVisibleToUser) {
            if (alreadyInit) {
                loadUserVipInfo(false)
            } else {
                isVisibleToUserViewNotCreated = true
            }
        }
    }

    fun initView() {
        binding.txtAmlId.setOnClickListener { v: View? ->
            val id = binding.txtAmlId.text
            if (U.notEmpty(id)) {
                SystemUtils.copyToClipboard(context, id.toString())
                U.toast("复制成功")
            }
        }
        ThrottleClickUtil.setThrottleClickListener(
            binding.layoutQrCode
        ) { v: View? -> U.start(MyQrCodeActivity::class.java) }
        ThrottleClickUtil.setThrottleClickListener(
            binding.layoutVipCenterEntrance
        ) { v: View? -> PageUtils.gotoVipCenter() }
        ThrottleClickUtil.setThrottleClickListener(binding.linBinding, {
            // Navigation happens only when this call returns false for the argument true.
            val disabledAutoHint = UKeyManager.isBindUKeyDisabledAutoHint(true)
            if (!disabledAutoHint) {
                jumpActivity(BinDingUKeyActivity::class.java) }
        })
        ThrottleClickUtil.setThrottleClickListener(binding.linEditPWD, {
            modifyPassword()
        })
        ThrottleClickUtil.setThrottleClickListener(binding.linEditUser, { jumpActivity(
            EditUserActivity::class.java) })
        //隐私条款
        ThrottleClickUtil.setThrottleClickListener(binding.linUserWeb) {
            PageUtils.gotoPrivacyPolicyPage()
        }
        ThrottleClickUtil.setThrottleClickListener(binding.linEditPinCode, {
            modifyPin()
        })
        ThrottleClickUtil.setThrottleClickListener(binding.linLoginOut, { UserUtils.logout(true) })
        ThrottleClickUtil.setThrottleClickListener(binding.linRelieveUKey) {
            // The unbind dialog opens if any of the serial, businessCard or publicKey fields is
            // reported non-empty. When U.notEmpty is false for all three, only a message is shown.
            val userBean = MyApplication.userBean
            if (!U.notEmpty(userBean.uKeySN) && !U.notEmpty(userBean.businessCard) && !U.notEmpty(userBean.publicKey)) {
                showMsg("没有绑定的加密盘")
            } else {
                showPinDialog()
            }
        }
        ThrottleClickUtil.setThrottleClickListener(binding.linSignOut) { showToastDialog() }
        ThrottleClickUtil.setThrottleClickListener(
            binding.linSetting
        ) { jumpActivity(SettingActivity::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // When not logged in, a placeholder name, an empty ID and a default avatar (sex "0") are
        // shown.
        if (MyApplication.loginTag) {
            binding.tvName.text = MyApplication.userBean.nickName
            val amlId = MyApplication.userBean.amlId
            if (U.notEmpty(amlId)) {
                binding.txtAmlId.text = amlId
            } else {
                // The ID is cleared first, so no stale value shows while the search by the user's
                // own phone number runs.
                binding.txtAmlId.text = ""
                val minePhoneNumber = U.getMinePhoneNumber()
                if (minePhoneNumber != null) {
                    U.api.searchFriend(minePhoneNumber).subscribe4({
                        if (code == 200 && U.notEmpty(data)) {
                            val searchFriendBeans = data!!
                            // The ID is taken only from a single unambiguous match. It is stored
                            // in userBean and persisted, so later resumes skip the search.
                            if (searchFriendBeans.size == 1) {
                                val s = searchFriendBeans[0].amlId
                                if (U.notEmpty(s)) {
                                    binding.txtAmlId.text = s
                                    MyApplication.userBean.amlId = s
                                    LoginSPHelper.saveLoginInfo(context, MyApplication.userBean)
                                }
                            }
                        }
                        LogUtil.e("搜索====${msg}")
                    }, false)
                }
            }
            // Re-applied on each resume, since binding state may have changed on another screen.
            handleUKeyRelatedVisible()
            ImageViewUtils.setAvatar(
                this,
                binding.ivImg,
                MyApplication.userBean.avatar,
                MyApplication.userBean.sex
            )
        } else {
            binding.tvName.text = "点击登录"
            binding.txtAmlId.text = ""
            ImageViewUtils.setAvatar(this, binding.ivImg, "http://", "0")
        }
        // The label depends only on the environment name. The preRelease build gets a prefix
        // before the same number.
        if (LocalConfigUtils.ENV_NAME == "preRelease") {
            binding.tvVersionCode.text = "预发布 2.6.2"
        } else {
            binding.tvVersionCode.text = "2.6.2"
        }
        // Example: visible before the view existed means onCreateView already loaded, so this
        // resume only clears the flag. Any later resume while visible reloads from the server.
        if (isVisibleToUser) {
            if (isVisibleToUserViewNotCreated) {
                isVisibleToUserViewNotCreated = false
            } else {
                loadUserVipInfo(false)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        EventBus.getDefault().unregister(this)
        // Resetting this makes a later setUserVisibleHint(true) defer until the view is recreated.
        alreadyInit = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LogUtil.vFormat("onViewCreated(%s: View, %s: Bundle?)", PrintUtils.objToStringNoPack(view), PrintUtils.objToStringNoPack(savedInstanceState))
        super.onViewCreated(view, savedInstanceState)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(stateBean: MessageStateBean?) {
        LogUtil.v("收到state" + stateBean)
        // Only the marker pairs where both positions equal -4, or both equal -5, trigger a refresh
        // of the key-related rows. Other events are only logged.
        if (stateBean!!.friendPosition == -4 && stateBean.messagePosition == -4) {
            handleUKeyRelatedVisible()
        }else  if (stateBean.friendPosition == -5 && stateBean.messagePosition == -5) {
            handleUKeyRelatedVisible()
        } }

    private fun loadUserVipInfo(fromCache: Boolean) {
        LogUtil.vFormat("loadUserVipInfo(%s: Boolean)", fromCache)
        if (fromCache) {
            displayVipInfo(VipManager.getUserVipInfoCache())
        } else {
            // Set before the request is sent, so even a view recreated while the request is in
            // flight uses the cache.
            alreadyInitLoadUserVipInfo = true
            VipManager.loadUserVipInfoFromServer { userVipFeature: AllUserVipFeature.UserVipFeature? ->
                displayVipInfo(
                    userVipFeature
                )
            }
        }
    }

    private fun displayVipInfo(userVipFeature: AllUserVipFeature.UserVipFeature?) {
        // A null feature, from an empty cache or a failed load, leaves the current VIP views
        // unchanged.
        if (userVipFeature==null) return
        val userVipInfoBean = userVipFeature.userVipInfoBean
        // The icon depends only on isVip, even when the date or name below falls back to defaults.
        val drawable = ImageViewUtils.getDrawable(context,if (userVipFeature.isVip) R.mipmap.icon_renew_vip else R.mipmap.icon_open_vip)
        binding.imgOpenOrRenewVip.setImageDrawable(drawable)
        // The SKU name and end date are shown only for a VIP whose info bean has a non-empty sku
        // code. Everyone else gets the plain VIP-centre title and no date.
        if (userVipFeature.isVip && userVipInfoBean!=null && !U.isEmpty(
                userVipInfoBean.vipSkuCode
            )
        ) {
            binding.txtVipName.setText(U.get(userVipFeature.skuName, "会员中心"))
            // A missing or unparsable end time becomes 0L and skips the date. For example, an end
            // time of 0 leaves the date text empty.
            val endTime = NumUtils.get(userVipInfoBean.vipEndTime, 0L)
            if (endTime > 0) {
                val dateFormat = DateUtils.getDateFormat(endTime)
                if (U.notEmpty(dateFormat)) {
                    binding.txtVipDateInfo.setText(dateFormat + "到期")
                    // Returning here keeps the date text that was just set; every other path falls
                    // through and clears it.
                    return
                }
            }
            binding.txtVipDateInfo.setText("")
        } else {
            binding.txtVipName.setText("会员中心")
            binding.txtVipDateInfo.setText("")
        }
    }

    private fun handleUKeyRelatedVisible() {
        // With encryption features turned off in config, all three key rows are hidden, whatever
        // the binding state.
        if (!ConfigManager.isShowEncryptRelated) {
            binding.linBinding.visibility = View.GONE
            binding.linRelieveUKey.visibility = View.GONE
            binding.linEditPinCode.visibility = View.GONE
        } else {
            // The bind row shows only while unbound. The unbind row is always visible here, and
            // its click handler checks the fields instead.
            binding.linBinding.visibility =  if (UKeyManager.isBindUKey()) View.GONE else View.VISIBLE
            binding.linRelieveUKey.visibility = View.VISIBLE
            if (UKeyManager.isUKeyEnabled()) {
                binding.linEditPinCode.visibility = View.VISIBLE
            } else {
                binding.linEditPinCode.visibility = View.GONE
            }
        }
    }

    /**
     * Created lazily in showPinDialog and reused across clicks. setData dismisses it after the
     * unbind request.
     */
    var verifyDialog: VerIfyDialog? = null
    private var toastDialog: VerIfyDialog? = null
    private fun modifyPassword() {
        CommonModifyPasswordDialog.show("密码") {
            // The checks run in order and stop at the first failure: the current password must be
            // present, then the new one is validated, then the confirmation must match.
            if (U.isEmpty(it.current)) {
                showMsg("请输入原密码")
                return@show false
            }
            if (InputManager.isPwdCheckFailWithHint(it.new)) {
                return@show false
            }
            if (InputManager.isPwdConfirmCheckFailWithHint(it.new, it.newAgain)) {
                return@show false
            }
            setPwd(it)
            // Returns false even after setPwd is started. Closing the sheet is done by setPwd
            // through bottomSheetDialog, only on success.
            return@show false
        }
    }

    private fun modifyPin() {
        CommonModifyPasswordDialog.show("PIN码") {
            // The device check comes first, so no input is validated while the encryption disk is
            // not open. The !! throws if there is no UsbDeviceUtil instance.
            if (!UsbDeviceUtil.getInstance()?.isOpen!!){
                showMsg("请连接加密盘")
                LogUtil.v("u盘没打开")
                return@show false
            }
            if (U.isEmpty(it.current)) {
                showMsg("请输入当前PIN码")
                return@show false
            }
            if (U.isEmpty(it.new)) {
                showMsg("请输入新PIN码")
                return@show false
            }
            // The message asks for a new PIN of 6 to 16 characters.
            if (U.outScope(it.new.length, 6, 16)) {
                showMsg("请输入6-16位PIN码")
                return@show false
            }
            if (!U.equals(it.new, it.newAgain)) {
                showMsg("两次输入的PIN码不一致")
                return@show false
            } else {
                // Both PINs are copied into native char references as bytes from StringByteUtil.
                // The string lengths are passed alongside them to SKF_ChangePIN.
                val reference = charReference()
                reference.Init(StringByteUtil.getBytes(it.current))
                val reference0 = charReference()
                reference0.Init(StringByteUtil.getBytes(it.new))
                val skf_changePIN =
                    JnaLibText.SKF_ChangePIN(reference, it.current.length, reference0, it.new.length)
                // Only 0 returns true for the dialog. Values -1 to -4 each show their own message,
                // and any other value is shown as the remaining attempt count, e.g. 3 shows the
                // failure text ending in 3.
                when (skf_changePIN) {
                    0 -> {
                        showMsg("修改成功")
                        return@show true
                    }

                    -1 -> {
                        showMsg("修改设备密码失败")
                    }

                    -2 -> {
                        showMsg("加密盘异常，重新插拔加密盘恢复")
                    }

                    -3 -> {
                        showMsg("密码输入错误次数超过最大限度\n" + "此加密盘已经强制锁定，请联系安全员解除锁定")
                    }

                    -4 -> {
                        showMsg("U盘已被锁定!")
                    }

                    else -> {
                        showMsg("修改设备密码失败，剩余次数为：$skf_changePIN")
                    }
                }
                return@show false
            }
        }

    }

    private fun setPwd(resultForModify: CommonModifyPasswordDialog.ResultForModify) {
        // The value fetched for the user's phone number is applied by pwdHandle to both the old
        // and new passwords before the request is sent.
        UserManager.getPwdIv(U.getMinePhoneNumber()) {
            val current = UserManager.pwdHandle(resultForModify.current, it)
            val new = UserManager.pwdHandle(resultForModify.new, it)
            U.api.changePwdV2(ChangePwdReq(current, new))
                .subscribe3({
                    try {
                        // On code 200 the sheet closes, the server message is toasted and the user
                        // is logged out. Other codes go to HttpHandler.otherCodeHandle.
                        if (it.code == 200) {
                            resultForModify.bottomSheetDialog.dismiss()
                            LogUtil.e("修改密码=$it")
                            U.toastLong(it.msg)
                            U.logout(true)
                        } else {
                            HttpHandler.otherCodeHandle(it)
                        }
                        LogUtil.e("修改密码====" + it.msg)
                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }
                }, { error ->
                    try {
                        HttpHandler.onError(error)
                    } catch (e: Throwable) {
                        LogUtil.e(e)
                    }
                })
        }
    }

    fun showPinDialog() {
        // The dialog is built only when the context is an activity. If it is null, nothing is
        // shown.
        if (verifyDialog == null) {
            val activity = context as AppCompatActivity?
            verifyDialog = if (activity != null) VerIfyDialog(activity) else null
        }
        verifyDialog?.let {
            it.show()
            it.setCancelable(false)
            // Listeners are attached again on every show because the dialog instance is reused.
            // Confirming sends the unbind request.
            it.setBtnConfirmClickListener {
                setData()
            }
            it.setBtnCloseClickListener {
                if (verifyDialog != null) {
                    verifyDialog!!.dismiss()
                }
            }
        }
    }

    private fun showToastDialog() {
        if (toastDialog == null) {
            val activity = context as AppCompatActivity?
            toastDialog = if (activity != null) VerIfyDialog(activity) else null
        }
        toastDialog?.let {
            it.show()
            // Unlike the unbind dialog, this one can be cancelled by the user.
            it.setCancelable(true)
            it.setTitle("注销账号")
            it.setText("注销后、您的所有数据都会被删除，请慎重考虑")
            it.setBtnConfirmClickListener {
                if (toastDialog != null) {
                    toastDialog!!.dismiss()
                }
                // A second prompt requires typing the exact phrase. The check is attached as the
                // cancel-button listener, and the two button labels are then set to swapped texts.
                // A wrong phrase toasts a hint and returns false.
                CommonInputDialog.show("请输入“确认注销”进行最后确认", "").setBtnCancelClickListener { it: CommonInputDialog.ResultForInput ->
                    if ("确认注销" == it.editStr) {
                        delAccount()
                        true
                    } else {
                        U.toast("请输入\u3000确认注销\u3000进行最后确认")
                        false
                    }
                }.setConfirmText("取消").setCancelText("确定")
            }
            it.setBtnCloseClickListener {
                if (toastDialog != null) {
                    toastDialog!!.dismiss()
                }
            }
        }
    }

    private fun setData() {
        // The user id is sent as a string, so a null id would be sent as the text "null".
        U.api
            .unBindkey(MyApplication.userBean.userId.toString())
            .subscribe3({ userInfoBeanBaseBean ->
                try {
                    LogUtil.e("解绑=" + userInfoBeanBaseBean)
                    if (userInfoBeanBaseBean.code == 200) {
                        LogUtil.e("解绑=" + userInfoBeanBaseBean)
                        // On success, all four key fields are cleared and persisted. This makes
                        // the unbind click handler report that nothing is bound from now on.
                        MyApplication.userBean.uKeySN = ""
                        MyApplication.userBean.uKeyType  = 0
                        MyApplication.userBean.publicKey = ""
                        MyApplication.userBean.businessCard = ""
                        LoginSPHelper.saveLoginInfo(
                            context, MyApplication.userBean
                        )
                        // Runs after the fields are cleared, so the bind row reappears according
                        // to the new unbound state.
                        handleUKeyRelatedVisible()
                        showMsg(userInfoBeanBaseBean.msg)
                        if (verifyDialog != null) {
                            verifyDialog!!.dismiss()
                        }
                        // Also hides the secrecy-folder page in the main activity, if one is
                        // registered.
                        MyApplication.mainActivity?.hideSecrecyFolderFragment()
                    } else {
                        HttpHandler.otherCodeHandle(userInfoBeanBaseBean)
                        // The dialog is dismissed on failure and on error as well, so it never
                        // stays open after the request ends.
                        verifyDialog?.dismiss()
                    }
                    LogUtil.e("解绑====" + userInfoBeanBaseBean.msg)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            }, { error ->
                try {
                    HttpHandler.onError(error)
                    verifyDialog?.dismiss()
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }


    private fun delAccount(){
        // Does nothing when not logged in, so the request is never sent without a session.
        if (!MyApplication.loginTag) {
            return
        }
        U.api
            .signOut()
            .subscribe3({
                try {
                    LogUtil.e("解散群：$it")
                    if (it.code == 200) {
                        // The saved phone is cleared before logout. The second argument false
                        // distinguishes this from the plain logout(true) used by the logout row.
                        UserUtils.savePhone(context,"")
                        UserUtils.logout(true, false)
                    } else {
                        HttpHandler.otherCodeHandle(it)
                    }
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            }, { error ->
                try {
                    HttpHandler.onError(error)
                } catch (e: Throwable) {
                    LogUtil.e(e)
                }
            })
    }


}

/*
 * Runs the main four-tab screen and walks a USB encryption key from plug-in to a usable,
 * PIN-verified state. A ViewPager shows fragmentList, and the bottom RadioButtons mirror it. Once
 * the key passes its checks, the third tab is swapped for the secrecy folder. USB permission and
 * attach/detach broadcasts feed uKeyInitCheck, whose native steps run on the key thread:
 * enumerate, connect, reset, read SN, self-check, device auth and type check, then the PIN dialog.
 * PIN entry continues through application init, PIN check, binding, license and key setup, and
 * ends with decodeMsg. devAuthTag, deviceName and fragmentList are shared across these steps, and
 * closeUsbDevice undoes them on detach.
 */
package com.alrelix.xxwsim.ui.activity

import android.app.PendingIntent
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.hardware.usb.UsbDevice
import android.hardware.usb.UsbManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.example.jindemo.JnaLibText
import com.example.jindemo.charReference
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.multimedia.reader.PreviewH5Activity
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.R
import com.alrelix.xxwsim.base.BaseActivity
import com.alrelix.xxwsim.bean.MessageStateBean
import com.alrelix.xxwsim.databinding.ActivityMainBinding
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.MessageManager
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.manager.UKeyBaseManager
import com.alrelix.xxwsim.manager.UKeyManager
import com.alrelix.xxwsim.manager.stranger.PeopleNearbyManager
import com.alrelix.xxwsim.manager.sub.UKeyType
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.socket.WebSocketService
import com.alrelix.xxwsim.storage.sp.MsgSimpleStorage
import com.alrelix.xxwsim.storage.sp.base.SPStorage
import com.alrelix.xxwsim.ui.activity.mine.setting.SettingActivity
import com.alrelix.xxwsim.ui.adapter.FragmentAdapter
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog
import com.alrelix.xxwsim.ui.fragment.ChatListFragment
import com.alrelix.xxwsim.ui.fragment.FriendListFragment
import com.alrelix.xxwsim.ui.fragment.UserFragment
import com.alrelix.xxwsim.ui.fragment.make.friends.MakeFriendsFragment
import com.alrelix.xxwsim.ui.fragment.secrecy.folder.SecrecyFolderFragment
import com.alrelix.xxwsim.ui.view.DownLoadDialog
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.FileUtils
import com.alrelix.xxwsim.util.ImeiUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.RandomUtils
import com.alrelix.xxwsim.util.android.BundleUtils
import com.alrelix.xxwsim.util.android.DownloadUtils
import com.alrelix.xxwsim.util.android.StatusBarAndNavigationUtils
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.alrelix.xxwsim.util.app.U
import com.alrelix.xxwsim.util.codec.Base64Utils
import com.alrelix.xxwsim.util.codec.HexUtils
import com.alrelix.xxwsim.webRtc.activity.VideoCallByRnActivity
import java.io.File
import org.greenrobot.eventbus.EventBus

/**
 * 主页面
 */
class MainActivity : BaseActivity() {
    /**
     * Set in onCreate before any other method runs; every tab, button and pager operation below
     * goes through it.
     */
    lateinit var binding: ActivityMainBinding

    private var connectUsbTag = 1
    /**
     * Time of the last successful enumeration in uKeyInitCheck. A new hardware init within 2000 ms
     * of it is dropped, so bursts of permission broadcasts do not re-run enumerate, connect and
     * reset back to back.
     */
    private var initCFunTime: Long = 0//防止反复初始化
    /**
     * Kept current by onPageSelected; onResume and the PIN success paths set FLAG_SECURE only
     * while this is 0.
     */
    private var currentFragmentPosition = 0
    /**
     * At most one PIN dialog is tracked; showPinDialog returns early while it is showing, and
     * hidePinDialog dismisses it and clears it on the main thread.
     */
    private var pinDialog: CommonInputDialog? = null

    /**
     * Created on the first call to onPinCheckSuccessAndUKeyEnabled and kept after hiding, so the
     * same instance is re-added and the contains checks compare against it.
     */
    private var secrecyFolderFragment: SecrecyFolderFragment?=null
    private lateinit var chatListFragment: ChatListFragment
    private lateinit var friendListFragment: FriendListFragment
    private lateinit var makeFriendsFragment: MakeFriendsFragment
    private lateinit var userFragment: UserFragment
    /**
     * Shared in place with fragmentAdapter and changed only together with notifyDataSetChanged.
     * The order is chat, friends, third tab (makeFriends or secrecy folder), user, so indexes 2
     * and 3 match RadioButton3 and RadioButton4.
     */
    private var fragmentList: MutableList<Fragment> = ArrayList()
    private lateinit var fragmentAdapter: FragmentAdapter
    /**
     * Created on first use by showDoanloadDialog and reused for every later "解密中" progress
     * display.
     */
    private var downloadDialog: DownLoadDialog? = null

    /**
     * Written by getDevInfo with the first attached device's name. usbReceiver looks the granted
     * device up by this key, and uKeyInitCheck splits it on commas and connects to the first
     * entry.
     */
    private var deviceName = ""
    /**
     * Built in initReceiver and handed to UsbManager.requestPermission, so getDevInfo depends on
     * initReceiver having run first.
     */
    private var permissionIntent: PendingIntent? = null
    /**
     * The same string builds the PendingIntent and the receiver filter; both must stay equal or
     * permission results never reach usbReceiver.
     */
    private val ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION"
    private val isBindUKeySuccessKey = "isAppBindUKey"
    private var onBackPressedCallback: OnBackPressedCallback? = null
    /**
     * The order matters: views and fragments exist before the receivers can trigger uKeyInitCheck,
     * and permissionIntent exists before onResume's delayed getDevInfo.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_main)
        initData()
        initView()
        initReceiver()
        StatusBarAndNavigationUtils.setStatusBarTextMode(this,true)
        StatusBarAndNavigationUtils.transparentStatusBar(this)
        window.navigationBarColor = ContextCompat.getColor(this, R.color.white)

        // Shows at most one stored platform announcement per launch; after that the back-press
        // handling is installed.
        checkHasSysHomeMsg()
        listenBackEvent()
    }

    /**
     * Registers the permission-result receiver and the attach/detach receiver, and hooks
     * UsbDeviceUtil's close event. All three are undone in onDestroy.
     */
    private fun initReceiver() {

        // FLAG_IMMUTABLE means the system cannot add grant extras to this intent, so usbReceiver
        // asks UsbManager.hasPermission instead of reading the result from the intent.
        permissionIntent = PendingIntent.getBroadcast(this, 0, Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val filter = IntentFilter(ACTION_USB_PERMISSION)
        // From Android 13, receivers registered at runtime must declare whether they are exported;
        // the permission broadcast comes through this app's own PendingIntent, so a non-exported
        // receiver still gets it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(usbReceiver, filter, RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(usbReceiver, filter)
        }

        //动态注册插拔广播
        val usbDeviceStateFilter = IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED)
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED)
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED)
        usbDeviceStateFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED)
        // Accessory actions are delivered here too, but usbStatusReceiver acts only on device
        // detach and device attach.
        registerReceiver(usbStatusReceiver, usbDeviceStateFilter)

        // Tears down only when a key was connected or its PIN had passed, so a close with nothing
        // set up produces no disconnect message or events.
        UsbDeviceUtil.registerCloseListener {
            if(UKeyManager.isUKeyConnected()||UKeyManager.isPinCheckSuccess()){
                closeUsbDevice()
            }

        }

    }


    /**
     * Either requests USB permission for a key that is not set up yet, or, once per activity
     * instance, resumes a setup that stopped before reading the SN.
     */
    override fun onResume() {
        super.onResume()
        LogUtil.v("MAIN",  "onResume")
        // The IO thread sleeps 1000 ms and then calls getDevInfo on the main thread. With a key
        // already plugged in, this leads to a permission request, then usbReceiver, then
        // uKeyInitCheck.
        if (!UKeyManager.isUKeyConnected() && !devAuthTag) {
            U.postIO {
                Thread.sleep(1000)
                U.postMain {
                    getDevInfo()
                }
            }
        } else if (UKeyManager.isUKeyConnected() && UKeyManager.isResetUKeySuccess() && !UKeyManager.isSnGetSuccess() && !uKeyNeedGetSnAndGotoGet) {
            // The flag is set before the call and is never cleared in this class, so later resumes
            // never start this branch again.
            uKeyNeedGetSnAndGotoGet = true
            uKeyInitCheck()
        }

        // Only the chat tab is secured here; onPageSelected also secures tab 2 once the key is
        // enabled.
        if (currentFragmentPosition == 0 && UKeyManager.isUKeyEnabled() &&!LocalConfigUtils.testScreenRecordingEnable) {
            //防截屏
            window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }
        SettingActivity.syncOutsideSetting()
        PeopleNearbyManager.initLocationInfo()

        // Starts launches queued in MyApplication while this activity was not ready. The list is
        // cleared after the loop so it is not changed while being iterated.
        if(MyApplication.getWaitMainActivityList().isNotEmpty()){
            for (mIntent in MyApplication.getWaitMainActivityList()){
                startActivity(mIntent.intent,mIntent.options)
            }
            MyApplication.getWaitMainActivityList().clear()
        }
    }

    private fun initData() {
        // The notification prompt appears only when the launch intent carries fromLogin=true.
        if(intent.getBooleanExtra("fromLogin",false)){//从登录页来
            if(!SettingManager.isAppNotifyEnable()){
                SettingManager.showNeedNoticePermissionDialog(this)
            }
        }
    }

    /**
     * The add order fixes the page indexes 0 to 3 that onPageSelected, the RadioButtons and the
     * secrecy-folder swap depend on.
     */
    private fun initView() {
        chatListFragment = ChatListFragment()
        friendListFragment = FriendListFragment()
        makeFriendsFragment = MakeFriendsFragment()
        userFragment = UserFragment()
        fragmentList.add(chatListFragment)
        fragmentList.add(friendListFragment)
        fragmentList.add(makeFriendsFragment)
        fragmentList.add(userFragment)
        fragmentAdapter = FragmentAdapter(supportFragmentManager, fragmentList)
        binding.viewPager.adapter = fragmentAdapter
        binding.viewPager.currentItem = 0
        // Keeps the bottom buttons and the screenshot flag in step with swipes as well as taps.
        binding.viewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                LogUtil.v("position=" + position)
                currentFragmentPosition = position
                // Tabs 0 and 2 get FLAG_SECURE when the key is enabled, unless the test recording
                // switch is on; every other page clears it.
                if ((position == 0 || position == 2) && UKeyManager.isUKeyEnabled()) {
                    if(!LocalConfigUtils.testScreenRecordingEnable) {
                        //防截屏
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                } else {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)

                }

                // Only the chat and friend tabs have refresh listeners; each passes its own index
                // to refresh.
                when (position) {
                    0 -> {
                        var refreshListener = chatListFragment.getRefreshListener()
                        refreshListener?.refresh(0)
                        binding.RadioButton1.isChecked = true
                    }
                    1 -> {
                        var refreshListener = friendListFragment.getRefreshListener()
                        refreshListener?.refresh(1)
                        binding.RadioButton2.isChecked = true
                    }
                    2 -> {
                        binding.RadioButton3.isChecked = true
                    }
                    else -> {
                        binding.RadioButton4.isChecked = true
                    }
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })

        // When the page actually changes, onPageSelected refreshes too, so this extra refresh
        // mainly matters when the chat tab is tapped while already selected.
        binding.RadioButton1.setOnClickListener {
            binding.viewPager.setCurrentItem(0)
            var refreshListener = chatListFragment.getRefreshListener()
            refreshListener?.refresh(0)
        }
        binding.RadioButton2.setOnClickListener {
            binding.viewPager.setCurrentItem(1)
            var refreshListener = friendListFragment.getRefreshListener()
            refreshListener?.refresh(1)
        }
        binding.RadioButton3.setOnClickListener {
            binding.viewPager.setCurrentItem(2)
        }
        // resetView sets the listeners for buttons 3 and 4; button 3's listener is replaced with
        // the same action.
        resetView()
    }

    //恢复底部第3、4个按钮的默认点击
    private fun resetView() {
        // Also called by hideSecrecyFolderFragmentExec to put back the default listeners once the
        // secrecy folder is removed.
        binding.RadioButton4.setOnClickListener {
            binding.viewPager.setCurrentItem(3)
        }
        binding.RadioButton3.setOnClickListener {
            binding.viewPager.setCurrentItem(2)
        }
    }

    /**
     * 刚打开app时,检查是否有未查看的平台公告
     *
     */
    private fun checkHasSysHomeMsg() {
        // A missing bean or empty text shows nothing. The title falls back to "平台公告", and
        // cancelable defaults to false, which with the hidden cancel button leaves only the
        // dialog's own button to close it.
        val bean = MsgSimpleStorage.getOldestSysHomeMsg()
        if(bean==null){
            return
        }
        if(U.isEmpty(bean.text)){//没有公告内容
            return
        }
        val title = U.get(bean.title,"平台公告")
        val content = bean.text
        val cancelable = U.get(bean.cancelable,false)

        // Links in the content open directly in the given colour, and the text can be selected.
        CommonDialog.init(title, content, null)
            .enableContentLinkDirectOpen(true, Color.parseColor("#157BFB"))
            .setContentIsSelectable(true)
            .hideCancel()
            .setCancelable(cancelable)
            .show()

    }


    /**
     * 标志接入
     * 失败的时候就显示dialog或者toast
     */
    fun uKeyInitCheck() {
        // Two entry paths. If the key is already authenticated, it only re-prompts for the PIN
        // when needed. Otherwise, after a 2 s throttle, the key thread (re)initialises the
        // hardware, reads and checks the SN, runs device auth and the type check, sets devAuthTag
        // and shows the PIN dialog. Every failure stops with a message, and devAuthTag stays false
        // so the next call retries.
        LogUtil.v("uKeyInitCheck")
        // Every call in this state returns here, so the hardware steps never repeat once
        // devAuthTag is set. The PIN dialog reappears only if the SN check passed and the PIN has
        // not.
        if (devAuthTag && UKeyManager.isUKeyEnabled()) {
            LogUtil.v("usb connected")
            if (!UKeyManager.isPinCheckSuccess()&&UKeyManager.isSnCheckSuccess()) {//有序的
                if(UKeyType.TO_B == UKeyBaseManager.getUKeyType()){
                    U.toast("企业版加密盘不可在本应用上使用")
                    return
                }
                showPinDialog(null)
            }
            return
        }
        // Example: initCFunTime=10000 and now=11500 gives 1500 < 2000, so the call is dropped; at
        // 12100 it proceeds.
        if (System.currentTimeMillis() - initCFunTime < 2000) {
            LogUtil.v("initCFunTime < 2000")
            return
        } else {
            LogUtil.v("initCFunTime ${System.currentTimeMillis() - initCFunTime}")
        }
        // Everything below runs on the key thread, and the dialogs are posted back to the main
        // thread.
        U.postUKeyThread {
            LogUtil.vFormat("uKeyInitCheck postUKeyThread")
            // Enumeration, connect and reset are skipped when a reset already succeeded and the
            // key is connected; only the SN and auth steps then run again.
            if (!UKeyManager.isResetUKeySuccess() || !UKeyManager.isUKeyConnected()) {
                U.uKey().initJavaUsbDeviceUtil(11)
                var iRet = 0
                // On failure, initCFunTime is left unchanged, so an immediate retry is not
                // throttled.
                iRet = UsbDeviceUtil.getInstance().enumDev()
                if (iRet != 0) {
                    LogUtil.e("枚举失败$iRet")
                    U.postMain {
                        showMsg("连接的设备可能不支持，尝试重新连接设备")
                    }
                    return@postUKeyThread
                }
                initCFunTime = System.currentTimeMillis()
                // deviceName was set by getDevInfo; only the first comma-separated entry is
                // connected.
                var testDeviceNameArr = deviceName.split(",")
                if (!U.notEmpty(testDeviceNameArr)) {
                    LogUtil.e("设备列表为0")
                    showMsg("未找到可用的usb设备")
                    return@postUKeyThread
                }
                iRet = U.uKey().connectDev(testDeviceNameArr[0])
                if (iRet != 0) {
                    LogUtil.e("连接失败$iRet")
                    showMsg("连接加密盘错误,请退出重试")
                    return@postUKeyThread
                }
                //重置加密机
                iRet = JnaLibText.resetCogradient()
                LogUtil.v("重置防空机$iRet")
                if (iRet != 0) {
                    LogUtil.e("重置失败")
                    showMsg("加密盘重置失败,请重试")
                    return@postUKeyThread
                }
                // This flag, together with isUKeyConnected, is what lets later calls and onResume
                // skip straight to reading the SN.
                UKeyManager.setResetUKeySuccess(true)
            }

            val originalSnHex: String =
                SPStorage.load(context, "originalSnHex", "")
            val isAppBindUKey = SPStorage.load(context, isBindUKeySuccessKey, false)

            //1、获取设备Sn
            val deviceIDt = ByteArray(16)
            // Fills the 16-byte buffer with the raw SN; hex encoding it gives a 32-character
            // string.
            val iRet = U.uKey().getDeviceSnSafely(deviceIDt, deviceIDt.size)
            if (iRet != 0) {
                LogUtil.e("获取sn失败, ret: $iRet")
                showMsg("加密盘未通过自检(获取sn失败),请联系客服")
                return@postUKeyThread
            }
            val snHex = HexUtils.encode(deviceIDt)//采集到的原始值
            LogUtil.v("安全获取到的 uKey的sn的hex=$snHex")
            // HexUtils.decode(snHex) returns the same 16 bytes just read, so the self-check runs
            // on this read's SN.
            val sdkSelfCheckResult = U.uKey().sdkSelfCheck(context, HexUtils.decode(snHex))//传递本次获取的 sn

            LogUtil.vFormat("sdkSelfCheck ret: %d", sdkSelfCheckResult)
            if (sdkSelfCheckResult != 0) {
                LogUtil.e("设备自检失败, ret: $sdkSelfCheckResult")
                showMsg("加密盘未通过自检,请联系客服")
                return@postUKeyThread
            }

            //初始化
            val miDevAuthDatat = charReference()
            // If Init throws, the exception is only logged and SKF_DevAuth still runs with
            // devAuthData's length.
            try {
                miDevAuthDatat.  Init(UsbDeviceUtil.getInstance().devAuthData)

            }catch (e:Exception){
               LogUtil.e(e)
            }


            var ret = -1

            ret = JnaLibText.SKF_DevAuth(1, miDevAuthDatat, UsbDeviceUtil.getInstance().devAuthData.size)
            if (ret != 0) {
                LogUtil.e("设备认证失败, ret: $ret")
                showMsg("加密盘认证失败（$ret），请退出重试或联系客服")
                return@postUKeyThread
            } else {
                LogUtil.v("设备认证成功")
            }

            // 1 selects TO_C and 0 selects TO_B; any other value ends with the failure message.
            // TO_B stops with a toast before devAuthTag is set.
            ret = JnaLibText.getDeviceInfo()
            LogUtil.v("getDeviceInfo: $ret")
            if(ret==0||ret==1) {
                MyApplication.setUsbTag(ret)
                UKeyBaseManager.setUKeyType(if(ret==1) UKeyType.TO_C else UKeyType.TO_B)
                if(UKeyType.TO_B == UKeyBaseManager.getUKeyType()){
                    U.toast("企业版加密盘不可在本应用上使用")
                    return@postUKeyThread
                }

                // The comparison is against the hex of snHex's text bytes; for example snHex "12"
                // becomes bytes 0x31 0x32, encoded as "3132". Its result is only logged, and the
                // decision is left to setUKeySnCheckAndHint.
                var uKeySnHex = U.uKey().deviceSn
                val originalSnHexHex = HexUtils.encode(snHex.toByteArray())
                val equals_pre =
                    uKeySnHex != null && uKeySnHex.equals(originalSnHexHex)
                LogUtil.v("snHexHex==originalSnHexHex:${equals_pre}" + ", uKey的snHex=$uKeySnHex, originalSnHexHex=$originalSnHexHex, ");

                //本地数据校验
                val checkResult =
                    UKeyManager.setUKeySnCheckAndHint(uKeySnHex)
                // A non-zero result stops here, leaving devAuthTag false.
                if (checkResult != 0) {
                    return@postUKeyThread
                }

                // Marks the key as authenticated, so later uKeyInitCheck calls take the early
                // PIN-only branch; closeUsbDevice clears it.
                devAuthTag = true
                U.postMain {
                    showPinDialog(null)
                }
                return@postUKeyThread
            }else {
                LogUtil.e("获取设备类型失败")
                showMsg("获取加密盘设备类型失败（$ret）")
            }
        }
    }


    /**
     * Passes the PIN bytes, their count, an MD5 of the Android ID and 1 to initApplication on the
     * key thread. The result is then mapped on the main thread: 0 is success, a positive value is
     * the remaining PIN tries, and the listed negatives each get their own message.
     */
    private fun uKeyPinCheckToB(pin: String) {
        val pins = charReference()

        LogUtil.e("MODEL=" + Build.MODEL  + "," + Build.MANUFACTURER)

        val tempPinArr: ByteArray
        var pinRetryCount=0
        tempPinArr = pin.toByteArray()

        pins.Init(tempPinArr)
        // Despite its name, pinRetryCount holds the PIN's byte length; for "123456" it is 6.
        pinRetryCount=tempPinArr.size

        val macAddress = charReference()
        // This MD5 of the Android ID is the same device value the ToC binding step passes to
        // CheckSNNum4Band.
        macAddress.Init(ImeiUtils.md5(ImeiUtils.getAndroidID()))

        U.postUKeyThread {
            var ret = JnaLibText.initApplication(pins, pinRetryCount, macAddress, 1)
            LogUtil.v("initApplication ret = $ret")
            U.postMain {
                // Only -1, -2 and -3 also close the USB device. The other failures keep the
                // connection open and clear only the PIN flag.
                when (ret) {

                    0 -> {


                        hidePinDialog()
                        UKeyManager.setPinCheckSuccess(true)
                        onPinCheckSuccessAndUKeyEnabled()
                        LogUtil.v("加密盘通过PIN码校验")

                        if(!UKeyManager.isBindUKey()){
                            U.toastLong("尚未绑定安全盘，请前往“我的”绑定")
                            EventBus.getDefault().post(MessageStateBean(-5, -5))
                        }else{
                            showMsg("加密盘连接成功")
                            if (currentFragmentPosition == 0&&!LocalConfigUtils.testScreenRecordingEnable) {
                                //防截屏
                                window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                            }
                            EventBus.getDefault().post(MessageStateBean(-4, -4))
                        }

                    }
                    -1 -> {
                        showMsg("加密盘连接失败")
                        UsbDeviceUtil.getInstance().close()
                        UKeyManager.setPinCheckSuccess(false)
                    }
                    -2 -> {
                        showMsg("打开应用失败,请退出重新插拔加密盘")
                        UKeyManager.setPinCheckSuccess(false)
                        UsbDeviceUtil.getInstance().close()
                    }
                    -3 -> {
                        showMsg("打开容器失败,请退出重新插拔加密盘")
                        UKeyManager.setPinCheckSuccess(false)
                        UsbDeviceUtil.getInstance().close()
                    }
                    -4 -> {
                        showMsg("加密盘绑定错误,请联系管理员")
                        UKeyManager.setPinCheckSuccess(false)
                    }
                    -10 -> {
                        showMsg("PIN码错误次数达到上限，请联系客服")
                        UKeyManager.setPinCheckSuccess(false)
                    }
                    167772173 -> {
                        showMsg("加密盘已绑定其他设备,无法在本设备上使用")
                        UKeyManager.setPinCheckSuccess(false)
                    }
                    else -> {
                        if (ret > 0) {
                            showMsg("PIN码错误,剩余次数：" + ret)
                            UKeyManager.setPinCheckSuccess(false)
                        } else {
                            showMsg("加密盘应用初始化失败（" + ret + "）")
                            UKeyManager.setPinCheckSuccess(false)
                        }
                    }
                }

            }
            // This check runs on the key thread without waiting for the posted UI block. Both
            // posts and the dismiss are queued to the main thread in order, around decodeMsg
            // running on the key thread.
            if(ret==0){
                U.postMain {
                    showDoanloadDialog("解密中")
                }
                decodeMsg()
                U.postMain {
                    downloadDialog?.dismiss()
                }
            }
        }
    }


    /**
     * Opens the personal application first and then checks the PIN with the PIN bytes and their
     * length (held in pinRetryCount). On success the PIN flag is set and binding, license and key
     * setup follow. On a wrong PIN the dialog stays open for another try.
     */
    private fun uKeyPinCheckToC(pin: String) {
        val pins = charReference()

        val tempPinArr: ByteArray = pin.toByteArray()

        pins.Init(tempPinArr)
        var pinRetryCount=tempPinArr.size


        LogUtil.e("pin==" + pin.length)
        LogUtil.e("pinArr.size=" + tempPinArr.size)

        U.postUKeyThread {
            LogUtil.v("initApplicationPerson")
            var iRet=JnaLibText.initApplicationPerson()
            LogUtil.v("initApplicationPerson ret: $iRet")
            //c端初始化应用后接着校验pin码
            if(iRet!=0){
                // If the application cannot be opened, the PIN dialog is closed and the device is
                // released, so the user has to reconnect.
                showMsg( "打开应用失败，请退出重新插拔加密盘")
                hidePinDialog()
                UsbDeviceUtil.getInstance().close()
                return@postUKeyThread
            }

            LogUtil.v("校验pin")
            iRet=JnaLibText.checkPinPerson(pins,pinRetryCount)
            LogUtil.v("校验pin ret: $iRet")
            // Only failures that are neither -10 nor a positive count of remaining tries close the
            // device.
            if(iRet==0){
                hidePinDialog()
                UKeyManager.setPinCheckSuccess(true)
                uKeyBindAndImportLicenseAndInitCryptoKeyToC()
            }else {
                if(iRet==-10){
                    showMsg("PIN码错误次数达到上限，请联系管理员")
                }else if(iRet>0){
                    showMsg("PIN码错误,剩余次数："+iRet)
                }else {
                    showMsg( "PIN校验失败,请退出重新插拔加密盘")
                    UsbDeviceUtil.getInstance().close()
                }
            }

        }
    }

    /**
     * (C端)绑定设备
     * （C端）校验许可证书
     */
    fun uKeyBindAndImportLicenseAndInitCryptoKeyToC(){
        // Entered after a PIN check and re-entered by importUKeyLicenseToC and the seed-key
        // dialog, so each pass repeats binding before continuing. The connection check runs on the
        // caller's thread before anything is queued.
        if (!UKeyManager.isUKeyConnected()) {
            U.toast("加密盘已断开连接")
            return
        }
        U.postUKeyThread {
            val macAddress = charReference()
            macAddress.Init(ImeiUtils.md5(ImeiUtils.getAndroidID()))

            // A failed bind clears the PIN flag, so the next uKeyInitCheck asks for the PIN again.
            val bindUKeyRet=JnaLibText.CheckSNNum4Band(macAddress,1)
            if(bindUKeyRet!=0){
                if(bindUKeyRet==167772173){
                    showMsg("加密盘已绑定其他设备，无法在本设备上使用")
                    UKeyManager.setPinCheckSuccess(false)
                }else{
                    showMsg( "加密盘绑定失败（$bindUKeyRet），请联系客服")
                    UKeyManager.setPinCheckSuccess(false)
                }
                return@postUKeyThread
            }else{

                //绑定成功
                UKeyManager.setUKeyBindDevice(true)
            }

            LogUtil.v("updateLicenseTime")
            // Every non-zero result ends this pass. Two branches start work that later comes back
            // here: license import directly, and key initialisation through the seed-key dialog.
            val updateTimeRet=UKeyManager.updateLicenseTime()
            LogUtil.vFormat("updateLicenseTime ret=%d", updateTimeRet)
            if(updateTimeRet!=0){
                when(updateTimeRet){
                    167772172,167772175->{
                        //导入许可证书
                        importUKeyLicenseToC()
                    }
                    167772170->{
                        //初始化密钥
                        UKeyManager.uKeyCryptoKeyInitToC { resultCode: Int, result: ByteArray? ->
                            saveSeekKeyToC(resultCode,result)
                        }
                    }
                    167772166->{
                        showMsg("加密盘涉及更改系统时间，非法操作")
                    }

                    else->showMsg( "加密盘同步设备时间失败（$updateTimeRet），请联系客服")
                }
                return@postUKeyThread
            }else{
                UKeyManager.setLicenseValidToC(true)
            }


            LogUtil.v("getUserDecryptCipherToC")
            // Reached only after binding and the license time update both returned 0; its non-zero
            // codes are routed the same way as above.
            val userRet=JnaLibText.getUserDecryptCipherToC()
            LogUtil.vFormat("getUserDecryptCipherToC ret=%d", userRet)
            if(userRet!=0){
                when(userRet){
                    167772170->{
                        //初始化密钥
                        UKeyManager.uKeyCryptoKeyInitToC { resultCode: Int, result: ByteArray? ->
                            saveSeekKeyToC(resultCode,result)
                        }
                    }
                    167772163->{
                        //导入许可证书
                        importUKeyLicenseToC()
                    }

                    else-> {
                        showMsg( "加密盘密钥初始化检查出错（$userRet），请联系客服")
                        UsbDeviceUtil.getInstance().close()
                    }
                }

                return@postUKeyThread
            }else{
                //检查沙盒中是否有种子密钥备份，有则保存到下载目录并提示
                checkSeekKeyFileInApp()
                // This runs after any leftover seed-key backup has been moved by
                // checkSeekKeyFileInApp, and the session key is then imported from the opened
                // container.
                UKeyManager.setCryptoKeyInitToC(true)
                JnaLibText.openContainerAndImportSessionKey()
            }
            // The success UI and the progress dialog are posted first; decodeMsg then runs on the
            // key thread and the dialog is dismissed after it.
            U.postMain {
                onPinCheckSuccessAndUKeyEnabled()
                LogUtil.v("加密盘通过PIN码校验")

                if(!UKeyManager.isBindUKey()){
                    U.toastLong("尚未绑定安全盘，请前往“我的”绑定")
                    EventBus.getDefault().post(MessageStateBean(-5, -5))
                }else{
                    showMsg("加密盘连接成功")
                    if (currentFragmentPosition == 0&&!LocalConfigUtils.testScreenRecordingEnable) {
                        //防截屏
                        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
                    }
                    EventBus.getDefault().post(MessageStateBean(-4, -4))
                }

                showDoanloadDialog("解密中")
            }
            decodeMsg()
            U.postMain {
                downloadDialog?.dismiss()
            }

        }
    }

    /**
     * C端导入许可证书
     */
    private fun importUKeyLicenseToC(){
        // The SN is stored as hex of its text. Example: "3132" decodes to bytes 0x31 0x32, giving
        // the string "12" that is sent to the license API.
        val sn = UKeyManager.getSn()
        val snArr= HexUtils.decode(sn)
        val snStr:String=String(snArr)
        U.getApi().getUKeyLicense(snStr).subscribe4 {
            val activationStr = data?.activation
            if(U.isEmpty(activationStr )){
                U.toast("当前加密盘许可证书不存在，请联系客服")
                return@subscribe4
            }
            // The activation field is Base64 text, decoded here on the callback's thread; the
            // import itself then runs on the key thread.
            val activationStrToByte=Base64Utils.decode(activationStr)
            U.postUKeyThread {
                LogUtil.v("importUKeyLicenseToC")
                val resultCode = UKeyBaseManager.importUKeyLicenseToC(activationStrToByte)
                LogUtil.vFormat("importUKeyLicenseToC ret=%d", resultCode)
                if (resultCode != 0) {
                    if (resultCode == 167772175) {
                        //过期
                        U.toast( "许可证书已过期，请联系客服")
                    } else {
                        U.toast("许可证书验证未通过，请联系客服")
                    }
                    return@postUKeyThread
                }
                // After a successful import, the whole bind flow runs again from the top.
                uKeyBindAndImportLicenseAndInitCryptoKeyToC()
            }

        }
    }

    /**
     * 保存新的种子密钥到下载目录
     * 先备份到沙盒，下载目录保存成功后删除备份
     */
    private fun saveSeekKeyToC(resultCode: Int, result: ByteArray?){
        // Writes the new seed key to the sandbox as a backup, then to Downloads under a random
        // name, then deletes the backup. The confirm button of the final dialog re-enters the bind
        // flow, so the remaining checks run with the new key.
        if (resultCode != 0) {
            showMsg( "密钥初始化失败(" + resultCode + ")，请联系客服")
            return
        }
        // A zero resultCode with a null result throws NullPointerException here.
        val resultSize = result!!.size

        var file: File? = null
        var isInFile = false
        try {
            val snArr = HexUtils.decode(UKeyManager.getSn())
            val snStr = String(snArr)

            //先保存到沙盒的备份目录，以防保存到下载目录失败
            file=File(getContext().getFilesDir(), "backup/seedKeyToC/$snStr")
            // isInFile is true only when the sandbox backup was written; it adds "，请稍后重试" to the
            // failure message below.
            isInFile= FileUtils.saveFile(result,resultSize,file.path,true)

        } catch (throwable: Throwable) {
            LogUtil.e(throwable)
        }

        val randomFileName=RandomUtils.getRandomName("种子密钥.txt")
        val filePath=""
        // If this save fails, the backup stays in the sandbox, and checkSeekKeyFileInApp moves it
        // on the next fully successful connection.
        if(!DownloadUtils.saveDataToDownloadSubFile(getContext(),result,resultSize,randomFileName,filePath)){
            showMsg("加密处理的种子密钥保存失败"+if(isInFile){"，请稍后重试"}else{""})
            return
        }
        //删除原来在沙盒的数据
        FileUtils.deleteFileOrFolder(file)


        //保存到 ——>download/艾米聊 里
        val filesPathHint=Environment.DIRECTORY_DOWNLOADS+File.separator+"艾米聊"
        // The sandbox copy is removed only after the Downloads copy exists.
        val hintContent="加密处理的 种子密钥 保存成功，保存位置：$filesPathHint/$randomFileName，请注意及时备份，种子密钥用于加密盘更新换代、损坏或丢失时，提交给厂家恢复密钥到新加密盘。若 种子密钥 文件丢失，更换新加密盘后，旧数据将无法解密查看"
        // Posted to the main thread because this can be called from the key-initialisation
        // callback. The dialog cannot be cancelled, so its confirm button is the only way on.
        ThreadManager.runOnMain {
            CommonDialog.init(hintContent,  null) {
                uKeyBindAndImportLicenseAndInitCryptoKeyToC()
            }.setNotFocusableFlag2Window().setCancelable(false).hideCancel().show()
        }
    }

    /**
     * 沙盒中存在种子密钥备份时，重新保存到download/艾米聊里并提示
     */
    private fun checkSeekKeyFileInApp(){

        // Moves a backup left by a failed Downloads save. A missing file or a null read returns
        // quietly, a failed save keeps the backup, and exceptions are only logged.
        try {
            val snArr = HexUtils.decode(UKeyManager.getSn())
            val snStr:String = String(snArr)
            val file=File(getContext().getFilesDir(), "backup/seedKeyToC/$snStr")
            if(!file.exists()){
                return
            }
            val fileData=FileUtils.readFileByteArr(file)?:return

            val randomFileName=RandomUtils.getRandomName("种子密钥.txt")
            val filePath=""
            if(!DownloadUtils.saveDataToDownloadSubFile(getContext(),fileData,fileData.size,randomFileName,filePath)){
                //保存到 ——>download/艾米聊 里失败就不管了，因为已经保存在沙盒了
                return
            }
            //删除原来在沙盒的数据
            FileUtils.deleteFileOrFolder(file)
            val filesPathHint=Environment.DIRECTORY_DOWNLOADS+File.separator+"艾米聊"
            val hintContent="加密处理的 种子密钥 保存成功，保存位置：$filesPathHint/$randomFileName，请注意及时备份，种子密钥用于加密盘更新换代、损坏或丢失时，提交给厂家恢复密钥到新加密盘。若 种子密钥 文件丢失，更换新加密盘后，旧数据将无法解密查看"
            ThreadManager.runOnMain {
                CommonDialog.init(hintContent, null).setNotFocusableFlag2Window().setCancelable(false).hideCancel().show()
            }
        } catch (throwable: Throwable) {
            LogUtil.e(throwable)
        }
    }

    /**
     * Must be called on the main thread; every caller here posts it.
     */
    fun showDoanloadDialog(title: String) {
        if (downloadDialog == null) {
            downloadDialog = DownLoadDialog(this)
        }
        downloadDialog?.show()
        downloadDialog?.setText(title)
    }

    /**
     * 显示pin对话框
     */
    fun showPinDialog(dialogTitle: String?) {
        // The title defaults to "请输入PIN". An open dialog is left as it is, and any stale one is
        // dismissed before a new one is built.
        LogUtil.v("showPinDialog(${PrintUtils.getSimpleName(dialogTitle)}: String?)", 1)
        if (pinDialog?.isShowing == true) {
            LogUtil.v("showPinDialog(...) isShowing")
            return
        }
        val tragetPinMsg = dialogTitle ?: "请输入PIN"

        pinDialog?.dismiss()

        pinDialog = CommonInputDialog.show(tragetPinMsg, "", { data ->
            val pinStr = data.editStr
            // Example: "12345" (5 characters) gets the length toast, while "123456" goes on to the
            // check. setMaxLength(16) caps the input.
            if (pinStr != null && pinStr.length > 5) {
                // The type is checked again at submit time because it may have been set after the
                // dialog opened.
                if(UKeyType.TO_B == UKeyBaseManager.getUKeyType()){
                    U.toast("企业版加密盘不可在本应用上使用")
                    return@show true
                }

                //后面会做初始化应用，校验pin码等操作
                uKeyPinCheckToC(pinStr)
                //pinDialog在校验结果出来后再关闭
            } else {
                U.toast("请输入6-16位PIN码")
            }
            false
        },{
            // Cancelling clears pinDialog, so the next showPinDialog builds a fresh dialog.
            hidePinDialog()
            pinDialog=null
        }).setMaxLength(16)
        pinDialog?.setInputType(128+1)
    }


    /**
     * 在通过PIN及设备有效性检测后
     * 如果没有添加密件夹，就添加
     */
    fun onPinCheckSuccessAndUKeyEnabled(){
        // Does nothing unless the key is enabled, and adds the secrecy folder at most once.
        LogUtil.v("onPinCheckSuccessAndUKeyEnabled()")
        if(!UKeyManager.isUKeyEnabled()){
            return
        }
        val aFragment=secrecyFolderFragment?:SecrecyFolderFragment().apply {
            secrecyFolderFragment=this
        }
        // Membership is tested by instance, which works because the same fragment is reused.
        if(fragmentList.contains(aFragment)){
            LogUtil.v("onPinCheckSuccessAndUKeyEnabled secrecyFolderFragment exist")
            return
        }

        //第一步
        val currentIndex=binding.viewPager.currentItem
        val needProcessIndex=currentIndex!=0

        fragmentList.remove(userFragment)
        fragmentList.remove(makeFriendsFragment)
        fragmentList.add(aFragment)
        fragmentAdapter.notifyDataSetChanged()

        //第二步，都放在主线程
        binding.viewPager.post {

            //先切到首页，再把userFragment加回去
            if(needProcessIndex) {
                binding.viewPager.setCurrentItem(0, false)
            }

            fragmentList.add(userFragment)
            fragmentAdapter.notifyDataSetChanged()

            //恢复原来的位置
            if(needProcessIndex){
                binding.viewPager.post {
                    binding.viewPager.setCurrentItem(currentIndex,false)
                }
            }
        }

        //重置底部按钮
        binding.RadioButton3.text="密件夹"
        // Button 3 becomes the secrecy-folder entry with its own label and icon, and both
        // listeners are set again to match the new pages.
        binding.RadioButton3.visibility = View.VISIBLE
        binding.RadioButton3.setOnClickListener {
            binding.viewPager.setCurrentItem(2)
        }
        binding.RadioButton4.setOnClickListener {
            binding.viewPager.setCurrentItem(3)
        }
        binding.RadioButton3.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.icon_main_3_2, 0, 0)
    }

    /**
     * Clears the stored SN, devAuthTag, the secrecy tab (100 ms later), the key state, the
     * screenshot flag and the USB connection. It then closes the PIN dialog and any secrecy-folder
     * preview pages.
     */
    fun closeUsbDevice(){
            showMsg("u盘已断开")
            //清空sn
            UKeyManager.removeUKeySn()
            // With this false, the next uKeyInitCheck runs the full hardware path again.
            devAuthTag = false
            //隐藏密件夹
            hideSecrecyFolderFragment()
            // The secrecy tab is only scheduled at this point; it is removed 100 ms later on the
            // main thread.
            UKeyManager.resetUKeyState()
            window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
            UsbDeviceUtil.getInstance().close()
            EventBus.getDefault().post(MessageStateBean(-1, -1))

        hidePinDialog()

        //关闭密件夹中打开的预览页面
        for(activity in MyApplication.getAll(PreviewH5Activity::class.java)){
            // Only previews opened with type "SECRECY_FOLDER" are finished; other
            // PreviewH5Activity pages stay open.
            if((activity as PreviewH5Activity).getType() =="SECRECY_FOLDER" ){
                activity.finish()
            }
        }
    }

    /**
     * 延迟在主线程中隐藏secrecyFolderFragment
     */
    fun hideSecrecyFolderFragment(){
        // The 100 ms delay also moves the work onto the main thread, whichever thread
        // closeUsbDevice ran on.
        U.postMainDelayed({
            hideSecrecyFolderFragmentExec()
        },100)
    }

    /**
     * 不将成员变量secrecyFolderFragment置为null
     */
    private fun hideSecrecyFolderFragmentExec() {
        // Reverses the swap: the list first becomes [chat, friend], then [chat, friend,
        // makeFriends, user]. The page index is restored the same way as when adding.
        LogUtil.v("hideSecrecyFolderFragmentExec()")
        //如果成员变量为空就说明没有私密空间对应的fragment
        val sFragment = secrecyFolderFragment?:return

        //私密空间对应的fragment没有添加到viewpager里
        if (!fragmentList.contains(sFragment)) {
            LogUtil.v("hideSecrecyFolderFragmentExec secrecyFolderFragment already remove")
            return
        }

        // The label comes from R.string.peopleNearbySmall, and the default listeners and icon are
        // restored before the pages change.
        binding.RadioButton3.text = getString(R.string.peopleNearbySmall)
        resetView()
        binding.RadioButton3.setCompoundDrawablesWithIntrinsicBounds(
            0,
            R.drawable.icon_main_3,
            0,
            0
        )

        val currentIndex=binding.viewPager.currentItem
        val needProcessIndex=currentIndex!=0

        fragmentList.remove(userFragment)
        fragmentList.remove(sFragment)
        fragmentAdapter.notifyDataSetChanged()

        //第二步，都放在主线程
        binding.viewPager.post {

            //先切到首页，再把fragment加回去
            if (needProcessIndex) {
                binding.viewPager.setCurrentItem(0, false)
            }

            fragmentList.add(makeFriendsFragment)
            fragmentList.add(userFragment)
            fragmentAdapter.notifyDataSetChanged()

            if (needProcessIndex) {
                binding.viewPager.post {
                    //恢复原来的位置
                    binding.viewPager.setCurrentItem(currentIndex, false)
                }
            }

        }



    }

    /**
     * Posted to the main thread because the key-thread PIN paths call it directly.
     */
    private fun hidePinDialog(){
        ThreadManager.runOnMain{
            pinDialog?.dismiss()
            pinDialog=null
        }
    }

    /**
     * True only after uKeyInitCheck reaches the end of its SN check; read by onResume and
     * uKeyInitCheck, and cleared by closeUsbDevice.
     */
    private var devAuthTag = false
    /**
     * A one-shot guard for onResume's SN-retry branch.
     */
    private var uKeyNeedGetSnAndGotoGet = false

    /**
     * Picks the first entry of UsbManager's device map and asks for permission on it. The answer
     * arrives through permissionIntent at usbReceiver; with no devices attached, nothing happens.
     */
    fun getDevInfo() {
        val usbManager = getSystemService(Context.USB_SERVICE) as UsbManager

        val deviceList = usbManager.deviceList
        if (U.notEmpty(deviceList)) {
            val device = deviceList.values.first()
            deviceName = device.deviceName
            usbManager.requestPermission(device, permissionIntent)
        }

    }

    /**
     * Handles the permission answer for the device named by deviceName, checking hasPermission
     * rather than intent extras.
     */
    private val usbReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val bundleExtra = intent.extras
            LogUtil.vFormat("usbReceiver onReceive(...) action: %s, extras: %s(size: %d)", intent.action, BundleUtils.toJson(bundleExtra), bundleExtra?.size() ?: 0)
            LogUtil.v("收到U盘授权回调")
            val action = intent.action
            if (ACTION_USB_PERMISSION == action) {
                // Locks on the receiver object, so two permission broadcasts cannot run the lookup
                // and the uKeyInitCheck start at the same time.
                synchronized(this) {
                    val usbManager = context.getSystemService(Context.USB_SERVICE) as UsbManager
                    val grantedDevice = usbManager.deviceList[deviceName]
                    if (grantedDevice == null || !usbManager.hasPermission(grantedDevice)) {
                        LogUtil.v("U盘未授权")
                        return
                    }
                    // If the foreground activity is not one of the four listed, MainActivity is
                    // brought up first. uKeyInitCheck still runs on this instance either way.
                    when(U.activity?.let { it::class }){
                        //这几个页面中可处理U盘连接事件
                        MainActivity::class,ChatActivity::class,VideoCallByRnActivity::class,SettingActivity::class -> {
                            LogUtil.v("当前是可处理U盘连接事件的页面: ${U.activity}")
                        }
                        else -> {
                            jumpActivity(MainActivity::class.java)
                        }
                    }
                    // This call starts (or re-prompts) the whole key setup once permission is
                    // confirmed.
                    uKeyInitCheck()
                }
            }
        }
    }


    /**
     * Detach tears down only when the device that left is the one UsbDeviceUtil is using; attach
     * requests permission for the first attached device.
     */
    private var usbStatusReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val bundleExtra = intent.extras
            LogUtil.v(String.format("usbStatusReceiver onReceive(...) action: %s, extras: %s", intent.action, BundleUtils.toJson(bundleExtra)))
            if (UsbManager.ACTION_USB_DEVICE_DETACHED == intent.action) { //插拔广播
                LogUtil.v("U盘断开连接")

                val usb_device_key = UsbManager.EXTRA_DEVICE
                val riceDevice: UsbDevice? = BundleUtils.getParcelableExtra(intent, usb_device_key, UsbDevice::class.java)
                LogUtil.v("断连U盘deviceId: " + (riceDevice?.getDeviceId()))

                if (riceDevice != null) {
                    val usbDevice1: UsbDevice? = UsbDeviceUtil.getInstance().device
                    // Devices are matched by deviceId, so unplugging some other USB device leaves
                    // the key session untouched.
                    if (usbDevice1 != null && riceDevice.getDeviceId() == usbDevice1.getDeviceId()) {
                        //断开的是当前使用的设备
                        closeUsbDevice()
                    } else {
                        LogUtil.v("deviceId=${riceDevice.getDeviceId()}," + UsbDeviceUtil.getInstance().device?.getDeviceId())
                    }
                }
            } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED == intent.action) {
                // The attach path goes through getDevInfo, so uKeyInitCheck starts only after
                // usbReceiver confirms permission.
                showMsg("u盘已连接")
                getDevInfo()

            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a failure here is only printed and teardown continues.
        try {
            unregisterReceiver(usbReceiver)
            unregisterReceiver(usbStatusReceiver)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        LogUtil.e("MainActivity onDestroy")

            // The WebSocketService is stopped together with this activity.
            stopService(Intent(this, WebSocketService::class.java))

        // Without this, the listener installed in initReceiver would stay active after this
        // activity is gone.
        UsbDeviceUtil.unregisterCloseListener()
    }

    private var exitTime: Long = 0
    /**
     * The callback object is created once, but addCallback runs on every call. Back is first
     * offered to the secrecy folder; otherwise the task moves to the background and the activity
     * is kept.
     */
    private fun listenBackEvent(){

        if(onBackPressedCallback==null){
            onBackPressedCallback=object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                        if (secrecyFolderFragment?.needUseBack() == true) {
                                secrecyFolderFragment?.back()
                        } else {
                            moveTaskToBack(true)
                        }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, onBackPressedCallback!!)
    }
    /**
     * Exits only on a second press within 2000 ms. Example: a press at 5000 shows the hint and
     * stores 5000; a press at 6200 (1200 ms later) unregisters the receivers, stops the service
     * and ends the process.
     */
    private fun exit() {
        LogUtil.v("exit()")
        if (System.currentTimeMillis() - exitTime > 2000) {
            showMsg("再按一次退出程序")
            exitTime = System.currentTimeMillis()
        } else {
            try {
                unregisterReceiver(usbReceiver)
                unregisterReceiver(usbStatusReceiver)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            stopService(Intent(this, WebSocketService::class.java))
            finish()
            System.exit(0)
        }
    }

    /**
     * decodeMsg lives here so it can be called without a MainActivity instance; it runs on the
     * caller's thread, which here is the key thread.
     */
    companion object {

        /**
         * 解密所有会话中类型为"0"的消息
         * 解密成功的消息标记为已解密
         */
        @JvmStatic
        fun decodeMsg() {
            // Nothing is decrypted until a key is bound.
            if (!UKeyManager.isBindUKey()) {
                return
            }

            val conversationList = DataCacheUtil.getInstance().getConversationBeanList()
            if(conversationList!=null&&conversationList.size>0){
                // Walks every cached conversation; the refresh event is posted once after the
                // loop, and only when the list is non-empty.
                LogUtil.e("开始解密")
                val length = conversationList.size
                for(i in 0 until length){
                    var conversation=conversationList[i]
                    val msgList = conversation.getMsgList()
                    val currentLength = msgList.size
                    for (j in 0 until currentLength) {
                        var bean = msgList.get(j)
                        // Only messages whose messageType is "0" are handled. Plain ones
                        // (encryptionType 0) are marked decoded directly; others are marked only
                        // when MessageManager.decode returns non-null, so failed ones stay
                        // unmarked for a later pass.
                        if (bean.messageType == "0") {

                            if (bean.encryptionType==0) { // 是否是密聊消息
                                //明聊不需要解密，直接标记为已解密
                                bean.isDecodeState=true
                            } else if (bean != null) {
                                val decodeBean = MessageManager.decode(bean)
                                if (decodeBean != null) {
                                bean.isDecodeState=true
                                }
                            }
                        }
                    }

                }
                //全局刷新
                EventBus.getDefault().post(MessageStateBean(-3, -3))
            }

        }
    }
}

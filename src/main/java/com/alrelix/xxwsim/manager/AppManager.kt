/*
 * Ties app lifecycle and login events to the push setup and to the start and stop of the WebSocket
 * message service. Starting goes through three chained lambdas: post to the main thread, try
 * WebSocketService.startService(), and if that returns false retry once 500 ms later with
 * U.activity. appGotoBack removes the pending start tasks and stops the service, and
 * onActivityResumed starts it again when the user is logged in but serverStarted is false.
 * appInFront is the shared foreground flag that these callbacks flip.
 */
package com.alrelix.xxwsim.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.alrelix.app.utils.FileEncryptionDecodeUtil
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.keyword.matching.content.filtering.SensitiveWordTrie
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.bean.user.vip.AllUserVipFeature
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.manager.user.vip.VipManager
import com.alrelix.xxwsim.push.IntentUriActivity
import com.alrelix.xxwsim.socket.WebSocketService
import com.alrelix.xxwsim.ui.activity.MainActivity
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.android.DeviceBrandUtils
import com.alrelix.xxwsim.util.app.PageUtils
import com.alrelix.xxwsim.util.app.U

/**
 * @description 管理程序初始化等操作
 */
object AppManager {

    /**
     * Starts as true, becomes false in appGotoBack and true again in appGotoFront.
     */
    @JvmField
    var appInFront = true

    /**
     * appGotoBack hands these same field values to ThreadManager.removeMain, so they must stay the
     * same instances for pending posts to be cancelled.
     */
    private var startWebsocketService: () -> Unit = {
        // 放到主线程中执行启动
        ThreadManager.postMain(startWebsocketServiceTwiceTask)
    }
    /**
     * Only the first attempt uses the no-argument startService, and only its false result
     * schedules the delayed retry.
     */
    private var startWebsocketServiceTwiceTask: () -> Unit = {
        if (!WebSocketService.startService()) { //检测启动失败，再次尝试启动
            ThreadManager.postMainDelayed(startWebsocketServiceTask,500)
        }
    }
    /**
     * The retry passes the current U.activity to startService.
     */
    private var startWebsocketServiceTask: () -> Unit = {
        WebSocketService.startService(U.activity)
    }

    /**
     * Unlike launchWithLogin, an explicit login also starts the message service at once.
     */
    @Suppress("UNUSED_PARAMETER")
    fun login(context: Context, userInfo: UserInfoBean) {
        commonWithLogin(context)
        startWebsocketService()
    }

    /**
     * Sets up push only. The service start is left to appFirstStarted and onActivityResumed.
     */
    fun launchWithLogin(context: Context) {
        commonWithLogin(context)
    }

    private fun commonWithLogin(context: Context) {
        LogUtil.v("commonWithLogin(${PrintUtils.objToStringNoPack(context)}: Context)")
        // On vivo devices auto-init is enabled only inside the turnOnNotification callback, and
        // only when newMsgNotification is on. On other brands auto-init is always enabled, and
        // notifications follow the setting.
        if (DeviceBrandUtils.getDeviceBrand() == DeviceBrandUtils.DeviceBrand.VIVO) {
            // vivo手机先判断设置中是否开启了新消息通知，开启通知后再开启推送
            if (SettingManager.setting.newMsgNotification) {
                U.push.turnOnNotification(context) {
                    U.push.setAutoInitEnabled(context, true)
                }
            }
        } else {
            U.push.setAutoInitEnabled(context, true)
            if (SettingManager.setting.newMsgNotification) {
                U.push.turnOnNotification(context, null)
            }
        }
        // Every new push token is sent to the server together with its device type. The result is
        // ignored.
        U.push.setOnNewTokenListener { pushToken, deviceType ->
            LogUtil.v("OnNewTokenListener $pushToken: String, $deviceType: Int")
            U.getApi().updatePushToken(pushToken, deviceType).subscribe4(null, false) { }
        }
        LogUtil.v("U.push.setOnNewTokenListener set over")
    }

    /**
     * 关闭推送和通知，并停止消息收发服务
     */
    @JvmStatic
    fun logout(context: Context) {
        // Reverses commonWithLogin: disables push auto-init, turns off notifications and stops the
        // service.
        U.push.setAutoInitEnabled(context,false)
        U.push.turnOffNotification(context)
        WebSocketService.stopService(context)
    }

    /**
     * 程序初始化
     */
    fun appInit(appContext: Context) {
        // Only the InstanceManager is set here; appContext is not read.
        IntentUriActivity.instanceManager = InstanceManager()
    }

    /**
     * 第一个Activity初次到了Started阶段
     */
    fun appFirstStarted(activity: Activity) {
        LogUtil.v("app第一个页面初次到了Started阶段")
        startWebsocketService() //启动失败时会延迟再次尝试启动
        // The config and sensitive-word requests run independently, and neither waits for the
        // service start.
        loadServerConfig()
    }

    /**
     * 加载服务端的运行配置和敏感词配置
     */
    private fun loadServerConfig() {
        // Config is saved only when the response data is non-null.
        U.getApi().getConfig().subscribe4({ data?.let { ConfigManager.setAndSaveConfigInfo(it) } }, false)
        U.getApi().getSensitiveWordConfigV2().subscribe4({ SensitiveWordTrie.loadSensitiveInfo(data) }, false)
    }

    /**
     * 应用从后台回到了前台
     */
    fun appGotoFront(activity: Activity) {
        LogUtil.v("app回到了前台 appGotoFront(${PrintUtils.objToStringNoPack(activity)}: Activity)")
        appInFront = true
        // The service start and the USB check run together as one main-thread task.
        ThreadManager.postMain {
            startWebsocketService()
            val usbDeviceUtil = UsbDeviceUtil.getInstance()
            // A device that FileEncryptionDecodeUtil's util still reports as open but that fails
            // checkOpen is closed through MainActivity, if one exists.
            if (FileEncryptionDecodeUtil.getInstance().usbDeviceUtil.isOpen() && !usbDeviceUtil.checkOpen()) { //之前在借用设备，但是返回程序时，发现设备被拔掉了
                val mainActivity: MainActivity? = MyApplication.getMainActivity()
                mainActivity?.closeUsbDevice()
            }
        }
        // 应用回到前台时，加载会员信息
        U.postIO {
            // The VIP result is only logged; success and failure take no further action.
            VipManager.loadUserVipInfo(object : Callback<AllUserVipFeature.UserVipFeature> {
                override fun onSuccess(userVipFeature: AllUserVipFeature.UserVipFeature) {
                    LogUtil.vFormat("init loadUserVipInfo success, userVipFeature: %s", userVipFeature)
                }
                override fun onFailure() {
                    LogUtil.v("init loadUserVipInfo fail")
                }
            })
        }
    }

    /**
     * 最后一个Activity到了后台
     */
    fun appGotoBack(activity: Activity) {
        LogUtil.v("app进入了后台 appGotoBack(${PrintUtils.objToStringNoPack(activity)}: Activity)")
        appInFront = false
        // 删除开启服务的回调，onActivityResumed中还会再检测服务状态
        ThreadManager.removeMain(startWebsocketServiceTask)
        ThreadManager.removeMain(startWebsocketServiceTwiceTask)
        WebSocketService.stopService(activity)

    }

    /**
     * 当需要登录的界面生命周期方法时onCreate时，调用此方法，如果没有登录就跳转到登录界面，并关闭其他没用的界面
     */
    @JvmStatic
    fun onCreateForNeedLogin(activity: Activity) {
        if (U.notLogin()) {
            LogUtil.e("need login: ${activity.javaClass.simpleName}")
            PageUtils.gotoLoginActivityClearTask(activity)
        }
    }

    /**
     * 页面启动完成，用于检测即时通信服务启动状态
     */
    fun onActivityResumed(activity: Activity) {
        // Posting defers the check until the main thread finishes its current work. The service
        // starts only when logged in and not already started.
        ThreadManager.getMainHandler().post {
            val isStarted = WebSocketService.serverStarted.get()
            if (U.isLogin && !isStarted) {
                LogUtil.w("页面跳转时，检测到消息收发服务没启动，去启动")
                startWebsocketService()
            }
        }
    }

    /**
     *  返回到上次的activity
     */
    @JvmStatic
    fun appGotoForeground(context: Context) {
        // When U.getLastActivity(1) returns an activity, its class is reopened with CLEAR_TOP and
        // SINGLE_TOP. Otherwise MainActivity opens. NEW_TASK is set in both cases because context
        // may not be an Activity.
        val secondLast = U.getLastActivity(1)
        secondLast?.also {
            U.start(context, it::class.java, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK)
        } ?: U.start(context, MainActivity::class.java, Intent.FLAG_ACTIVITY_NEW_TASK)
    }

}

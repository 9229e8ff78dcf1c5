/*
 * Holds process-wide session state in a companion object, tracks every live page through lifecycle
 * callbacks, and acts as the React Native host with one extra native module. onCreate sets context
 * first, installs the crash handler, and registers the callbacks before AppManager.appInit and
 * before any page exists. It then loads the sound and vibration config, sets up the encryptor, and
 * restores a saved login. The callbacks move each created or resumed page to the end of
 * activityList, and getLastActivity, getAll and closeActivity read that list under its lock. A
 * count of started pages tells AppManager about the first start, coming back to the front and
 * going to the background.
 */
package com.alrelix.xxwsim

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import com.alrelix.xxwsim.bean.CallbackOutput
import com.alrelix.xxwsim.bean.DeviceConfig
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.GroupsBean
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.encrypt.Encryptor
import com.alrelix.xxwsim.encrypt.UKeyEncryptor
import com.alrelix.xxwsim.http.APIService
import com.alrelix.xxwsim.http.HttpUtil
import com.alrelix.xxwsim.manager.AppManager
import com.alrelix.xxwsim.manager.ExceptionManager
import com.alrelix.xxwsim.manager.SettingManager
import com.alrelix.xxwsim.rn.module.CommonNativeModule
import com.alrelix.xxwsim.storage.sp.LoginSPHelper
import com.alrelix.xxwsim.ui.activity.MainActivity
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.ApplicationUtils
import com.alrelix.xxwsim.util.app.LocalConfigUtils
import com.facebook.react.ReactApplication
import com.facebook.react.ReactNativeHost
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.shell.MainReactPackage
import com.facebook.react.uimanager.ViewManager

/**
 * lazy builds the service once, on the first read of api, and later reads reuse the same instance.
 */
val api: APIService by lazy {
    HttpUtil.getIpInterface(LocalConfigUtils.BASE_URL, APIService::class.java, true)
}

/**
 * 应用入口：保存登录会话等全局状态，并跟踪所有页面（当前页面、主页面、页面栈、前后台切换）；
 * 也是通话页面（VideoCallByRnActivity）的 React Native 宿主
 */
class MyApplication : Application(), ApplicationUtils.MyActivityManager, ReactApplication {

    /**
     * 通话页面的 React Native 宿主：JS 通过 CommonNativeModule 调用原生功能
     */
    override val reactNativeHost: ReactNativeHost = object : ReactNativeHost(this) {
        // Developer support is off, so the host runs without the development-server tools.
        override fun getUseDeveloperSupport(): Boolean = false

        // MainReactPackage supplies the core modules; the anonymous package adds
        // CommonNativeModule and no view managers.
        override fun getPackages(): List<ReactPackage> = listOf(MainReactPackage(), object : ReactPackage {
            override fun createNativeModules(reactContext: ReactApplicationContext): List<NativeModule> =
                listOf(CommonNativeModule(reactContext))

            override fun createViewManagers(reactContext: ReactApplicationContext): List<ViewManager<*, *>> = emptyList()
        })

        override fun getJSMainModuleName(): String = "index"
    }

    override fun onCreate() {
        super.onCreate()
        // Set before anything else so that the companion's fallbacks, such as
        // startActivityAfterMainActivity, have a context once onCreate has run.
        context = applicationContext
        ApplicationUtils.init(applicationContext, this)
        ExceptionManager.setDefaultUncaughtExceptionHandler()
        // Registered before any page is created, so the first page's create and start callbacks
        // are seen; firstStarted depends on that.
        registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
        AppManager.appInit(this)
        config = loadConfig(this)
        // 通话加解密使用加密盘的会话密钥
        Encryptor.init(UKeyEncryptor())
        // Notification channels only exist from Android 8.0 (API 26).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            SettingManager.createNotificationChannel(this)
        }
        // 恢复上次的登录信息，已登录时直接进入登录后的状态
        val loginInfo = LoginSPHelper.loadLoginInfo(this)
        // Null means no saved login, so loginTag stays false and userBean stays the empty object.
        if (loginInfo != null) {
            userBean = loginInfo
            loginTag = true
            AppManager.launchWithLogin(this)
        }
    }

    /**
     * Gives ApplicationUtils the page most recently created or resumed, or null.
     */
    override fun getCurActivity(): Activity? = currentActivity

    /**
     * 读取设备配置（新消息声音、振动），保存处见 SettingActivity.saveConfig
     */
    private fun loadConfig(context: Context): DeviceConfig {
        // When a key is absent, getBoolean returns the DeviceConfig default passed in.
        val sp = context.getSharedPreferences("config", Context.MODE_PRIVATE)
        return DeviceConfig().apply {
            isAudio = sp.getBoolean("audio", isAudio)
            isVibration = sp.getBoolean("vibration", isVibration)
        }
    }

    /**
     * Keeps the page stack in order of last use (the most recently resumed page is last) and
     * counts started pages to tell when the app goes to the background and comes back.
     */
    private val activityLifecycleCallbacks = object : ActivityLifecycleCallbacks {

        // Number of pages between onStart and onStop; zero means no page is visible.
        private var startedCount = 0

        // Separates the very first start of the process from later returns to the front.
        private var firstStarted = false

        /**
         * A page stopped for a configuration change comes back at once, so it is not a trip to
         * the background.
         */
        private var changingConfigurations = false

        // Removing before adding moves an existing entry to the end and keeps the list free of
        // duplicates.
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            synchronized(activityList) {
                activityList.remove(activity)
                activityList.add(activity)
            }
            currentActivity = activity
            if (activity is MainActivity) {
                mainActivity = activity
            }
        }

        // Example: A starts (count 1, appFirstStarted). B starts (2), then A stops (1), so no
        // event. B stops (0, appGotoBack). B starts again (1, appGotoFront).
        override fun onActivityStarted(activity: Activity) {
            startedCount++
            if (startedCount == 1 && !changingConfigurations) {
                if (!firstStarted) {
                    firstStarted = true
                    AppManager.appFirstStarted(activity)
                } else {
                    AppManager.appGotoFront(activity)
                }
            }
            // The flag only covers the one start that follows the stop which set it.
            changingConfigurations = false
        }

        override fun onActivityResumed(activity: Activity) {
            synchronized(activityList) {
                activityList.remove(activity)
                activityList.add(activity)
            }
            currentActivity = activity
            if (activity is MainActivity) {
                mainActivity = activity
            }
            AppManager.onActivityResumed(activity)
        }

        override fun onActivityPaused(activity: Activity) {
        }

        override fun onActivityStopped(activity: Activity) {
            // Stops the count going below zero when a stop has no matching start.
            if (startedCount > 0) {
                startedCount--
            }
            // On a rotation the page stops with count 0 but the flag is true, so appGotoBack is
            // skipped. The next start then also skips appGotoFront.
            changingConfigurations = activity.isChangingConfigurations
            if (startedCount == 0 && !changingConfigurations) {
                AppManager.appGotoBack(activity)
            }
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        }

        override fun onActivityDestroyed(activity: Activity) {
            val last: Activity?
            synchronized(activityList) {
                activityList.remove(activity)
                // Read under the same lock as the removal, so it is the newest page left after
                // this one is gone.
                last = activityList.lastOrNull()
            }
            if (currentActivity === activity) {
                // Falls back to the newest remaining page, or to null when none is left.
                currentActivity = last
            }
            if (mainActivity === activity) {
                // The destroyed page is already out of the list, so this picks the newest other
                // MainActivity, or null.
                mainActivity = getAll(MainActivity::class.java).lastOrNull() as MainActivity?
            }
        }
    }

    /**
     * 等待 MainActivity 启动后再启动的页面
     */
    class WaitIntent(val intent: Intent, val options: Bundle?)

    companion object {

        /**
         * 当前登录的用户，未登录时为空对象
         */
        @JvmField
        var userBean: UserInfoBean = UserInfoBean()

        /**
         * 是否已登录
         */
        @JvmField
        var loginTag: Boolean = false

        /**
         * Application context, null until onCreate.
         */
        @JvmField
        var context: Context? = null

        @JvmField
        var friendList: MutableList<FriendBean> = ArrayList()

        @JvmField
        var groupList: MutableList<GroupsBean>? = ArrayList()

        /**
         * 加密盘类型 0=ToB 1=ToC
         */
        @JvmField
        var usbTag: Int = 0

        /**
         * 加密盘 PIN 码是否已校验通过
         */
        @JvmStatic
        var usbConnect: Boolean = false

        /**
         * 设备配置（新消息声音、振动）
         */
        var config: DeviceConfig = DeviceConfig()

        /**
         * 会话列表下次显示时是否需要刷新
         */
        var needRefreshChatListFragment: Boolean = false

        /**
         * 当前页面（最近创建或回到前台的页面）
         */
        @JvmStatic
        var currentActivity: Activity? = null
            /**
             * Only the lifecycle callbacks assign it.
             */
            private set

        /**
         * 存活的主页面，没有时为 null
         */
        @JvmField
        var mainActivity: MainActivity? = null

        /**
         * 存活的页面，最近使用的在最后
         */
        private val activityList: MutableList<Activity> = ArrayList()

        /**
         * Launches waiting for a main page; this class only appends, and others reach the list
         * through getWaitMainActivityList.
         */
        private val waitMainActivityList: MutableList<WaitIntent> = ArrayList()

        /**
         * 登录凭证，与消息服务连接使用的 token 相同
         */
        @JvmStatic
        val token: String?
            get() = userBean.remark

        fun getUserBean(): UserInfoBean = userBean

        fun setUserBean(userBean: UserInfoBean) {
            this.userBean = userBean
        }

        @JvmStatic
        fun getLoginTag(): Boolean = loginTag

        @JvmStatic
        fun setLoginTag(loginTag: Boolean) {
            this.loginTag = loginTag
        }

        fun setUsbTag(usbTag: Int) {
            this.usbTag = usbTag
        }

        @JvmStatic
        fun getMainActivity(): MainActivity? = mainActivity

        /**
         * 主页面存活时回调，否则只打日志
         */
        @JvmStatic
        fun getMainActivity(callback: CallbackOutput<MainActivity>) {
            val activity = mainActivity
            // A page can stay referenced here while finishing, until its destroy callback clears
            // it, so both states are checked.
            if (activity == null || activity.isFinishing || activity.isDestroyed) {
                LogUtil.w("MainActivity is not alive")
                return
            }
            callback.onCallback(activity)
        }

        fun getWaitMainActivityList(): MutableList<WaitIntent> = waitMainActivityList

        /**
         * 主页面存活时直接启动；否则先加入等待列表并启动主页面，由主页面 onResume 时启动
         */
        fun startActivityAfterMainActivity(intent: Intent, options: Bundle?) {
            val main = mainActivity
            // Launches from the current page when there is one, otherwise from the main page
            // itself.
            if (main != null && !main.isFinishing && !main.isDestroyed) {
                (currentActivity ?: main).startActivity(intent, options)
                return
            }
            waitMainActivityList.add(WaitIntent(intent, options))
            // With neither a page nor a context, the intent stays queued and nothing is started.
            val ctx: Context = currentActivity ?: context ?: return
            val mainIntent = Intent(ctx, MainActivity::class.java)
            // Starting a page from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
            if (ctx !is Activity) {
                mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            ctx.startActivity(mainIntent)
        }

        /**
         * @param n 想获取倒数第几个Activity，1 为当前页面
         * @return 倒数第n个Activity，没有时为 null
         */
        @JvmStatic
        fun getLastActivity(n: Int): Activity? {
            synchronized(activityList) {
                // Example with 3 pages: n=1 gives index 2, the newest; n=3 gives index 0; n=4
                // gives -1 and returns null; n=0 is rejected by n >= 1.
                val index = activityList.size - n
                return if (n >= 1 && index >= 0) activityList[index] else null
            }
        }

        /**
         * 存活的某一类页面
         */
        fun getAll(cls: Class<*>): List<Activity> {
            synchronized(activityList) {
                // filter builds a new list, so callers can iterate it after the lock is released.
                return activityList.filter { cls.isInstance(it) }
            }
        }

        /**
         * 关闭所有页面
         */
        fun closeActivity() {
            val list: List<Activity>
            synchronized(activityList) {
                // finish() leads to onActivityDestroyed removing entries, so iterating a snapshot
                // avoids changing the list during the loop and avoids holding the lock while
                // calling finish.
                list = ArrayList(activityList)
            }
            for (activity in list) {
                if (!activity.isFinishing) {
                    activity.finish()
                }
            }
        }
    }
}

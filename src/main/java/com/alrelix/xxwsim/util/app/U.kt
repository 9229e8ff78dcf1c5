/*
 * Gathers the app's common helpers behind one static facade, and most members just forward to a
 * utility class, manager or MyApplication. Network calls share one lazily built APIService, and
 * each access overload chains the Observable through access() and then subscribe4 with whichever
 * callbacks it was given. Many helpers read MyApplication.currentActivity or MyApplication.context
 * at call time, so toasts, navigation and finish act on whatever activity is current at that
 * moment. The @JvmStatic and @JvmName annotations let Java callers use U.x(...) directly.
 */
package com.alrelix.xxwsim.util.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.alrelix.app.utils.UsbDeviceUtil
import com.alrelix.xxwsim.MyApplication
import com.alrelix.xxwsim.base.BaseBean
import com.alrelix.xxwsim.bean.CallbackOutput
import com.alrelix.xxwsim.bean.CallbackSFValue
import com.alrelix.xxwsim.bean.CommonResult
import com.alrelix.xxwsim.bean.ConversationBean
import com.alrelix.xxwsim.bean.FriendBean
import com.alrelix.xxwsim.bean.UserInfoBean
import com.alrelix.xxwsim.bean.android.AndroidFile
import com.alrelix.xxwsim.common.result.ResultWithTwo
import com.alrelix.xxwsim.db.DataCacheUtil
import com.alrelix.xxwsim.http.APIService
import com.alrelix.xxwsim.http.HttpUtil
import com.alrelix.xxwsim.http.access
import com.alrelix.xxwsim.http.subscribe4
import com.alrelix.xxwsim.manager.FriendManager
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity
import com.alrelix.xxwsim.manager.thread.ThreadManager
import com.alrelix.xxwsim.push.PushAPI
import com.alrelix.xxwsim.push.PushAPIFactory
import com.alrelix.xxwsim.push.huawei.PushApi4Huawei
import com.alrelix.xxwsim.ui.activity.common.h5.InternalH5Activity
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.ArrUtils
import com.alrelix.xxwsim.util.BooleanUtils
import com.alrelix.xxwsim.util.ByteUtils
import com.alrelix.xxwsim.util.FloatUtils
import com.alrelix.xxwsim.util.IntUtils
import com.alrelix.xxwsim.util.JSONUtils
import com.alrelix.xxwsim.util.ListUtils
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.LongUtils
import com.alrelix.xxwsim.util.MapUtils
import com.alrelix.xxwsim.util.NumUtils
import com.alrelix.xxwsim.util.ObjUtils
import com.alrelix.xxwsim.util.PrintUtils
import com.alrelix.xxwsim.util.SetUtils
import com.alrelix.xxwsim.util.StrUtils
import com.alrelix.xxwsim.util.android.ActivityUtils
import com.alrelix.xxwsim.util.android.BundleUtils
import com.alrelix.xxwsim.util.android.DisplayUtils
import com.alrelix.xxwsim.util.android.ToastUtils
import com.alrelix.xxwsim.util.android.TouchEventUtils
import com.alrelix.xxwsim.util.android.input.KeyboardUtils
import com.alrelix.xxwsim.util.android.overlay.DialogUtils
import io.reactivex.Observable
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Objects
import kotlinx.coroutines.CoroutineScope

//U.api.xxx 对所有接口api的访问封装
//U.push.xxx 对各推送平台的访问封装
//U.toast() 封装
//U.toJson() 封装
object U {

    @JvmField
    val DEBUG = false

    /**
     * Built once on first read; Kotlin's default lazy is synchronized, so concurrent first reads
     * still get a single instance. The third argument is true here, while getTempApi passes false.
     */
    private val _api: APIService by lazy { HttpUtil.getIpInterface(LocalConfigUtils.BASE_URL, APIService::class.java, true) }

    /**
     * The getter is renamed to apiProp because the property's default JVM getter, getApi(), would
     * clash with the explicit getApi() function below.
     */
    @JvmStatic
    @get:JvmName("apiProp")
    val api: APIService
        get() = _api
    /**
     * Returns the same lazy instance as the api property, not a new service.
     */
    @JvmStatic fun getApi(): APIService = _api

    @JvmStatic
    fun startInternalH5(url: String) {
        // Uses start(cls, extras), so the H5 page is launched from the current activity; the
        // bundle carries only the "url" key.
        start(InternalH5Activity::class.java, BundleUtils.newBundle("url", url))
    }
    @JvmStatic
    fun startInternalH5(url: String, layoutIntoStatusBar: Boolean) {
        // newBundle takes alternating key and value arguments; this adds "layoutIntoStatusBar"
        // next to "url".
        start(
            InternalH5Activity::class.java,
            BundleUtils.newBundle(
                "url", url,
                "layoutIntoStatusBar", layoutIntoStatusBar
            )
        )
    }
    @JvmStatic
    fun startInternalH5(url: String, layoutIntoStatusBar: Boolean, activityNeedLogin: Boolean) {
        // Same as the overload above, plus an "activityNeedLogin" entry, for three key and value
        // pairs in all.
        start(
            InternalH5Activity::class.java,
            BundleUtils.newBundle(
                "url", url,
                "layoutIntoStatusBar", layoutIntoStatusBar,
                "activityNeedLogin", activityNeedLogin
            )
        )
    }

    /**
     * The scope belongs to the owner's lifecycle, so coroutines launched in it are cancelled when
     * that owner is destroyed.
     */
    @JvmStatic
    fun getLifecycleScope(lifecycleOwner: LifecycleOwner): CoroutineScope = lifecycleOwner.lifecycleScope

    /**
     * These post helpers add nothing of their own and hand the Runnable straight to the matching
     * ThreadManager queue.
     */
    @JvmStatic
    fun postMain(r: Runnable) = ThreadManager.postMain(r)
    @JvmStatic
    fun postMainDelayed(r: Runnable, delayMillis: Long) = ThreadManager.postMainDelayed(r, delayMillis)

    /**
     * Routes work to the dedicated UKey thread kept by ThreadManager rather than the general IO
     * pool.
     */
    @JvmStatic
    fun postUKeyThread(r: Runnable) = ThreadManager.postUKeyThread(r)

    @JvmStatic
    fun postIO(r: Runnable) = ThreadManager.postIO(r)

    /**
     * Logs the call, then delivers the result through ThreadManager.postMain instead of calling
     * the callback directly on the caller's thread.
     */
    @JvmStatic
    fun callbackOnUI(commonResult: CommonResult, callback: CallbackOutput<CommonResult>) {
        LogUtil.v("callbackOnUI($commonResult: CommonResult, ${PrintUtils.getSimpleName(callback)}: CommonCallback<CommonResult>)", 1)
        ThreadManager.postMain {
            callback.onCallback(commonResult)
        }
    }

    @JvmStatic
    fun selectFile(context: Context, callback: CallbackSFValue<Uri, String>) {
        // The picked file arrives through the callback as a Uri plus a String.
        TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.selectFile(context, callback)
    }


    /**
     * Log.v
     */
    @JvmStatic
    fun logVAndToast4Debug(text: CharSequence?) {
        // Null text returns at once; otherwise the text is written only to the verbose log.
        text ?: return
        LogUtil.v(text.toString(), 1)
    }

    /**
     * LogE
     */
    @JvmStatic
    fun logEAndToast(text: CharSequence?) {
        // Null text returns at once; otherwise the text is written only to the error log.
        text ?: return
        LogUtil.e(text.toString(), 1)
    }

    /**
     * Not cached here: every read asks PushAPIFactory.getInstance() again.
     */
    @JvmStatic
    val push: PushAPI
        get() = PushAPIFactory.getInstance()



    /**
     * Nullable, so callers must handle a context that is not yet set.
     */
    @JvmStatic
    fun getApplicationContext(): Context? = MyApplication.context

    /*********************************************  U.api *********************************************/

    @JvmStatic
    val token: String?
        get() = MyApplication.token

    /**
     * Builds a fresh APIService on every call, with false as the third argument, unlike the single
     * lazy _api.
     */
    @JvmStatic
    fun getTempApi(): APIService {
        return HttpUtil.getIpInterface(LocalConfigUtils.BASE_URL, APIService::class.java, false)
    }


    /*********************************************  U.http自动IO+UI线程 *********************************************/

    @JvmStatic
    fun <T : BaseBean<*>> accessJust(apiMethodReturn: Observable<T>) {
        // Fire and forget: no callbacks are passed, so subscribe4 runs with its own defaults.
        apiMethodReturn.access().subscribe4()
    }

    @JvmStatic
    fun <T : BaseBean<*>> accessJust(apiMethodReturn: Observable<T>, isManual: Boolean) {
        // Same as above, but the caller's isManual flag is forwarded.
        apiMethodReturn.access().subscribe4(isManual = isManual)
    }


    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit) {
        // Only onNext is supplied; the error and fail handling stay at subscribe4's defaults.
        apiMethodReturn.access().subscribe4(onNext = onNext)
    }

    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, isManual: Boolean) {
        apiMethodReturn.access().subscribe4(onNext = onNext, isManual = isManual)
    }


    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onFail: () -> Unit) {
        // Adds onFail; onCodeError and onError are left to subscribe4's defaults.
        apiMethodReturn.access().subscribe4(onNext = onNext, onFail = onFail)
    }

    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onFail: () -> Unit, isManual: Boolean) {
        apiMethodReturn.access().subscribe4(onNext = onNext, onFail = onFail, isManual = isManual)
    }


    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onCodeError: (data: T) -> Unit) {
        // onCodeError receives the same response type T as onNext.
        apiMethodReturn.access().subscribe4(onNext = onNext, onCodeError = onCodeError)
    }

    @JvmStatic
    fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onCodeError: (data: T) -> Unit, onError: (t: Throwable) -> Unit): Unit {
        // isManual is fixed to true here, whatever the caller expects; onFail is not passed.
        apiMethodReturn.access().subscribe4(onNext = onNext, isManual = true, onCodeError = onCodeError, onError = onError)
    }

    @JvmStatic fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onCodeError: ((data: T) -> Unit)?, onError: ((t: Throwable) -> Unit)?, onComplete: (() -> Unit)?) {
        // Every callback except onNext may be null, and onFail is passed as null explicitly;
        // isManual is fixed to true.
        apiMethodReturn.access().subscribe4(onNext = onNext, isManual = true, onCodeError = onCodeError, onError = onError, onFail = null, onComplete = onComplete)
    }

    @JvmStatic fun <T : BaseBean<*>> access(apiMethodReturn: Observable<T>, onNext: (data: T) -> Unit, onCodeError: (data: T) -> Unit, onError: (t: Throwable) -> Unit, onComplete: () -> Unit, isManual: Boolean) {
        // onFail is an empty lambda rather than null, and isManual comes from the caller.
        apiMethodReturn.access().subscribe4(onNext = onNext, onFail = {}, onCodeError = onCodeError, onError = onError, onComplete = onComplete, isManual = isManual)
    }


    /*********************************************  U.toast  *********************************************/

    @JvmStatic
    fun toastAuto(text: CharSequence?) = ToastUtils.showAuto(MyApplication.currentActivity, text)

    /**
     * 有时候activity可能为null，那就没法Toast，这里会每100毫秒轮询一次，最多等 maxWaitMillis 毫秒，超时则只打错误日志
     */
    @JvmStatic
    fun toastWaitActivity(text: CharSequence?, maxWaitMillis: Long) {
        // Read once per attempt; each retry reads currentActivity again.
        val activity = MyApplication.currentActivity
        // Worked example with maxWaitMillis 250 and no activity: it retries after 100 ms with 150,
        // then after 100 ms with 50, then takes the final branch, waits 50 ms and checks one last
        // time. Total waiting therefore matches the budget.
        when {
            activity != null -> ToastUtils.show(activity, text, 1)
            // Each poll subtracts exactly 100 from the remaining budget before rescheduling
            // itself.
            maxWaitMillis >= 100 -> postMainDelayed({ toastWaitActivity(text, maxWaitMillis - 100) }, 100)
            // A remainder under 100, including 0, gets a single delayed check of that length
            // instead of another full 100 ms step.
            maxWaitMillis >= 0 -> postMainDelayed({
                val currentActivity = MyApplication.currentActivity
                if (currentActivity == null) {
                    // The logged number is the remainder at this point, for example 50, not the
                    // budget the first caller passed.
                    LogUtil.eFormat("toastWaitActivity(%s: CharSequence?, %d: Int) 超时了", text, maxWaitMillis)
                } else {
                    ToastUtils.show(currentActivity, text, 1)
                }
            }, maxWaitMillis)
            else -> LogUtil.eFormat("toastWaitActivity(%s: CharSequence?, %d: Int) 超时了", text, maxWaitMillis)
        }
    }

    /**
     * Shows on the current activity, which may be null, with 1 as the log depth.
     */
    @JvmStatic
    fun toast(text: CharSequence?) = ToastUtils.show(MyApplication.currentActivity, text, 1)

    /**
     * Passes logMethodDepth + 1, so toast(text, 0) sends the same depth of 1 that toast(text)
     * sends.
     */
    @JvmStatic
    fun toast(text: CharSequence?, logMethodDepth: Int) = ToastUtils.show(MyApplication.currentActivity, text, logMethodDepth + 1)


    /**
     * Uses the given context, without reading the current activity.
     */
    @JvmStatic
    fun toast(context: Context, text: CharSequence?) = ToastUtils.show(context, text)

    /**
     * Long duration variant bound to the current activity.
     */
    @JvmStatic
    fun toastLong(text: CharSequence?) = ToastUtils.showLong(MyApplication.currentActivity, text)

    @JvmStatic
    fun toastLong(context: Context, text: CharSequence?) = ToastUtils.showLong(context, text)


    /*********************************************  U.数值 & 字符串 类型转换   *********************************************/

    //复制出一个新的 List，为 null 时返回空 List
    @JvmStatic @JvmName("new_") fun <T> new(source: List<T>?): List<T> = source?.toList() ?: emptyList()
    fun <T> newList2(source: List<T>?): List<T> = source?.toMutableList() ?: ArrayList()

    /**
     * On failure the caller's defaultValue comes back.
     */
    @JvmStatic fun toNum(source: String?, defaultValue: Int) = NumUtils.toNum(source, defaultValue)


    @JvmStatic
    fun toMap(obj: Any?): Map<String, Any?>? = JSONUtils.toMap(obj)
    @JvmStatic
    fun toMap(jsonStr: String): Map<String, Any?>? = JSONUtils.toMap(jsonStr)
    @JvmStatic
    fun toJson(src: Any?): String? = JSONUtils.toJson(src)
    /**
     * A null result from BundleUtils.toJson becomes the four-character string "null", so this
     * never returns Kotlin null.
     */
    @JvmStatic
    fun toJson(bundle: Bundle?): String = BundleUtils.toJson(bundle) ?: "null"
    @JvmStatic
    fun fromJson(json: String?): Map<String, Any?>? = JSONUtils.fromJson(json)
    /**
     * The cast to T is unchecked; the Type argument decides what JSONUtils builds, and T only
     * labels it for the caller.
     */
    @JvmStatic
    fun <T : Any?> fromJson(json: String?, typeOfT: Type): T =
        JSONUtils.fromJson<T>(json, typeOfT) as T
    /**
     * Same unchecked cast, with the target given as a Class.
     */
    @JvmStatic
    fun <T : Any?> fromJson(json: String?, classOfT: Class<T>): T =
        JSONUtils.fromJson(json, classOfT) as T

    @JvmStatic
    fun objToString(obj: Any?): String = StrUtils.objToString(obj)
    @JvmStatic
    fun toStr(obj: Any?): String = StrUtils.toStr(obj)
    /**
     * Byte array overload; the conversion itself is done by StrUtils.
     */
    @JvmStatic
    fun toStr(byteArr: ByteArray?): String = StrUtils.toStr(byteArr)



    /*********************************************  U.数值集合超界 & 包含   *********************************************/

    @JvmStatic
    fun remove(source: List<out ListUtils.HasStrIdBean?>?, id: String?) = ListUtils.remove(source, id)

    /**
     * Removes by numeric id from beans implementing ListUtils.HasIdBean; the String overload above
     * matches HasStrIdBean.
     */
    @JvmStatic
    fun remove(source: List<out ListUtils.HasIdBean?>?, id: Int) = ListUtils.remove(source, id)

    /**
     * 删除 list 中位置 index 的 元素
     * @return true=删除成功 -- false=失败
     */
    @JvmStatic
    fun remove(source: List<out Any?>?, index: Int?) = ListUtils.remove(source, index)

    /**
     * event点击位置是否在 view 区域内
     */
    @JvmStatic
    fun inScope(event: MotionEvent, view: View) = TouchEventUtils.inScope(event, view)

    /**
     * Checks the string's length against min and max, not its content.
     */
    @JvmStatic
    fun inScope(source: String?, min: Int, max: Int) = StrUtils.lenInScope(source, min, max)
    /**
     * The nullable Float range checks are done by FloatUtils.
     */
    @JvmStatic
    fun inScope(source: Float?, min: Float, max: Float) =
        FloatUtils.inScope(source, min, max)
    @JvmStatic
    fun outScope(source: Float?, min: Float, maxInt: Float) =
        FloatUtils.outScope(source, min, maxInt)
    /**
     * Int bounds are named minInt and maxInt, and IntUtils applies them.
     */
    @JvmStatic
    fun inScope(source: Int?, minInt: Int, maxInt: Int) =
        IntUtils.inScope(source, minInt, maxInt)
    @JvmStatic
    fun outScope(source: Int?, minInt: Int, maxInt: Int) =
        IntUtils.outScope(source, minInt, maxInt)
    /**
     * Checks whether index falls outside the list, null list or null index included.
     */
    @JvmStatic
    fun outScope(source: List<out Any?>?, index: Int?) = ListUtils.outScope(source, index)
    @JvmStatic
    fun inScope(source: List<out Any?>?, index: Int?) = ListUtils.inScope(source, index)


    /*********************************************  U.取值   *********************************************/

    @JvmStatic
    fun get(source: Long?, defaultValue: Long) =
        LongUtils.get(source, defaultValue)
    /**
     * Returns defaultValue when source is null.
     */
    @JvmStatic
    fun get(source: Int?, defaultValue: Int) =
        IntUtils.get(source, defaultValue)
    /**
     * Looks up key and falls back to defaultValue; the declared return type is a non-null String.
     */
    @JvmStatic
    fun get(source: Map<String, Any?>?, key: String, defaultValue: String): String =
        MapUtils.get(source, key, defaultValue)
    @JvmStatic
    fun get(source: Boolean?, defaultValue: Boolean) =
        BooleanUtils.get(source, defaultValue)

    /**
     * Single argument form: the fallback for null is whatever BooleanUtils.get picks.
     */
    @JvmStatic
    fun get(source: Boolean?) =
        BooleanUtils.get(source)
    /**
     * Always returns a non-null ByteArray, as the declared type shows.
     */
    @JvmStatic
    @JvmOverloads
    fun get(source: ByteArray?): ByteArray = ArrUtils.get(source)

    /**
     * Last element, or whatever ListUtils.getLast yields for a null or empty list.
     */
    @JvmStatic
    fun <T> getLast(source: List<T>?) = ListUtils.getLast(source)

    /**
     * Index access where the list and the index may both be null.
     */
    @JvmStatic
    fun <T> get(source: List<T>?, index: Int?) = ListUtils.get(source, index)

    @JvmStatic
    fun <T> get(source: List<T>?): List<T> = ListUtils.get(source)

    /**
     * Always returns a non-null String for a nullable input.
     */
    @JvmStatic
    fun get(source: String?): String = StrUtils.get(source)

    /**
     * @param source
     * @param defaultValue 默认值
     * @return 若 source 为 null 或 "" 时 返回 defaultValue 否则返回 source
     */
    @JvmStatic fun get(source: String?, defaultValue: String?): String = StrUtils.get(source, defaultValue)

    /**
     * @param replaceNull 源为null时将被转为的字符串
     * @param replaceEmpty 源为空串时将被转为的字符串
     * @return 若 source 为 null 返回 replaceNull，为 "" 返回 replaceEmpty，否则返回 source
     */
    @JvmStatic fun get(source: String?, replaceNull: String, replaceEmpty: String): String = StrUtils.get(source, replaceNull, replaceEmpty)

    /**
     * 同 String.equals()，但防止空指针异常
     */
    @JvmStatic @JvmName("equals") fun equals(source: String?, other: Any?) = StrUtils.equals(source, other)
    /**
     * Negates the String-first equals above, so both share the same null handling.
     */
    @JvmStatic @JvmName("notEquals") fun notEquals(source: String?, other: Any?) = equals(source, other).not()

    /**
     * 把 null 当作空串比较两个字符串是否不相等
     */
    @JvmStatic
    fun notEqualsNullAsEmpty(source: String?, other: String?) = StrUtils.notEqualsNullAsEmpty(source, other)
    
    /**
     * 同 Object.equals()，但防止空指针异常
     */
    @JvmStatic @JvmName("equals") fun equals(source: Any?, other: Any?) = Objects.equals(source, other)

    /**
     * 同 Object.equals() 取反，但防止空指针异常
     */
    @JvmStatic
    @JvmName("notEquals")
    fun notEquals(source: Any?, other: Any?) = equals(source, other).not()

    /**
     * 对象 == 多个对象中的任意一个
     */
    @JvmStatic
    @JvmName("equalsAnyOne")
    fun equalsAnyOne(source: Any?, vararg oN: Any?) = ObjUtils.equalsAnyOne(source, *oN)

    /**
     * Treats a null Boolean through BooleanUtils.isTrue rather than throwing.
     */
    @JvmStatic
    fun isTrue(source: Boolean?) = BooleanUtils.isTrue(source)
    /**
     * Emptiness of an AndroidFile is decided by its own static helper.
     */
    @JvmStatic
    fun isEmpty(source: AndroidFile?) = AndroidFile.isEmpty(source)

    @JvmStatic
    fun notEmpty(source: AndroidFile?) = AndroidFile.notEmpty(source)

    /**
     * Each isEmpty/notEmpty pair below accepts null and picks the helper for its collection kind.
     */
    @JvmStatic
    fun isEmpty(source: Set<out Any?>?) = SetUtils.isEmpty(source)
    @JvmStatic
    fun isEmpty(source: Map<out Any?, out Any?>?) = MapUtils.isEmpty(source)

    @JvmStatic
    fun notEmpty(source: Map<out Any?, out Any?>?) = MapUtils.notEmpty(source)
    @JvmStatic
    fun isEmpty(source: List<out Any?>?) = ListUtils.isEmpty(source)
    /**
     * Arrays are also handled by ListUtils, not ArrUtils.
     */
    @JvmStatic
    fun isEmpty(source: Array<out Any?>?) = ListUtils.isEmpty(source)
    @JvmStatic
    fun notEmpty(source: Array<out Any?>?) = ListUtils.notEmpty(source)
    /**
     * Byte arrays get their own ByteUtils checks, apart from generic arrays.
     */
    @JvmStatic
    fun isEmpty(source: ByteArray?) = ByteUtils.isEmpty(source)
    @JvmStatic
    fun notEmpty(source: ByteArray?) = ByteUtils.notEmpty(source)
    @JvmStatic
    fun notEmpty(source: List<out Any?>?) = ListUtils.notEmpty(source)
    /**
     * CharSequence checks forward to StrUtils.
     */
    @JvmStatic
    fun isEmpty(source: CharSequence?) = StrUtils.isEmpty(source)
    @JvmStatic
    fun notEmpty(source: CharSequence?) = StrUtils.notEmpty(source)



    /*********************************************  U.获取存储的User信息 *********************************************/

    @JvmStatic
    val mine: UserInfoBean?
        get() = UserUtils.getMine()
    /**
     * Calls UserUtils.getMine() once through let; with no stored user the result is "", otherwise
     * the user's phonenumber field as stored.
     */
    @JvmStatic
    fun getMinePhoneNumber(): String? = mine.let { if (it == null) "" else it.phonenumber }
    /**
     * Read from UserUtils on every access, never cached here.
     */
    @JvmStatic
    val mineId: Int
        get() = UserUtils.getMineId()
    @JvmStatic
    val mineIdStr: String
        get() = UserUtils.getMineIdStr()
    /**
     * Recomputed on each read, so it follows login and logout at once.
     */
    @JvmStatic
    val isLogin: Boolean
        get() = UserUtils.isLogin()
    /**
     * Plain negation of UserUtils.isLogin().
     */
    @JvmStatic
    fun notLogin(): Boolean = !UserUtils.isLogin()
    /**
     * The flag goes straight to UserUtils.logout.
     */
    @JvmStatic
    fun logout(normalLogout: Boolean) = UserUtils.logout(normalLogout)


    /*********************************************  U.页面相关 *********************************************/

    @JvmStatic
    val activity: Activity?
        get() = MyApplication.currentActivity
    /**
     * @param n 想获取倒数第几个Activity
     * @return 倒数第n个Activity
     */
    @JvmStatic fun getLastActivity(n: Int) = MyApplication.getLastActivity(n)

    /**
     * Finishes whichever activity is current when called; that may be null.
     */
    @JvmStatic
    fun finish(extras: Bundle?) = finish(MyApplication.currentActivity, extras)
    /**
     * Extras are handed to ActivityUtils.finish together with the target activity.
     */
    @JvmStatic
    fun finish(activity: Activity?, extras: Bundle?) = ActivityUtils.finish(activity, extras)

     /** -- 只是封装了 startActivityForResult() 没别的 */
    @JvmStatic
    @JvmOverloads fun startForResult(cls: Class<out Activity>, extras: Bundle? = null, flags: Int? = null, requestCode: Int)
            = ActivityUtils.startForResult(MyApplication.currentActivity, cls, extras, flags, requestCode)

    /** -- 清除并跳转 (FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP) */
    @JvmStatic
    @JvmOverloads fun startClearSingleTop(context: Context?, backTargetActivity: Class<out Activity>, extras: Bundle? = null) =
        ActivityUtils.start(context, backTargetActivity, extras, Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)

    /** -- 清除并跳转 (FLAG_ACTIVITY_CLEAR_TOP | FLAG_ACTIVITY_SINGLE_TOP) */
    @JvmStatic
    @JvmOverloads fun startClearSingleTop(backTargetActivity: Class<out Activity>, extras: Bundle? = null) = startClearSingleTop(MyApplication.currentActivity, backTargetActivity, extras)

    /** -- 新链接跳转 */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>) = ActivityUtils.start(context, cls, null, null)

    /**
     * Overloads that lack extras or flags pass null for them.
     */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>, flags: Int) = ActivityUtils.start(context, cls, null, flags)

    /**
     * Extras only; flags passed as null.
     */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>, extras: Bundle?) = ActivityUtils.start(context, cls, extras, null)

    /**
     * Full form with both extras and flags given.
     */
    @JvmStatic
    fun start(context: Context, cls: Class<out Activity>, extras: Bundle?, flags: Int) = ActivityUtils.start(context, cls, extras, flags)

    /** -- 新链接跳转，使用当前 Activity 作为 context */
    @JvmStatic @JvmOverloads fun start(cls: Class<out Activity>, extras: Bundle? = null, flags: Int? = null) = ActivityUtils.start(MyApplication.currentActivity, cls, extras, flags)

    @JvmStatic fun start(cls: Class<out Activity>, flags: Int) = start(cls, null, flags)


    /**
     * Conversions use the application context, not an activity.
     */
    @JvmStatic fun spTpPx(sp: Float) = DisplayUtils.spToPx(MyApplication.context, sp)
    
    /**
     * Same application context as spTpPx.
     */
    @JvmStatic fun dpToPx(dp: Float) = DisplayUtils.dpToPx(MyApplication.context, dp)



    /*********************************************  U.PushAPI *********************************************/

    fun uKey(): UsbDeviceUtil = UsbDeviceUtil.getInstance()

    /**
     * Uses a non-focusable dialog only when all three checks hold; in every other case, including
     * any non-Huawei push API, it falls back to toast.
     */
    @JvmStatic fun showMsg(msg: CharSequence?) {
        LogUtil.v("""showMsg("${msg}": CharSequence?)""", 1)
        // U.push asks the factory again here, so the check follows whatever instance the factory
        // returns now.
        if (
            U.push is PushApi4Huawei
            && DialogUtils.hasRegisterDialog()
            && KeyboardUtils.isKeyboardShowing()
        ) CommonDialog.init(msg.toString(), null).setNotFocusableFlag2Window().hideCancel().show()
        else toast(msg)
    }



    /*********************************************  缓存相关 *********************************************/

    @JvmStatic fun getConversationAndPosition(friendId: String?): ResultWithTwo<ConversationBean, Int> = DataCacheUtil.getInstance().getConversation(friendId)

    /**
     * Same lookup as getConversationAndPosition, but the position (value2) is dropped.
     */
    @JvmStatic fun getConversation(friendOrGroupId: String?): ConversationBean? = DataCacheUtil.getInstance().getConversation(friendOrGroupId).value1
    /**
     * Keeps only value1 of FriendManager's result, which may be null.
     */
    @JvmStatic fun getFriend(friendId: String?): FriendBean? = FriendManager.getFriend(friendId).value1

}

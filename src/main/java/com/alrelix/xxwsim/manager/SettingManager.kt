/*
 * Keeps one in-memory settings bean that is loaded from SettingSPHelper and changed in place, so
 * setters only take effect in storage after save() is called. The same stored path is read back
 * either as a File or as a SAF document Uri, depending on the in-app flag. The "new_msg"
 * notification channel is rebuilt from the current sound and vibration settings by deleting it and
 * then creating it again. On API 33 and above, notification permission goes through a runtime
 * request; below that, it goes to the system settings page. isNewMsgNotifyEnable combines the
 * app's own switch with the system-level switches.
 */
package com.alrelix.xxwsim.manager

import android.app.Activity
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.Settings
import androidx.core.app.NotificationManagerCompat
import com.alrelix.xxwsim.bean.Callback
import com.alrelix.xxwsim.bean.SettingBean
import com.alrelix.xxwsim.storage.sp.SettingSPHelper
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog
import com.alrelix.xxwsim.util.LogUtil
import com.alrelix.xxwsim.util.android.DeviceBrandUtils
import com.alrelix.xxwsim.util.android.PermissionUtils
import com.alrelix.xxwsim.util.app.U
import java.io.File
import kotlin.jvm.JvmStatic

object SettingManager {

    /**
     * Loaded once, when this object is first accessed. Every getter and setter here uses this
     * instance, and changes reach storage only through save().
     */
    @JvmField
    var setting: SettingBean = SettingSPHelper.load()

    @JvmStatic
    fun save() {
        SettingSPHelper.save(setting)
    }

    @JvmStatic
    fun save(setting: SettingBean) {
        SettingSPHelper.save(setting)
    }

    /**
     *安全文件夹是否保存在应用内
     */
    @JvmStatic
    fun isSecrecyFolderSaveInApp(): Boolean? {
        return setting.secrecyFolderSaveInApp
    }

    /**
     * Both overloads write the same secrecyFolderSavePath field. The flag decides which getter can
     * read it back, and nothing is persisted until save() runs.
     */
    @JvmStatic
    fun setSecrecyFolder(secrecyFolderSaveInApp: Boolean, secrecyFolderSaveFile: File) {
        setting.secrecyFolderSaveInApp = secrecyFolderSaveInApp
        setting.secrecyFolderSavePath = secrecyFolderSaveFile.absolutePath
    }

    /**
     * The Uri is stored as its string form, and getSecrecyFolderUri later parses it as a tree Uri.
     */
    @JvmStatic
    fun setSecrecyFolder(secrecyFolderSaveInApp: Boolean, secrecyFolderSaveUri: Uri) {
        setting.secrecyFolderSaveInApp = secrecyFolderSaveInApp
        setting.secrecyFolderSavePath = secrecyFolderSaveUri.toString()
    }

    /**
     * 获取秘密文件夹文件路径
     */
    @JvmStatic
    fun getSecrecyFolderFile(): File? {
        // A File is returned only when the flag is true and the path is non-empty. A null flag, a
        // false flag or an empty path all give null, so a path saved by the Uri overload never
        // comes back as a File.
        if (setting.secrecyFolderSaveInApp == null
            || !setting.secrecyFolderSaveInApp || setting.secrecyFolderSavePath.isNullOrEmpty()
        ) {
            return null
        }
        return File(setting.secrecyFolderSavePath)

    }

    @JvmStatic
    fun getSecrecyFolderUri(): Uri? {
        // This mirrors the File getter but needs the flag to be explicitly false. A null flag
        // makes both getters return null.
        if (setting.secrecyFolderSaveInApp == null
            || setting.secrecyFolderSaveInApp || setting.secrecyFolderSavePath.isNullOrEmpty()) {
            return null
        }

        //保存的是 treeUri，需转换为 documentUri
        var treeUri = Uri.parse(setting.secrecyFolderSavePath)
        LogUtil.d("treeUri: ${treeUri}, treeUriDecode: ${Uri.decode(treeUri.toString())}")

        // Passing the tree's own document id gives the document Uri of the picked folder itself,
        // which DocumentsContract calls that expect a document Uri can use.
        val documentUri = DocumentsContract.buildDocumentUriUsingTree(
            treeUri,
            DocumentsContract.getTreeDocumentId(treeUri)
        )
        LogUtil.d("documentUri: ${documentUri}, documentUriDecode: ${Uri.decode(documentUri.toString())}")

        return documentUri
    }

    /**
     * 青少年模式
     * @return
     */
    fun isTeenageModeOn(): Boolean {
        // Counts as on only when the flag is set and U.notEmpty accepts the stored password, so a
        // flag with no password reads as off.
        return setting.isTeenageMode && U.notEmpty(setting.teenageModePassword)
    }

    /**
     * 创建 NotificationChannel
     */
    fun createNotificationChannel(context: Context) {
        LogUtil.v("createNotificationChannel($context: Context)")

        // Channels with id call_channel_id are removed before the brand check, so this cleanup
        // runs on every device.
        delAllNotificationChannel(context)

        val nm = context.getSystemService(NotificationManager::class.java)

        // On the four brands listed, no channel is created, and delNotificationChannel skips the
        // same brands, so create and delete stay paired.
        val brand = DeviceBrandUtils.getDeviceBrand()
        //以下品牌不创建该通道
        if (brand == DeviceBrandUtils.DeviceBrand.XIAOMI || brand == DeviceBrandUtils.DeviceBrand.HUAWEI
            || brand == DeviceBrandUtils.DeviceBrand.HONOR || brand == DeviceBrandUtils.DeviceBrand.VIVO) {
            return
        }

        val channel = NotificationChannel(
            "new_msg",  //通道ID，用于标识通道
            "新消息通知",  //通道名称，通常显示在系统设置的通知管理中
            NotificationManager.IMPORTANCE_HIGH  //通道的重要性决定了通知的最高默认优先级，这里使用高优先级确保通知不容易被忽略
        )
        channel.description = "收到新消息时的通知"  //通道描述，为用户提供该通道通知的详细信息
        channel.enableLights(true)  //启用LED灯光效果，如果设备支持的话
        channel.lightColor = Color.GREEN  //设置LED灯光颜色

        // Sound and vibration are fixed when the channel is created. A later change to isAudio or
        // isVibration only applies after updateNotificationChannel rebuilds the channel.
        if (setting.isAudio) {
            val soundUri = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)  //获取默认通知声音URI
            channel.setSound(soundUri, null)  //设置声音
        } else {
            channel.setSound(null, null)  //设置无声音
        }
        channel.enableVibration(setting.isVibration)  //启用振动，根据设置判断是否启用
        // Android reads the first value as the delay before vibrating: wait 100 ms, vibrate 200
        // ms, then wait 300 ms.
        channel.vibrationPattern =
            longArrayOf(100, 200, 300) //设置振动模式，给出一个数组来定义振动的开启和关闭时长交替进行
        channel.lockscreenVisibility =
            Notification.VISIBILITY_PUBLIC //设置锁屏可见性，公开表示任何锁屏查看者都能看到通知内容

        //尝试注册通道
        nm.createNotificationChannel(channel)
    }

    /**
     * 更新 NotificationChannel: 实际上是删除重建，因为 NotificationChannel 已有的设置无法再系统改变
     */
    fun updateNotificationChannel(context: Context) {
        LogUtil.v("updateNotificationChannel($context: Context)")

        // Deleting before creating means the channel is rebuilt from the current setting values
        // instead of being left as is.
        delNotificationChannel(context)
        createNotificationChannel(context)
    }

    /**
     * 删除 NotificationChannel
     */
    private fun delNotificationChannel(context: Context) {

        val nm = context.getSystemService(NotificationManager::class.java)

        val brand = DeviceBrandUtils.getDeviceBrand()
        //以下品牌不使用该通道
        if (brand == DeviceBrandUtils.DeviceBrand.XIAOMI || brand == DeviceBrandUtils.DeviceBrand.HUAWEI
            || brand == DeviceBrandUtils.DeviceBrand.HONOR || brand == DeviceBrandUtils.DeviceBrand.VIVO) {
            return
        }

        nm.deleteNotificationChannel("new_msg")
    }

    /**
     * 删除来电通知通道
     */
    private fun delAllNotificationChannel(context: Context) {
        val nm = context.getSystemService(NotificationManager::class.java)

        val notificationChannelList = nm.notificationChannels

        // Only channels with that id are deleted. If one deletion throws, it is logged and the
        // loop goes on.
        for (notificationChannel in notificationChannelList) {
            if (U.equals(notificationChannel.id, "call_channel_id")
                || U.equals(notificationChannel.id, "call_channel_id")) {
                try {
                    nm.deleteNotificationChannel(notificationChannel.id)
                } catch (t: Throwable) {
                    LogUtil.w(t)
                }
            }
        }

    }

    /**
     * 显示需要开启系统通知权限的弹窗
     *
     * @param activity
     */
    fun showNeedNoticePermissionDialog(activity: Activity) {
        // POST_NOTIFICATIONS is a runtime permission from API 33, so the confirm text switches
        // between asking in place and sending the user to settings.
        var hasRuntimeNoticePermission = Build.VERSION.SDK_INT >= 33
        CommonDialog.init(activity
            , "开启新消息通知", "新消息将在第一时间告知") {
            // The dialog is not cancelable, so the user must press confirm, which runs the
            // request, or cancel.
            requestAppNotifyPermissionOrGotoManagePage(activity)
        }.setConfirmText(if (hasRuntimeNoticePermission) "开启" else "前往开启")
            .setCancelText("以后再说")
            .setCancelable(false)
            .show()
    }

    /**
     * 请求应用通知权限
     */
    private fun requestAppNotifyPermissionOrGotoManagePage(activity: Activity) {
        // On API 33 and above, a denied request falls back to the settings page. Below 33, the
        // settings page opens straight away.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionUtils.getPermission({
                LogUtil.v("获取通知权限成功")
            }, {
                LogUtil.v("获取通知权限失败，跳转到通知开关页")
                gotoAppNotifyManagePage(activity)
            }, android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            gotoAppNotifyManagePage(activity)
        }
    }

    /**
     * 请求应用通知权限
     */
    fun requestAppNotifyPermission(callback: Callback<Void>) {
        // This never opens a page. Below API 33, onFailure is called without any request, leaving
        // the next step to the caller.
        if (Build.VERSION.SDK_INT >= 33) {
            PermissionUtils.getPermission({
                LogUtil.v("获取通知权限成功")
                callback.onSuccess(null)
            }, {
                LogUtil.v("获取通知权限失败，跳转到通知开关页")
                callback.onFailure()
            }, android.Manifest.permission.POST_NOTIFICATIONS)
        } else {
            callback.onFailure()
        }
    }

    /**
     * 前去应用通知管理页面
     */
    fun gotoAppNotifyManagePage(activity: Activity) {
        // Opens the system notification page for this app's package.
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivity(intent)
    }

    /**
     * 前去通知通道管理页面
     */
    fun gotoNewMsgNotifyChannelManagePage(activity: Activity) {
        // If getPushChannel finds no channel, nothing is opened.
        val notificationChannel = getPushChannel()
        if (notificationChannel != null) {
            val intent = Intent(Settings.ACTION_CHANNEL_NOTIFICATION_SETTINGS)
                .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
                .putExtra(Settings.EXTRA_CHANNEL_ID, notificationChannel.id)
            activity.startActivity(intent)
        }
    }

    /**
     * 应用通知是否开启
     */
    fun isAppNotifyEnable(): Boolean {
        // The !! throws if U.getApplicationContext() is still null when this runs.
        val manager = NotificationManagerCompat.from(U.getApplicationContext()!!)
        return manager.areNotificationsEnabled()
    }

    /**
     * 新消息通知通道开关是否打开
     */
    fun isNewMsgNotifyChannelEnable(): Boolean {
        val notificationChannel = getPushChannel()
        // A missing channel counts as enabled, so in that case only the app-level switch and the
        // setting decide isNewMsgNotifyEnable.
        return if (notificationChannel == null) {
            true
        } else {
            // Any importance other than IMPORTANCE_NONE counts as on, since a user turning the
            // channel off sets it to NONE.
            notificationChannel.importance != NotificationManager.IMPORTANCE_NONE
        }
    }

    @JvmStatic
    fun getPushChannel(): NotificationChannel? {
        // A null context or no accepted channel gives null. When several channels match, the first
        // one that U.push.isPushNotifyChannel accepts wins.
        val nm = U.getApplicationContext()
            ?.getSystemService(NotificationManager::class.java)
        return nm?.notificationChannels?.find {
            U.push.isPushNotifyChannel(it)
        }
    }

    /**
     * 新消息通知是否开启：同时检查应用内开关、系统通知开关和通知通道开关
     */
    @JvmStatic
    fun isNewMsgNotifyEnable(): Boolean {
        // All three values are read before combining so that each of them is logged. For example,
        // setting on, app notifications on and no push channel gives true.
        val newMsgNotification = setting.newMsgNotification
        val sysNotifyEnable = isAppNotifyEnable()
        val sysNotifyChannelEnable = isNewMsgNotifyChannelEnable()
        LogUtil.vFormat("isNewMsgNotifyEnable() newMsgNotification: %s, sysNotifyEnable: %s, sysNotifyChannelEnable: %s"
            , newMsgNotification, sysNotifyEnable, sysNotifyChannelEnable
        )

        return newMsgNotification && sysNotifyEnable && sysNotifyChannelEnable
    }

}

/*
 * Defines the contract each push integration implements: turning notifications on and off,
 * reporting device type and availability, and a listener for new push tokens paired with the
 * device type. Default methods supply generic names and hints for notification settings, which
 * implementations may override. Several hints default to empty strings, and isPushNotifyChannel
 * defaults to false. getImportanceToLowHint and getOpenNewMsgNotifyChannelHint both embed
 * getNewMsgNotifyChannelText, so overriding that name changes both hints.
 */
package com.alrelix.xxwsim.push;

import android.app.NotificationChannel;
import android.content.Context;

import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackWithTwo;

public interface PushAPI {
    /**
     * Log tag, also used by PushApiBase when logging the listener lookup.
     */
    String TAG = "PushApi";
    /**
     * Notification channel id for new-message notifications.
     */
    String CHANNEL_ID_NEW_MSG = "new_msg";

    /**
     * 初始化及注册
     */
    void turnOnNotification(Context context, Callback<Void> successCallback);

    /**
     * 取消注册
     */
    void turnOffNotification(Context context);

    /**
     * 手机设备类型
     */
    int getDeviceType();

    /**
     * 是否开启autoInit(厂商默认初始化)
     */
    void setAutoInitEnabled(Context context, boolean autoInitEnabled);

    /**
     * 判断push是否可用
     */
    boolean isAvailable(Context context);

    /**
     * 设置推送token监听
     */
    void setOnNewTokenListener(CallbackWithTwo<String/*token*/, Integer/*设备类型*/> onNewTokenListener);

    /**
     * 获取推送token监听
     */
    CallbackWithTwo<String/*token*/, Integer/*设备类型*/> getOnNewTokenListener();

    /**
     * 是否显示静音模式管理功能
     */
    default boolean showNotifyVoiceAndVibrateManage() {
        // By default the silent and vibrate management entry is hidden.
        return false;
    }

    /**
     * 获取静音模式名称
     */
    default String getSilentModeName() {
        return "静音模式";
    }

    /**
     * 获取振动模式名称
     */
    default String getVibrateModeName() {
        return "振动模式";
    }

    /**
     * 获取检查通知声音和振动管理的提示
     */
    default String getCheckNotifyVoiceAndVibrateManageHint() {
        return "";
    }

    /**
     * 获取引导设置通知振动的提示
     */
    default String getGotoSetNotifyVibrateHint() {
        return "";
    }

    /**
     * Hint that guides the user to set notification sound; it is empty by default, like the
     * vibrate hint.
     */
    default String getGotoSetNotifyVoiceHint() {
        return "";
    }

    /**
     * 根据渠道判断是否是push渠道
     */
    default boolean isPushNotifyChannel(NotificationChannel notificationChannel) {
        return false;
    }

    /**
     * 新消息通知渠道名称
     */
    default String getNewMsgNotifyChannelText() {
        return "新消息通知";
    }

    /**
     * 通知被静默时的提示
     */
    default String getImportanceToLowHint() {
        return String.format("通知被静默，请关闭 静默通知 和 %s(类别)-静默通知", getNewMsgNotifyChannelText());
    }

    /**
     * 引导开启手机新消息通知子开关
     */
    default String getOpenNewMsgNotifyChannelHint() {
        return String.format("请开启 %s 子开关", getNewMsgNotifyChannelText());
    }
}

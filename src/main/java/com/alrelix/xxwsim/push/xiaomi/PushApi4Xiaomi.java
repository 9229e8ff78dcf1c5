/*
 * Adapts MiPushClient to PushApiBase. isAvailable always reports true, so the guards in the other
 * methods always pass. Enabling auto-init calls registerPush, but no registration result is
 * handled here; MyPushMessageReceiver.onReceiveRegisterResult is the shown code that forwards a
 * registered ID. Disabling unregisters and clears the inherited token. Notification on and off map
 * to resumePush and pausePush.
 */
package com.alrelix.xxwsim.push.xiaomi;

import android.app.NotificationChannel;
import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.push.PushApiBase;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.util.Objects;

public class PushApi4Xiaomi extends PushApiBase {

    /**
     * 是否可用。
     */
    @Override
    public boolean isAvailable(Context context) {
        LogUtil.dFormatWithTag("PushApi",
                "isAvailable(Context %s) available: %s(fixed)", PrintUtils.getSimpleName(context), true);
        return true;
    }

    /**
     * 设置是否自动初始化。
     */
    @Override
    public void setAutoInitEnabled(final Context context, boolean enable) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi",
                "setAutoInitEnabled(Context %s, Boolean %s)", PrintUtils.getSimpleName(context), enable);
        if (enable) {
            // Nothing is returned here; the token arrives asynchronously through the SDK's
            // receiver callbacks.
            MiPushClient.registerPush(context, "YOUR_XIAOMI_APP_ID", "YOUR_XIAOMI_APP_KEY");
        } else {
            MiPushClient.unregisterPush(context);
            token = null;
        }
    }

    @Override
    public int getDeviceType() {
        // This device type 2 is sent with the token to the new-token listener.
        return 2;
    }

    @Override
    public void turnOnNotification(final Context context, final Callback<Void> callback) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOnNotification(Context %s))", PrintUtils.getSimpleName(context));
        // Resume and pause pass null as the SDK's second argument and do not call the caller's
        // callback.
        MiPushClient.resumePush(context, null);
    }

    @Override
    public void turnOffNotification(final Context context) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOffNotification(Context %s))", PrintUtils.getSimpleName(context));
        MiPushClient.pausePush(context, null);
    }

    /**
     * 是否 推送消息渠道
     */
    @Override
    public boolean isPushNotifyChannel(NotificationChannel channel) {
        // Matches only this exact channel ID string. A null channel or any other ID returns false.
        return channel != null && Objects.equals(channel.getId(), "mipush|com.alrelix.xxwsim|138627");
    }

    /**
     * 检查 声音和振动管理 提示
     */
    @Override
    public String getCheckNotifyVoiceAndVibrateManageHint() {
        return "请检查 发声权限 或 振动权限";
    }

    /**
     * 检查 声音和振动管理
     */
    @Override
    public boolean showNotifyVoiceAndVibrateManage() {
        return true;
    }

    /**
     * 通过 声音设置
     */
    @Override
    public String getGotoSetNotifyVoiceHint() {
        return "通过声音设置，若不存在，返回后在通知声音权限管理开启";
    }

    /**
     * 通过 震动设置
     */
    @Override
    public String getGotoSetNotifyVibrateHint() {
        return "通过振动设置，若不存在，返回后在通知振动权限管理开启";
    }

    /**
     * 通知优先级过低
     */
    @Override
    public String getImportanceToLowHint() {
        return "通知优先级过低，请先开后关 悬浮通知权限 提升优先级";
    }

    /**
     * 勿扰模式
     */
    @Override
    public String getSilentModeName() {
        // Unlike the Oppo adapter, this one gives silent mode and vibrate mode distinct names.
        return "勿扰模式";
    }

    /**
     * 静音模式
     */
    @Override
    public String getVibrateModeName() {
        return "静音模式";
    }
}

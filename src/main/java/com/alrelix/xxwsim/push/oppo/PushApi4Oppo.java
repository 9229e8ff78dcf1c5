/*
 * Adapts the HeyTap push SDK to the PushApiBase contract. isAvailable asks the SDK whether the
 * device supports push and caches the answer in the inherited available field, and the SDK-facing
 * methods return early when that check fails. Enabling auto-init initialises the SDK and registers
 * with a MyICallBackResultService, whose onRegister later hands the registration ID to the
 * new-token listener. Disabling unregisters and clears the inherited token.
 */
package com.alrelix.xxwsim.push.oppo;

import android.app.NotificationChannel;
import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.push.PushApiBase;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.util.Objects;

public class PushApi4Oppo extends PushApiBase {

    /**
     * 是否可用。
     */
    @Override
    public boolean isAvailable(Context context) {
        // Once a value is cached, this returns early, so the SDK query and the log below are
        // skipped.
        if (available != null) {
            return available;
        }

        Boolean isAvailable = HeytapPushManager.isSupportPush(context);
        available = isAvailable;
        LogUtil.dFormatWithTag("PushApi", "isAvailable(Context %s) available: %s",
                PrintUtils.getSimpleName(context), isAvailable);
        return isAvailable;
    }

    /**
     * 设置是否自动初始化。
     */
    @Override
    public void setAutoInitEnabled(final Context context, boolean enable) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "setAutoInitEnabled(Context %s, Boolean %s)",
                PrintUtils.getSimpleName(context), enable);
        if (enable) {
            // Initialisation runs before registering. The registration result arrives
            // asynchronously in MyICallBackResultService.onRegister, not here.
            HeytapPushManager.init(context, false);
            HeytapPushManager.register(context, "YOUR_OPPO_APP_KEY", "YOUR_OPPO_APP_SECRET", new MyICallBackResultService());
        } else {
            HeytapPushManager.unRegister();
            token = null;
        }
    }

    @Override
    public int getDeviceType() {
        // This type code is sent with each token to the new-token listener. The other adapters
        // here use 2 for Xiaomi and 4 for Vivo.
        return 3;
    }

    @Override
    public void turnOnNotification(final Context context, final Callback<Void> callback) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOnNotification(Context %s))", PrintUtils.getSimpleName(context));
        HeytapPushManager.resumePush();
    }

    @Override
    public void turnOffNotification(final Context context) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOffNotification(Context %s))", PrintUtils.getSimpleName(context));
        HeytapPushManager.pausePush();
    }

    /**
     * 是否 推送消息渠道
     */
    @Override
    public boolean isPushNotifyChannel(NotificationChannel channel) {
        // Matches only a channel whose ID is exactly "new_msg". A null channel or any other ID
        // returns false.
        return channel != null && Objects.equals(channel.getId(), "new_msg");
    }

    /**
     * 检查 声音和振动管理 提示
     */
    @Override
    public String getCheckNotifyVoiceAndVibrateManageHint() {
        return "请检查 铃声 或 振动 开关";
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
        return "通过铃声设置，若不存在，返回后在通知声音权限管理开启";
    }

    /**
     * 通过 震动设置
     */
    @Override
    public String getGotoSetNotifyVibrateHint() {
        return "通过振动设置，若不存在，返回后在通知振动权限管理开启";
    }

    /**
     * 静音模式或免打扰模式
     */
    @Override
    public String getSilentModeName() {
        return "静音模式或免打扰模式";
    }

    /**
     * 静音模式或免打扰模式
     */
    @Override
    public String getVibrateModeName() {
        // Silent-mode and vibrate-mode names return the same combined label on this device.
        return "静音模式或免打扰模式";
    }
}

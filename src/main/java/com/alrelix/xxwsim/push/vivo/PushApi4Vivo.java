/*
 * Adapts the vivo PushClient SDK to PushApiBase. isAvailable always reports true without asking
 * the SDK, so the guards in the other methods always pass. Enabling auto-init initialises the
 * client with privacy consent set, then queries the registration ID and hands a non-empty one to
 * the inherited new-token listener with device type 4. Push on and off go through the SDK's
 * asynchronous state callbacks, where state 0 is treated as success.
 */
package com.alrelix.xxwsim.push.vivo;

import android.app.NotificationChannel;
import android.content.Context;

import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.push.PushApiBase;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;

public class PushApi4Vivo extends PushApiBase {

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
            // Any Throwable from initialisation or the regId query is logged and swallowed, so
            // enabling does not throw to the caller.
            try {
                PushConfig config = new PushConfig.Builder().agreePrivacyStatement(true).build();
                // A fresh config is built on each enable and applied before the regId query on the
                // same context's PushClient.
                PushClient.getInstance(context).initialize(config);
                PushClient.getInstance(context).getRegId(new IPushQueryActionListener() {
                    @Override
                    public void onSuccess(String regId) {
                        LogUtil.dFormatWithTag("PushApi", "onSuccess(String %s)", regId);
                        // An empty regId is ignored, so the listener is only called with a usable
                        // token. A failure in onFail is only logged.
                        if (StrUtils.isEmpty(regId)) {
                            return;
                        }

                        getOnNewTokenListener().onSuccess(regId, getDeviceType());
                    }

                    @Override
                    public void onFail(Integer errorCode) {
                        LogUtil.dFormatWithTag("PushApi", "onFail(Integer %d)", errorCode);
                    }
                });
            } catch (Throwable e) {
                LogUtil.e("PushApi", e);
            }
        } else {
            // Disabling only clears the inherited token; no SDK call is made here to stop push.
            token = null;
        }
    }

    @Override
    public int getDeviceType() {
        return 4;
    }

    @Override
    public void turnOnNotification(final Context context, final Callback<Void> callback) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOnNotification(Context %s))", PrintUtils.getSimpleName(context));
        PushClient.getInstance(context).turnOnPush(state -> {
            // State 0 means success. Any other value, such as 1, is logged and leads to onFailure.
            // The callback may be null, so both branches check it before calling it.
            if (state == 0) {
                LogUtil.d("PushApi", "turnOnPush Complete");
                if (callback != null) {
                    callback.onSuccess(null);
                }
            } else {
                LogUtil.d("PushApi", "turnOnPush failed: state=" + state);
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void turnOffNotification(final Context context) {
        if (!isAvailable(context)) {
            return;
        }

        LogUtil.dFormatWithTag("PushApi", "turnOffNotification(Context %s))", PrintUtils.getSimpleName(context));
        // Unlike turnOnNotification, the result here is only logged and there is no callback to
        // notify.
        PushClient.getInstance(context).turnOffPush(state -> {
            if (state == 0) {
                LogUtil.d("PushApi", "turnOffPush Complete");
            } else {
                LogUtil.d("PushApi", "turnOffPush failed: state=" + state);
            }
        });
    }

    /**
     * 是否 推送消息渠道
     */
    @Override
    public boolean isPushNotifyChannel(NotificationChannel channel) {
        // Any channel whose ID starts with "VPushChannel", such as "VPushChannelA", matches. A
        // null channel returns false.
        return channel != null && StrUtils.get(channel.getId()).startsWith("VPushChannel");
    }

    /**
     * OpenNewMsgNotifyChannelHint
     */
    @Override
    public String getOpenNewMsgNotifyChannelHint() {
        // Each hint below embeds the category name from getNewMsgNotifyChannelText, so changing
        // that name updates all three messages.
        return String.format("请进入 %s(类别) 开启子开关", getNewMsgNotifyChannelText());
    }

    /**
     * 通过 声音设置
     */
    @Override
    public String getGotoSetNotifyVoiceHint() {
        return String.format("进入 %s(类别) 设置声音", getNewMsgNotifyChannelText());
    }

    /**
     * 通过 震动设置
     */
    @Override
    public String getGotoSetNotifyVibrateHint() {
        return String.format("进入 %s(类别) 设置振动", getNewMsgNotifyChannelText());
    }

    /**
     * 即时消息
     */
    @Override
    public String getNewMsgNotifyChannelText() {
        return "即时消息";
    }
}

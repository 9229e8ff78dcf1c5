/*
 * Receives Xiaomi push events and command results, and keeps the latest message, topic, alias,
 * time window and registration ID in instance fields. Each callback returns immediately unless
 * DeviceBrandUtils reports a Xiaomi device. Only onReceiveRegisterResult passes data onward: it
 * sends a successful, non-empty registration ID to the shared PushAPI's new-token listener.
 */
package com.alrelix.xxwsim.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.alrelix.xxwsim.push.PushAPI;
import com.alrelix.xxwsim.push.PushAPIFactory;
import com.alrelix.xxwsim.push.PushHelper;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.DeviceBrandUtils;

import java.util.List;

/**
 * 接收小米推送的消息与命令结果
 */
public class MyPushMessageReceiver extends PushMessageReceiver implements PushHelper {
    /**
     * These fields hold the last values recorded by the callbacks below, separately for each
     * receiver instance.
     */
    private String mMessage;
    private String mTopic;
    private String mAlias;
    private String mUserAccount;
    private String mStartTime;
    private String mEndTime;
    private String mRegId;
    private String mCommand;
    private String mReason;
    private long mResultCode = -1;

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        // 仅限小米手机使用推送接口
        if (DeviceBrandUtils.getDeviceBrand() != DeviceBrandUtils.DeviceBrand.XIAOMI) {
            return;
        }

        mMessage = message.getContent();
        // Only the first non-empty of topic, alias and user account is recorded. For example, a
        // message with both a topic and an alias updates mTopic and leaves mAlias unchanged.
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        // 仅限小米手机使用推送接口
        if (DeviceBrandUtils.getDeviceBrand() != DeviceBrandUtils.DeviceBrand.XIAOMI) {
            return;
        }

        // Recording works the same way as for a click: the content is always stored, then the
        // first non-empty of topic, alias or user account.
        mMessage = message.getContent();
        if (!TextUtils.isEmpty(message.getTopic())) {
            mTopic = message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            mAlias = message.getAlias();
        } else if (!TextUtils.isEmpty(message.getUserAccount())) {
            mUserAccount = message.getUserAccount();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        // 仅限小米手机使用推送接口
        if (DeviceBrandUtils.getDeviceBrand() != DeviceBrandUtils.DeviceBrand.XIAOMI) {
            return;
        }

        String arg1 = null;
        String arg2 = null;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // The first argument is read only from a non-empty list and the second only when there are
        // at least two entries, so a null or short list leaves them null.
        if (arguments != null && !arguments.isEmpty()) {
            arg1 = arguments.get(0);
        }
        if (arguments != null && arguments.size() > 1) {
            arg2 = arguments.get(1);
        }

        // A recognised command updates its fields only when the result code is 0; failures and
        // unknown commands change nothing. Set and unset alias both store the argument, as do
        // subscribe and unsubscribe for the topic.
        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                mRegId = arg1;
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = arg1;
            }

        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAlias = arg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = arg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = arg1;
            }
        } else if ("accept-time".equals(command)) {
            // Stores the first argument as the start time and the second as the end time.
            if (message.getResultCode() == 0L) {
                mStartTime = arg1;
                mEndTime = arg2;
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // 仅限小米手机使用推送接口
        if (DeviceBrandUtils.getDeviceBrand() != DeviceBrandUtils.DeviceBrand.XIAOMI) {
            return;
        }

        // This local shadows the field and is copied into this.mRegId only when the register
        // command succeeds.
        String mRegId = null;
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        if (arguments != null && !arguments.isEmpty()) {
            mRegId = arguments.get(0);
        }
        if (arguments != null && arguments.size() > 1) {
            String cmdArg2 = arguments.get(1);
        }

        if ("register".equals(command)) {
            if (message.getResultCode() == 0L) {
                this.mRegId = mRegId;
                // The field is updated even when the ID is empty, but an empty ID is not forwarded
                // to the listener.
                if (StrUtils.isEmpty(mRegId)) {
                    return;
                }

                PushAPI pushAPI = PushAPIFactory.getInstance();
                pushAPI.getOnNewTokenListener().onSuccess(this.mRegId, pushAPI.getDeviceType());
            }
        }
    }
}

/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receiver (declared in the manifest with the action
 * {@value #ACTION_RECEIVE_MESSAGE}). MiPushClient sends it the results of its commands; the
 * "register" result also goes to onReceiveRegisterResult. This stand-in has no push server, so no
 * message ever arrives.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {

    static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    static final String EXTRA_COMMAND = "com.xiaomi.mipush.sdk.extra.COMMAND";

    static final String EXTRA_ARGUMENTS = "com.xiaomi.mipush.sdk.extra.ARGUMENTS";

    static final String EXTRA_RESULT_CODE = "com.xiaomi.mipush.sdk.extra.RESULT_CODE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String command = intent.getStringExtra(EXTRA_COMMAND);
        if (command == null) {
            return;
        }
        MiPushCommandMessage message = new MiPushCommandMessage(command,
                intent.getStringArrayListExtra(EXTRA_ARGUMENTS), intent.getLongExtra(EXTRA_RESULT_CODE, -1));
        if (MiPushClient.COMMAND_REGISTER.equals(command)) {
            onReceiveRegisterResult(context, message);
        }
        onCommandResult(context, message);
    }

    /**
     * 通知栏消息被点击
     */
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    /**
     * 通知栏消息到达
     */
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    /**
     * Result of any command.
     */
    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    /**
     * Result of registerPush.
     */
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }
}

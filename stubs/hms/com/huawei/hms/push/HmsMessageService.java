/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service (declared in the manifest with the action
 * {@value #ACTION_MESSAGING_EVENT}). HmsMessaging starts it with the push token; this stand-in
 * has no push server, so onMessageReceived is never called.
 */
public class HmsMessageService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.huawei.push.action.MESSAGING_EVENT";

    static final String EXTRA_TOKEN = "com.huawei.hms.push.extra.TOKEN";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String token = intent == null ? null : intent.getStringExtra(EXTRA_TOKEN);
        if (token != null) {
            onNewToken(token);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A new push token for this app.
     */
    public void onNewToken(String token) {
    }

    /**
     * A data message from the push server.
     */
    public void onMessageReceived(RemoteMessage message) {
    }
}

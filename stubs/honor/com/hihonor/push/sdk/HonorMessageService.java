/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.hihonor.push.sdk;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Base of the app's push service (declared in the manifest with the action
 * {@value #ACTION_MESSAGING_EVENT}). HonorPushClient starts it with the push token; this stand-in
 * has no push server, so onMessageReceived is never called.
 */
public class HonorMessageService extends Service {

    static final String ACTION_MESSAGING_EVENT = "com.hihonor.push.action.MESSAGING_EVENT";

    static final String EXTRA_TOKEN = "com.hihonor.push.sdk.extra.TOKEN";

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
    public void onMessageReceived(HonorPushDataMsg message) {
    }
}

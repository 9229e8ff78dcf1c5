/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's receiver for push events (notification clicks and the like). This stand-in has
 * no push server, so no event ever comes; a broadcast is simply ignored.
 */
public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}

/*
 * Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.heytap.msp.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 透传消息服务-兼容版（旧版 ColorOS 推送服务）: base of the app's service that the push service sends data messages to. This
 * stand-in has no push server, so nothing is ever sent; a start simply ends.
 */
public class CompatibleDataMessageCallbackService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

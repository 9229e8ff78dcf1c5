/*
 * Keeps a call running by making itself a foreground service with an ongoing notification on each
 * start; binding returns null, so it can only be started.
 */
package com.alrelix.xxwsim.webRtc.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.alrelix.xxwsim.R;

public class CallService extends Service {

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String channelId = "call_channel_id";

        NotificationChannel channel = new NotificationChannel(
                channelId,
                "通话通知",
                NotificationManager.IMPORTANCE_MIN);
        channel.setShowBadge(false);
        channel.setDescription("音视频通话持续运行");
        // Creating a channel whose id already exists does not add a second one, so this is
        // repeated on every start command.
        getSystemService(NotificationManager.class).createNotificationChannel(channel);

        Notification notification = new NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.launcher_logo)
                .setContentTitle("通话中")
                .setContentText("正在保持通话...")
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .build();

        // The notification id must be non-zero; START_STICKY asks the system to recreate the
        // service after it is killed, possibly with a null intent.
        startForeground(1, notification);
        return START_STICKY;
    }
}

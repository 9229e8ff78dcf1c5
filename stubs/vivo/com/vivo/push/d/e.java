/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: an internal class
 * of the SDK, with only the members the in-tree com.vivo.push.d.b uses.
 */
package com.vivo.push.d;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.IPushActionListener;

/**
 * Runs on the SDK's thread for b.a(Activity, IPushActionListener, long): after the delay, checks
 * on the main thread whether the notification guide can be shown and reports the code
 * (b.access$6300) there.
 */
final class e implements Runnable {

    private final b manager;

    private final Activity activity;

    private final IPushActionListener listener;

    private final long delay;

    e(b manager, Activity activity, IPushActionListener listener, long delay) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
        this.delay = delay;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).postDelayed(
                () -> listener.onStateChanged(b.access$6300(activity)), Math.max(0, delay));
    }
}

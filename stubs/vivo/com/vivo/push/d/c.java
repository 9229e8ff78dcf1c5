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
 * Runs on the SDK's thread for b.a(Activity, IPushActionListener): checks on the main thread
 * whether the notification guide can be shown and reports the code (b.access$6300) there.
 */
final class c implements Runnable {

    private final b manager;

    private final Activity activity;

    private final IPushActionListener listener;

    c(b manager, Activity activity, IPushActionListener listener) {
        this.manager = manager;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run() {
        new Handler(Looper.getMainLooper()).post(() -> listener.onStateChanged(b.access$6300(activity)));
    }
}

/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: an internal class
 * of the SDK, with only the members the in-tree com.vivo.push.d.b uses.
 */
package com.vivo.push.restructure;

import android.app.Activity;

import androidx.core.app.NotificationManagerCompat;

/**
 * The SDK's state: the feature switches the push server sends (g) and the notification state of
 * the app (f).
 */
public final class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private final Switches switches = new Switches();

    private final NotifyState notifyState = new NotifyState();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    public NotifyState f() {
        return notifyState;
    }

    public Switches g() {
        return switches;
    }

    /**
     * Feature switches as bits. They come from the push server's config; this stand-in has no
     * server, so no bit is on.
     */
    public static final class Switches {

        private volatile int bits = 0;

        /**
         * @return true when every bit of flag is on
         */
        public boolean a(int flag) {
            return (bits & flag) == flag;
        }
    }

    public static final class NotifyState {

        /**
         * 通知权限已开启
         */
        public boolean b(Activity activity) {
            return NotificationManagerCompat.from(activity).areNotificationsEnabled();
        }
    }
}

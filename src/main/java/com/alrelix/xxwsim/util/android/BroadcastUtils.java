/*
 * Registers a broadcast receiver with a flags argument, using the platform's
 * Context.registerReceiver overload that takes flags.
 */
package com.alrelix.xxwsim.util.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class BroadcastUtils {
    /**
     * Same value as the platform's Context.RECEIVER_EXPORTED flag.
     */
    public static final int RECEIVER_EXPORTED = 2;

    /**
     * Every branch calls the same three-argument registerReceiver; a flags value of 2 goes through
     * the SDK check first. Returns the first matching sticky intent the platform hands back, or
     * null when none matches.
     */
    public static Intent registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, @RegisterReceiverFlags int flags) {
        if (flags == 2) {
            if (Build.VERSION.SDK_INT >= 33) {
                return context.registerReceiver(receiver, filter, flags);
            }
            return context.registerReceiver(receiver, filter, 2);
        }
        return context.registerReceiver(receiver, filter, flags);
    }

    /**
     * Source-only marker for the flags parameter; it has no effect at runtime.
     */
    @Retention(value=RetentionPolicy.SOURCE)
    public static @interface RegisterReceiverFlags {
    }
}

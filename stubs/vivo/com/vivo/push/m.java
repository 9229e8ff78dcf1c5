/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: an internal class
 * of the SDK, with only the members the in-tree com.vivo.push.d.b uses.
 */
package com.vivo.push;

import android.os.SystemClock;

/**
 * 防快速调用: calls closer together than {@link #MIN_INTERVAL} ms are too quick.
 */
public final class m {

    private static final long MIN_INTERVAL = 1000;

    private m() {
    }

    /**
     * The current time on the clock the checks use (SystemClock.elapsedRealtime).
     */
    public static long a() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * @param lastCallTime time of the last accepted call, 0 when there was none
     * @return true when this call may go on
     */
    public static boolean a(long lastCallTime) {
        return lastCallTime == 0 || a() - lastCallTime >= MIN_INTERVAL;
    }
}

/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: an internal class
 * of the SDK, with only the members the in-tree com.vivo.push.d.b uses.
 */
package com.vivo.push.util;

import android.util.Log;

/**
 * 日志
 */
public final class t {

    private t() {
    }

    public static void c(String tag, String msg) {
        Log.i(tag, msg);
    }
}

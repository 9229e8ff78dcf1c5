/*
 * Reads string resources with a fallback value.
 */
package com.alrelix.xxwsim.util.android;

import android.content.Context;

import com.alrelix.xxwsim.util.LogUtil;

public class ContextUtils {
    /**
     * A null context returns defaultString. So does any lookup failure, such as an id with no
     * string resource, and that failure is logged.
     */
    public static String getString(Context context, int resId, String defaultString) {
        if (context == null) {
            return defaultString;
        }
        try {
            return context.getString(resId);
        }
        catch (Exception e) {
            LogUtil.e(e);
            return defaultString;
        }
    }
}

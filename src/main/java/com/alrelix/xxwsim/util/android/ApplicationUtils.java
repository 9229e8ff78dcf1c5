/*
 * Holds the process-wide application context and an activity tracker in static fields set by init.
 * Until init runs, both getters return null.
 */
package com.alrelix.xxwsim.util.android;

import android.app.Activity;
import android.content.Context;

import com.alrelix.xxwsim.util.LogUtil;

public class ApplicationUtils {
    private static Context applicationContext;
    private static MyActivityManager myActivityManager;

    /**
     * A later call replaces both values, and every caller after that sees the new ones.
     */
    public static void init(Context applicationContext, MyActivityManager myActivityManager) {
        ApplicationUtils.applicationContext = applicationContext;
        ApplicationUtils.myActivityManager = myActivityManager;
    }

    public static Context getApplicationContext() {
        return applicationContext;
    }

    /**
     * Delegates to the registered tracker, so the result is only as current as that tracker's own
     * records, and it may be null.
     */
    public static Activity getCurrentActivity() {
        if (myActivityManager == null) {
            LogUtil.e("myActivityManager is null");
            return null;
        }
        return myActivityManager.getCurActivity();
    }

    public interface MyActivityManager {
        Activity getCurActivity();
    }
}

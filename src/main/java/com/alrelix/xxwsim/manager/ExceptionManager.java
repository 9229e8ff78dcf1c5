/*
 * Installs a process-wide handler that logs every uncaught exception and then passes it to the
 * handler that was set before.
 */
package com.alrelix.xxwsim.manager;

import android.util.Log;

public class ExceptionManager {

    public static void setDefaultUncaughtExceptionHandler() {
        // Captured before the replacement; when there is none, the exception is only logged.
        final Thread.UncaughtExceptionHandler oldHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e("ExceptionManager", "UncaughtExceptionHandler", e);
            if (oldHandler != null) {
                oldHandler.uncaughtException(t, e);
            }
        });
    }

}

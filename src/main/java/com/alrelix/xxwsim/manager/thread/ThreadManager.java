/*
 * Adds main-thread dispatch on top of the JavaThreadManager pools, through one Handler bound to
 * the main Looper.
 */
package com.alrelix.xxwsim.manager.thread;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager extends JavaThreadManager {


    // =================== MAIN ===================
    public static Handler getMainHandler(){
        return handler;
    }

    private static final Handler handler = new Handler(Looper.getMainLooper());
    public static void runOnMain(Runnable runnable) {
        Looper mainLooper = Looper.getMainLooper();
        // On the main thread the runnable runs at once, synchronously; otherwise it is queued, and
        // this method returns before it runs.
        if (Looper.myLooper() == mainLooper) {
            runnable.run();
        } else {
            postMain(runnable);
        }
    }

    public static boolean postMain(Runnable runnable) {
        return handler.post(runnable);
    }

    public static boolean postMainDelayed(Runnable runnable, long delayMs) {
        return handler.postDelayed(runnable,delayMs);
    }

    /**
     * Removes only pending posts of this same Runnable instance; a post that is already running is
     * unaffected.
     */
    public static void removeMain(Runnable runnable){
        handler.removeCallbacks(runnable);
    }

}

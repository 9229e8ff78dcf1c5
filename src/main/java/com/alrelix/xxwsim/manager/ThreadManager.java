/*
 * Central access point for three execution contexts: the Android main thread through a Handler, a
 * shared pool for I/O work, and a one-thread executor reserved for UKey work. All three are
 * static, so they are created when the class first loads and shared by every caller. Tasks sent to
 * the UKey executor run one at a time in submission order. isRunInUKeyThread tells code whether it
 * is already on that thread by checking the thread name. createCalcThreadPool builds a fresh pool
 * on each call instead of sharing one.
 */
package com.alrelix.xxwsim.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.util.StrUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadManager {

    public static final String uKeyThreadName = "u-key-thread-pool-only-one-thread";
    public static ExecutorService ioExecutor = createIoThreadPool();
    public static ThreadPoolExecutor uKeyExecutor = createSingleThreadPool(uKeyThreadName);
    /**
     * Bound to the main Looper, so every Runnable posted here runs on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());


    /*************************handler**********************************/
    public static Handler getMainHandler() {
        return handler;
    }

    /**
     * Handler.post returns false when the message cannot be queued, typically because the Looper
     * is quitting.
     */
    public static boolean postMain(Runnable runnable) {
        return handler.post(runnable);
    }

    public static boolean postMainDelayed(Runnable r, long delayMillis) {
        return handler.postDelayed(r, delayMillis);
    }
    /************************handler**********************************/


    /**************************io thread**********************************************/
    public static void postIO(Runnable runnable) {
        ioExecutor.execute(runnable);
    }
    /**************************io thread**********************************************/


    /**************************ukey thread**********************************************/
    public static boolean isRunInUKeyThread() {
        // Matches by name only, so any other thread given the same name also counts as the UKey
        // thread.
        return StrUtils.equals(Thread.currentThread().getName(), uKeyThreadName);
    }

    public static void postUKeyThread(Runnable runnable) {
        uKeyExecutor.execute(runnable);
    }

    private static ThreadPoolExecutor createSingleThreadPool(@NonNull String finalName) {
        // Core and max size are both 1 and the queue is unbounded, so tasks queue up and run
        // strictly in order; without allowCoreThreadTimeOut the single thread is kept even when
        // idle past 60 seconds.
        return new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(),
                r -> {
                    Thread t = new Thread(r, finalName);
                    // Forces a non-daemon, normal-priority thread whatever the creating thread's
                    // settings were.
                    if (t.isDaemon()) {
                        t.setDaemon(false);
                    }
                    if (t.getPriority() != Thread.NORM_PRIORITY) {
                        t.setPriority(Thread.NORM_PRIORITY);
                    }
                    return t;
                });
    }
    /************************** ukey thread**********************************************/


    /***************************creator**************************************************/
    private static ThreadPoolExecutor createIoThreadPool() {
        int cores = Runtime.getRuntime().availableProcessors();
        // On a 4-core device this gives 8 core threads.
        int corePoolSize = cores * 2;
        int maximumPoolSize = 32;
        // ThreadPoolExecutor only starts threads beyond the core count once this 1000-slot queue
        // is full; past 32 threads and a full queue, execute rejects the task with
        // RejectedExecutionException under the default policy.
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<>(1000);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, 30L, TimeUnit.SECONDS,
                queue, Executors.defaultThreadFactory());
        // Lets even core threads end after 30 seconds idle, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Returns a new pool on every call; the caller owns it and must shut it down.
     */
    public static ExecutorService createCalcThreadPool() {
        int cores = Runtime.getRuntime().availableProcessors();
        // With an unbounded queue the pool never grows past the core count, one thread per
        // processor.
        ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, cores, 10, TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(), Executors.defaultThreadFactory());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }


}

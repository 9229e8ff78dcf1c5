/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves: an internal class
 * of the SDK, with only the members the in-tree com.vivo.push.d.b uses.
 */
package com.vivo.push.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's background thread.
 */
public final class g {

    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "vivo-push");
        thread.setDaemon(true);
        return thread;
    });

    private g() {
    }

    public static ExecutorService a() {
        return EXECUTOR;
    }
}

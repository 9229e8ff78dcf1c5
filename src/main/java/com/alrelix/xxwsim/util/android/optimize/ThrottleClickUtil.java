/*
 * Wraps click listeners so a view forwards at most one click per throttle window, 500 ms by
 * default. Each view's window end time is kept in a shared static map. Each accepted click
 * schedules cleanUp on the main thread just after its window to prune expired entries. Once the
 * map is empty, cleanUp schedules one task that drops the map after 10 seconds. A later accepted
 * click cancels that task, and the map is created again whenever a click finds it null.
 */
package com.alrelix.xxwsim.util.android.optimize;

import android.view.View;

import com.alrelix.xxwsim.manager.thread.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * view点击事件防抖动
 *
 */
public class ThrottleClickUtil {
    /**
     * Keyed by View, so each entry holds a reference to its view until cleanUp removes it once it
     * has expired.
     */
    private static Map<View,Long> throttleEndTimeMap = new HashMap<>();

    private static final long DEFAULT_THROTTLE_DELAY_MS = 500;

    public static void setThrottleClickListener(View view, View.OnClickListener listener) {
        setThrottleClickListener(view, listener, DEFAULT_THROTTLE_DELAY_MS);
    }

    private static Runnable cleanMapTask = null;
    public static void setThrottleClickListener(View view, View.OnClickListener listener, long throttleDelayMS) {
        if (listener == null) return;

        view.setOnClickListener(v -> {
            if (throttleEndTimeMap==null) throttleEndTimeMap=new HashMap<>();
            Long throttleEndTimeMillisecond = throttleEndTimeMap.get(v);
            long currentTimeMillis = System.currentTimeMillis();
            // Example: a click at t=1000 with a 500 ms delay stores 1500; a click at 1400 is
            // dropped, while one at 1501 passes because the comparison is strict.
            if (throttleEndTimeMillisecond == null || currentTimeMillis > throttleEndTimeMillisecond) {
                Long throttleMapRemoveTimeMillisecond = currentTimeMillis+throttleDelayMS;
                throttleEndTimeMap.put(v,throttleMapRemoveTimeMillisecond);
                // The extra 50 ms means the entry has already expired when cleanUp runs, so that
                // run removes it.
                ThreadManager.postMainDelayed(ThrottleClickUtil::cleanUp,throttleDelayMS+50);
                // Cancelling a pending map-release task keeps the map alive while clicks are still
                // arriving.
                Runnable oldCleanUpTask = cleanMapTask;
                if (oldCleanUpTask != null) {
                    ThreadManager.removeMain(oldCleanUpTask);
                    cleanMapTask = null;
                }

                listener.onClick(v);
            }
        });
    }
    private static void cleanUp() {
        if (throttleEndTimeMap==null) return;

        Iterator<Map.Entry<View, Long>> iterator = throttleEndTimeMap.entrySet().iterator();
        long currentTimeMillis = System.currentTimeMillis();
        while (iterator.hasNext()) {
            Map.Entry<View, Long> next = iterator.next();
            Long throttleEndTimeMillisecond = next.getValue();
            if (throttleEndTimeMillisecond==null||currentTimeMillis>throttleEndTimeMillisecond) {
                iterator.remove();
            }
        }

        // A release is scheduled only when none is pending, so repeated cleanUp runs never stack
        // release tasks.
        if (throttleEndTimeMap.isEmpty()&&cleanMapTask==null) {
            cleanMapTask = () -> {
                // cleanMapTask is still set while this runs, so this nested cleanUp only prunes
                // and never schedules another release.
                cleanUp();
                if (throttleEndTimeMap!=null&&throttleEndTimeMap.isEmpty()) throttleEndTimeMap = null;

                cleanMapTask = null;
            } ;
            // 延迟10秒移除，防止清除有效引用
            ThreadManager.postMainDelayed(cleanMapTask,10000);
        }
    }
}

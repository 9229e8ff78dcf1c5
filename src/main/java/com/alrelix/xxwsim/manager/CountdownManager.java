/*
 * Runs per-phone countdowns of COUNTDOWN_SECONDS seconds on the main thread, driving listeners
 * from one shared one-second tick. register creates the singleton on demand, and its constructor
 * schedules the first tick. Each tick decrements every entry, reports updates or finishes, and
 * drops finished entries. When no entry is left running, the tick stops rescheduling and the
 * singleton is cleared, so the next register starts a fresh timer. All static entry points and the
 * tick lock on the class object, so listener callbacks run while that lock is held.
 */
package com.alrelix.xxwsim.manager;

import android.os.Handler;

import com.alrelix.xxwsim.manager.thread.ThreadManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CountdownManager {

    public static final int COUNTDOWN_SECONDS = 90;
    private static CountdownManager instance;

    /**
     * Keyed by phone; a plain HashMap guarded only by the class lock, which every method touching
     * it takes.
     */
    private final Map<String, CountdownEntry> countdownMap = new HashMap<>();
    private final Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            synchronized (CountdownManager.class) {
                boolean isStillActive = false;
                Iterator<Map.Entry<String, CountdownEntry>> iterator = countdownMap.entrySet().iterator();

                while (iterator.hasNext()) {
                    Map.Entry<String, CountdownEntry> entry = iterator.next();
                    String phone = entry.getKey();
                    CountdownEntry countdownEntry = entry.getValue();

                    // Example: a new entry holds 90. The first tick, about one second after
                    // creation, reports 89, and the ninetieth tick reaches 0 and finishes it.
                    countdownEntry.remainingSeconds--;

                    if (countdownEntry.remainingSeconds <= 0) {
                        // 倒计时结束，通知所有监听器，并移除条目
                        notifyCountdownFinished(phone);
                        // Removal goes through the iterator because the map is being walked;
                        // calling countdownMap.remove here would break the iteration.
                        iterator.remove();
                    } else {
                        // 通知更新
                        notifyCountdownUpdate(phone, countdownEntry.remainingSeconds);
                        isStillActive = true;
                    }
                }

                // 如果所有倒计时都结束了，停止定时器并销毁单例
                Handler mainHandler = ThreadManager.getMainHandler();
                // Also true when the map was already empty, for example after unregister(phone)
                // removed the last entry, which ends the timer.
                if (!isStillActive) {
                    mainHandler.removeCallbacks(updateTask);
                    // Clearing the instance makes checkAndRegister return 0 and makes the next
                    // register build a new manager with its own tick.
                    instance = null;
                } else {
                    // 否则，继续下一次更新
                    mainHandler.postDelayed(this, 1000);
                }
            }
        }
    };

    private CountdownManager() {
        // The first tick comes one second after creation; later ticks reschedule themselves from
        // run.
        ThreadManager.getMainHandler().postDelayed(updateTask, 1000);
    }

    private static class CountdownEntry {
        int remainingSeconds = COUNTDOWN_SECONDS;
        CopyOnWriteArrayList<CountdownListener> listeners = new CopyOnWriteArrayList<>();
    }

    /**
     * 检查指定手机号的倒计时。如果倒计时还在进行中，则注册监听器并返回剩余秒数。
     *
     * @param phone 要检查的手机号。
     * @param listener 用于接收回调的监听器。
     * @return 如果倒计时正在进行，返回剩余秒数；否则返回 0。
     */
    public static int checkAndRegister(String phone, CountdownListener listener) {
        synchronized (CountdownManager.class) {
            // Does not create the singleton, so checking a phone with no running countdown starts
            // no timer.
            if (instance == null || !instance.countdownMap.containsKey(phone)) {
                return 0;
            }
            CountdownEntry entry = instance.countdownMap.get(phone);

            if (entry.remainingSeconds <= 0) {
                return 0;
            }
            // 清理所有旧引用，并注册新监听器
            instance.removeListenerFromAllEntries(listener);
            entry.listeners.add(listener);

            // 立即发送当前倒计时
            listener.onCountdownUpdate(phone, entry.remainingSeconds);
            return entry.remainingSeconds;
        }
    }

    /**
     * 开始指定手机号的倒计时（已存在则沿用），并向监听器注册。
     *
     * @param phone 要倒计时的手机号。
     * @param listener 接收回调的监听器。
     */
    public static void register(String phone, CountdownListener listener) {
        synchronized (CountdownManager.class) {
            if (instance == null) {
                instance = new CountdownManager();
            }
            // 清理所有旧引用，并注册新监听器
            instance.removeListenerFromAllEntries(listener);
            // An existing entry is reused without a reset, so registering again mid-countdown
            // keeps the remaining seconds; a new phone starts at COUNTDOWN_SECONDS.
            CountdownEntry entry = instance.countdownMap.get(phone);
            if (entry == null) {
                entry = new CountdownEntry();
                instance.countdownMap.put(phone, entry);
            }
            entry.listeners.add(listener);

            // 立即发送当前倒计时
            listener.onCountdownUpdate(phone, entry.remainingSeconds);
        }
    }

    /**
     * 从所有倒计时条目中移除指定的监听器，不区分手机号。
     *
     * @param listener 待移除的监听器。
     */
    public static void unregister(CountdownListener listener) {
        synchronized (CountdownManager.class) {
            if (instance == null) return;
            instance.removeListenerFromAllEntries(listener);
        }
    }

    public static void unregister(String phone) {
        synchronized (CountdownManager.class) {
            if (instance == null) return;
            // Drops the entry and all its listeners without calling onCountdownFinish.
            instance.countdownMap.remove(phone);
        }
    }

    private void removeListenerFromAllEntries(CountdownListener listener) {
        for (CountdownEntry entry : countdownMap.values()) {
            entry.listeners.remove(listener);
        }
    }

    private void notifyCountdownUpdate(String phone, int remainingSeconds) {
        CountdownEntry entry = countdownMap.get(phone);
        if (entry != null) {
            for (CountdownListener l : entry.listeners) {
                l.onCountdownUpdate(phone, remainingSeconds);
            }
        }
    }

    private void notifyCountdownFinished(String phone) {
        CountdownEntry entry = countdownMap.get(phone);
        if (entry != null) {
            for (CountdownListener l : entry.listeners) {
                l.onCountdownFinish(phone);
            }
        }
    }

    public interface CountdownListener {
        void onCountdownUpdate(String phone, int remainingSeconds);
        void onCountdownFinish(String phone);
    }

}

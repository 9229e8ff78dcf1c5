package com.vivo.push.d;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

import com.vivo.push.IPushActionListener;
import com.vivo.push.m;
import com.vivo.push.restructure.a_2;
import com.vivo.push.util.t;

/**
 * Manages the guide dialog for enabling notifications, while providing callback listeners
 */
public final class b {

    /**
     * 记录上次调用时间，防快速调用
     */
    private long lastCallTime = 0;

    private b() {
    }

    /**
     * Get the singleton
     */
    public static b a() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Singleton holder, lazy but thread safe
     */
    private static final class InstanceHolder {
        private static final b INSTANCE = new b();
    }

    /**
     * 弹出开启推送通知的引导对话框，并提供回调监听
     *
     * @param activity Activity
     * @param listener Guide dialog callback listener
     */
    public final void a(final Activity activity, final IPushActionListener listener) {
        // A null listener drops the request before anything is queued, so no state is ever
        // reported.
        if (listener == null) {
            return;
        }
        com.vivo.push.util.g.a().execute(new c(this, activity, listener));
    }

    /**
     * 带延迟的弹窗方法
     *
     * @param activity Activity
     * @param listener Guide dialog callback listener
     * @param delay    延迟时间
     */
    public final void a(final Activity activity, final IPushActionListener listener, final long delay) {
        if (listener == null) {
            return;
        }
        // 防快速调用
        m.a();
        // A rejected call reports 1002 and leaves lastCallTime unchanged, so the interval is
        // measured from the last accepted call.
        if (!m.a(lastCallTime)) {
            t.c("NotifyGuideDialogManage", "tryShowGuideDialog: isCallingTooQuick, return");
            listener.onStateChanged(1002);
            return;
        }
        // elapsedRealtime is monotonic and includes deep sleep, so wall-clock changes cannot shift
        // the interval.
        lastCallTime = SystemClock.elapsedRealtime();
        com.vivo.push.util.g.a().execute(new e(this, activity, listener, delay));
    }

    /**
     * 检查能否弹出引导对话框：Activity不可见返回8105，条件不满足返回8106，已满足则返回8107，否则返回0
     */
    static int access$6300(Activity activity) {
        // Checks run in order and the first failing one decides the code, so visibility outranks
        // the other two results.
        if (activity == null || activity.isFinishing() || activity.getWindow() == null
                || activity.getWindow().getDecorView() == null
                || activity.getWindow().getDecorView().getVisibility() != View.VISIBLE) {
            return 8105;
        }
        if (!a_2.a().g().a(16384)) {
            return 8106;
        }
        if (a_2.a().f().b(activity)) {
            return 8107;
        }
        return 0;
    }
}

package com.alrelix.xxwsim.util.android;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.alrelix.xxwsim.util.LogUtil;

/**
 * Toasts that can be shown from any thread and with a null context. The text is also logged.
 * <p>
 * A null context falls back to the current activity and then to the application context; with
 * neither available the text is only logged. Null or empty text shows nothing.
 */
public class ToastUtils {

    /**
     * showAuto uses the long duration above this many characters.
     */
    private static final int AUTO_LONG_MIN_LENGTH = 15;

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void show(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT, 1);
    }

    /**
     * @param logMethodDepth 日志里定位调用位置时向上多跳过的方法层数（封装方法调用时传入 1）
     */
    public static void show(Context context, CharSequence text, int logMethodDepth) {
        show(context, text, Toast.LENGTH_SHORT, logMethodDepth + 1);
    }

    /**
     * 没有 Context 时使用，例如在加密盘工作线程中
     */
    public static void show(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT, 1);
    }

    public static void showLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG, 1);
    }

    /**
     * 根据文字长度自动选择显示时长：超过 15 个字符时长显示
     */
    public static void showAuto(Context context, CharSequence text) {
        int duration = text != null && text.length() > AUTO_LONG_MIN_LENGTH ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        show(context, text, duration, 1);
    }

    private static void show(Context context, final CharSequence text, final int duration, int logMethodDepth) {
        LogUtil.v("toast: " + text, logMethodDepth + 1);
        if (text == null || text.length() == 0) {
            return;
        }
        final Context ctx = getUsableContext(context);
        if (ctx == null) {
            LogUtil.e("toast without context: " + text);
            return;
        }
        Runnable showRunnable = () -> {
            try {
                Toast.makeText(ctx, text, duration).show();
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showRunnable.run();
        } else {
            MAIN_HANDLER.post(showRunnable);
        }
    }

    /**
     * A finishing or destroyed activity can no longer show a toast window, so the application
     * context is used instead.
     */
    private static Context getUsableContext(Context context) {
        Context ctx = context != null ? context : ApplicationUtils.getCurrentActivity();
        if (ctx instanceof Activity) {
            Activity activity = (Activity) ctx;
            if (activity.isFinishing() || activity.isDestroyed()) {
                ctx = null;
            }
        }
        if (ctx == null) {
            ctx = ApplicationUtils.getApplicationContext();
        }
        return ctx;
    }
}

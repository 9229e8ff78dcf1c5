package com.alrelix.xxwsim.util.android;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.alrelix.xxwsim.util.LogUtil;

/**
 * Status bar and navigation bar helpers. Sizes are in px. Null arguments do nothing (or give 0).
 * <p>
 * The status bar flags are set through View.setSystemUiVisibility, always adding to or removing
 * from the current flags, so the text mode and the transparent layout can be applied in any
 * order without undoing each other.
 */
public class StatusBarAndNavigationUtils {

    /**
     * 设置状态栏文字颜色
     *
     * @param isTextDark true 深色文字（用于浅色背景），false 浅色文字（用于深色背景）
     */
    @SuppressWarnings("deprecation")
    public static void setStatusBarTextMode(Activity activity, boolean isTextDark) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        if (isTextDark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * 设置状态栏文字颜色，alsoTransparent 为 true 时同时把状态栏设为透明并让内容延伸到状态栏下面（同 transparentStatusBar）
     */
    public static void setStatusBarTextMode(Activity activity, boolean isTextDark, boolean alsoTransparent) {
        if (alsoTransparent) {
            transparentStatusBar(activity);
        }
        setStatusBarTextMode(activity, isTextDark);
    }

    /**
     * 透明状态栏：状态栏背景透明，页面内容从屏幕顶部开始布局（需要自行留出 getStatusBarHeight 的高度）
     * <p>
     * Only the status bar is affected; the layout still stops above the navigation bar.
     */
    @SuppressWarnings("deprecation")
    public static void transparentStatusBar(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * 隐藏状态栏和导航栏（全屏沉浸），从屏幕边缘滑动时临时显示
     */
    public static void hideStatusBarAndNavigationBar(Window window) {
        if (window == null) {
            return;
        }
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, window.getDecorView());
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(WindowInsetsCompat.Type.systemBars());
    }

    /**
     * 状态栏高度（px）。取系统资源 status_bar_height，取不到时按 24dp 计算；context 为 null 返回 0
     */
    public static int getStatusBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (id > 0) {
            try {
                return resources.getDimensionPixelSize(id);
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        return (int) (24 * resources.getDisplayMetrics().density + 0.5f);
    }

    /**
     * 导航栏高度（px）
     * <p>
     * For an attached activity window this is the navigation bar inset actually shown, so it is 0
     * with gesture navigation hidden or in full screen. Otherwise the system resource
     * navigation_bar_height is used. A null context gives 0.
     */
    public static int getNavigationBarHeight(Context context) {
        if (context == null) {
            return 0;
        }
        if (context instanceof Activity && ((Activity) context).getWindow() != null) {
            WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(((Activity) context).getWindow().getDecorView());
            if (insets != null) {
                return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            }
        }
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (id > 0) {
            try {
                return resources.getDimensionPixelSize(id);
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        return 0;
    }
}

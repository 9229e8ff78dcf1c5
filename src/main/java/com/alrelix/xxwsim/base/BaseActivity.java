package com.alrelix.xxwsim.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;
import androidx.core.view.WindowInsetsControllerCompat;

import com.alrelix.xxwsim.manager.AppManager;
import com.alrelix.xxwsim.ui.activity.mine.setting.TeenModeRestrictionActivity;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.ToastUtils;

import java.util.Calendar;

/**
 * 所有页面的基类
 * Holds the page context, the login requirement of the page, status bar colouring, toasts and
 * simple page jumps.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * 青少年模式禁止使用的时段：晚上10点至次日早上8点
     */
    private static final int TEEN_MODE_RESTRICTED_START_HOUR = 22;
    private static final int TEEN_MODE_RESTRICTED_END_HOUR = 8;

    /**
     * The activity itself, kept as a field so subclasses and their inner classes can pass it
     * around without writing ClassName.this.
     */
    protected Context context = this;

    /**
     * 页面是否需要登录，默认需要。
     * Must be set before super.onCreate, because the check runs inside onCreate.
     */
    private boolean activityNeedLogin = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityNeedLogin) {
            // 没有登录时跳转到登录页，并关闭其他页面
            AppManager.onCreateForNeedLogin(this);
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * 设置页面是否需要登录，需在 super.onCreate 之前调用
     */
    public void setActivityNeedLogin(boolean activityNeedLogin) {
        this.activityNeedLogin = activityNeedLogin;
    }

    /**
     * 设置状态栏颜色，浅色背景时状态栏文字为深色
     */
    public void setWindow(@ColorInt int color) {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
        // A light, opaque bar gets dark icons; a dark or see-through one keeps light icons.
        boolean lightBar = Color.alpha(color) > 0x80 && ColorUtils.calculateLuminance(color) > 0.5;
        new WindowInsetsControllerCompat(window, window.getDecorView()).setAppearanceLightStatusBars(lightBar);
    }

    /**
     * @param color 如 "#F4E2EA"，格式错误时不做处理
     */
    public void setWindow(String color) {
        try {
            setWindow(Color.parseColor(color));
        } catch (IllegalArgumentException e) {
            LogUtil.e("setWindow(" + color + ") " + e.getMessage());
        }
    }

    /**
     * Safe from any thread: off the main thread the toast is posted to it.
     */
    public void showMsg(CharSequence msg) {
        runOnMain(() -> ToastUtils.show(this, msg));
    }

    public void showLongMsg(String msg) {
        runOnMain(() -> ToastUtils.showLong(this, msg));
    }

    /**
     * 根据文字长度自动选择显示时长
     */
    public void showMsgAuto(String msg) {
        runOnMain(() -> ToastUtils.showAuto(this, msg));
    }

    public void jumpActivity(Class<?> cls) {
        startActivity(new Intent(this, cls));
    }

    public void jumpActivity(Intent intent) {
        startActivity(intent);
    }

    /**
     * 跳转并关闭当前页面
     */
    public void jumpActivityFinish(Class<?> cls) {
        jumpActivity(cls);
        finish();
    }

    /**
     * 隐藏软键盘
     *
     * @param view 当前持有输入焦点的 View（或同一窗口中的任意 View）
     */
    public void hiedInput(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 页面参数异常：提示并关闭页面
     */
    public void pageParamException() {
        LogUtil.e("pageParamException: " + getClass().getSimpleName(), 1);
        showMsg("页面参数异常");
        finish();
    }

    /**
     * 当前是否处于青少年模式的禁用时段（22:00 - 次日 08:00）
     */
    protected boolean isInRestrictedTime() {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= TEEN_MODE_RESTRICTED_START_HOUR || hour < TEEN_MODE_RESTRICTED_END_HOUR;
    }

    /**
     * 前往青少年模式限制页面，并关闭当前页面
     */
    protected void startTeenModeRestrictionActivity() {
        Intent intent = new Intent(this, TeenModeRestrictionActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            runOnUiThread(runnable);
        }
    }
}

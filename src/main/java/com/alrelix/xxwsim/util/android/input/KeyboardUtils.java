/*
 * Guesses whether the soft keyboard is showing, from the input method state of the focused view
 * or, when nothing has focus, from how much of the decor view lies below the visible window frame.
 */
package com.alrelix.xxwsim.util.android.input;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alrelix.xxwsim.util.android.ApplicationUtils;

public class KeyboardUtils {

    public static boolean isKeyboardShowing(){
        return isKeyboardShowing(ApplicationUtils.getCurrentActivity());
    }

    public static boolean isKeyboardShowing(final Activity activity) {
        if(activity==null) return false;
        final View focusedView = activity.getCurrentFocus(); // 获取焦点View
        if (focusedView != null){
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            return imm.isActive(focusedView); // isActive判断是否激活使用
        }
        // 获得根视图
        View view = activity.getWindow().getDecorView().getRootView();
        Rect r = new Rect();
        // 获取当前窗口可视区域大小（该区域大小可以这么理解：activity窗口总大小减去状态栏，标题栏，虚拟键盘（显示虚拟键盘的情况下））
        view.getWindowVisibleDisplayFrame(r);
        // 当前activity decorView高度
        int screenHeight = view.getHeight();
        // 计算键盘高度 = 当前activity decorView高度 - 当前窗口可视区域的底坐标
        // screenHeight表示窗口总大小（包含系统ui全屏，虚拟键盘），r.bottom 表示可视区域 的 底坐标
        int intervalHeight = screenHeight - r.bottom;
        // 大于屏幕高度0.15，认为是键盘弹起
        return intervalHeight > screenHeight * 0.15 ;
    }
}

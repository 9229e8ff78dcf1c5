package com.alrelix.xxwsim.ui.view.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

/**
 * 可拦截子 View 触摸事件的 LinearLayout
 * While interception is on (e.g. multi-select mode of the chat list) every touch goes to this
 * layout itself, so its own click listener runs instead of the children's.
 */
public class InterceptLinearLayout extends LinearLayout {

    private boolean interceptTouchEvent;

    public InterceptLinearLayout(Context context) {
        super(context);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public InterceptLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @param interceptTouchEvent true=拦截所有子 View 的触摸事件
     */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (interceptTouchEvent) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }
}

/*
 * Behaves exactly like ScrollView; the constructors only pass their arguments on, so the view
 * works when built in code and when inflated from a layout.
 */
package com.alrelix.xxwsim.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 个人中心页面的滚动容器，供布局使用
 */
public class MyScrollView extends ScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}

/*
 * Chooses the GridLayoutManager column count on every layout pass from a fixed list of allowed
 * counts. It takes the largest count whose items, at minimum width with minimum gaps, fit the
 * content width, and it switches the span count before the grid lays out its children.
 */
package com.alrelix.xxwsim.ui.common.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 能根据可用宽度动态调整列数的 GridLayoutManager。
 * 会在布局时重新计算可用内容宽度，并在 spanCount 改变时触发重布局。
 */
public class AdaptiveGridLayoutManager extends GridLayoutManager {

    private final int minItemWidthPx;
    private final int minSpacingPx;
    /**
     * Read from the last entry to the first, so listing it in ascending order lets the widest
     * fitting choice win; it must have at least one entry because the constructor reads index 0.
     */
    private final int[] spanOptions;

    /**
     * @param context        上下文
     * @param minItemWidthPx 每项最小宽度（像素）
     * @param minSpacingPx   每两个项间最小间距（像素）
     * @param spanOptions    可选的列数（例如 {3,4,5}）
     */
    public AdaptiveGridLayoutManager(Context context, int minItemWidthPx, int minSpacingPx, int[] spanOptions) {
        super(context, spanOptions[0]);
        this.minItemWidthPx = minItemWidthPx;
        this.minSpacingPx = minSpacingPx;
        this.spanOptions = spanOptions;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int width = getWidth();
        // 从 RecyclerView 的宽度里减去左右内边距
        int usableWidth = width - getPaddingStart() - getPaddingEnd();

        int newSpan = calculateBestSpanCount(usableWidth);
        if (getSpanCount() != newSpan) {
            // 更新 spanCount 并请求重新布局
            setSpanCount(newSpan);
            requestLayout();
        }
        super.onLayoutChildren(recycler, state);
    }

    /**
     * Example with 100px items, 10px spacing, options {3,4,5} and 430px usable width: 5 needs 540,
     * 4 needs 430 and fits, so the result is 4. If nothing fits, for instance before measurement
     * when the width is 0, it returns the first option.
     */
    private int calculateBestSpanCount(int availableWidth) {
        for (int i = spanOptions.length - 1; i >= 0; i--) {
            int span = spanOptions[i];
            int required = calculateRequiredWidth(span);
            if (availableWidth >= required) {
                return span;
            }
        }
        return spanOptions[0];
    }

    private int calculateRequiredWidth(int span) {
        // Gaps are counted only between items, span minus one of them; padding was already removed
        // by the caller.
        return minItemWidthPx * span + minSpacingPx * (span - 1);
    }
}

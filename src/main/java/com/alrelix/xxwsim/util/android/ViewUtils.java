/*
 * View helpers for attaching one click listener to many views, rendering a view into a bitmap,
 * reading window coordinates and reading measured sizes. The size getters measure on demand when
 * the view has no measured size yet, and that overwrites the view's measured dimensions.
 */
package com.alrelix.xxwsim.util.android;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ViewUtils {

    public static void setOnClickListener(final View.OnClickListener onClickListener,
                                          final View ...views){
        // A null array and null entries are skipped, so optional views can be passed directly.
        if(views==null) return;
        for (View view : views) {
            if(view!=null) view.setOnClickListener(onClickListener);
        }
    }

    /**
     * The view must already be laid out with a non-zero size, because Bitmap.createBitmap throws
     * for a width or height of 0. Measuring and laying out again at the current bounds makes the
     * drawn content match the on-screen size.
     */
    public static Bitmap captureView(final View view) {
        if(view==null) return null;
        // 测量视图的大小
        view.measure(
                View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY)
        );

        // 布局视图
        view.layout(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());

        // 创建一个Bitmap对象
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                Bitmap.Config.ARGB_8888);

        // 创建一个Canvas对象，用于在Bitmap上绘制
        Canvas canvas = new Canvas(bitmap);

        // 将视图绘制到Canvas上
        view.draw(canvas);

        return bitmap;
    }


    public static int getViewY(final View v) {
        if (v == null) {
            return 0;
        }
        // Coordinates are relative to the window, not the screen; a null view gives 0, which
        // cannot be told apart from the window's edge.
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[1];
    }

    public static int getViewX(final View v) {
        if (v == null) {
            return 0;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        return location[0];
    }

    // 已测量高度为0时，通过measure获取高度
    public static int getViewHeight(View v){
        int viewHeight = v.getMeasuredHeight();
        if (viewHeight == 0) {
            // UNSPECIFIED with size 0 lets the view report its natural content height without a
            // parent limit; v must be non-null.
            int w = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            int h = View.MeasureSpec.makeMeasureSpec(0,
                    View.MeasureSpec.UNSPECIFIED);
            // 请求测量View
            v.measure(w, h);
            viewHeight = v.getMeasuredHeight();
        }
        return viewHeight;
    }


    /**
     * Restricts mode arguments to the three MeasureSpec modes for lint checking; it is not kept at
     * runtime.
     */
    @IntDef({View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.EXACTLY, View.MeasureSpec.AT_MOST})
    @Retention(RetentionPolicy.SOURCE)
    public @interface MeasureSpecMode {
    }

    public static int getViewWidth(View v) {
        return getViewWidth(v, 0, View.MeasureSpec.UNSPECIFIED);
    }

    public static int getViewWidth(View v,
                                   int size,
                                   @MeasureSpecMode int mode) {
        int viewWidth = v.getMeasuredWidth();
        // Measures only when no width is stored yet, so size and mode are ignored for a view that
        // was already measured.
        if (viewWidth == 0) {
            // The same spec is used for both dimensions; for example size 300 with AT_MOST caps
            // both width and height at 300.
            int spec = View.MeasureSpec.makeMeasureSpec(size, mode);
            v.measure(spec, spec);
            viewWidth = v.getMeasuredWidth();
        }
        return viewWidth;
    }


}

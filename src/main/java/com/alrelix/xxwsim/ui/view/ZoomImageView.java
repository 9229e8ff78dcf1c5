/*
 * Keeps the view state in one Matrix plus fitScale: resetMatrix builds the fitted, centred matrix,
 * and each gesture changes it with postScale or postTranslate, runs fixTranslation to pull the
 * picture back into place, then passes it to setImageMatrix. The current zoom is read back from
 * the x scale, which works because only equal x and y scales are ever applied.
 */
package com.alrelix.xxwsim.ui.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.ViewParent;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * 可缩放的图片 View（查看大图）
 * The picture starts fitted and centred. Pinch zooms between the fitted size and MAX_SCALE times
 * it, a double tap toggles between fitted and DOUBLE_TAP_SCALE times at the tapped point, and a
 * zoomed picture can be dragged but never leaves a gap at an edge it covers.
 */
public class ZoomImageView extends AppCompatImageView {

    private static final float MAX_SCALE = 4F;

    private static final float DOUBLE_TAP_SCALE = 2F;

    private final Matrix matrix = new Matrix();

    private final float[] matrixValues = new float[9];

    /**
     * 图片适应 View 时的缩放比例，即最小缩放比例
     */
    private float fitScale = 1F;

    private ScaleGestureDetector scaleGestureDetector;

    private GestureDetector gestureDetector;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZoomImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // ImageView applies the image matrix only in MATRIX scale type, so without this
        // setImageMatrix would have no visible effect.
        setScaleType(ScaleType.MATRIX);
        scaleGestureDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it into
                // the current scale.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onScroll(@Nullable MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // A pinch moves its focus point and would also produce scroll events; ignoring
                // them keeps a pinch from panning.
                if (scaleGestureDetector.isInProgress()) {
                    return false;
                }
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the picture with the finger.
                matrix.postTranslate(-distanceX, -distanceY);
                fixTranslation();
                setImageMatrix(matrix);
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The 1 % margin absorbs float drift from repeated scaling: anything visibly above
                // fitted goes back to fitScale, otherwise it zooms to twice the fitted size, e.g.
                // fitScale 0.5 goes to 1.0, a factor of 2 about the tap.
                float target = getCurrentScale() > fitScale * 1.01F ? fitScale : fitScale * DOUBLE_TAP_SCALE;
                zoomBy(target / getCurrentScale(), e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires the click listener only once a double tap has been ruled out.
                return performClick();
            }
        });
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
        // A new picture starts fitted again, dropping any zoom of the previous one.
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Before the first layout resetMatrix returns early for lack of size, so this is where the
        // picture is first fitted; any later size change refits it and drops the zoom.
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getDrawable() == null) {
            // With no picture there is nothing to zoom, so normal ImageView touch handling and
            // clicks apply.
            return super.onTouchEvent(event);
        }
        scaleGestureDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // 放大后由自己处理拖动，不让 ViewPager 等父布局拦截
        ViewParent parent = getParent();
        if (parent != null) {
            // At fitted size with one finger the parent may still take the gesture, for example a
            // swipe to the next page.
            parent.requestDisallowInterceptTouchEvent(getCurrentScale() > fitScale * 1.01F || event.getPointerCount() > 1);
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * 图片适应 View 并居中
     */
    private void resetMatrix() {
        Drawable drawable = getDrawable();
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (drawable == null || viewWidth <= 0 || viewHeight <= 0) {
            return;
        }
        int dw = drawable.getIntrinsicWidth();
        int dh = drawable.getIntrinsicHeight();
        if (dw <= 0 || dh <= 0) {
            // 没有固有尺寸（如纯色）时铺满
            dw = viewWidth;
            dh = viewHeight;
        }
        // A 2000x1000 picture in a 1080x1920 view gives min(0.54, 1.92) = 0.54, drawn at 1080x540
        // and shifted down by (1920 - 540) / 2 = 690.
        fitScale = Math.min((float) viewWidth / dw, (float) viewHeight / dh);
        matrix.reset();
        matrix.postScale(fitScale, fitScale);
        matrix.postTranslate((viewWidth - dw * fitScale) / 2F, (viewHeight - dh * fitScale) / 2F);
        setImageMatrix(matrix);
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float current = getCurrentScale();
        // With fitScale 0.5, current 1.8 and factor 1.5, the 2.7 is capped at 0.5 * 4 = 2.0, so
        // the real factor is 2.0 / 1.8, about 1.11.
        float target = Math.max(fitScale, Math.min(current * factor, fitScale * MAX_SCALE));
        float realFactor = target / current;
        // Scaling about the focus keeps the point under the fingers or the tap in place before
        // fixTranslation adjusts the edges.
        matrix.postScale(realFactor, realFactor, focusX, focusY);
        fixTranslation();
        setImageMatrix(matrix);
    }

    private float getCurrentScale() {
        matrix.getValues(matrixValues);
        return matrixValues[Matrix.MSCALE_X];
    }

    /**
     * 图片比 View 小的方向上居中，比 View 大的方向上不露出空白
     */
    private void fixTranslation() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        matrix.mapRect(rect);
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float dx = 0;
        float dy = 0;
        if (rect.width() <= viewWidth) {
            // A picture 540 px wide in a 1080 px view with left 0 gets dx = 270, which centres it.
            dx = (viewWidth - rect.width()) / 2F - rect.left;
        } else if (rect.left > 0) {
            // A wider picture whose left edge sits at 100 gets dx = -100, so no gap opens at the
            // left.
            dx = -rect.left;
        } else if (rect.right < viewWidth) {
            dx = viewWidth - rect.right;
        }
        if (rect.height() <= viewHeight) {
            dy = (viewHeight - rect.height()) / 2F - rect.top;
        } else if (rect.top > 0) {
            dy = -rect.top;
        } else if (rect.bottom < viewHeight) {
            dy = viewHeight - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }
}

/*
 * Draws the index letters in equal-height cells and maps a touch's vertical position onto the same
 * cells, so drawing and hit-testing share one layout. The highlighted cell is held in choose,
 * which both touches and setCurrCharacter change; a touch also reports its letter to the listener,
 * while setCurrCharacter only redraws. While a finger is down the bar gets a shaded background and
 * keeps the parent from taking the gesture.
 */
package com.alrelix.xxwsim.ui.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.alrelix.xxwsim.R;

/**
 * 通讯录右侧的字母索引条（A-Z 和 #）
 * Touching or sliding over a letter reports it through OnTouchingLetterChangedListener; the list
 * can also mark the letter of its first visible row with setCurrCharacter.
 */
public class SideBarView extends View {

    /**
     * The order fixes each letter's cell: index i is drawn in the i-th cell from the top and is
     * the index returned for touches in that cell.
     */
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TEXT_COLOR = Color.parseColor("#666666");
    private static final int SELECTED_TEXT_COLOR = Color.parseColor("#157BFB");
    private static final int TOUCHING_BG_COLOR = Color.parseColor("#1A000000");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;

    /**
     * 当前选中的字母下标，-1 为没有选中
     */
    private int choose = -1;

    /**
     * True from the first touch until release or cancellation; it only controls the shaded
     * background.
     */
    private boolean touching;

    public SideBarView(Context context) {
        this(context, null);
    }

    public SideBarView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(getFontSize(context));
    }

    /**
     * Falls back to 12sp when the dimension resource cannot be found.
     */
    private static float getFontSize(Context context) {
        try {
            return context.getResources().getDimension(R.dimen.side_bar_font_size);
        } catch (Resources.NotFoundException e) {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics());
        }
    }

    /**
     * 标记当前字母，传入不在索引中的字母（包括 "" 或 null）时取消标记
     */
    public void setCurrCharacter(String letter) {
        int index = indexOf(letter);
        // Redraws only when the highlighted cell changes, so a list calling this on every scroll
        // step does not redraw while the letter stays the same.
        if (index != choose) {
            choose = index;
            invalidate();
        }
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touching) {
            canvas.drawColor(TOUCHING_BG_COLOR);
        }
        int width = getWidth();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when padding takes all the height, there is no cell to draw into.
        if (width <= 0 || height <= 0) {
            return;
        }
        float singleHeight = (float) height / LETTERS.length;
        // With 20 px cells, ascent -11 and descent 3, the offset is 10 - (-4) = 14, putting each
        // baseline 14 px below the top of its cell.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // baseline offset that centres the text vertically in its cell
        float baselineOffset = singleHeight / 2 - (fontMetrics.ascent + fontMetrics.descent) / 2;
        for (int i = 0; i < LETTERS.length; i++) {
            boolean selected = i == choose;
            paint.setColor(selected ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            paint.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            float y = getPaddingTop() + singleHeight * i + baselineOffset;
            canvas.drawText(LETTERS[i], width / 2F, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The y position below the top padding, as a fraction of the usable height, times 27
        // cells: with 540 px and y = 105 the result is 5.25, truncated to 5, which is F.
        int index = height <= 0 ? -1 : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        // A finger dragged above or below the bar stays on A or #, so LETTERS[index] below is
        // always in range.
        index = Math.max(0, Math.min(index, LETTERS.length - 1));
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                touching = true;
                // A new press always reports its letter, even the one already highlighted; moves
                // report only when they enter another cell.
                if (index != choose || action == MotionEvent.ACTION_DOWN) {
                    choose = index;
                    if (onTouchingLetterChangedListener != null) {
                        onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                }
                // 滑动索引条时不让列表等父布局拦截事件
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The highlight stays on the last letter after release; only the background goes
                // away.
                touching = false;
                invalidate();
                return true;
            default:
                // Other actions are consumed too, so the view keeps receiving the rest of the
                // gesture.
                return true;
        }
    }

    private static int indexOf(String letter) {
        if (letter == null || letter.isEmpty()) {
            return -1;
        }
        // Only the first character counts, upper-cased, so "bob" marks B and "#" matches the last
        // cell.
        String first = letter.substring(0, 1).toUpperCase();
        for (int i = 0; i < LETTERS.length; i++) {
            if (LETTERS[i].equals(first)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}

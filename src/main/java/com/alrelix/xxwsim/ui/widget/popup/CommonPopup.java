/*
 * A PopupWindow holding one inflated layout, plus a Builder that sizes it, attaches click
 * listeners by view id and places it relative to an anchor view. The popup is created in the
 * Builder's constructor, so every Builder call changes that same instance, which getCommonPopup
 * returns before or after it is shown. The placement methods read the content height and the
 * anchor's y through ViewUtils. They pick a side of the anchor against a caller-given limit and
 * return which side they used.
 */
package com.alrelix.xxwsim.ui.widget.popup;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.ViewUtils;

public class CommonPopup extends PopupWindow {
    /**
     * Kept so that lookups search the popup's own inflated layout.
     */
    private final View contentView;

    public CommonPopup(Context context, int layoutId) {
        super(context);
        contentView = View.inflate(context, layoutId, null);
        setContentView(contentView);
        setBackgroundDrawable(null);
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Ids absent from the layout are skipped without error, so a list of ids can include views
     * that a given layout lacks.
     */
    public void findViewSetOnClickListener(int viewId, View.OnClickListener onClickListener) {
        View viewByIdView = contentView.findViewById(viewId);
        if (viewByIdView != null)
            viewByIdView.setOnClickListener(onClickListener);
    }

    /**
     * The generic return type lets callers assign the result to a specific view type without a
     * cast. A mismatched type fails with ClassCastException at the caller.
     */
    public <T extends View> T findViewById(int viewId) {
        return contentView.findViewById(viewId);
    }

    /**
     * Setters return this for chaining. The show methods return void or a side flag, so they end a
     * chain.
     */
    public static class Builder {
        private final Context context;
        private final CommonPopup commonPopup;

        public Builder(Context context, int layoutId) {
            this.context = context;
            commonPopup = new CommonPopup(context, layoutId);
        }

        public CommonPopup getCommonPopup() {
            return commonPopup;
        }

        /**
         * Sets the width to the full display width in pixels, not to the width of any parent.
         */
        public Builder setWidthMatchParent() {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            int displayWidth = displayMetrics.widthPixels;
            commonPopup.setWidth(displayWidth);
            return this;
        }

        /**
         * Both sizes are converted from sp to pixels through DisplayUtils.spToPx before being
         * applied.
         */
        public Builder setWidthAndHeightSp(float widthSp, float heightSp) {
            int widthPx = DisplayUtils.spToPx(context, widthSp);
            int heightPx = DisplayUtils.spToPx(context, heightSp);
            commonPopup.setWidth(widthPx);
            commonPopup.setHeight(heightPx);
            return this;
        }

        public Builder findViewSetOnClickListener(int viewId, View.OnClickListener onClickListener) {
            commonPopup.findViewSetOnClickListener(viewId, onClickListener);
            return this;
        }

        /**
         * Attaches the same listener to each id in turn. An empty id list does nothing.
         */
        public Builder findViewSetOnClickListener(View.OnClickListener onClickListener, int... viewIds) {
            for (int viewId : viewIds) {
                commonPopup.findViewSetOnClickListener(viewId, onClickListener);
            }
            return this;
        }

        /**
         * Only LinearLayout and RelativeLayout roots accept the gravity. A root of any other type
         * is left unchanged.
         */
        public Builder setContentViewGravity(int gravity) {
            View contentView = commonPopup.getContentView();
            if (contentView instanceof LinearLayout) {
                ((LinearLayout) contentView).setGravity(gravity);
            } else if (contentView instanceof RelativeLayout) {
                ((RelativeLayout) contentView).setGravity(gravity);
            }
            return this;
        }

        public void showAsDropDown(View anchor, int xOff, int yOff, int gravity) {
            // With overlap turned off, the popup drops below the anchor's bottom edge instead of
            // covering it.
            commonPopup.setOverlapAnchor(false);
            commonPopup.showAsDropDown(anchor, xOff, yOff, gravity);
        }

        /**
         * Prefers showing above the anchor and falls back to below when the popup's top would be
         * above top. Returns true when it is shown above. Example: anchor y 300, popup height 400,
         * top 100. Then 300 - 400 = -100, which is less than 100, so y becomes 300 + an anchor
         * height of 80 = 380 and false is returned. x is always 0.
         */
        public boolean showAboveOrBelowAnchor(View anchor, int top) {
            boolean flag = true;
            int height = ViewUtils.getViewHeight(commonPopup.getContentView());
            int y = ViewUtils.getViewY(anchor);
            y = y - height;
            if (y < top) {
                y = y + height;
                y = y + anchor.getMeasuredHeight();
                flag = false;
            }
            commonPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
            return flag;
        }

        /**
         * Overload with both offsets set to zero.
         */
        public boolean showBelowOrAboveAnchor(View anchor, int bottom) {
            return showBelowOrAboveAnchor(anchor, bottom, 0, 0);
        }

        /**
         * Prefers showing below the anchor and falls back to above when the popup would pass
         * bottom. Returns true when it is shown below. Example with zero offsets: anchor y 1500,
         * anchor height 100, popup height 500, bottom 1900. Then y = 1600, which exceeds 1400, so
         * y becomes 1600 - 100 - 500 = 1000, above the anchor.
         */
        public boolean showBelowOrAboveAnchor(View anchor, int bottom, int xOffset, int yOffset) {
            boolean flag = true;
            int height = ViewUtils.getViewHeight(commonPopup.getContentView());
            int y = ViewUtils.getViewY(anchor);
            y = y + anchor.getMeasuredHeight() + yOffset;
            if (y > bottom - height) {
                y = y - anchor.getMeasuredHeight() - yOffset;
                y = y - height;
                y = y - yOffset;
                flag = false;
            }
            commonPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, xOffset, y);
            return flag;
        }

        /**
         * Has no bounds check, so the popup can start above the screen's top when the anchor sits
         * near it.
         */
        public void showAboveAnchor(View anchor) {
            int height = ViewUtils.getViewHeight(commonPopup.getContentView());
            int y = ViewUtils.getViewY(anchor);
            y = y - height;
            commonPopup.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, y);
        }

        public <T extends View> T findViewById(int viewId) {
            View contentView = commonPopup.getContentView();
            // Returns null when no content view is set, so callers must null-check the result.
            if (contentView == null) {
                return null;
            }
            return contentView.findViewById(viewId);
        }

        public void setVisibility(int viewId, int visibility) {
            View viewById = findViewById(viewId);
            if (viewById != null) {
                viewById.setVisibility(visibility);
            }
        }

        /**
         * Ids that are missing or do not belong to a TextView are ignored.
         */
        public void setText(int viewId, String text) {
            View viewById = findViewById(viewId);
            if (viewById instanceof TextView) {
                ((TextView) viewById).setText(text);
            }
        }
    }
}

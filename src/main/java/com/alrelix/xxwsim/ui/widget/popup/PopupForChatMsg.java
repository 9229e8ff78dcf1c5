/*
 * Shows the action menu for a chat message view, offering copy, multi-select, local delete and
 * delete-for-both, built on CommonPopup. The message type and a config flag decide which rows
 * appear. The menu goes above the message, or below it when there is not enough room above. The
 * menu body and a small arrow are then shifted sideways to line up with the centre of the message
 * view, measured from the edge chosen by isLeft.
 */
package com.alrelix.xxwsim.ui.widget.popup;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.SystemUtils;
import com.alrelix.xxwsim.util.android.ViewUtils;

public class PopupForChatMsg {

    /**
     * Returns the shown popup so the caller can dismiss it later, or null when context is null.
     * topMinY is the smallest y the menu may start at before it flips below the anchor.
     */
    public static CommonPopup showChatMsgMenuPopup(Context context, View anchorView, String type,
                                                   boolean isLeft, int topMinY,
                                                   View.OnClickListener onClickListener,
                                                   boolean isFriendCustomerServicePerson) {
        if (context == null) {
            return null;
        }
        CommonPopup.Builder builder = new CommonPopup.Builder(context, R.layout.popup_chat_msg_menu);
        CommonPopup popup = builder.getCommonPopup();
        // Turns off the focusable flag that CommonPopup's constructor sets, so the popup does not
        // take focus from the window beneath it.
        popup.setFocusable(false);
        int contentViewGravity = isLeft ? Gravity.START : Gravity.END;
        builder.setWidthMatchParent()
                .setContentViewGravity(contentViewGravity)
                .findViewSetOnClickListener(R.id.layoutCopy, v -> {
                    // Copy acts only when the anchor is itself a TextView. For any other anchor
                    // the row just dismisses the menu.
                    if (anchorView instanceof TextView) {
                        String text = ((TextView) anchorView).getText().toString();
                        SystemUtils.copyToClipboard(context, text);
                        Toast.makeText(context, "已复制", Toast.LENGTH_SHORT).show();
                    }
                    popup.dismiss();
                })
                .findViewSetOnClickListener(R.id.layoutMultipleSelect, onClickListener)
                .findViewSetOnClickListener(R.id.layoutLocalDel, onClickListener)
                .findViewSetOnClickListener(R.id.layoutBothDel, onClickListener);
        boolean isShowBothDel = ConfigManager.isShowBothDel();
        // Delete-for-both is hidden for customer-service contacts or when the config disables it.
        // The local-delete row is then relabelled, since it becomes the only delete row.
        if (isFriendCustomerServicePerson || !isShowBothDel) {
            builder.setVisibility(R.id.layoutBothDel, View.GONE);
            builder.setText(R.id.txtLocalDel, "删除");
        }

        handleType(type, builder);

        // true means the menu was placed above the anchor, which decides which arrow is shown.
        boolean showAboveOrBelow = builder.showAboveOrBelowAnchor(anchorView, topMinY);

        configPopupAndSmallTriangleMargin(context, anchorView, isLeft, builder, showAboveOrBelow);

        return builder.getCommonPopup();
    }

    /**
     * Copy stays only for type "0". Any other type, including null, hides it.
     */
    private static void handleType(String type, CommonPopup.Builder builder) {
        if (!"0".equals(type)) {
            View viewById = builder.findViewById(R.id.layoutCopy);
            if (viewById != null) {
                viewById.setVisibility(View.GONE);
            }
        }
    }


    private static void configPopupAndSmallTriangleMargin(Context context, View anchorView,
                                                          boolean isLeft,
                                                          CommonPopup.Builder builder,
                                                          boolean showAboveOrBelow) {
        int x = ViewUtils.getViewX(anchorView);
        int anchorViewWidth = ViewUtils.getViewWidth(anchorView);
        int screenWidth = DisplayUtils.getScreenWidth(context);
        int gap_x;
        // gap_x is the distance from the start edge to the anchor's centre when isLeft is true,
        // and from the end edge otherwise. Example: screen width 1080, anchor x 600, width 300,
        // right side gives 1080 - 600 - 150 = 330.
        if (isLeft) {
            gap_x = x + anchorViewWidth / 2;
        } else {
            gap_x = screenWidth - x - anchorViewWidth / 2;
        }

        View imgBottomArrow = builder.findViewById(R.id.imgBottomArrow);
        View imgTopArrow = builder.findViewById(R.id.imgTopArrow);
        if (imgBottomArrow != null && imgTopArrow != null) {
            // When the menu is above the anchor, the bottom arrow points down at it. When it is
            // below, the top arrow is used, and the local is reassigned to it so the margin code
            // that follows handles whichever arrow is visible.
            if (showAboveOrBelow) {
                imgBottomArrow.setVisibility(View.VISIBLE);
                imgTopArrow.setVisibility(View.GONE);
            } else {
                imgBottomArrow = imgTopArrow;
                imgTopArrow.setVisibility(View.VISIBLE);
                builder.findViewById(R.id.imgBottomArrow).setVisibility(View.GONE);
            }
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imgBottomArrow.getLayoutParams();
            if (isLeft) {
                // Subtracts half of the 13 dp arrow width, so the arrow's centre rather than its
                // edge sits at gap_x.
                params.setMarginStart(gap_x - DisplayUtils.dpToPx(context, 13) / 2);
                params.setMarginEnd(0);
                params.gravity = Gravity.START;
            } else {
                params.setMarginEnd(gap_x - DisplayUtils.dpToPx(context, 13) / 2);
                params.setMarginStart(0);
                params.gravity = Gravity.END;
            }
            imgBottomArrow.setLayoutParams(params);
        }

        LinearLayout layoutChatMsgMenuBody = builder.findViewById(R.id.layoutChatMsgMenuBody);
        if (layoutChatMsgMenuBody != null) {
            int contentWidth = ViewUtils.getViewWidth(layoutChatMsgMenuBody);
            // Centres the body on the anchor, then clamps the margin to at least 14 dp and at most
            // screenWidth minus 14 dp minus the body width. Example: screen 1080, body 600, 14 dp
            // = 42 px: 330 - 300 = 30, raised to 42. The upper limit is 1080 - 642 = 438, so 42 is
            // used.
            gap_x = gap_x - contentWidth / 2;
            int commonMinX = DisplayUtils.dpToPx(context, 14);
            gap_x = Math.max(gap_x, commonMinX);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutChatMsgMenuBody.getLayoutParams();
            int maxGap_x = Math.max(screenWidth - (commonMinX + contentWidth), 0);
            gap_x = Math.min(gap_x, maxGap_x);
            // When the body is too wide to keep 14 dp free on both sides, it is centred on the
            // screen instead. The margin is negative if the body is wider than the screen.
            if (screenWidth - contentWidth < commonMinX * 2) {
                gap_x = (screenWidth - contentWidth) / 2;
            }
            if (isLeft) {
                layoutParams.setMarginStart(gap_x);
            } else {
                layoutParams.setMarginEnd(gap_x);
            }
        }
    }
}

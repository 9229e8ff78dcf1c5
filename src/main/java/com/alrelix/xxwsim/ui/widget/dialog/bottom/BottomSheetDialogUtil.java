/*
 * Shows a bottom sheet that lists caller-supplied strings, with one inflated row per entry and
 * thin gray dividers between rows. Tapping a row reports its position and text to the listener, if
 * one is given, and closes the sheet. The cancel button only closes it.
 */
package com.alrelix.xxwsim.ui.widget.dialog.bottom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.DisplayUtils;

import java.util.List;

public class BottomSheetDialogUtil {

    public static void showBottomSheetDialog(Context context, List<String> items,
                                             OnItemClickListener listener) {
        // A null context returns without showing anything. items must not be null. An empty list
        // yields a sheet that holds only the cancel button.
        if (context == null) return; // 检查 context 是否为 null
        // 创建并显示 BottomSheetDialog
        Dialog dialog = new BottomSheetDialog(context);
        // Inflating with a null parent drops the layout root's own layout params, so the window
        // attributes set below decide the size.
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bottom_sheet, null);
        dialog.setContentView(contentView);

        // 设置窗口宽度、高度、位置与透明背景
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Uses the full display width in pixels, for example 1080 on a display 1080 pixels
            // wide, so the sheet spans edge to edge whatever the dialog theme.
            layoutParams.width = context.getResources().getDisplayMetrics().widthPixels; // 设置宽度为屏幕宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            // Clearing the decor background leaves only the inflated layout's own background
            // visible.
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            window.setAttributes(layoutParams);
        }

        // 动态创建每个条目项
        LinearLayout llItemsContainer = contentView.findViewById(R.id.ll_items_container);
        for (int i = 0; i < items.size(); i++) {
            String item = items.get(i);
            // 动态创建每个条目项
            View itemView = LayoutInflater.from(context).inflate(R.layout.item_bottom_sheet, llItemsContainer, false);
            TextView txtIem = itemView.findViewById(R.id.tv_item);
            txtIem.setText(item);
            llItemsContainer.addView(itemView);
            // 在除最后一个条目外的其他条目下面添加分割线
            if (i < items.size() - 1) {
                View dividerView = new View(context);
                // The divider height is 0.5 dp converted to pixels through DisplayUtils.
                dividerView.setLayoutParams(
                        new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                DisplayUtils.dpToPx(context, 0.5f)));
                dividerView.setBackgroundColor(context.getColor(android.R.color.darker_gray));
                llItemsContainer.addView(dividerView);
            }

            // The index is copied into an effectively final local because the lambda cannot
            // capture the changing loop variable.
            int index = i;
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(index, item);
                }
                // Dismissal happens even when the listener is null, so a tap always closes the
                // sheet.
                dialog.dismiss();
            });
        }

        // 设置取消按钮点击事件
        Button btn_cancel = contentView.findViewById(R.id.btn_cancel);
        btn_cancel.setOnClickListener(v -> dialog.dismiss());

        dialog.show();
    }

    /**
     * Receives the tapped row's index in the items list and the same string that was shown for it.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String item);
    }
}

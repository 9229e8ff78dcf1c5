/*
 * Lists the given strings as tappable rows in a bottom sheet, one inflated row per item in list
 * order. Tapping a row reports its index and string to the listener and then closes the sheet. The
 * cancel row closes the sheet without reporting.
 */
package com.alrelix.xxwsim.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.common.listener.OnItemClickListener;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

/**
 * 数据选择 Dialog
 */
public class CommonSelectDialog {

    /**
     * 选择弹窗
     *
     * @param itemList 选择的所有数据
     */
    public static void show(List<String> itemList, OnItemClickListener<String> listener) {
        show(U.getActivity(), itemList, listener);
    }

    public static void show(Context context, List<String> itemList, OnItemClickListener<String> listener) {
        // Returns silently when no context is available, so nothing is shown.
        if (context == null) {
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        View view = layoutInflater.inflate(R.layout.dialog_common_select, bottomSheetDialog.findViewById(android.R.id.content), false);
        bottomSheetDialog.setContentView(view);

        ViewGroup layoutList = view.findViewById(R.id.layoutList);
        // An empty list builds no rows, leaving only the cancel row.
        for (int i = 0; i < itemList.size(); i++) {
            // The lambda cannot use the changing loop counter, so copies of the index and item are
            // captured instead; for a list of three, the rows report 0, 1 and 2.
            final int finalI = i;
            final String item = itemList.get(finalI);
            ViewGroup inflateView = (ViewGroup) layoutInflater.inflate(R.layout.item_common_select_str, layoutList, false);
            inflateView.setOnClickListener(v -> {
                // The listener must not be null, or this tap throws a NullPointerException before
                // the sheet is dismissed.
                listener.onItemClick(finalI, item);
                bottomSheetDialog.dismiss();
            });
            ((TextView) inflateView.findViewById(R.id.txtCommonStr)).setText(U.get(item));
            layoutList.addView(inflateView);
        }

        view.findViewById(R.id.layoutCancel).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        bottomSheetDialog.show();
    }

}

/*
 * Shows a non-cancelable bottom sheet with a title and two labelled options, each with a detail
 * line and a radio button, and reports the choice to the listener as a Boolean. The two radio
 * buttons are kept mutually exclusive by their own change listeners, and tapping a row toggles its
 * radio. Confirm passes true for the first option and false for the second, and will not close the
 * sheet while neither is checked.
 */
package com.alrelix.xxwsim.common.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.common.listener.OnListener;
import com.alrelix.xxwsim.util.android.EditTextUtils;
import com.alrelix.xxwsim.util.app.U;

/**
 * 数据选择 Dialog
 */
public class CommonSelectWithTitleDialog {

    /**
     * 选择弹窗
     */
    public static void show(Context context, String title, String txt1, String txtDetail1, String txt2, String txtDetail2, Boolean defaultSelectFirst, OnListener<Boolean, Void> listener) {
        if (context == null) {
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        bottomSheetDialog.setCancelable(false);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_select_with_title, bottomSheetDialog.findViewById(android.R.id.content), false);
        bottomSheetDialog.setContentView(view);

        View.OnClickListener onClickListener = v -> {
            ViewGroup layout = (ViewGroup) v;
            int count = layout.getChildCount();
            for (int i = 0; i < count; i++) {
                View view1 = layout.getChildAt(i);
                if (view1 instanceof EditText) {
                    EditText editTextView = (EditText) view1;
                    EditTextUtils.getFocus(context, editTextView);
                    break;
                }
            }
        };

        RadioButton radio1 = view.findViewById(R.id.radio1);
        RadioButton radio2 = view.findViewById(R.id.radio2);
        // Both start cleared so that only defaultSelectFirst decides the first state: null leaves
        // neither checked, true checks the first, and false checks the second.
        radio1.setChecked(false);
        radio2.setChecked(false);

        if (defaultSelectFirst != null) {
            if (defaultSelectFirst) {
                radio1.setChecked(true);
            } else {
                radio2.setChecked(true);
            }
        }

        // These are registered after the defaults are applied, so the initial setChecked calls do
        // not trigger them. Checking one radio clears the other, so at most one is checked.
        radio1.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radio2.setChecked(false);
            }
        });
        radio2.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                radio1.setChecked(false);
            }
        });

        view.findViewById(R.id.txtClose).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        view.findViewById(R.id.layoutSelect1).setOnClickListener(v -> {
            // Because this toggles, a second tap on a checked row clears it, which can leave
            // neither option selected.
            radio1.setChecked(!radio1.isChecked());
        });
        view.findViewById(R.id.layoutSelect2).setOnClickListener(v -> {
            radio2.setChecked(!radio2.isChecked());
        });

        ((TextView) view.findViewById(R.id.txtTitle)).setText(title);
        ((TextView) view.findViewById(R.id.txt1)).setText(txt1);
        ((TextView) view.findViewById(R.id.txtDetail1)).setText(txtDetail1);
        ((TextView) view.findViewById(R.id.txt2)).setText(txt2);
        ((TextView) view.findViewById(R.id.txtDetail2)).setText(txtDetail2);
        view.findViewById(R.id.txtConfirm).setOnClickListener(v -> {
            // The initial false is replaced on every path that reaches the listener; with neither
            // option checked, the toast shows and the sheet stays open.
            Boolean result = false;
            if (radio1.isChecked()) {
                result = true;
            } else if (radio2.isChecked()) {
                result = false;
            } else {
                U.toast("请选择");
                return;
            }
            // The listener's return value is ignored, and the sheet closes after it runs; without
            // a listener the sheet simply closes.
            if (listener != null) {
                listener.onConfirm(result);
            }
            bottomSheetDialog.dismiss();
        });

        bottomSheetDialog.show();

    }

}

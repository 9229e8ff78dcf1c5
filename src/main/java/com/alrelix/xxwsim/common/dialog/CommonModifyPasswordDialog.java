/*
 * Shows a non-cancelable bottom sheet with three fields: the current value, a new value, and the
 * new value repeated, each labelled with the given target name. The shorter show overloads fill in
 * a default password input type and then a context, ending in the context overload that builds the
 * dialog. On confirm, the three texts and the dialog go to the listener in a ResultForModify, and
 * its Boolean answer feeds the check that decides whether the sheet is dismissed. Comparing the
 * two new values is left to the listener.
 */
package com.alrelix.xxwsim.common.dialog;

import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.common.listener.OnListener;
import com.alrelix.xxwsim.util.android.EditTextUtils;
import com.alrelix.xxwsim.util.app.U;

/**
 * 修改密码dialog类
 */
public class CommonModifyPasswordDialog {

    public static void show(String modifyTargetSr, OnListener<ResultForModify, Boolean> listener) {
        // The default input type combines the text class with the password variation, so typed
        // characters are masked.
        show(modifyTargetSr, InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT, listener);
    }

    public static void show(String modifyTargetSr, int inputType, OnListener<ResultForModify, Boolean> listener) {
        show(U.getActivity(), modifyTargetSr, inputType, listener);
    }

    public static void show(Context context, String modifyTargetSr, int inputType, OnListener<ResultForModify, Boolean> listener) {
        // Without a context no dialog is built and the listener is never called.
        if (context == null) {
            return;
        }
        BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(context);
        // Back presses and outside touches do not close the sheet, so only the close text or the
        // confirm path can close it.
        bottomSheetDialog.setCancelable(false);

        // Inflating against the content view with attachToRoot false lets the layout parameters
        // resolve without attaching the view; setContentView attaches it on the next line.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_modify_password, bottomSheetDialog.findViewById(android.R.id.content), false);
        bottomSheetDialog.setContentView(view);

        // Tapping a row container focuses the first EditText among its direct children; EditTexts
        // nested deeper in the row are not searched.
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
        view.findViewById(R.id.txtClose).setOnClickListener(v -> {
            bottomSheetDialog.dismiss();
        });
        view.findViewById(R.id.layoutCurrent).setOnClickListener(onClickListener);
        EditText editCurrent = view.findViewById(R.id.editCurrent);
        view.findViewById(R.id.layoutNew).setOnClickListener(onClickListener);
        EditText editNew = view.findViewById(R.id.editNew);
        view.findViewById(R.id.layoutNewAgain).setOnClickListener(onClickListener);
        EditText editNewAgain = view.findViewById(R.id.editNewAgain);

        // The same input type goes to all three fields, so they all mask or all show their text.
        editCurrent.setInputType(inputType);
        editNew.setInputType(inputType);
        editNewAgain.setInputType(inputType);

        ((TextView) view.findViewById(R.id.txtCurrent)).setText("当前" + modifyTargetSr);
        ((TextView) view.findViewById(R.id.txtNew)).setText("输入新" + modifyTargetSr);
        ((TextView) view.findViewById(R.id.txtNewAgain)).setText("再次输入新" + modifyTargetSr);
        view.findViewById(R.id.txtConfirm).setOnClickListener(v -> {
            // The texts are read at tap time, not when the dialog opens. With no listener,
            // Boolean.TRUE is checked in place of an answer. The dialog is also handed to the
            // listener so it can dismiss the sheet later, for example after a request finishes.
            if (U.isTrue(listener == null ? Boolean.TRUE : listener.onConfirm(new ResultForModify(editCurrent.getText().toString(), editNew.getText().toString(), editNewAgain.getText().toString(), bottomSheetDialog)))) {
                bottomSheetDialog.dismiss();
            }
        });

        bottomSheetDialog.show();

    }

    /**
     * 修改所有东西的参数
     */
    public static class ResultForModify {

        private String current;

        private String newStr;

        private String newAgain;

        private BottomSheetDialog bottomSheetDialog;

        public ResultForModify(String current, String newStr, String newAgain, BottomSheetDialog bottomSheetDialog) {
            this.current = current;
            this.newStr = newStr;
            this.newAgain = newAgain;
            this.bottomSheetDialog = bottomSheetDialog;
        }

        public String getCurrent() {
            return current;
        }

        public void setCurrent(String current) {
            this.current = current;
        }

        public String getNew() {
            return newStr;
        }

        public void setNew(String newStr) {
            this.newStr = newStr;
        }

        public String getNewAgain() {
            return newAgain;
        }

        public void setNewAgain(String newAgain) {
            this.newAgain = newAgain;
        }

        public BottomSheetDialog getBottomSheetDialog() {
            return bottomSheetDialog;
        }

        public void setBottomSheetDialog(BottomSheetDialog bottomSheetDialog) {
            this.bottomSheetDialog = bottomSheetDialog;
        }
    }
}

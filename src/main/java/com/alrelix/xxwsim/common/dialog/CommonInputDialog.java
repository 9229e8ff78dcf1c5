/*
 * Wraps an Android Dialog that holds a title, one text field and confirm and cancel buttons, built
 * from the dialog_common_input layout. The inner RealCommonDialog inflates the views and sizes the
 * window in its constructor. The outer class configures those views through chainable setters.
 * Every setter, show and dismiss does nothing when the wrapper was built with a null Context. The
 * static show methods build a non-cancelable dialog, set the title and initial text, wire both
 * buttons and show it. On confirm, the typed text and the wrapper are handed to an OnListener
 * inside a ResultForInput, and its answer decides whether the dialog closes.
 */
package com.alrelix.xxwsim.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.R;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.common.listener.OnListener;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.EditTextUtils;
import com.alrelix.xxwsim.util.app.U;

public class CommonInputDialog {
    /**
     * Null only when the constructor received a null Context; every method checks this before
     * touching views.
     */
    private final RealCommonDialog dialog;

    public CommonInputDialog(Context context) {
        if (context == null) {
            dialog = null;
        } else {
            dialog = new RealCommonDialog(context);
        }
    }

    public boolean isShowing() {
        if (dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    public CommonInputDialog setMaxLength(int maxLength) {
        if (dialog == null) {
            return this;
        }
        EditTextUtils.setMaxLength(dialog.editText, maxLength);
        return this;
    }

    public CommonInputDialog setTitle(String titleStr) {
        if (dialog == null) {
            return this;
        }
        dialog.txtTitle.setText(titleStr);
        // A null or empty title hides the title view; setText still runs first either way.
        if (titleStr == null || titleStr.isEmpty()) {
            dialog.txtTitle.setVisibility(View.GONE);
        }
        return this;
    }

    private CommonInputDialog setDefaultEditStr(String defaultEditStr) {
        if (dialog == null) {
            return this;
        }
        EditText editText = dialog.editText;
        editText.setText(U.get(defaultEditStr));
        // Puts the cursor after the prefilled text so typing appends; it must follow setText, or
        // the length read here would be stale.
        editText.setSelection(editText.getText().length());
        return this;
    }

    public CommonInputDialog setBtnConfirmClickListener(View.OnClickListener clickListener) {
        if (dialog == null) {
            return this;
        }
        dialog.txtConfirm.setOnClickListener(clickListener);
        return this;
    }

    public CommonInputDialog setBtnConfirmClickListener(OnListener<ResultForInput, Boolean> yesListener) {
        if (dialog == null) {
            return this;
        }
        // The field is read when the button is clicked, not when the handler is registered.
        dialog.txtConfirm.setOnClickListener(v -> {
            // Defaults to true, so a null listener simply dismisses; otherwise the dialog closes
            // only when U.isTrue of the listener's return value is true, which lets the listener
            // keep it open, for example after rejecting the input.
            boolean confirm = true;
            if (yesListener != null) {
                String editStr = dialog.editText.getText().toString();
                confirm = U.isTrue(yesListener.onConfirm(new ResultForInput(editStr, this)));
            }
            if (confirm) {
                dismiss();
            }
        });
        return this;
    }


    public CommonInputDialog setBtnCancelClickListener(View.OnClickListener clickListener) {
        if (dialog == null) {
            return this;
        }
        dialog.txtCancel.setOnClickListener(clickListener);
        return this;
    }

    public CommonInputDialog setBtnCancelClickListener(OnListener<ResultForInput, Boolean> yesListener) {
        if (dialog == null) {
            return this;
        }
        // Same rule as the confirm variant: the listener sees the current text, and its answer
        // decides whether cancel closes the dialog.
        dialog.txtCancel.setOnClickListener(v -> {
            boolean confirm = true;
            if (yesListener != null) {
                String editStr = dialog.editText.getText().toString();
                confirm = U.isTrue(yesListener.onConfirm(new ResultForInput(editStr, this)));
            }
            if (confirm) {
                dismiss();
            }
        });
        return this;
    }

    public CommonInputDialog setConfirmText(String text) {
        if (dialog == null) {
            return this;
        }
        dialog.txtConfirm.setText(text);
        return this;
    }

    public CommonInputDialog setCancelText(String text) {
        if (dialog == null) {
            return this;
        }
        dialog.txtCancel.setText(text);
        return this;
    }

    public CommonInputDialog setConfirmTextColor(int color) {
        if (dialog == null) {
            return this;
        }
        dialog.txtConfirm.setTextColor(color);
        return this;
    }

    public CommonInputDialog setCancelable(boolean cancelable) {
        if (dialog == null) {
            return this;
        }
        // Forwards to Dialog.setCancelable; false stops the back key and outside touches from
        // closing the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    public CommonInputDialog setInputType(int inputType) {
        if (dialog == null) {
            return this;
        }
        dialog.editText.setInputType(inputType);
        return this;
    }

    public void show() {
        if (dialog == null) {
            return;
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        dialog.dismiss();
    }

    public static CommonInputDialog show(String titleStr, String defaultEditStr) {
        // Uses MyApplication.getCurrentActivity() as the context; if that yields null, the
        // returned wrapper ignores every call.
        return show(MyApplication.getCurrentActivity(), titleStr, defaultEditStr, null, null);
    }

    public static CommonInputDialog show(String titleStr, String defaultEditStr, OnListener<ResultForInput, Boolean> yesListener) {
        return show(MyApplication.getCurrentActivity(), titleStr, defaultEditStr, yesListener, null);
    }

    public static CommonInputDialog show(String titleStr, String defaultEditStr, OnListener<ResultForInput, Boolean> yesListener, View.OnClickListener cancelClickListener) {
        return show(MyApplication.getCurrentActivity(), titleStr, defaultEditStr, yesListener, cancelClickListener);
    }

    public static CommonInputDialog show(Context context, String titleStr, String defaultEditStr, OnListener<ResultForInput, Boolean> yesListener, View.OnClickListener cancelClickListener) {
        // The lambdas below reach the wrapper through this one-element array, which is filled
        // before any click can fire.
        final CommonInputDialog[] dialog = new CommonInputDialog[1];
        dialog[0] = new CommonInputDialog(context);
        // Non-cancelable, so only the buttons or dismiss() close it.
        dialog[0].setCancelable(false);
        if (cancelClickListener == null) {
            // Without a cancel listener, cancel just closes the dialog.
            cancelClickListener = (v -> dialog[0].dismiss());
        }
        View.OnClickListener finalCancelClickListener = cancelClickListener;
        dialog[0].setTitle(titleStr).setDefaultEditStr(defaultEditStr).setBtnConfirmClickListener(view -> {
            boolean confirm = true;
            if (yesListener != null) {
                // This handler is registered only when the inner dialog exists, because
                // setBtnConfirmClickListener returns early otherwise, so dialog[0].dialog is
                // non-null here.
                String editStr = dialog[0].dialog.editText.getText().toString();
                confirm = U.isTrue(yesListener.onConfirm(new ResultForInput(editStr, dialog[0])));
            }
            if (confirm) {
                dialog[0].dismiss();
            }
        }).setBtnCancelClickListener(finalCancelClickListener);
        dialog[0].show();
        // Returned after show so that callers can still chain setters, as showWithRedConfirmText
        // does.
        return dialog[0];
    }

    public static CommonInputDialog showWithRedConfirmText(String titleStr, String defaultEditStr, OnListener<ResultForInput, Boolean> yesListener) {
        return showWithRedConfirmText(MyApplication.getCurrentActivity(), titleStr, defaultEditStr, yesListener);
    }

    public static CommonInputDialog showWithRedConfirmText(Context context, String titleStr, String defaultEditStr, OnListener<ResultForInput, Boolean> yesListener) {
        // The colour is applied after the dialog is already showing; 0xFFFF0000 is opaque red in
        // ARGB.
        return show(context, titleStr, defaultEditStr, yesListener, null).setConfirmTextColor(0xFFFF0000);
    }

    /**
     * A plain Dialog with the AppCompat dialog theme; its views are inflated in the constructor,
     * so the outer setters can reach them at once.
     */
    public static class RealCommonDialog extends Dialog {
        private TextView txtConfirm, txtCancel, txtTitle;
        private EditText editText;
        private Context context;

        public RealCommonDialog(Context context) {
            super(context, R.style.Theme_AppCompat_Dialog);
            this.context = context;
            init();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

        }

        public void init() {
            // Inflated with no parent and then set as the content view; the findViewById calls
            // below depend on this order.
            View view = LayoutInflater.from(context).inflate(com.alrelix.xxwsim.R.layout.dialog_common_input, null);
            setContentView(view);
            txtConfirm = view.findViewById(com.alrelix.xxwsim.R.id.txtConfirm);
            txtCancel = view.findViewById(com.alrelix.xxwsim.R.id.txtCancel);
            txtTitle = view.findViewById(com.alrelix.xxwsim.R.id.txtTitle);
            editText = view.findViewById(com.alrelix.xxwsim.R.id.editText);

            Window dialogWindow = this.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The window is the screen width minus DisplayUtils.dpToPx(context, 28) pixels; for
            // example, if that returns 84 on a 1080-pixel-wide screen, the dialog is 996 pixels
            // wide, and its height follows the content.
            lp.width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 28);
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // A transparent decor background leaves only the layout's own background visible.
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);
            dialogWindow.setAttributes(lp);
            // Together with requestFocus on the field, this asks for the soft keyboard to be
            // visible when the dialog opens.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            editText.requestFocus();
        }
    }

    /**
     * Passed to OnListener.onConfirm, it carries the field text captured at click time plus the
     * wrapper, so the listener can dismiss or reconfigure the dialog itself.
     */
    public static class ResultForInput {
        private String editStr;
        private CommonInputDialog dialog;

        public ResultForInput(String editStr, CommonInputDialog dialog) {
            this.editStr = editStr;
            this.dialog = dialog;
        }

        public String getEditStr() {
            return editStr;
        }

        public void setEditStr(String editStr) {
            this.editStr = editStr;
        }

        public CommonInputDialog getDialog() {
            return dialog;
        }

        public void setDialog(CommonInputDialog dialog) {
            this.dialog = dialog;
        }
    }
}

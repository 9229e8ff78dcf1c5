/*
 * Builds and shows a modal text-input dialog with a title, an edit field and confirm and cancel
 * buttons, through a fluent wrapper around the inner Dialog subclass. The inner dialog inflates
 * its layout and finds its views in its constructor, so setters work before or after show. A null
 * context leaves the wrapper without a dialog, and then each method returns without doing
 * anything, so chained calls still run. The static show helpers take a given context or the
 * current activity, make the dialog non-cancelable, wire up confirm and cancel, show it and return
 * the wrapper. Confirm handlers receive the typed text and the wrapper as a ResultForInput, and
 * their Boolean result decides whether the dialog closes.
 */
package com.alrelix.xxwsim.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.appcompat.R;

import com.alrelix.xxwsim.ui.dialog.sub.OnListener;
import com.alrelix.xxwsim.util.BooleanUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.ApplicationUtils;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.EditTextUtils;
import com.alrelix.xxwsim.util.android.overlay.DialogUtils;

/**
 * 通用输入弹窗
 * 用于在弹窗中输入文字
 */
@SuppressWarnings("unused")
public class CommonInputDialog
{

    /**
     * Null only when the constructor got a null context; each method checks it first.
     */
    private final RealCommonDialog dialog;

    public CommonInputDialog(Context ctx)
    {
        if (ctx == null)
        {
            dialog = null;
            return;
        }
        dialog = new RealCommonDialog(ctx);
    }

    /**
     * 设置输入框的提示文字
     */
    @MainThread
    public CommonInputDialog setHint(String str)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.editText.setHint(str);
        return this;
    }

    /**
     * Without an inner dialog this reports false, so a wrapper that was never built looks the same
     * as a hidden one.
     */
    public boolean isShowing()
    {
        if (dialog == null)
        {
            return false;
        }

        return dialog.isShowing();
    }

    /**
     * 设置最大字数
     *
     * @param count 字数
     */
    @MainThread
    public CommonInputDialog setMaxLength(int count)
    {
        if (dialog == null)
        {
            return this;
        }
        EditTextUtils.setMaxLength(dialog.editText, count);
        return this;
    }

    /**
     * 设置标题
     */
    @MainThread
    public CommonInputDialog setTitle(String str)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.txtTitle.setText(str);
        // The title is hidden on null or empty. Nothing here makes it visible again, so a later
        // non-empty title stays hidden.
        if (str == null || str.isEmpty())
        {
            dialog.txtTitle.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 设置默认输入框的字符串
     */
    @MainThread
    private CommonInputDialog setDefaultEditStr(String str)
    {
        // Private; only the static show helper seeds the field this way, passing the text through
        // StrUtils.get first.
        if (dialog == null)
        {
            return this;
        }
        EditText e = dialog.editText;
        e.setText(StrUtils.get(str));
        // Moves the cursor to the end of the seeded text so typing appends to it; for example,
        // "abc" puts the cursor at 3.
        e.setSelection(e.getText().length());
        return this;
    }

    /**
     * 设置确定按钮的点击事件
     */
    @MainThread
    public CommonInputDialog setBtnConfirmClickListener(View.OnClickListener listener)
    {
        if (dialog == null)
        {
            return this;
        }
        // Replaces any earlier confirm handler, including one set by the other overload or by a
        // static show helper.
        dialog.txtConfirm.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置确定按钮的点击事件
     */
    @MainThread
    public CommonInputDialog setBtnConfirmClickListener(OnListener<ResultForInput, Boolean> onListener)
    {
        if (dialog == null)
        {
            return this;
        }
        // The text is read at click time, not when the handler is set. With no listener the dialog
        // dismisses. Otherwise it dismisses only when BooleanUtils.isTrue accepts the listener's
        // return value, so returning false keeps the dialog open, for example to show a validation
        // message.
        dialog.txtConfirm.setOnClickListener(view ->
        {
            Boolean shouldDismiss = true;
            if (onListener != null)
            {
                String str = dialog.editText.getText().toString();
                shouldDismiss = onListener.onConfirm(new ResultForInput(str, this));
            }
            if (BooleanUtils.isTrue(shouldDismiss))
            {
                dismiss();
            }
        });
        return this;
    }

    /**
     * 设置取消按钮的点击事件
     */
    @MainThread
    public CommonInputDialog setBtnCancelClickListener(View.OnClickListener listener)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.txtCancel.setOnClickListener(listener);
        return this;
    }

    @MainThread
    public CommonInputDialog setBtnCancelClickListener(OnListener<ResultForInput, Boolean> listener)
    {
        if (dialog == null)
        {
            return this;
        }
        // Follows the same flow as the confirm overload: the listener's onConfirm gets the current
        // text, and its result decides whether the cancel button closes the dialog.
        dialog.txtCancel.setOnClickListener(view ->
        {
            Boolean shouldDismiss = true;
            if (listener != null)
            {
                String str = dialog.editText.getText().toString();
                shouldDismiss = listener.onConfirm(new ResultForInput(str, this));
            }
            if (BooleanUtils.isTrue(shouldDismiss))
            {
                dismiss();
            }
        });
        return this;
    }

    /**
     * 设置确定按钮的文字
     */
    @MainThread
    public CommonInputDialog setConfirmText(String str)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.txtConfirm.setText(str);
        return this;
    }

    /**
     * 设置取消按钮的文字
     */
    @MainThread
    public CommonInputDialog setCancelText(String str)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.txtCancel.setText(str);
        return this;
    }

    /**
     * 设置“确认”字体颜色
     */
    @MainThread
    public CommonInputDialog setConfirmTextColor(@ColorInt int color)
    {
        if (dialog == null)
        {
            return this;
        }
        dialog.txtConfirm.setTextColor(color);
        return this;
    }

    /**
     * 是否可以为手动点击空白处取消dialog
     */
    @MainThread
    public CommonInputDialog setCancelable(boolean cancelable)
    {
        if (dialog == null)
        {
            return this;
        }
        // Passing false stops the back key and outside touches from cancelling the dialog, so only
        // code or the buttons can close it.
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 设置输入框的文本类型 如InputType.TYPE_CLASS_NUMBER
     *
     */
    @MainThread
    public CommonInputDialog setInputType(int type)
    {
        if (dialog == null)
        {
            return this;
        }
        // Replaces the whole input type, so any flags set earlier on the field are dropped.
        dialog.editText.setInputType(type);
        return this;
    }

    /**
     * 显示弹窗
     */
    @MainThread
    public void show()
    {
        if (dialog == null)
        {
            return;
        }
        dialog.show();
    }

    /**
     * 隐藏弹窗
     */
    @MainThread
    public void dismiss()
    {
        if (dialog == null)
        {
            return;
        }
        dialog.dismiss();
    }


// ======================== 快速构造的static方法 ========================//


    /**
     * 显示弹窗
     */
    public static CommonInputDialog show(String title, String defStr)
    {
        // If ApplicationUtils.getCurrentActivity() yields null, the wrapper is built empty and
        // nothing appears; the returned object stays usable but does nothing.
        return show(ApplicationUtils.getCurrentActivity(), title, defStr, null, null);
    }

    /**
     * 显示弹窗
     */
    public static CommonInputDialog show(String title, String defStr, OnListener<ResultForInput, Boolean> listener)
    {
        return show(ApplicationUtils.getCurrentActivity(), title, defStr, listener, null);
    }

    /**
     * 快速展示弹窗
     */
    public static CommonInputDialog show(String title,
                                         String defEditStr,
                                         OnListener<ResultForInput, Boolean> confirmListener,
                                         View.OnClickListener cancelListener)
    {
        return show(ApplicationUtils.getCurrentActivity(), title, defEditStr, confirmListener, cancelListener);
    }


    /**
     * 快速展示弹窗
     */
    public static CommonInputDialog show(Context ctx,
                                         String title,
                                         String defEditStr,
                                         OnListener<ResultForInput, Boolean> confirmListener,
                                         View.OnClickListener cancelListener)
    {
        CommonInputDialog dialog = new CommonInputDialog(ctx);
        // The helpers always make the dialog non-cancelable, so only the buttons close it.
        dialog.setCancelable(false);
        if (cancelListener == null)
        {
            // With no cancel listener, cancel simply dismisses. A supplied listener replaces this
            // and must dismiss the dialog itself if it should close.
            cancelListener = it -> dialog.dismiss();
        }
        dialog.setTitle(title)
                .setDefaultEditStr(defEditStr)
                .setBtnConfirmClickListener(view ->
                {
                    Boolean shouldDismiss = true;
                    if (confirmListener != null)
                    {
                        String str = dialog.dialog.editText.getText().toString();
                        shouldDismiss = confirmListener.onConfirm(new ResultForInput(str, dialog));
                    }
                    if (BooleanUtils.isTrue(shouldDismiss))
                    {
                        dialog.dismiss();
                    }
                })
                .setBtnCancelClickListener(cancelListener);
        // Shown only after title, text and both handlers are in place, so the first frame already
        // has them.
        dialog.show();
        return dialog;
    }

    /**
     * 快速展示弹窗
     */
    public static CommonInputDialog showWithRedConfirmText(String title,
                                                           String defEditStr,
                                                           OnListener<ResultForInput, Boolean> confirmListener)
    {
        return showWithRedConfirmText(ApplicationUtils.getCurrentActivity(),
                title,
                defEditStr,
                confirmListener);
    }

    /**
     * 快速展示弹窗
     */
    public static CommonInputDialog showWithRedConfirmText(Context ctx,
                                                           String title,
                                                           String defEditStr,
                                                           OnListener<ResultForInput, Boolean> confirmListener)
    {
        // The colour is set after show and still applies, because the button's text view is
        // changed in place.
        return show(ctx, title, defEditStr, confirmListener, null)
                .setConfirmTextColor(Color.RED);
    }

    /**
     * Passed to confirm and cancel listeners. getDialog lets a handler that returned false keep
     * working with the open dialog, for example to change the hint or to dismiss it later.
     */
    public static class ResultForInput
    {

        private String editStr;

        private CommonInputDialog dialog;

        public ResultForInput(String editStr, CommonInputDialog dialog)
        {
            this.editStr = editStr;
            this.dialog = dialog;
        }

        public String getEditStr()
        {
            return editStr;
        }

        public void setEditStr(String editStr)
        {
            this.editStr = editStr;
        }

        public CommonInputDialog getDialog()
        {
            return dialog;
        }

        public void setDialog(CommonInputDialog dialog)
        {
            this.dialog = dialog;
        }

    }

    public static class RealCommonDialog extends Dialog
    {

        private final Context context;

        private TextView txtConfirm;

        private TextView txtCancel;

        private TextView txtTitle;

        private EditText editText;

        public RealCommonDialog(Context context)
        {
            // Uses AppCompat's dialog theme, taken from the imported androidx.appcompat R rather
            // than from the app's own resources.
            super(context, R.style.Theme_AppCompat_Dialog);
            this.context = context;
            init();
        }

        @Override
        protected void onCreate(Bundle savedInstanceState)
        {
            super.onCreate(savedInstanceState);
        }

        public void init()
        {
            // Inflated with a null parent, so the layout root's own params are ignored; the window
            // attributes set below decide the width.
            View v = LayoutInflater.from(context).inflate(com.alrelix.common.R.layout.dialog_common_input, null);
            setContentView(v);
            txtConfirm = v.findViewById(com.alrelix.common.R.id.txtConfirm);
            txtCancel = v.findViewById(com.alrelix.common.R.id.txtCancel);
            txtTitle = v.findViewById(com.alrelix.common.R.id.txtTitle);
            editText = v.findViewById(com.alrelix.common.R.id.editText);

            Window dialogWindow = getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // For example, if dpToPx gives 84px on a screen 1080px wide, the window is 996px wide.
            lp.width = context.getResources().getDisplayMetrics().widthPixels - //此设置为了两边都有空白  你可以设置为固定值或需要的值
                    DisplayUtils.dpToPx(context, 28.0F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);//去掉自带边框
            dialogWindow.setAttributes(lp);
            // Together with the focus request below, this asks for the soft keyboard to open when
            // the window appears.
            dialogWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
            editText.requestFocus();//获取焦点，自动弹出软键盘
            // Registers each shown dialog with DialogUtils and unregisters it on dismiss. Setting
            // another show or dismiss listener on this dialog replaces these and ends that
            // tracking.
            setOnShowListener(dialog -> DialogUtils.registerDialog(dialog));
            setOnDismissListener(dialog -> DialogUtils.unregisterDialog(dialog));

        }

    }


}

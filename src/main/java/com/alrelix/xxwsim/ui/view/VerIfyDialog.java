package com.alrelix.xxwsim.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.overlay.DialogUtils;

/**
 * 确认/取消提示弹窗（如申请权限前的说明）
 * Views are inflated in the constructor, so title, text and listeners may be set before or after
 * show(). Until a listener is set, both buttons just close the dialog; a listener set later
 * replaces that and must close the dialog itself when needed.
 */
public class VerIfyDialog extends Dialog {

    private final TextView tvTitle;

    private final TextView tvContent;

    private final TextView tvYes;

    private final TextView tvNo;

    public VerIfyDialog(@NonNull Context context) {
        super(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_verify, null);
        setContentView(v);
        tvTitle = v.findViewById(R.id.tv_title);
        tvContent = v.findViewById(R.id.tv_text);
        tvYes = v.findViewById(R.id.tv_yes);
        tvNo = v.findViewById(R.id.tv_no);
        tvYes.setOnClickListener(view -> dismiss());
        tvNo.setOnClickListener(view -> dismiss());

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 80.0F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);//去掉自带边框
            window.setAttributes(lp);
        }
        setOnShowListener(dialog -> DialogUtils.registerDialog(dialog));
        setOnDismissListener(dialog -> DialogUtils.unregisterDialog(dialog));
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置提示内容
     */
    public void setText(String text) {
        tvContent.setText(text);
    }

    /**
     * 确认按钮点击事件
     */
    public void setBtnConfirmClickListener(View.OnClickListener listener) {
        tvYes.setOnClickListener(listener);
    }

    /**
     * 取消按钮点击事件
     */
    public void setBtnCloseClickListener(View.OnClickListener listener) {
        tvNo.setOnClickListener(listener);
    }
}

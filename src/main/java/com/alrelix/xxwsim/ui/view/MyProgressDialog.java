/*
 * Shows determinate progress in a dialog whose percentage label is recomputed from the bar after
 * every change to the maximum or the progress, so label and bar stay in step. The button dismisses
 * the dialog until setBtnConfirmClickListener replaces that handler; after that a click does only
 * what the caller's listener does.
 */
package com.alrelix.xxwsim.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.DisplayUtils;

/**
 * 带进度条的弹窗（文件加密/解密进度）
 * Shows a title, a horizontal bar and the percentage. The button stops the running task: the
 * caller sets what it does and closes the dialog itself.
 */
public class MyProgressDialog extends Dialog {

    private final TextView tvTitle;

    private final ProgressBar progressBar;

    private final TextView tvProgress;

    private final View btnConfirm;

    public MyProgressDialog(@NonNull Context context) {
        super(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_my_progress, null);
        setContentView(v);
        tvTitle = v.findViewById(R.id.tv_title);
        progressBar = v.findViewById(R.id.progressBar2);
        tvProgress = v.findViewById(R.id.tv_progress);
        btnConfirm = v.findViewById(R.id.btn_confirm);
        // Default action only; setBtnConfirmClickListener replaces it rather than adding to it.
        btnConfirm.setOnClickListener(view -> dismiss());
        setCanceledOnTouchOutside(false);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // Screen width less the pixel size DisplayUtils gives for 80dp, leaving a margin on
            // both sides.
            lp.width = context.getResources().getDisplayMetrics().widthPixels - DisplayUtils.dpToPx(context, 80.0F);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);//去掉自带边框
            window.setAttributes(lp);
        }
        // Fills the label before any progress is set, so the dialog never opens with an empty
        // percentage.
        updateProgressText();
    }

    /**
     * 设置标题
     */
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    /**
     * 设置进度最大值
     */
    public void setMax(int max) {
        // A maximum of at least 1 keeps the percentage division defined; 0 or a negative value
        // becomes 1.
        progressBar.setMax(Math.max(max, 1));
        updateProgressText();
    }

    /**
     * 设置当前进度，超出 0..max 的值会被限制在范围内
     */
    public void setProgress(int progress) {
        // Clamped against the bar's current maximum, so setMax should come first: with max 100,
        // setProgress(150) stores 100 and -5 stores 0.
        progressBar.setProgress(Math.max(0, Math.min(progress, progressBar.getMax())));
        updateProgressText();
    }

    /**
     * 按钮（停止/取消）点击事件
     */
    public void setBtnConfirmClickListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }

    private void updateProgressText() {
        // Multiplying as long keeps large counts from overflowing: 30,000,000 of 60,000,000 gives
        // 3,000,000,000 before the division, which is beyond int range, and the label shows 50%.
        int max = Math.max(progressBar.getMax(), 1);
        // e.g. 37 of 100 shows "37%"
        tvProgress.setText(progressBar.getProgress() * 100L / max + "%");
    }
}

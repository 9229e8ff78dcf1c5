package com.alrelix.xxwsim.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;

/**
 * 录音完成后的发送确认弹窗
 * Shows the recording length ("语音时长:2.0s"); one button sends the recording, the other
 * discards it. The caller decides what both do and closes the dialog itself.
 */
public class SendMp3Dialog extends Dialog {

    private final TextView tvText;

    private final View btnClose;

    private final View btnConfirm;

    public SendMp3Dialog(@NonNull Context context) {
        super(context, R.style.Theme_AudioDialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_send_mp3, null);
        setContentView(v);
        tvText = v.findViewById(R.id.tv_text);
        btnClose = v.findViewById(R.id.btn_close);
        btnConfirm = v.findViewById(R.id.btn_confirm);
        btnClose.setOnClickListener(view -> dismiss());
        btnConfirm.setOnClickListener(view -> dismiss());
        // 只能通过按钮处理录音，避免误触关闭后录音文件无人处理
        setCanceledOnTouchOutside(false);
    }

    /**
     * 设置提示文字
     */
    public void setText(String text) {
        tvText.setText(text);
    }

    /**
     * 取消（删除录音）按钮点击事件
     */
    public void setBtnCloseClickListener(View.OnClickListener listener) {
        btnClose.setOnClickListener(listener);
    }

    /**
     * 发送按钮点击事件
     */
    public void setBtnConfirmClickListener(View.OnClickListener listener) {
        btnConfirm.setOnClickListener(listener);
    }
}

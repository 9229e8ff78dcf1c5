package com.alrelix.xxwsim.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.alrelix.xxwsim.R;

/**
 * 上传/下载/解密中的等待弹窗
 * A spinner with a line of text ("上传中", "解密中"...). Touching outside does not close it; the
 * caller dismisses it when the work ends.
 */
public class DownLoadDialog extends Dialog {

    private final TextView tvText;

    public DownLoadDialog(@NonNull Context context) {
        super(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_download, null);
        setContentView(v);
        tvText = v.findViewById(R.id.tv_text);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        if (window != null) {
            window.getDecorView().setBackgroundColor(Color.TRANSPARENT);//去掉自带边框
        }
    }

    /**
     * 设置提示文字
     */
    public void setText(String text) {
        tvText.setText(text);
    }
}

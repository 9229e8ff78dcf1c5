package com.alrelix.xxwsim.ui.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.LogUtil;

/**
 * 加载中弹窗
 * A spinner that cannot be cancelled by the user; the caller keeps the returned dialog and
 * dismisses it when the work is done.
 */
public class LoadingDialog {

    /**
     * 显示加载中弹窗
     *
     * @return 已显示的弹窗；context 为空或页面已关闭时返回 null
     */
    public static AlertDialog show(Context context) {
        if (context == null) {
            LogUtil.e("context is null");
            return null;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return null;
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(R.layout.dialog_loading)
                .setCancelable(false)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            // 只显示布局本身，去掉 AlertDialog 自带的白色背景
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        return dialog;
    }
}

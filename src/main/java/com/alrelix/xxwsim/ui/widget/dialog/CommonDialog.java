/*
 * Wraps a RealCommonDialog behind a fluent API: a static init creates the wrapper and fills title,
 * content and confirm listener, and the chained setters change the inner views until show() puts
 * it on screen. Both buttons run their stored listener with the wrapper, then call dismiss().
 * However the dialog closes, its dismiss listener unregisters it from DialogUtils, stops the
 * countdown and then calls the caller's listener. The optional confirm countdown is started by
 * show() and ticks once a second on a main-thread Handler.
 */
package com.alrelix.xxwsim.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.util.android.ApplicationUtils;
import com.alrelix.xxwsim.util.android.DisplayUtils;
import com.alrelix.xxwsim.util.android.overlay.DialogUtils;

/**
 * 通用提示弹窗
 * 标题 + 内容 + “取消/确认”两个按钮，链式设置后 show()。
 * Both buttons close the dialog after their listener has run, so listeners need not dismiss it
 * (an extra dismiss is harmless). Without a usable context (no current activity) every method
 * does nothing and nothing is shown.
 */
@SuppressWarnings("unused")
public class CommonDialog {

    /**
     * Null when there was no context; the fluent calls then stay usable but have no effect.
     */
    private final RealCommonDialog dialog;

    /**
     * Read when the button is clicked, not when it is set, so a listener set after show() still
     * takes effect.
     */
    private OnClickListener confirmListener;

    private OnClickListener cancelListener;

    private DialogInterface.OnDismissListener onDismissListener;

    /**
     * 确认按钮倒计时秒数，0 表示不倒计时
     */
    private int confirmCountdown;

    /**
     * Confirm text as it was before the first countdown, saved only once so the "(Ns)" suffix is
     * never saved and shown again.
     */
    private CharSequence confirmTextBeforeCountdown;

    /**
     * Main-looper handler, so countdown ticks run on the UI thread and may touch the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            countdownTick();
        }
    };

    /**
     * Both flags are kept so applyContentMovementMethod can settle the movement method after
     * either setter.
     */
    private boolean contentLinkDirectOpen;

    private boolean contentSelectable;

    private CommonDialog(Context ctx) {
        if (ctx == null) {
            // A null context leaves dialog null; every method that touches the views checks for
            // this and returns.
            dialog = null;
            return;
        }
        dialog = new RealCommonDialog(ctx);
        dialog.txtConfirm.setOnClickListener(v -> {
            if (confirmListener != null) {
                // The wrapper is passed, not the inner Dialog, so the listener can use the same
                // fluent methods.
                confirmListener.onClick(this);
            }
            // Runs after the listener, so the listener still sees the dialog showing; if it
            // dismissed the dialog itself, this call finds it no longer showing and does nothing.
            dismiss();
        });
        dialog.txtCancel.setOnClickListener(v -> {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            }
            dismiss();
        });
        // Registration with DialogUtils on show is paired with unregistration in the dismiss
        // listener below.
        dialog.setOnShowListener(d -> DialogUtils.registerDialog(d));
        dialog.setOnDismissListener(d -> {
            DialogUtils.unregisterDialog(d);
            // The back key and outside taps close the dialog without going through dismiss(), so
            // the pending tick is removed here as well.
            handler.removeCallbacks(countdownTask);
            if (onDismissListener != null) {
                onDismissListener.onDismiss(d);
            }
        });
    }

// ======================== 快速构造的static方法 ========================//

    /**
     * 以当前页面为 context 创建弹窗
     *
     * @param content 为空时只显示标题（标题即提示内容）
     */
    public static CommonDialog init(String title, String content) {
        return init(ApplicationUtils.getCurrentActivity(), title, content, null);
    }

    /**
     * @param confirmListener 点击确认后执行，之后弹窗自动关闭，可为 null
     */
    public static CommonDialog init(String title, String content, OnClickListener confirmListener) {
        return init(ApplicationUtils.getCurrentActivity(), title, content, confirmListener);
    }

    public static CommonDialog init(Context context, String title, String content) {
        return init(context, title, content, null);
    }

    public static CommonDialog init(Context context, String title, String content, OnClickListener confirmListener) {
        CommonDialog commonDialog = new CommonDialog(context);
        commonDialog.setTitle(title);
        commonDialog.setContent(content);
        // A null listener is allowed; the confirm button then only closes the dialog.
        commonDialog.setBtnConfirmClickListener(confirmListener);
        return commonDialog;
    }

    /**
     * 确认按钮为红色的弹窗，用于删除等需要提醒的操作
     */
    public static CommonDialog initWithRedConfirmText(String title, String content, OnClickListener confirmListener) {
        return init(title, content, confirmListener).setConfirmTextColor(Color.RED);
    }

    /**
     * 创建并直接显示
     */
    public static CommonDialog show(String title, String content, OnClickListener confirmListener) {
        return init(title, content, confirmListener).show();
    }

// ======================== 链式设置 ========================//

    @MainThread
    private void setTitle(String title) {
        if (dialog == null) {
            return;
        }
        dialog.txtTitle.setText(title);
        // An empty or null title is hidden, so no blank row is left above the content.
        dialog.txtTitle.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @MainThread
    private void setContent(String content) {
        if (dialog == null) {
            return;
        }
        dialog.txtContent.setText(content);
        int visibility = TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE;
        dialog.txtContent.setVisibility(visibility);
        // The scroll wrapper is hidden with the text, so an empty content area does not keep its
        // frame.
        if (dialog.layoutContentScrollWrapper != null) {
            dialog.layoutContentScrollWrapper.setVisibility(visibility);
        }
    }

    /**
     * 设置确认按钮文字，null 时保持默认文字
     */
    @MainThread
    public CommonDialog setConfirmText(String str) {
        // A null text is ignored rather than blanking the button.
        if (dialog == null || str == null) {
            return this;
        }
        dialog.txtConfirm.setText(str);
        return this;
    }

    /**
     * 设置取消按钮文字，null 时保持默认文字
     */
    @MainThread
    public CommonDialog setCancelText(String str) {
        if (dialog == null || str == null) {
            return this;
        }
        dialog.txtCancel.setText(str);
        return this;
    }

    /**
     * 只保留确认按钮
     */
    @MainThread
    public CommonDialog hideCancel() {
        if (dialog == null) {
            return this;
        }
        dialog.txtCancel.setVisibility(View.GONE);
        if (dialog.splitLine != null) {
            // The divider goes too, so the confirm button is not left next to a stray line.
            dialog.splitLine.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * 是否可以点击空白处或返回键关闭
     */
    @MainThread
    public CommonDialog setCancelable(boolean cancelable) {
        if (dialog == null) {
            return this;
        }
        dialog.setCancelable(cancelable);
        return this;
    }

    /**
     * 确认按钮点击事件，执行后弹窗自动关闭。再次设置会替换之前的
     */
    @MainThread
    public CommonDialog setBtnConfirmClickListener(OnClickListener listener) {
        // Stored even when dialog is null; it is then never invoked.
        confirmListener = listener;
        return this;
    }

    /**
     * 取消按钮点击事件，执行后弹窗自动关闭。未设置时只关闭弹窗
     */
    @MainThread
    public CommonDialog setBtnCancelClickListener(OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    /**
     * 设置“确认”字体颜色
     */
    @MainThread
    public CommonDialog setConfirmTextColor(@ColorInt int color) {
        if (dialog == null) {
            return this;
        }
        dialog.txtConfirm.setTextColor(color);
        return this;
    }

    /**
     * 确认按钮倒计时：显示后 seconds 秒内不可点击，文字后显示剩余秒数，如 “确认添加(3s)”
     */
    @MainThread
    public CommonDialog setConfirmCountdown(int seconds) {
        // Negative values count as 0, meaning no countdown; the count only starts at show().
        confirmCountdown = Math.max(seconds, 0);
        return this;
    }

    /**
     * 窗口不获取焦点，弹出时不会收起已显示的软键盘
     */
    @MainThread
    public CommonDialog setNotFocusableFlag2Window() {
        if (dialog == null) {
            return this;
        }
        Window window = dialog.getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        }
        return this;
    }

    /**
     * 内容中的网址可点击，点击后直接用浏览器打开
     *
     * @param linkColor 链接颜色
     */
    @MainThread
    public CommonDialog enableContentLinkDirectOpen(boolean enable, @ColorInt int linkColor) {
        if (dialog == null) {
            return this;
        }
        contentLinkDirectOpen = enable;
        TextView txtContent = dialog.txtContent;
        if (enable) {
            // Linkify works on the text the view holds now, which init has already set.
            Linkify.addLinks(txtContent, Linkify.WEB_URLS);
            txtContent.setLinkTextColor(linkColor);
        }
        applyContentMovementMethod();
        return this;
    }

    /**
     * 内容文字是否可以长按选择复制
     */
    @MainThread
    public CommonDialog setContentIsSelectable(boolean selectable) {
        if (dialog == null) {
            return this;
        }
        contentSelectable = selectable;
        dialog.txtContent.setTextIsSelectable(selectable);
        applyContentMovementMethod();
        return this;
    }

    /**
     * 内容文字的对齐方式，如 Gravity.CENTER_HORIZONTAL
     */
    @MainThread
    public CommonDialog setContentGravity(int gravity) {
        if (dialog == null) {
            return this;
        }
        dialog.txtContent.setGravity(gravity);
        return this;
    }

    /**
     * 弹窗关闭回调（任何方式关闭都会回调）
     */
    public CommonDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        onDismissListener = listener;
        return this;
    }

    /**
     * 直接配置内部的 Dialog（如自定义内容 TextView），回调立即执行
     */
    @MainThread
    public CommonDialog setOnConfigRealDialogListener(OnConfigRealDialogListener listener) {
        if (dialog == null || listener == null) {
            return this;
        }
        // Runs at once on the inner dialog, so it sees the state set so far, and later chained
        // calls can override what it changes.
        listener.onConfig(dialog);
        return this;
    }

    /**
     * 显示弹窗。页面已关闭时不显示
     */
    @MainThread
    public CommonDialog show() {
        if (dialog == null) {
            return this;
        }
        // Showing on an activity that is finishing or destroyed would fail for lack of a live
        // window, so the call is dropped.
        if (dialog.ownerContext instanceof Activity) {
            Activity activity = (Activity) dialog.ownerContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return this;
            }
        }
        dialog.show();
        // The countdown starts only once the dialog is on screen, so its seconds are counted from
        // when the user can see it.
        startConfirmCountdown();
        return this;
    }

    /**
     * 关闭弹窗
     */
    @MainThread
    public void dismiss() {
        if (dialog == null) {
            return;
        }
        // Stopped first so no tick edits the views of a closing dialog.
        handler.removeCallbacks(countdownTask);
        try {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Throwable ignored) {
            // the window may already be gone together with its activity
        }
    }

    /**
     * Links take precedence over selection; selectable text without links keeps what
     * setTextIsSelectable installed; with neither, the movement method is cleared.
     */
    private void applyContentMovementMethod() {
        // setTextIsSelectable resets the movement method, so links are wired again afterwards.
        if (contentLinkDirectOpen) {
            dialog.txtContent.setMovementMethod(LinkMovementMethod.getInstance());
        } else if (!contentSelectable) {
            dialog.txtContent.setMovementMethod(null);
        }
    }

    private void startConfirmCountdown() {
        handler.removeCallbacks(countdownTask);
        if (confirmCountdown <= 0) {
            // A dialog shown again after its countdown ran out has confirmCountdown 0 but a saved
            // text; this tick restores the text and enables the button again.
            if (confirmTextBeforeCountdown != null) {
                countdownTick();
            }
            return;
        }
        if (confirmTextBeforeCountdown == null) {
            confirmTextBeforeCountdown = dialog.txtConfirm.getText();
        }
        // Disabled and half-transparent until the last tick enables it again.
        dialog.txtConfirm.setEnabled(false);
        dialog.txtConfirm.setAlpha(0.5F);
        countdownTick();
    }

    private void countdownTick() {
        if (dialog == null) {
            return;
        }
        // Zero means time is up: the original text, full opacity and clicks come back.
        if (confirmCountdown <= 0) {
            dialog.txtConfirm.setText(confirmTextBeforeCountdown);
            dialog.txtConfirm.setEnabled(true);
            dialog.txtConfirm.setAlpha(1F);
            return;
        }
        // With a count of 3 and text 确认 the button reads 确认(3s), then 确认(2s) and 确认(1s) a second
        // apart; the next tick, three seconds after show(), restores 确认.
        dialog.txtConfirm.setText(confirmTextBeforeCountdown + "(" + confirmCountdown + "s)");
        // Decremented after display, so the last tick sees 0 and takes the restore branch.
        confirmCountdown--;
        handler.postDelayed(countdownTask, 1000);
    }

    /**
     * 按钮点击回调
     */
    public interface OnClickListener {
        void onClick(CommonDialog dialog);
    }

    /**
     * 配置内部 Dialog 的回调
     */
    public interface OnConfigRealDialogListener {
        void onConfig(RealCommonDialog dialog);
    }

    /**
     * 真正显示的 Dialog，布局 R.layout.dialog_common
     */
    public static class RealCommonDialog extends Dialog {

        /**
         * Kept because the dialog's own getContext() returns a theme wrapper around the given
         * context, so show() needs this field to test whether the owner is an Activity.
         */
        private final Context ownerContext;

        /**
         * The view fields are public so an OnConfigRealDialogListener can change the views
         * directly.
         */
        public TextView txtTitle;

        public TextView txtContent;

        public TextView txtConfirm;

        public TextView txtCancel;

        /**
         * 两个按钮之间的分割线，隐藏取消按钮时一起隐藏，布局中可以没有
         */
        public View splitLine;

        /**
         * 包裹内容的滚动容器，内容为空时一起隐藏，布局中可以没有
         */
        public View layoutContentScrollWrapper;

        /**
         * Views are inflated in the constructor, so the wrapper can set them before show.
         */
        public RealCommonDialog(Context context) {
            super(context, androidx.appcompat.R.style.Theme_AppCompat_Dialog);
            this.ownerContext = context;
            init();
        }

        private void init() {
            // Inflated without a parent because setContentView attaches the view to the dialog
            // window.
            View v = LayoutInflater.from(ownerContext).inflate(R.layout.dialog_common, null);
            setContentView(v);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtContent = v.findViewById(R.id.txtContent);
            txtConfirm = v.findViewById(R.id.txtConfirm);
            txtCancel = v.findViewById(R.id.txtCancel);
            splitLine = v.findViewById(R.id.splitLine);
            layoutContentScrollWrapper = v.findViewById(R.id.layoutContentScrollWrapper);

            Window dialogWindow = getWindow();
            if (dialogWindow != null) {
                WindowManager.LayoutParams lp = dialogWindow.getAttributes();
                // 两边各留 40dp 空白
                lp.width = ownerContext.getResources().getDisplayMetrics().widthPixels
                        - DisplayUtils.dpToPx(ownerContext, 80.0F);
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                dialogWindow.getDecorView().setBackgroundColor(Color.TRANSPARENT);//去掉自带边框
                dialogWindow.setAttributes(lp);
            }
        }
    }
}

/*
 * Puts text on the system clipboard as a plain-text clip. A missing context or clipboard service,
 * or an exception while setting the clip, is only logged and nothing is copied.
 */
package com.alrelix.xxwsim.util.android;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.alrelix.xxwsim.util.LogUtil;

public class SystemUtils {

    /**
     * 复制文字到剪贴板。context 为 null 时使用应用 Context，仍为 null 时只打日志。null 文本按 "" 复制
     */
    public static void copyToClipboard(Context context, String text) {
        // Falls back to the application context so a caller without a context can still copy.
        Context ctx = context != null ? context : ApplicationUtils.getApplicationContext();
        if (ctx == null) {
            LogUtil.e("copyToClipboard: context is null");
            return;
        }
        try {
            ClipboardManager clipboardManager = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                LogUtil.e("copyToClipboard: ClipboardManager is null");
                return;
            }
            clipboardManager.setPrimaryClip(ClipData.newPlainText("text", text == null ? "" : text));
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }
}

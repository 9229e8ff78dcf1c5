/*
 * Dismisses dialogs without touching an activity that is finishing or destroyed. It also keeps one
 * lazily created static tracker of registered dialogs, so callers can ask whether any is still
 * registered. The tracker is discarded when its last dialog is unregistered, and the next register
 * creates a fresh one.
 */
package com.alrelix.xxwsim.util.android.overlay;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.alrelix.xxwsim.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Dialog 相关工具类
 *
 */
public class DialogUtils {
    public static void dismiss(Dialog dialog, Activity activity) {
        if (activity!=null) {
            // When an activity is given and it is finishing or destroyed, nothing is dismissed.
            // When no activity is given, any Throwable from the dismiss is logged rather than
            // thrown.
            if (activity.isFinishing()||activity .isDestroyed()) return;

            if (dialog!=null&&dialog.isShowing()) {
                dialog.dismiss();
            }
        }else {
            try {
                if (dialog!=null&&dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Throwable e) {
                LogUtil.w(e);
            }
        }
    }

    public static class DialogTracker {

        private List<DialogInterface> dialogList =new ArrayList<>();

        public void registerDialog(DialogInterface dialog) {
            // Duplicates are ignored, so a single unregister is enough to remove a dialog.
            if (dialogList.contains(dialog)) return;
            dialogList.add(dialog);
        }

        public void unregisterDialog(DialogInterface dialog) {
            dialogList.remove(dialog);
            // This is also reached for a dialog that was never registered, as long as the list is
            // empty, which discards the shared tracker.
            if (dialogList.isEmpty()) {
                clearDialogTrackerInstance();
            }
        }

        public boolean hasRegisterDialog() {
            return !dialogList.isEmpty();
        }
    }


    private static DialogTracker dialogTracker =null;
    public static  void registerDialog(DialogInterface dialog) {
        getDialogTrackerInstance().registerDialog(dialog);
    }

    public static void unregisterDialog(DialogInterface dialog) {
        // Reads the field directly instead of through the getter, so unregister and the query
        // never create a tracker.
        if (dialogTracker==null) return;
        dialogTracker.unregisterDialog(dialog);
    }

    public static boolean hasRegisterDialog (){
        if (dialogTracker==null) return false;
        return dialogTracker.hasRegisterDialog();
    }

    private synchronized static DialogTracker getDialogTrackerInstance (){
        if (dialogTracker==null) dialogTracker =new DialogTracker();
        return dialogTracker;
    }

    private synchronized static void clearDialogTrackerInstance (){
        dialogTracker =null;
    }
}

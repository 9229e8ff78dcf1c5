/*
 * Initializes the UKey crypto key from user-typed text: a masked input dialog opens on the main
 * thread, and nonempty text goes to the UKey thread, where the native init runs only while a UKey
 * is connected. On success the trimmed output is passed to the callback, and then the dialog is
 * dismissed on the main thread. The two license methods call native code on the caller's own
 * thread and return its int.
 */
package com.alrelix.xxwsim.manager.task;

import android.text.InputType;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.bean.CallbackOutputWithTwo;
import com.alrelix.xxwsim.manager.UKeyBaseManager;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.ui.dialog.CommonInputDialog;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.ToastUtils;

public class PersonalUKeyActivateTask {


    public static void cryptoKeyInit(CallbackOutputWithTwo<Integer, byte[]> callback) {
        ThreadManager.postMain(() -> {
            CommonInputDialog.show("密钥初始化——输入随机内容增强安全性", "", (inputDialog) -> {

                    String str = inputDialog.getEditStr();
                    // Empty text only shows a toast; nothing reaches the UKey thread.
                    if (StrUtils.isEmpty(str)) {
                        ToastUtils.show("请输入");
                        return false;
                    }

                    cryptoKeyInitHandleRandomContent(str,inputDialog.getDialog(), callback);

                    return false;
                })
                    .setHint("请随意输入内容，不需要记住")
                    .setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        });
    }

    private static void cryptoKeyInitHandleRandomContent(String randomStr, CommonInputDialog dialog, CallbackOutputWithTwo<Integer, byte[]> callback) {
        JavaThreadManager.postUKeyThread(() -> {
            byte[] output = new byte[4096];  // 按需调整大小
            int[] resultLength = new int[1];
            LogUtil.v("nativeInitCryptoKey");
            // When the UKey is disconnected, the dialog is dismissed and the callback is never
            // invoked.
            if (!UKeyBaseManager.isUKeyConnected()) {
                ThreadManager.postMain(() -> dialog.dismiss());
                ToastUtils.show("uKey已断开连接");
                return;
            }

            // The native call fills output and writes the byte count into resultLength[0], a
            // one-element array used as an out-parameter.
            int result = UsbDeviceUtil.getInstance().nativeInitCryptoKey(randomStr, output, resultLength);
            LogUtil.vFormat("nativeInitCryptoKey ret: %d", result);
            if (result == 0) {
                int actualLength = resultLength[0];
                // Only lengths 1 to 4096, the buffer size, are copied; for example, 32 keeps bytes
                // 0 to 31, while 0 or 5000 reports -9 with the whole buffer and leaves the dialog
                // open.
                if (actualLength > 0 && actualLength <= 4096) {
                    byte[] resultArr = new byte[actualLength];
                    System.arraycopy(output, 0, resultArr, 0, actualLength);
                    callback.onCallback(result, resultArr);
                    ThreadManager.postMain(() -> dialog.dismiss());
                } else {
                    LogUtil.e("resultLength wrong, resultLength: " + actualLength);
                    callback.onCallback(-9, output);
                }
            } else {
                // A nonzero native code is passed through with null data, and the dialog stays
                // open.
                callback.onCallback(result, null);
            }
        });
    }

    public static int importLicense(byte[] licenseByteArr) {
        final int instanceId = UsbDeviceUtil.getInstance().nativeImportLicense(licenseByteArr);
        return instanceId;
    }


    public static int updateLicenseTime() {
        final int instanceId = UsbDeviceUtil.getInstance().nativeUpdateLicenseTime();
        return instanceId;
    }

}

/*
 * Watches USB attach, detach and permission broadcasts to bring up a USB encryption disk (UKey)
 * and read its serial number. startUsbListener registers two receivers: an attach asks permission
 * for every connected device, and each permission result stores a device name and runs
 * uKeyInitCheck. uKeyInitCheck then enumerates, connects, resets and reads a 16-byte serial on the
 * UKey thread, and hands the hex serial to the callback on the main thread. Detaching the device
 * held by UsbDeviceUtil closes it. The static deviceName and receiver fields are shared across
 * calls, and stopUsbListener unregisters both receivers.
 */
package com.alrelix.xxwsim.manager;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.example.jindemo.JnaLibText;
import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.bean.CallbackOutput;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.BundleUtils;
import com.alrelix.xxwsim.util.codec.HexUtils;

import java.util.HashMap;

public class UKeyConnect4LoginManager {

    /**
     * Last writer wins: getDevInfo sets it for each device and the permission receiver overwrites
     * it with the granted device, so uKeyInitCheck sees whichever came last.
     */
    private static String deviceName;
    private static BroadcastReceiver usbDiscoverReceiver;
    private static BroadcastReceiver permissionReceiver;
    /**
     * Used both as the receiver's filter action and as the action of every permission
     * PendingIntent, so only this app's permission results reach permissionReceiver.
     */
    private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";

    public static void startUsbListener(Context context
            , CallbackOutput<String> showMsg, CallbackOutput<String> callback) {
        if (null == context) {
            LogUtil.e("context is null");
            return;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                context, 0, new Intent(ACTION_USB_PERMISSION), PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);

        // Unregisters a receiver left by an earlier call so repeated starts don't leave two
        // receivers each running uKeyInitCheck.
        if (null != permissionReceiver) {
            context.unregisterReceiver(permissionReceiver);
        }
        permissionReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                LogUtil.v(String.format("usbReceiver onReceive(...) action: %s, extras: %s",
                        intent.getAction(), BundleUtils.toJson(intent.getExtras())));
                String action = intent.getAction();
                if (ACTION_USB_PERMISSION.equals(action)) {
                    UsbDevice permDevice = BundleUtils.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice.class);
                    synchronized (this) {
                        // A result without a device keeps the previous deviceName rather than
                        // clearing it.
                        if (null != permDevice) {
                            deviceName = permDevice.getDeviceName();
                        }
                        UKeyConnect4LoginManager.uKeyInitCheck(showMsg, callback);
                    }
                }
            }
        };
        // On Android 13 and later the export flag is passed explicitly; RECEIVER_NOT_EXPORTED
        // limits delivery to broadcasts from this app and the system.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(permissionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.registerReceiver(permissionReceiver, filter);
        }

        // Accessory actions are subscribed too but only logged; only device attach and detach are
        // acted on.
        IntentFilter usbFilter = new IntentFilter(UsbManager.ACTION_USB_DEVICE_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_DETACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        usbFilter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        if (null != usbDiscoverReceiver) {
            context.unregisterReceiver(usbDiscoverReceiver);
        }
        usbDiscoverReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.v(String.format("usbStatusReceiver onReceive(...) action: %s, extras: %s",
                        action, BundleUtils.toJson(intent.getExtras())));
                if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
                    UsbDevice usbDevice = BundleUtils.getParcelableExtra(intent, UsbManager.EXTRA_DEVICE, UsbDevice.class);
                    if (null != usbDevice) {
                        UsbDevice currentDevice = UsbDeviceUtil.getInstance().device;
                        // Only the device UsbDeviceUtil currently holds, matched by device id, is
                        // closed; detaching any other device is just logged.
                        if (null != currentDevice && usbDevice.getDeviceId() == currentDevice.getDeviceId()) {
                            closeUsbDevice(showMsg);
                        } else {
                            LogUtil.vFormat("deviceId: %d, currentDeviceId: %s", usbDevice.getDeviceId()
                                    , null == currentDevice ? "(currentDevice is null)"
                                            : StrUtils.toStr(Integer.valueOf(currentDevice.getDeviceId())));
                        }
                    }
                } else if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
                    showMsg.onCallback("发现USB设备");
                    // Attaching starts the permission round, whose result then drives
                    // uKeyInitCheck through permissionReceiver.
                    getDevInfo(context, pendingIntent);
                }
            }
        };
        context.registerReceiver(usbDiscoverReceiver, usbFilter);
    }

    private static void uKeyInitCheck(CallbackOutput<String> showMsg, CallbackOutput<String> callback) {
        LogUtil.v("uKeyInitCheck");
        // Snapshots deviceName before posting, so a later overwrite by another broadcast doesn't
        // change which device this run connects to.
        final String checkDeviceName = deviceName;
        JavaThreadManager.postUKeyThread(() -> {
            final UsbDeviceUtil usb = UsbDeviceUtil.getInstance();
            usb.initJavaUsbDeviceUtil(11);
            int enumDev = usb.enumDev();
            // A non-zero return means failure here and below; each failure reports through showMsg
            // on the UKey thread and stops the sequence.
            if (0 != enumDev) {
                LogUtil.e("枚举失败" + enumDev);
                showMsg.onCallback("连接的设备可能不支持，尝试重新连接设备");
                return;
            }
            // Relies on deviceName having been set from the permission broadcast's device (or by
            // getDevInfo). Only the part before the first comma is used to connect.
            final String[] dName = checkDeviceName.split(",");
            if (ArrUtils.notEmpty(dName)) {
                int connectDev = usb.connectDev(dName[0]);
                if (0 != connectDev) {
                    LogUtil.e("连接失败" + connectDev);
                    showMsg.onCallback("连接加密盘错误,请退出重试");
                    return;
                }

                int resetCogradient = JnaLibText.INSTANCE.resetCogradient();
                LogUtil.v("重置防空机" + resetCogradient);
                // A failed reset is only logged; the sequence continues and the reset flag is
                // still set true.
                if (0 != resetCogradient) {
                    LogUtil.e("重置失败");
                }
                UKeyBaseManager.setResetUKeySuccess(true);
                final byte[] devSn = new byte[16];
                // Reads the serial into the 16-byte buffer; only a zero return lets it be
                // hex-encoded and passed on.
                int sn = usb.getDeviceSnSafely(devSn, devSn.length);
                if (0 != sn) {
                    LogUtil.e("获取sn失败, ret: " + sn);
                    showMsg.onCallback("获取加密盘信息失败，请拔插加密盘后重试");
                    return;
                }
                String snHex = HexUtils.encode(devSn);
                LogUtil.v("安全获取到的 uKey的SN, snHex: " + snHex);
                // Only the success result is posted to the main thread, unlike the showMsg
                // messages.
                ThreadManager.postMain(() -> callback.onCallback(snHex));
            } else {
                LogUtil.e("设备列表为0");
                showMsg.onCallback("未找到可用的usb设备");
            }
        });
    }

    /**
     * @param context Context
     */
    private static void getDevInfo(Context context, PendingIntent pendingIntent) {
        // Requests permission for every device in the USB manager's list, not only UKeys; an empty
        // list requests nothing.
        final UsbManager mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        deviceList.values().forEach(usbDevice -> {
            // Each device overwrites deviceName as a fallback; the permission result carries its
            // own device, whose name uKeyInitCheck connects to.
            deviceName = usbDevice.getDeviceName();
            // Using the device id as request code gives each device its own PendingIntent; with
            // one shared code, FLAG_UPDATE_CURRENT would replace the earlier device extra.
            PendingIntent devicePendingIntent = PendingIntent.getBroadcast(context, usbDevice.getDeviceId(),
                    new Intent(ACTION_USB_PERMISSION).putExtra(UsbManager.EXTRA_DEVICE, usbDevice),
                    PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            // 申请usb设备操作的权限
            mUsbManager.requestPermission(usbDevice, devicePendingIntent);
        });
    }

    public static void stopUsbListener(Context context) {
        if (null == context) {
            LogUtil.e("context is null");
            return;
        }
        // Fields are nulled after unregistering so a later start or stop doesn't unregister the
        // same receiver again, which Android rejects with IllegalArgumentException.
        if (null != permissionReceiver) {
            context.unregisterReceiver(permissionReceiver);
            permissionReceiver = null;
        }
        if (null != usbDiscoverReceiver) {
            context.unregisterReceiver(usbDiscoverReceiver);
            usbDiscoverReceiver = null;
        }
    }

    /**
     * Clears the reset flag after closing so UKeyBaseManager state no longer reports a reset UKey.
     */
    private static void closeUsbDevice(CallbackOutput<String> callback) {
        callback.onCallback("u盘已断开");
        final UsbDeviceUtil usb = UsbDeviceUtil.getInstance();
        usb.close();
        UKeyBaseManager.setResetUKeySuccess(false);
    }
}

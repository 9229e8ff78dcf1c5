/*
 * Answers whether the UKey can be used, combining USB presence, connection, serial retrieval,
 * serial match against the logged-in user's bound serial, PIN check and, for TO_C, licence and
 * crypto key. The AutoHint checks test these in a fixed order and stop at the first failure. A
 * failure either shows a toast or calls into MainActivity to recover. State is read from flags and
 * sn in UKeyBaseManager and from the user record in U and MyApplication. setUKeySnCheckAndHint
 * stores the serial and resetUKeyState clears the flags.
 */
package com.alrelix.xxwsim.manager;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.manager.sub.UKeyType;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.U;

import java.util.HashMap;

/**
 * 加密盘(UKey)管理类
 */

public class UKeyManager extends UKeyBaseManager {

    /**
     * 加密盘是否不可用, 不可用时给出提示
     */
    public static boolean isUKeyDisabledAutoHint() {
        // Defaults to showing the retry suffix on the unsupported-device toast.
        return isUKeyDisabledAutoHint(true);
    }

    public static boolean isUKeyDisabledAutoHint(boolean retryHint) {
        // Returns false only when every chain check passes and the user has a bound serial;
        // otherwise it returns true after a hint.
        if (!isBindUKeyDisabledAutoHint(retryHint)) {
            // Binding is checked separately because isSnCheckSuccess passes when the user has no
            // bound serial.
            if (isBindUKey()) {
                return false;
            }
            U.toast("请绑定加密盘", 1);
        }
        return true;
    }

    /**
     * 加密盘是否不可用(未插入, 未连接, 未获取到sn, sn不一致, Pin码未验证等), 不可用时给出提示或进行处理
     */
    public static boolean isBindUKeyDisabledAutoHint(boolean retryHint) {
        // Only the first failing condition is reported, e.g. inserted but not connected asks
        // MainActivity to request permission and shows no toast.
        if (!isUsbInsert()) {
            U.toast("请连接加密盘", 1);
        } else if (!isUKeyConnected()) {
            MyApplication.getMainActivity(MainActivity::getDevInfo);
        } else if (!isGetUKeySn()) {
            U.toast("连接的设备可能不支持" + (retryHint ? "，尝试重新连接设备" : ""), 1);
        } else if (!isSnCheckSuccess()) {
            U.toast("非账号绑定加密盘，请解绑后重新绑定", 1);
        } else if (!isPinCheckSuccess()) {
            LogUtil.v("!UKeyManager.isPinCheckSuccess()", 1);
            MyApplication.getMainActivity(mainActivity -> mainActivity.showPinDialog(null));
        } else if (!UKeyManager.isCryptoKeyInitToC() || !UKeyManager.isLicenseValidToC()) {
            LogUtil.v("!UKeyManager.isCryptoKeyInitToC() || !UKeyManager.isLicenseValidToC()", 1);
            MyApplication.getMainActivity(MainActivity::uKeyBindAndImportLicenseAndInitCryptoKeyToC);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 加密盘是否可用: sn校验与Pin码校验通过, 已绑定且已连接; TO_C类型还需证书有效且密钥已初始化
     */
    public static boolean isUKeyEnabled() {
        boolean enabled = isSnCheckSuccess() && isPinCheckSuccess() && isBindUKey() && isUKeyConnected();
        LogUtil.v("isUKeyEnabled: " + enabled, 1);
        if (UKeyType.TO_C.equals(getUKeyType())) {
            return enabled && isLicenseValidToC() && isCryptoKeyInitToC();
        }
        return enabled;
    }

    /**
     * 是否绑定加密盘, 有sn代表已绑定
     */
    public static boolean isBindUKey() {
        UserInfoBean bean = U.getMine();
        boolean bind = null != bean && U.notEmpty(bean.getuKeySN());
        LogUtil.v("isBindUKey: " + bind, 1);
        return bind;
    }

    /**
     * 加密盘是否通过Pin码校验
     */
    public static boolean isPinCheckSuccess() {
        // The PIN result is stored as MyApplication's usb-connect flag, written by
        // setPinCheckSuccess.
        boolean usbConnect = MyApplication.getUsbConnect();
        LogUtil.v("isPinCheckSuccess: " + usbConnect, 1);
        return usbConnect;
    }

    /**
     * 加密盘sn是否通过sn号校检, 如果本地绑定了登录账户的加密盘, 判断本地绑定sn是否与安全获取到的加密盘的sn一致
     */
    public static boolean isSnCheckSuccess() {
        UserInfoBean user = U.getMine();
        String userSn = null == user ? "" : user.getuKeySN();
        // An empty bound serial passes; e.g. a user with "" accepts any device serial, including
        // none.
        return U.isEmpty(userSn) || U.equals(userSn, sn);
    }

    /**
     * 是否安全获取到有效的加密盘sn号
     */
    public static boolean isGetUKeySn() {
        return U.notEmpty(sn);
    }

    /**
     * 加密盘是否插入
     */
    public static boolean isUsbInsert() {
        final UsbManager mUsbManager = (UsbManager) U.getApplicationContext().getSystemService(Context.USB_SERVICE);
        final HashMap<String, UsbDevice> deviceList = mUsbManager.getDeviceList();
        // Any attached USB device counts as inserted.
        return U.notEmpty(deviceList);
    }

    public static int setUKeySnCheckAndHint(final String ukSn) {
        // Stored before validation, so isGetUKeySn and isSnCheckSuccess see this value even when
        // -1 is returned.
        sn = ukSn;
        // Returns 0 when the user's bound serial isn't 64 characters, since there is nothing to
        // compare; e.g. a 64-char bound serial and a 63-char device serial returns -1 with a
        // message.
        if (null == MyApplication.userBean.getuKeySN() || MyApplication.userBean.getuKeySN().length() != 64) {
            LogUtil.v("user sn is null");
            return 0;
        } else if (null == ukSn || ukSn.length() != 64) {
            U.showMsg("设备SN获取失败");
            LogUtil.e("device sn is null or length err, sn: " + ukSn);
            return -1;
        }
        if (MyApplication.userBean.getuKeySN().equals(ukSn)) {
            LogUtil.v("sn一样");
            return 0;
        } else {
            LogUtil.e("sn不一样");
            LogUtil.e("user.sn=" + MyApplication.userBean.getuKeySN());
            LogUtil.e("uk.sn=" + ukSn);
            U.showMsg("非账号绑定加密盘，若要使用请重新绑定");
            return -1;
        }
    }

    public static void setPinCheckSuccess(boolean success) {
        MyApplication.setUsbConnect(success);
    }

    /**
     * Clears every connection flag and the stored serial, so the checks above fail until the
     * connection sequence runs again.
     */
    public static void resetUKeyState() {
        setResetUKeySuccess(false);
        setPinCheckSuccess(false);
        setLicenseValidToC(false);
        setCryptoKeyInitToC(false);
        setUKeyBindDevice(false);
        setUKeyType(null);
        removeUKeySn();
    }
}

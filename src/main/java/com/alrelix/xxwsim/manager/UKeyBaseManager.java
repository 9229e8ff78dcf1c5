/*
 * Holds static USB-key state for the app: a serial number, a key type, and flags for device
 * binding, licence validity, crypto-key initialisation and reset success. Licence import,
 * licence-time update and crypto-key initialisation are delegated to PersonalUKeyActivateTask.
 * When the key type is TO_B, the licence and crypto-key checks return true without reading their
 * flags.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.bean.CallbackOutputWithTwo;
import com.alrelix.xxwsim.manager.sub.UKeyType;
import com.alrelix.xxwsim.manager.task.PersonalUKeyActivateTask;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;

public class UKeyBaseManager {

    /**
     * Protected so that subclasses can fill it in. removeUKeySn sets it back to the empty string.
     */
    protected static String sn = "";
    /**
     * Stays null until setUKeyType is called. Null does not equal TO_B, so the flag checks below
     * then apply.
     */
    private static UKeyType uKeyType = null;

    public static boolean isUKeyConnected() {
        // Reports only whether UsbDeviceUtil has its device open.
        boolean isConnected = UsbDeviceUtil.getInstance().isOpen();
        LogUtil.v("isUKeyConnected: " + isConnected);
        return isConnected;
    }

    /**
     * 是否绑定终端设备
     */
    private static boolean uKeyBindDevice = false;

    public static boolean isUKeyBindDevice() {
        return uKeyBindDevice;
    }

    public static void setUKeyBindDevice(boolean bindDevice) {
        uKeyBindDevice = bindDevice;
    }

    public static int updateLicenseTime() {
        return PersonalUKeyActivateTask.updateLicenseTime();
    }

    public static int importUKeyLicenseToC(byte[] licenseFileBytes) {
        return PersonalUKeyActivateTask.importLicense(licenseFileBytes);
    }

    public static void uKeyCryptoKeyInitToC(CallbackOutputWithTwo<Integer, byte[]> callback) {
        PersonalUKeyActivateTask.cryptoKeyInit(callback);
    }

    public static void setUKeyType(UKeyType uKeyType) {
        UKeyBaseManager.uKeyType = uKeyType;
    }
    public static UKeyType getUKeyType() {
        return uKeyType;
    }

    /**
     * Public, so it can also be written directly without going through setLicenseValidToC.
     */
    public static boolean licenseValidToC = false;
    public static boolean isLicenseValidToC() {
        // equals is called on the constant, so a null key type gives false instead of throwing.
        if (UKeyType.TO_B.equals(UKeyBaseManager.getUKeyType())) {
            LogUtil.v("isCryptoKeyInitToC UKeyType.TO_B");
            return true;
        }
        LogUtil.v("isLicenseValidToC: " + licenseValidToC, 1);
        return licenseValidToC;
    }

    public static void setLicenseValidToC(boolean license) {
        licenseValidToC = license;
    }

    /**
     * Public like licenseValidToC, so it can be set directly.
     */
    public static boolean cryptoKeyInitToC = false;
    public static boolean isCryptoKeyInitToC() {
        if (UKeyType.TO_B.equals(UKeyBaseManager.getUKeyType())) {
            LogUtil.v("isCryptoKeyInitToC UKeyType.TO_B");
            return true;
        }
        LogUtil.v("isCryptoKeyInitToC: " + cryptoKeyInitToC, 1);
        return cryptoKeyInitToC;
    }

    public static void setCryptoKeyInitToC(boolean cryptoKey) {
        cryptoKeyInitToC = cryptoKey;
    }

    public static void removeUKeySn() {
        sn = "";
    }

    public static String getSn() {
        return sn;
    }

    public static boolean isSnGetSuccess() {
        return StrUtils.notEmpty(sn);
    }

    private static boolean resetUKeySuccess = false;

    public static void setResetUKeySuccess(boolean isResetUKeySuccess) {
        resetUKeySuccess = isResetUKeySuccess;
    }

    public static boolean isResetUKeySuccess() {
        return resetUKeySuccess;
    }


}

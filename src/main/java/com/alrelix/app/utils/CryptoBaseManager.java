/*
 * Imports a session key into the USB device, choosing the procedure by the key's byte length. A
 * 16-byte key is imported directly. A 112-byte key first initialises card decryption and then
 * imports a fixed 16-byte key. A 128-byte key imports only bytes 112 to 127. Every method reports
 * failure by returning false rather than throwing, and any nonzero device return code counts as
 * failure.
 */
package com.alrelix.app.utils;

import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.LogUtil;

import java.util.Locale;

public class CryptoBaseManager {

    /**
     * 16字节 会话密钥
     */
    public static boolean import16SessionKey(byte[] sessionKeyByteArr) {

        // Only a minimum length is enforced here, and the array is passed to the device as is.
        if (sessionKeyByteArr == null || sessionKeyByteArr.length < 16) {
            return false;
        }
        LogUtil.v("SessionKeyLen:" + sessionKeyByteArr.length);
        // 导入会话密钥
        int ret = UsbDeviceUtil.getInstance().imImportSessionKey(sessionKeyByteArr, 0);
        if (ret != 0) {
            LogUtil.e("导入密钥失败");
            return false;
        }
        return true;
    }

    /**
     * 112 对称密钥
     * 前112字节用于名片解密初始化(IMCard_Init)，随后导入固定的会话密钥
     */
    public static boolean import112SessionKey(byte[] sessionKeyByteArr) {

        if (sessionKeyByteArr == null || sessionKeyByteArr.length < 112) {
            return false;
        }
        // Only the first 112 bytes reach imCardInit, so any longer input is cut. The key import
        // below runs only if this init returns 0.
        byte[] byteArr112 = new byte[112];
        System.arraycopy(sessionKeyByteArr, 0, byteArr112, 0, 112);
        final int ret = UsbDeviceUtil.getInstance().imCardInit(byteArr112);
        if (ret != 0) {
            LogUtil.e("名片解密初始化失败 ret = " + ret);
            return false;
        }
        // 导入固定的16字节会话密钥
        final String splitKey = "00 00 00 00 00 00 00 00 00 00 00 00 00 00 00 00";
        // The fixed key is parsed from space-separated hex and imported with a second argument of
        // 1, where the 16-byte and 128-byte paths pass 0.
        int ret2 = UsbDeviceUtil.getInstance().imImportSessionKey(ArrUtils.fromHexEnableSpace(splitKey), 1);
        if (ret2 != 0) {
            LogUtil.e("导入密钥失败 ret = " + ret2);
            return false;
        }
        return true;
    }

    /**
     * 128 对称密钥
     * 取第112字节起的16字节作为会话密钥导入
     */
    public static boolean import128SessionKey(byte[] sessionKeyByteArr) {
        // 导入会话密钥
        if (sessionKeyByteArr == null || sessionKeyByteArr.length < 128) {
            return false;
        }
        final byte[] byteArr16 = new byte[16];
        LogUtil.v("SessionKeyLen:" + sessionKeyByteArr.length);
        // Offset 112 skips the block that import112SessionKey feeds to imCardInit. Here those
        // first 112 bytes are not used at all.
        System.arraycopy(sessionKeyByteArr, 112, byteArr16, 0, 16);
        final int ret2 = UsbDeviceUtil.getInstance().imImportSessionKey(byteArr16, 0);
        if (ret2 != 0) {
            LogUtil.e("导入密钥失败");
            return false;
        }
        return true;
    }

    /**
     * 根据密钥长度执行对应的导入方式
     */
    public static boolean importSessionKey(byte[] sessionKeyByteArr) {
        if (sessionKeyByteArr == null) {
            return false;
        }
        // The match is on exact length, not on a minimum. For example, a 20-byte key falls to
        // default and returns false, even though import16SessionKey alone would accept it.
        switch (sessionKeyByteArr.length) {
            case 16:
                return import16SessionKey(sessionKeyByteArr);
            case 112:
                return import112SessionKey(sessionKeyByteArr);
            case 128:
                return import128SessionKey(sessionKeyByteArr);
            default:
                LogUtil.w(String.format(Locale.ENGLISH,
                        "importSessionKey(...) length: %d, length err", sessionKeyByteArr.length));
                return false;
        }
    }

}

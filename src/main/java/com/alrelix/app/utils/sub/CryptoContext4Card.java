/*
 * Card-issuing mode crypto context: init() passes the serial and key to the USB device's card
 * initialiser, and cryptoExec sends each block to the device's card encrypt or decrypt call. A
 * null result from the device becomes a UKeyException. The header and type it reports are both the
 * card type.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.LogUtil;

/**
 * 发卡模式加密上下文
 */
public class CryptoContext4Card extends CryptoContext {
    private final byte[] sn;
    private final byte[] key;
    private final boolean isEncrypt;

    public CryptoContext4Card(byte[] sn, byte[] key, boolean isEncrypt) {
        this.sn = sn;
        this.key = key;

        this.isEncrypt = isEncrypt;
    }

    /**
     * With the empty arrays set here, init() only logs and leaves the device untouched.
     */
    public CryptoContext4Card(boolean isEncrypt) {
        this.sn = new byte[0];
        this.key = new byte[0];

        this.isEncrypt = isEncrypt;
    }

    @Override
    public void init() throws UKeyException {
        if (ArrUtils.isEmpty(sn) || ArrUtils.isEmpty(key)) {
            LogUtil.i("sn 或 key 为空, 不进行初始化");
        } else {
            // Any nonzero status from the device counts as an initialisation failure.
            if (UsbDeviceUtil.getInstance().initCardEncrypt(sn, key) != 0) {
                throw new UKeyException(getCryptoPrefix() + "初始化失败");
            }
        }
    }

    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    protected byte[] cryptoExec(byte[] bytes, int type, boolean isEncrypt) throws UKeyException {
        byte[] result;
        // The direction comes from the parameter, not from the isEncrypt field.
        if (isEncrypt) {
            result = UsbDeviceUtil.getInstance().cardEncrypt(bytes, type);
        } else {
            result = UsbDeviceUtil.getInstance().cardDecrypt(bytes, type);
        }

        if (result == null) {
            UKeyException.throwNativeExecError(getCryptoPrefix(isEncrypt));
        }

        return result;
    }

    @Override
    public byte[] getFileHeader() {
        return UsbDeviceUtil.getInstance().getHeader(CryptoType.CRYPTO_TYPE_CARD);
    }

    @Override
    public int getCryptoType() {
        return CryptoType.CRYPTO_TYPE_CARD;
    }
}

/*
 * Local-mode crypto context: init() asks the USB device to set up local encryption, and cryptoExec
 * sends each block to its plain encrypt or decrypt call. A null result raises a UKeyException, and
 * the header and type are the local ones.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.app.utils.UsbDeviceUtil;

/**
 * 本地模式加密上下文
 */
public class CryptoContext4Local extends CryptoContext {
    private final boolean isEncrypt;

    public CryptoContext4Local(boolean isEncrypt) {
        this.isEncrypt = isEncrypt;
    }

    @Override
    public boolean isEncrypt() {
        return isEncrypt;
    }

    @Override
    public void init() throws UKeyException {
        // Any nonzero status is treated as failure.
        if (UsbDeviceUtil.getInstance().initLocalEncrypt() != 0) {
            throw new UKeyException(getCryptoPrefix() + "初始化失败");
        }
    }

    @Override
    protected byte[] cryptoExec(byte[] bytes, int type, boolean isEncrypt) throws UKeyException {
        byte[] result;
        // Direction follows the parameter rather than the stored flag.
        if (isEncrypt) {
            result = UsbDeviceUtil.getInstance().encrypt(bytes, type);
        } else {
            result = UsbDeviceUtil.getInstance().decrypt(bytes, type);
        }

        if (result == null) {
            UKeyException.throwNativeExecError(getCryptoPrefix(isEncrypt));
        }

        return result;
    }

    @Override
    public byte[] getFileHeader() {
        return UsbDeviceUtil.getInstance().getHeader(CryptoType.CRYPTO_TYPE_LOCAL);
    }

    @Override
    public int getCryptoType() {
        return CryptoType.CRYPTO_TYPE_LOCAL;
    }
}

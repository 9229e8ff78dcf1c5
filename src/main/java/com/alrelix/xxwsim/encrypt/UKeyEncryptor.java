/*
 * Keeps one ready crypto context built from the current session key and runs each call buffer
 * through it. setCurrentSessionKey replaces the context, leaving none when the key is null or init
 * fails. imEncryptOrDecrypt4Transfer reads the field once into a local, so a key change on another
 * thread cannot swap contexts in the middle of a call.
 */
package com.alrelix.xxwsim.encrypt;

import com.alrelix.app.utils.sub.CryptoContext4Im;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.util.LogUtil;

/**
 * 通话加解密：当前会话密钥导入加密盘（UsbDeviceUtil.imImportSessionKey），数据用加密盘的会话加解密
 * （imEncrypt / imDecrypt）处理，与聊天消息的会话密钥加解密相同（CryptoContext4Im）。
 * 没有会话密钥或加解密失败时返回 null。
 */
public class UKeyEncryptor implements IEncryptor {

    private volatile boolean enableEncrypt;

    private volatile CryptoContext4Im cryptoContext;

    @Override
    public void setEnableEncrypt(boolean enableEncrypt) {
        this.enableEncrypt = enableEncrypt;
    }

    @Override
    public boolean isEnableEncrypt() {
        return enableEncrypt;
    }

    /**
     * 导入新的会话密钥；传入 null 时清除当前密钥
     */
    @Override
    public void setCurrentSessionKey(byte[] sessionKey) {
        CryptoContext4Im context = null;
        if (sessionKey != null) {
            context = new CryptoContext4Im(sessionKey);
            try {
                context.init();
            } catch (UKeyException e) {
                LogUtil.w(e);
                context = null;
            }
        }
        // The field is written only after init has succeeded, so readers never see a context that
        // was not initialised.
        cryptoContext = context;
    }

    @Override
    public byte[] imEncryptOrDecrypt4Transfer(byte[] content, boolean isEncrypt) {
        CryptoContext4Im context = cryptoContext;
        if (context == null || content == null) {
            return null;
        }
        try {
            return context.cryptoOneGroupData(content, isEncrypt);
        } catch (UKeyException e) {
            LogUtil.w(e);
            return null;
        }
    }
}

package com.alrelix.xxwsim.encrypt;

/**
 * Cipher installed through Encryptor.init. It holds the enable flag and the current session key
 * used for transfer.
 */
public interface IEncryptor {
    void setEnableEncrypt(boolean enableEncrypt);
    boolean isEnableEncrypt();
    void setCurrentSessionKey(byte[] sessionKey);

    /**
     * 加解密
     * @param content 传入的内容
     * @param isEncrypt true-加密 false-解密
     * @return 加密或解密后的内容
     */
    byte[] imEncryptOrDecrypt4Transfer(byte[] content, boolean isEncrypt);
}

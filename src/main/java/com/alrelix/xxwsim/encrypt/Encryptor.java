/*
 * Holds one process-wide IEncryptor set through init and sends transfer encryption or decryption
 * through it. When no encryptor is set, or content is null, the content is returned unchanged.
 */
package com.alrelix.xxwsim.encrypt;

public class Encryptor {
    private static IEncryptor encryptor;

    public static void init(IEncryptor encryptor) {
        Encryptor.encryptor = encryptor;
    }

    public static IEncryptor getInstance() {
        return encryptor;
    }

    public static byte[] imEncryptOrDecrypt4Transfer(byte[] content, boolean isEncrypt) {
        IEncryptor encryptor = getInstance();
        if (encryptor == null || content == null) {
            return content;
        }
        return encryptor.imEncryptOrDecrypt4Transfer(content, isEncrypt);
    }
}

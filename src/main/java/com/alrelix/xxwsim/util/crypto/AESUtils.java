/*
 * Wraps javax.crypto AES in CBC mode: each method builds a Cipher from the given transformation,
 * key and IV, runs one doFinal over the whole input, and logs and returns null if any step throws.
 */
package com.alrelix.xxwsim.util.crypto;

import com.alrelix.xxwsim.util.LogUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtils
{
    /**
     * Value passed as type; padding rounds output up to whole 16-byte blocks, so 20 input bytes
     * encrypt to 32.
     */
    public static final String AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";

    public static final String AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding";

    private static final int IV_LENGTH = 16;

    /**
     * 加密
     *
     * @param data 加密内容
     * @param keyData 密钥
     * @param iv 偏移向量
     * @param type 加密模式
     * @return 加密后的数据
     */
    public static byte[] encrypt(byte[] data, byte[] keyData, byte[] iv,
                                 String type)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(type);
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            // A key not 16, 24 or 32 bytes long, or an IV not 16 bytes long, throws here and ends
            // in the catch.
            cipher.init(Cipher.ENCRYPT_MODE, key, ivParameterSpec);
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
        // Callers must check for null, since the exception does not reach them.
        return null;
    }

    /**
     * 解密
     *
     * @param data 解密内容
     * @param keyData 密钥
     * @param iv 偏移向量
     * @param type 解密模式
     * @return 解密后的数据
     */
    public static byte[] decrypt(byte[] data, byte[] keyData, byte[] iv,
                                 String type)
    {
        try
        {
            Cipher cipher = Cipher.getInstance(type);
            SecretKeySpec key = new SecretKeySpec(keyData, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
            // Decryption needs the same key, IV and type used to encrypt.
            return cipher.doFinal(data);
        }
        catch (Exception e)
        {
            LogUtil.e(e);
        }
        return null;
    }

    public @interface AesAlgorithmType {}
}

/*
 * Hashes a byte array with the JDK MessageDigest under a named algorithm; SHA256 holds the SHA-256
 * name.
 */
package com.alrelix.xxwsim.util.safe.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 安全哈希算法（Secure Hash Algorithm）是一个密码散列函数家族，是FIPS所认证的安全散列算法。能计算出一个数字消息所对应到的，长度固定的字符串（又称消息摘要）的算法。且若输入的消息不同，它们对应到不同字符串的机率很高。
 */
public class SHAUtils {

    public static final String SHA256 = "SHA-256";

    public @interface SHAAlgorithmType {
    }

    public static byte[] digest(byte[] data, @SHAAlgorithmType String algorithmType) throws NoSuchAlgorithmException {
        // A fresh digest instance is made per call, and an unknown name throws
        // NoSuchAlgorithmException to the caller.
        return MessageDigest.getInstance(algorithmType).digest(data);
    }

}

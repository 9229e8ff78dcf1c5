package com.alrelix.xxwsim.util.safe.crypto;

import com.alrelix.xxwsim.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every call builds a new Cipher. The key must be 16, 24 or 32 bytes and the CBC IV 16 bytes, or
 * init throws.
 */
public class AESUtils {
    public static final String AES_CBC_PKCS5 = "AES/CBC/PKCS5Padding";
    public static final String AES_CBC_PKCS7 = "AES/CBC/PKCS7Padding";

    /**
     * With SOURCE retention the annotation is dropped at compile time, so any transformation
     * string reaches Cipher.getInstance unchecked.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface AesAlgorithmType{}

    // --- 加密方法 ---

    /**
     * 对字节数组进行AES加密。
     * @param plaintext 需要加密的明文数据
     * @param key AES密钥 (必须是16, 24或32字节)
     * @param iv 初始化向量 (通常是16字节)
     * @param algorithm 加密算法
     * @return 加密后的数据，如果出错则返回null
     */
    public static byte[] encrypt(byte[] plaintext, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) {
        // 调用处理数组切片的重载方法，处理整个数组
        return encrypt(plaintext, 0, plaintext.length, key, iv, algorithm);
    }

    /**
     * 对字节数组的一部分进行AES加密。
     * @param plaintext 包含待加密数据的原始字节数组
     * @param offset 待加密数据在 plaintext 数组中的起始位置
     * @param length 需要加密的字节数
     * @param key AES密钥
     * @param iv 初始化向量
     * @param algorithm 加密算法
     * @return 加密后的数据，如果出错则返回null
     */
    public static byte[] encrypt(byte[] plaintext, int offset, int length, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) {
        // A bad key size, an unknown algorithm or an offset and length outside the array are all
        // logged and returned as null.
        try {
            Cipher cipher = Cipher.getInstance(algorithm);

            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

            // 使用 doFinal 的重载版本，直接处理指定的数组切片
            return cipher.doFinal(plaintext, offset, length);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * 对文件进行加密，输出到另一个文件。
     * 使用流式处理，适合大文件，避免内存溢出。
     */
    public static void encryptWithStreams(File inputFile, File outputFile, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) throws IOException, GeneralSecurityException {

        // The cipher is set up before any file is opened, so a bad key or algorithm throws without
        // creating or truncating outputFile.
        Cipher cipher = Cipher.getInstance(algorithm);

        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

        cipher.init(Cipher.ENCRYPT_MODE, secretKey, ivParameterSpec);

        // Closing cipherOut runs doFinal and writes the last padded block. Resources close in
        // reverse order, so that block reaches out before out is closed. A 20-byte input becomes
        // 32 bytes with PKCS5 padding.
        try (FileInputStream in = new FileInputStream(inputFile);
             FileOutputStream out = new FileOutputStream(outputFile);
             CipherOutputStream cipherOut = new CipherOutputStream(out, cipher)) {

            byte[] buffer = new byte[8192]; // 8KB缓冲区
            int bytesRead;
            while ((bytesRead = in.read(buffer)) != -1) {
                cipherOut.write(buffer, 0, bytesRead);
            }
        }
    }

    /**
     * 对文件进行解密，输出到另一个文件。
     */
    public static void decryptWithStreams(File inputFile, File outputFile, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) throws IOException, GeneralSecurityException {
        // This overload closes both files. The stream overload closes the input itself but leaves
        // the output open.
        try (FileInputStream in = new FileInputStream(inputFile);
             FileOutputStream out = new FileOutputStream(outputFile)) {

            decryptWithStreams(in, out, key, iv, algorithm);
        }
    }

    /**
     * 对输入流的全部数据进行解密，并将结果写入到输出流。
     * @param inputStream  包含加密数据的输入流。
     * @param outputStream 用于接收解密后数据的输出流。
     * @param key          AES密钥。
     * @param iv           初始化向量。
     * @param algorithm    加密算法。
     * @throws IOException 读写流出错时抛出
     * @throws GeneralSecurityException 解密环境初始化失败时抛出
     */
    public static void decryptWithStreams(InputStream inputStream, OutputStream outputStream, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) throws IOException, GeneralSecurityException {
        // 1. 初始化解密环境
        Cipher cipher = Cipher.getInstance(algorithm);
        SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

        // 2. 将原始文件流包装在解密流中
        // try-with-resources 会关闭解密流，包括被包装在内的 inputStream
        try (CipherInputStream cipherIn = new CipherInputStream(inputStream, cipher)) {
            byte[] buffer = new byte[8192]; // 8KB缓冲区
            int bytesRead;

            // 3. 从解密流中读取数据，并写入到最终的输出流
            // cipherIn.read(buffer) 会自动从底层的 inputStream 读取加密数据，进行解密，然后返回解密后的数据
            while ((bytesRead = cipherIn.read(buffer)) != -1) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.flush();
        }
        // 注意：outputStream 的关闭由调用者负责
    }

    /**
     * 对字节数组进行AES解密。
     * @param ciphertext 需要解密的加密数据
     * @param key AES密钥
     * @param iv 初始化向量
     * @param algorithm 加密算法
     * @return 解密后的数据，如果出错则返回null
     */
    public static byte[] decrypt(byte[] ciphertext, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) {
        // 转发至处理数组切片的重载方法，处理整个数组
        return decrypt(ciphertext, 0, ciphertext.length, key, iv, algorithm);
    }

    /**
     * 对字节数组的一部分进行AES解密。
     * @param ciphertext 包含待解密数据的原始字节数组
     * @param offset 待解密数据在 ciphertext 数组中的起始位置
     * @param length 需要解密的字节数
     * @param key AES密钥
     * @param iv 初始化向量
     * @param algorithm 加密算法
     * @return 解密后的数据，如果出错则返回null
     */
    public static byte[] decrypt(byte[] ciphertext, int offset, int length, byte[] key, byte[] iv, @AesAlgorithmType String algorithm) {
        LogUtil.vFormat("decrypt(byte[] (len: %s), int %s, int %s, byte[] key, byte[] iv, @AesAlgorithmType String %s)", ciphertext == null ? "null" : ciphertext.length, offset, length, algorithm);
        
        // A null ciphertext, a wrong key and bad padding all end in the catch and return null, so
        // callers cannot tell them apart.
        try {
            Cipher cipher = Cipher.getInstance(algorithm);

            SecretKeySpec secretKey = new SecretKeySpec(key, "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);

            // 使用解密模式初始化
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            // 使用 doFinal 的重载版本，直接解密指定的数组切片
            return cipher.doFinal(ciphertext, offset, length);
        } catch (Exception e) {
            LogUtil.e(e);
        }
        return null;
    }
}

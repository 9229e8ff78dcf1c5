package com.alrelix.xxwsim.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * String and byte conversions for the data handed to the UKey library.
 */
public class StringByteUtil {

    /**
     * 字符串按 UTF-8 转字节数组（用于设备名、PIN 码等传给底层的数据）。null 得空数组
     *
     * @throws UnsupportedEncodingException 编码不被支持时（UTF-8 总是被支持）
     */
    @Nonnull
    public static byte[] getBytes(@Nullable String str) throws UnsupportedEncodingException {
        return str == null ? new byte[0] : str.getBytes("UTF-8");
    }

    /**
     * 同 getBytes，但不声明异常，便于在不方便处理异常的地方使用
     */
    @Nonnull
    public static byte[] getByte2(@Nullable String str) {
        return str == null ? new byte[0] : str.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * 十六进制字符串（例如服务端保存的公钥）转字节数组，可以带空格。null 得空数组
     */
    @Nonnull
    public static byte[] stringToByte(@Nullable String hex) {
        return StringConvertUtil.hexStringToByteArray(hex);
    }

    /**
     * 同 stringToByte
     */
    @Nonnull
    public static byte[] HexStringToByteArray(@Nullable String hex) {
        return StringConvertUtil.hexStringToByteArray(hex);
    }

    /**
     * 字节数组转十六进制字符串，大写无分隔符。null 得 ""
     */
    @Nonnull
    public static String toHexString2(@Nullable byte[] bytes) {
        return StringConvertUtil.byte2HexStr2(bytes);
    }

    /**
     * 按顺序拼接多个字节数组，null 视为空数组
     */
    @Nonnull
    public static byte[] concatAll(@Nullable byte[] first, @Nullable byte[]... rest) {
        return StringConvertUtil.concatAll(first, rest);
    }
}

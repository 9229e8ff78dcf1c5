package com.alrelix.xxwsim.util;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Hex, binary and text conversions used around the UKey device data. Hex output is upper case.
 */
public class StringConvertUtil {

    private static final char[] HEX_CHARS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    /**
     * 字节数组转十六进制字符串，每个字节之间用空格分隔，例如 {10, -1} 得 "0A FF"。null 或空数组得 ""
     */
    @Nonnull
    public static String byte2HexStr(@Nullable byte[] arr) {
        if (arr == null || arr.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(arr.length * 3);
        for (int i = 0; i < arr.length; i++) {
            if (i > 0) {
                sb.append(' ');
            }
            int v = arr[i] & 0xFF;
            sb.append(HEX_CHARS[v >>> 4]).append(HEX_CHARS[v & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 字节数组转十六进制字符串，无分隔符，例如 {10, -1} 得 "0AFF"。null 得 ""
     * <p>
     * The result is compared verbatim with values stored on the server (the UKey serial number),
     * so it must stay upper case without separators.
     */
    @Nonnull
    public static String byte2HexStr2(@Nullable byte[] arr) {
        if (arr == null) {
            return "";
        }
        char[] chars = new char[arr.length * 2];
        for (int i = 0; i < arr.length; i++) {
            int v = arr[i] & 0xFF;
            chars[i * 2] = HEX_CHARS[v >>> 4];
            chars[i * 2 + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(chars);
    }

    /**
     * 十六进制字符串转字节数组，大小写均可，空白字符会被忽略，例如 "0a FF" 得 {10, -1}
     * <p>
     * Null gives an empty array. An odd number of digits is read as if a leading 0 were
     * present ("ABC" gives {0x0A, 0xBC}), and a non-hex character throws
     * IllegalArgumentException.
     */
    @Nonnull
    public static byte[] hexStringToByteArray(@Nullable String hex) {
        if (hex == null) {
            return new byte[0];
        }
        String s = hex.replaceAll("\\s", "");
        if (s.length() % 2 != 0) {
            s = "0" + s;
        }
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) (CharUtils.fromHexThrowErr(s.charAt(i * 2)) << 4
                    | CharUtils.fromHexThrowErr(s.charAt(i * 2 + 1)));
        }
        return result;
    }

    /**
     * 十六进制字符串转文本（按 UTF-8 解码），可以带空格，例如 "41 42" 得 "AB"。null 得 ""
     */
    @Nonnull
    public static String hexStr2Str(@Nullable String hex) {
        return new String(hexStringToByteArray(hex), StandardCharsets.UTF_8);
    }

    /**
     * 按顺序拼接多个字节数组，null 视为空数组，例如 concatAll({1}, null, {2, 3}) 得 {1, 2, 3}
     */
    @Nonnull
    public static byte[] concatAll(@Nullable byte[] first, @Nullable byte[]... rest) {
        int total = first == null ? 0 : first.length;
        if (rest != null) {
            for (byte[] array : rest) {
                if (array != null) {
                    total += array.length;
                }
            }
        }
        byte[] result = new byte[total];
        int offset = 0;
        if (first != null) {
            System.arraycopy(first, 0, result, 0, first.length);
            offset = first.length;
        }
        if (rest != null) {
            for (byte[] array : rest) {
                if (array == null) continue;
                System.arraycopy(array, 0, result, offset, array.length);
                offset += array.length;
            }
        }
        return result;
    }

    /**
     * 字节数组按 UTF-8 转字符串，null 得 ""
     */
    @Nonnull
    public static String getStrUTF8(@Nullable byte[] bytes) throws UnsupportedEncodingException {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 十六进制字符串转十进制数，例如 "00002710" 得 10000（用于读取 4 字节大端的时间值）
     * <p>
     * Up to 8 hex digits are read as an unsigned 32-bit value and then cast to int, so
     * "FFFFFFFF" gives -1. Spaces are ignored; null, empty or non-hex text gives 0.
     */
    public static int hexToDecimal(@Nullable String hex) {
        if (hex == null) {
            return 0;
        }
        String s = hex.replaceAll("\\s", "");
        if (s.isEmpty()) {
            return 0;
        }
        try {
            return (int) Long.parseLong(s, 16);
        } catch (NumberFormatException e) {
            LogUtil.e(e);
            return 0;
        }
    }

    /**
     * 十进制转十六进制字符串（大写），长度不足偶数位时在前面补 0，例如 10 得 "0A"，256 得 "0100"
     * <p>
     * A negative number is written as its 32-bit two's complement, -1 giving "FFFFFFFF".
     */
    @Nonnull
    public static String Convert10To16(int num) {
        String hex = Integer.toHexString(num).toUpperCase();
        return hex.length() % 2 == 0 ? hex : "0" + hex;
    }

    /**
     * 字节数组转二进制字符串，每个字节 8 位，高位在前，例如 {5, -128} 得 "0000010110000000"。null 得 ""
     */
    @Nonnull
    public static String get2Str(@Nullable byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 8);
        for (byte b : bytes) {
            for (int bit = 7; bit >= 0; bit--) {
                sb.append((b >> bit & 1) == 0 ? '0' : '1');
            }
        }
        return sb.toString();
    }

    /**
     * 校验公钥数据中的一对字节：两个都为 0 视为无效（坐标数据没有生成）
     * <p>
     * Used on the first two bytes of the X and Y coordinates of the device's public key blob.
     */
    public static boolean byteCheck(byte first, byte second) {
        return first != 0 || second != 0;
    }
}

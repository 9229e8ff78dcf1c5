/*
 * Converts bytes to upper-case hexadecimal and back, with UTF-8 string shortcuts; null, empty,
 * odd-length or invalid input gives an empty result, and decode logs the reason.
 */
package com.alrelix.xxwsim.util.codec;

import com.alrelix.xxwsim.util.CharUtils;
import com.alrelix.xxwsim.util.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class HexUtils {

    @Nonnull
    public static String encodeUtf8Str(String bytesStr) {
        return encode(bytesStr.getBytes(StandardCharsets.UTF_8));
    }

    @Nonnull
    public static String encode(@Nullable final byte[] bytes) {
        return encode(bytes, 0, bytes == null ? 0 : bytes.length);
    }

    @Nonnull
    public static String encode(@Nullable final byte[] bytes, int offset, final int length) {
        if (bytes == null) return "";
        final char[] HEX_CHARS = {
                '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
        };
        // The range is clamped to the array end: a two-byte array with offset 0 and length 5 gives
        // max 2 and charsLen 2, so four characters.
        final int max = Math.min(bytes.length, length + offset);
        final int charsLen = max - offset;
        if (charsLen <= 0) return "";
        final char[] chars = new char[charsLen * 2];
        for (int i = offset; i < max; i++) {
            // Masking turns a negative byte into 0..255: 0xA0 (-96) becomes 160, whose nibbles 10
            // and 0 give "A0".
            int v = bytes[i] & 0xFF;
            int pos = (i - offset) * 2;
            chars[pos] = HEX_CHARS[v >>> 4];
            chars[pos + 1] = HEX_CHARS[v & 0x0F];
        }
        return new String(chars);
    }

    public static String decodeUtf8Str(String hexString) {
        return new String(decode(hexString), StandardCharsets.UTF_8);
    }

    @Nonnull
    public static byte[] decode(final String hexStr) {
        if (hexStr == null || hexStr.isEmpty()) LogUtil.w("hexStr empty");
        else {
            if (hexStr.length() % 2 != 0) LogUtil.e("hexStr length is odd");
            else {
                try {
                    int len = hexStr.length() / 2;
                    byte[] result = new byte[len];
                    for (int i = 0; i < len; i++) {
                        int pos = i * 2;
                        // Each pair forms one byte: "1F" gives (1 << 4) | 15 = 31. If
                        // fromHexThrowErr throws, the partial result is dropped for an empty
                        // array.
                        result[i] = (byte) (
                                CharUtils.fromHexThrowErr(hexStr.charAt(pos)) << 4 |
                                        CharUtils.fromHexThrowErr(hexStr.charAt(pos + 1))
                        );
                    }
                    return result;
                } catch (Throwable e) {
                    LogUtil.e(e);
                }
            }
        }
        return new byte[0];
    }
}

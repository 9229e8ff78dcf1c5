/*
 * Thin wrappers over android.util.Base64 with NO_WRAP, so encoded text has no line breaks; encode
 * and decode failures are logged and become an empty string or empty array.
 */
package com.alrelix.xxwsim.util.codec;

import android.util.Base64;

import com.alrelix.xxwsim.util.LogUtil;

import java.nio.charset.StandardCharsets;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class Base64Utils {

    /**
     * A null string throws NullPointerException here, outside the try in encode.
     */
    @Nonnull
    public static String encodeUtf8Str(String bytesStr) {
        return encode(bytesStr.getBytes(StandardCharsets.UTF_8));
    }


    @Nonnull
    public static String encode(@Nullable byte[] bytes) {
        return encode(bytes, 0, bytes == null ? 0 : bytes.length);
    }

    @Nonnull
    public static String encode(@Nullable byte[] bytes, int offset, int length) {
        try {
            return Base64.encodeToString(
                    bytes, offset, length,
                    Base64.NO_WRAP
            );
        } catch (Throwable e) {
            LogUtil.e(e);
            return "";
        }
    }

    @Nonnull
    public static String decodeUtf8Str(String bytesStr) {
        return new String(decode(bytesStr), StandardCharsets.UTF_8);
    }

    @Nonnull
    public static byte[] decode(String base64Encoded) {
        try {
            // Invalid input yields an empty array, so decodeUtf8Str then returns an empty string.
            return Base64.decode(base64Encoded, Base64.NO_WRAP);
        } catch (Throwable e) {
            LogUtil.e(e);
            return new byte[0];
        }
    }
}

package com.alrelix.xxwsim.util;

import com.alrelix.xxwsim.util.codec.HexUtils;

import java.util.Arrays;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-tolerant array helpers. A null array is treated as empty.
 */
public class ArrUtils {

    public static boolean isEmpty(@Nullable byte[] arr) {
        return arr == null || arr.length == 0;
    }

    public static <T> boolean notEmpty(@Nullable T[] arr) {
        return arr != null && arr.length > 0;
    }

    /**
     * 获取返回值。如果传入的是 null 就会返回空数组
     */
    @Nonnull
    public static byte[] get(@Nullable byte[] arr) {
        return arr == null ? new byte[0] : arr;
    }

    /**
     * 合并两个数组，a 在前 b 在后
     * <p>
     * Either side may be null and then counts as empty; two nulls give an empty array. The
     * result is always a new array, so changing it leaves a and b untouched.
     */
    @Nonnull
    public static byte[] merge(@Nullable byte[] a, @Nullable byte[] b) {
        byte[] first = get(a);
        byte[] second = get(b);
        byte[] result = Arrays.copyOf(first, first.length + second.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * 合并两个数组，a 在前 b 在后
     * <p>
     * The result has the runtime type of the non-null side (a when both are set). When one side
     * is null, a copy of the other is returned; when both are null, null is returned, because
     * the element type is unknown.
     */
    @Nullable
    public static <T> T[] merge(@Nullable T[] a, @Nullable T[] b) {
        if (a == null) {
            return b == null ? null : Arrays.copyOf(b, b.length);
        }
        if (b == null) {
            return Arrays.copyOf(a, a.length);
        }
        T[] result = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, result, a.length, b.length);
        return result;
    }

    /**
     * 字节数组转十六进制字符串（大写，无分隔符）。null 返回 ""
     */
    @Nonnull
    public static String toHex(@Nullable byte[] arr) {
        return HexUtils.encode(arr);
    }

    /**
     * 把 arr 中从 offset 开始的 len 个字节转成十六进制字符串（大写，无分隔符）
     * <p>
     * The range is clamped to the array end, so a shorter array gives a shorter string instead
     * of throwing.
     */
    @Nonnull
    public static String toHex(@Nullable byte[] arr, int offset, int len) {
        return HexUtils.encode(arr, offset, len);
    }

    /**
     * 十六进制字符串转字节数组，大小写均可。null、奇数长度或含非十六进制字符时返回空数组
     */
    @Nonnull
    public static byte[] fromHex(@Nullable String hex) {
        return HexUtils.decode(hex);
    }

    /**
     * 同 fromHex，但允许字节之间有空白，例如 "00 1A FF"
     */
    @Nonnull
    public static byte[] fromHexEnableSpace(@Nullable String hex) {
        return hex == null ? new byte[0] : HexUtils.decode(hex.replaceAll("\\s", ""));
    }
}

package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

/**
 * Lenient number conversion. Every method returns the given default instead of throwing.
 */
public class NumUtils {

    /**
     * 该函数是尝试把传进来的 str 转成 int 类型。如果转换失败，函数会返回 defaultValue
     * <p>
     * Surrounding whitespace is ignored. Text that is not a plain integer, for example "1.5" or
     * "12a", falls back to defaultValue.
     */
    public static int toNum(@Nullable String str, int defaultValue) {
        if (str == null) {
            return defaultValue;
        }
        try {
            return Integer.parseInt(str.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * 把数字或数字文本转成 long。null 或无法转换时返回 defaultValue
     * <p>
     * A Number is narrowed with longValue(), so a Gson Double such as 12.0 gives 12. Text may be
     * an integer or a decimal ("12", " 12 ", "12.0"); a decimal is truncated toward zero.
     */
    public static long get(@Nullable Object obj, long defaultValue) {
        if (obj instanceof Number) {
            return ((Number) obj).longValue();
        }
        if (obj instanceof CharSequence) {
            String str = obj.toString().trim();
            if (str.isEmpty()) {
                return defaultValue;
            }
            try {
                return Long.parseLong(str);
            } catch (NumberFormatException e) {
                try {
                    double d = Double.parseDouble(str);
                    return Double.isNaN(d) ? defaultValue : (long) d;
                } catch (NumberFormatException e2) {
                    return defaultValue;
                }
            }
        }
        return defaultValue;
    }

    /**
     * 同 get(obj, long)，但结果为 int，例如读取请求头里的超时秒数。超出 int 范围时返回 defaultValue
     */
    public static int get(@Nullable Object obj, int defaultValue) {
        long value = get(obj, (long) defaultValue);
        if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
            return defaultValue;
        }
        return (int) value;
    }
}

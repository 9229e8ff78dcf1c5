package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

/**
 * Null-tolerant checks for boxed booleans.
 */
public class BooleanUtils {

    /**
     * 只有 Boolean.TRUE 才返回 true，null 视为不成立
     */
    public static boolean isTrue(@Nullable Boolean bool) {
        return bool != null && bool;
    }

    /**
     * isTrue 取反：null 和 false 都返回 true
     */
    public static boolean notTrue(@Nullable Boolean bool) {
        return !isTrue(bool);
    }

    /**
     * 只要不是明确的 false 就返回 true。
     * <p>
     * Accepts any object (for example a value read from a Gson map): null, a non-Boolean object
     * and the text "true" all count as not false. Only Boolean.FALSE and the text "false" (any
     * case) give false.
     */
    public static boolean notFalse(@Nullable Object obj) {
        if (obj instanceof Boolean) {
            return (Boolean) obj;
        }
        if (obj instanceof String) {
            return !"false".equalsIgnoreCase(((String) obj).trim());
        }
        return true;
    }

    /**
     * Unboxes with a fallback, so a null Boolean never throws.
     */
    public static boolean get(@Nullable Boolean bool, boolean defaultValue) {
        return bool == null ? defaultValue : bool;
    }

    /**
     * 同 get(bool, false)
     */
    public static boolean get(@Nullable Boolean bool) {
        return get(bool, false);
    }
}

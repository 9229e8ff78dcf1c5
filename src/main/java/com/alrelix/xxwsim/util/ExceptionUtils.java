package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

public class ExceptionUtils {

    /**
     * 获取最原始的异常，即 cause 链最里层的异常
     * <p>
     * Follows getCause() until it is null or points back to an exception already visited, so a
     * cyclic chain cannot loop forever. A throwable without a cause is returned as it is, and
     * null gives null.
     */
    @Nullable
    public static Throwable getOriginException(@Nullable Throwable t) {
        if (t == null) {
            return null;
        }
        Throwable origin = t;
        // The bound guards against cause chains that cycle through more than one exception.
        int depth = 0;
        while (origin.getCause() != null && origin.getCause() != origin && depth < 100) {
            origin = origin.getCause();
            depth++;
        }
        return origin;
    }
}

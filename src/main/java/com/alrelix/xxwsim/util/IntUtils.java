package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

public class IntUtils {

    /**
     * Unboxes with a fallback, so a null Integer never throws.
     */
    public static int get(@Nullable Integer integer, int defaultValue) {
        return integer == null ? defaultValue : integer;
    }

    /**
     * @param integer 要判断的数据
     * @param minInt  最小边界值
     * @param maxInt  最大边界值
     * @return 传入的数据在 min 和 max 的范围上。
     * <p>
     * 代码例子：
     * <code>
     * inScope(3, 3, 5) == true <br/>
     * inScope(2, 3, 5) == false <br/>
     * inScope(5, 3, 5) == true <br/>
     * inScope(6, 3, 5) == false <br/>
     * inScope(4, 3, 5) == true <br/>
     * inScope(null, 3, 5) == false <br/>
     * </code>
     */
    public static boolean inScope(@Nullable Integer integer, int minInt, int maxInt) {
        // Bounds are inclusive and null is out of scope. If minInt is greater than maxInt, no
        // value is in scope.
        return integer != null && integer <= maxInt && integer >= minInt;
    }

    public static boolean outScope(@Nullable Integer integer, int minInt, int maxInt) {
        return !inScope(integer, minInt, maxInt);
    }
}

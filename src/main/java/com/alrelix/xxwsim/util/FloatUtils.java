package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

/**
 * Null-tolerant range checks for boxed floats.
 */
public class FloatUtils {
    /**
     * @param integer 要判断的数据
     * @param minInt  最小边界值
     * @param maxInt  最大边界值
     * @return 传入的数据在 min 和 max 的范围上。
     * <p>
     * 代码例子：
     * <code>
     * inScope(3, 3, 5) == true <br/>
     * inScope(2.9, 3, 5) == false <br/>
     * inScope(5, 3, 5) == true <br/>
     * inScope(5.1, 3, 5) == false <br/>
     * inScope(3.5, 3, 5) == true <br/>
     * inScope(null, 3, 5) == false <br/>
     * </code>
     */
    public static boolean inScope(@Nullable Float integer, float minInt, float maxInt) {
        // Both bounds are inclusive. null is never in scope, so outScope(null, ...) is true. NaN
        // fails both comparisons and is also out of scope.
        return integer != null && integer <= maxInt && integer >= minInt;
    }

    public static boolean outScope(@Nullable Float integer, float minInt, float maxInt) {
        return !inScope(integer, minInt, maxInt);
    }
}

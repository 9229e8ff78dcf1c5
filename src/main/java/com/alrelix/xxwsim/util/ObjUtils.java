package com.alrelix.xxwsim.util;

import java.util.Objects;

import javax.annotation.Nullable;

public class ObjUtils {

    /**
     * 对象与多个对象中的任意一个相等（Objects.equals 判定，null 与 null 相等）
     * <p>
     * 代码例子：
     * <code>
     * equalsAnyOne("a", "b", "a") == true <br/>
     * equalsAnyOne(null, "b", null) == true <br/>
     * equalsAnyOne("a") == false <br/>
     * </code>
     */
    public static boolean equalsAnyOne(@Nullable Object o, @Nullable Object... others) {
        if (others == null) {
            return false;
        }
        for (Object other : others) {
            if (Objects.equals(o, other)) {
                return true;
            }
        }
        return false;
    }
}

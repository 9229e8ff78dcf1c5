package com.alrelix.xxwsim.util;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Short, null-safe descriptions of objects for log lines.
 */
public class PrintUtils {

    /**
     * 类的简单名称，null 返回 "null"。匿名类和 lambda 没有简单名称，返回去掉包名的类名，例如 "MainActivity$1"
     */
    @Nonnull
    public static String getSimpleName(@Nullable Object obj) {
        if (obj == null) {
            return "null";
        }
        Class<?> cls = obj.getClass();
        String simpleName = cls.getSimpleName();
        if (!simpleName.isEmpty()) {
            return simpleName;
        }
        String name = cls.getName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * 类似 Object.toString() 的默认格式但不带包名，例如 "MainActivity@1a2b3c"。null 返回 "null"
     * <p>
     * The hash is the identity hash, so the object's own toString() and hashCode() are never
     * called.
     */
    @Nonnull
    public static String objToStringNoPack(@Nullable Object obj) {
        if (obj == null) {
            return "null";
        }
        return getSimpleName(obj) + "@" + Integer.toHexString(System.identityHashCode(obj));
    }

    /**
     * 日志里显示字符串：null 返回 "null"，否则加上双引号，这样空串和空白也能看出来，例如 "\"abc\""
     */
    @Nonnull
    public static String getStr(@Nullable String str) {
        return str == null ? "null" : "\"" + str + "\"";
    }
}

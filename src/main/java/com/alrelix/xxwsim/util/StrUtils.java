package com.alrelix.xxwsim.util;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-tolerant string helpers. Unless stated otherwise, null is treated like the empty string
 * and no method throws on null input.
 */
public class StrUtils {

    /**
     * Objects currently being printed by objToString on this thread, so that a bean pointing
     * back to itself (directly or through other beans) prints a short reference instead of
     * recursing forever.
     */
    private static final ThreadLocal<Map<Object, Boolean>> PRINTING = new ThreadLocal<>();

    public static boolean isEmpty(@Nullable CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean notEmpty(@Nullable CharSequence str) {
        return str != null && str.length() > 0;
    }

    /**
     * 任意一个为 null 或空串时返回 true。不传参数时返回 false
     */
    public static boolean isAnyOneEmpty(@Nullable CharSequence... strs) {
        if (strs == null) {
            return true;
        }
        for (CharSequence str : strs) {
            if (isEmpty(str)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 对象转字符串，null 返回 ""。例如 Message.obj、Integer 类型的性别值
     */
    @Nonnull
    public static String get(@Nullable Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * null 返回 ""，否则返回 str 本身
     */
    @Nonnull
    public static String get(@Nullable String str) {
        return str == null ? "" : str;
    }

    /**
     * @return 若 str 为 null 或 "" 时 返回 defaultValue 否则返回 str
     */
    public static String get(@Nullable String str, String defaultValue) {
        return isEmpty(str) ? defaultValue : str;
    }

    /**
     * @param replaceNull  源为null时将被转为的字符串
     * @param replaceEmpty 源为空串时将被转为的字符串
     * @return 若 str 为 null 返回 replaceNull，为 "" 返回 replaceEmpty，否则返回 str
     */
    public static String get(@Nullable String str, String replaceNull, String replaceEmpty) {
        if (str == null) {
            return replaceNull;
        }
        return str.isEmpty() ? replaceEmpty : str;
    }

    /**
     * 空串转为 null，其余原样返回。用于把 "" 当作无效值（例如作为 Map 的 key 时）
     */
    @Nullable
    public static String getByEmpty2Null(@Nullable String str) {
        return isEmpty(str) ? null : str;
    }

    /**
     * 同 get(str, defaultValue)，但 defaultValue 可以是 null，因此结果可能为 null
     */
    @Nullable
    public static String getNullable(@Nullable String str, @Nullable String defaultValue) {
        return isEmpty(str) ? defaultValue : str;
    }

    /**
     * 同 String.equals()，但防止空指针异常。other 按其字符串形式比较（例如 Integer 类型的 id）。两个 null 视为相等
     */
    public static boolean equals(@Nullable String str, @Nullable Object other) {
        return Objects.equals(str, other == null ? null : String.valueOf(other));
    }

    /**
     * 把 null 当作空串比较两个字符串是否不相等
     * <p>
     * 代码例子：
     * <code>
     * notEqualsNullAsEmpty(null, "") == false <br/>
     * notEqualsNullAsEmpty("a", null) == true <br/>
     * </code>
     */
    public static boolean notEqualsNullAsEmpty(@Nullable String str, @Nullable String other) {
        return !get(str).equals(get(other));
    }

    /**
     * 同 String.startsWith()，任意一个为 null 时返回 false
     */
    public static boolean startsWith(@Nullable String str, @Nullable String prefix) {
        return str != null && prefix != null && str.startsWith(prefix);
    }

    /**
     * 字符串长度是否在 [min, max] 范围内（含边界）。null 不在范围内
     * <p>
     * 代码例子：
     * <code>
     * lenInScope("abc", 3, 5) == true <br/>
     * lenInScope("ab", 3, 5) == false <br/>
     * lenInScope(null, 0, 5) == false <br/>
     * </code>
     */
    public static boolean lenInScope(@Nullable String str, int min, int max) {
        return str != null && str.length() >= min && str.length() <= max;
    }

    /**
     * 对象转字符串，null 返回 ""
     */
    @Nonnull
    public static String toStr(@Nullable Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * 字节数组按 UTF-8 转字符串，null 返回 ""
     */
    @Nonnull
    public static String toStr(@Nullable byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /**
     * 供实体类的 toString() 使用：类名加全部非静态字段，例如 Channel{channel="vivo", disableShopVer=null}
     * <p>
     * Fields are read by reflection, superclass fields first. Strings are quoted, arrays are
     * listed element by element (byte arrays as a length only, since they hold key or message
     * data) and other values use their own toString(), so nested beans that also call this
     * method print in the same form. This method never calls obj.toString() itself, so it is
     * safe to use inside toString().
     */
    @Nonnull
    public static String objToString(@Nullable Object obj) {
        if (obj == null) {
            return "null";
        }
        Map<Object, Boolean> printing = PRINTING.get();
        boolean outermost = printing == null;
        if (outermost) {
            printing = new IdentityHashMap<>();
            PRINTING.set(printing);
        }
        if (printing.containsKey(obj)) {
            // Already being printed further up this call chain.
            return obj.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(obj));
        }
        printing.put(obj, Boolean.TRUE);
        try {
            StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName()).append('{');
            boolean first = true;
            for (Field field : getInstanceFields(obj.getClass())) {
                if (!first) {
                    sb.append(", ");
                }
                first = false;
                sb.append(field.getName()).append('=');
                Object value;
                try {
                    field.setAccessible(true);
                    value = field.get(obj);
                } catch (Throwable e) {
                    sb.append("<?>");
                    continue;
                }
                appendValue(sb, value);
            }
            return sb.append('}').toString();
        } finally {
            printing.remove(obj);
            if (outermost) {
                PRINTING.remove();
            }
        }
    }

    private static List<Field> getInstanceFields(Class<?> cls) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            chain.add(0, c);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field field : c.getDeclaredFields()) {
                // Static fields and compiler-made ones (outer-class references and the like) are
                // not part of the bean's state.
                if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                    continue;
                }
                fields.add(field);
            }
        }
        return fields;
    }

    private static void appendValue(StringBuilder sb, @Nullable Object value) {
        if (value == null) {
            sb.append("null");
        } else if (value instanceof CharSequence) {
            sb.append('"').append(value).append('"');
        } else if (value instanceof byte[]) {
            sb.append("byte[").append(((byte[]) value).length).append(']');
        } else if (value.getClass().isArray()) {
            int len = Array.getLength(value);
            sb.append('[');
            for (int i = 0; i < len; i++) {
                if (i > 0) {
                    sb.append(", ");
                }
                appendValue(sb, Array.get(value, i));
            }
            sb.append(']');
        } else {
            Map<Object, Boolean> printing = PRINTING.get();
            if (printing != null && printing.containsKey(value)) {
                sb.append(value.getClass().getSimpleName()).append('@')
                        .append(Integer.toHexString(System.identityHashCode(value)));
            } else {
                sb.append(value);
            }
        }
    }
}

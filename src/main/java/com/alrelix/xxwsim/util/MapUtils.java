package com.alrelix.xxwsim.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Null-tolerant map helpers. A null map reads like an empty one.
 */
public class MapUtils {

    public static boolean isEmpty(@Nullable Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean notEmpty(@Nullable Map<?, ?> map) {
        return map != null && !map.isEmpty();
    }

    /**
     * 取值并直接转成调用方需要的类型。map 为 null 时返回 null
     * <p>
     * Unchecked cast: the value type is not verified, so a wrong T fails only where the value is
     * used.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(@Nullable Map<?, ?> map, Object key) {
        return map == null ? null : (T) map.get(key);
    }

    /**
     * 取值，map 为 null、值为 null 或值无法转成 defaultValue 的类型时返回 defaultValue
     * <p>
     * The value is converted to the class of defaultValue where that is possible, because maps
     * parsed from JSON hold every number as a Double:
     * <code>
     * get({"scanType": 1.0}, "scanType", -1) == 1 (Integer) <br/>
     * get({"userId": 12.0}, "userId", "") == "12" <br/>
     * get({"page": "home"}, "page", 0) == 0 <br/>
     * </code>
     * A null defaultValue returns the raw value without conversion.
     */
    @SuppressWarnings("unchecked")
    public static <T> T get(@Nullable Map<?, ?> map, Object key, T defaultValue) {
        if (map == null) {
            return defaultValue;
        }
        Object value = map.get(key);
        if (value == null) {
            return defaultValue;
        }
        if (defaultValue == null) {
            return (T) value;
        }
        Object converted = convert(value, defaultValue.getClass());
        return converted == null ? defaultValue : (T) converted;
    }

    /**
     * 取值，没有值时把 defaultValue 存入 map 再返回，之后的读写都作用在同一个 map 上
     * <p>
     * A stored value is converted like in get(map, key, defaultValue). A stored value of another
     * type that cannot be converted is replaced with defaultValue.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getValueAutoInit(@Nonnull Map<String, Object> map, String key, @Nonnull T defaultValue) {
        Object value = map.get(key);
        Object converted = value == null ? null : convert(value, defaultValue.getClass());
        if (converted == null) {
            map.put(key, defaultValue);
            return defaultValue;
        }
        if (converted != value) {
            map.put(key, converted);
        }
        return (T) converted;
    }

    /**
     * 取出 List 类型的值，没有值（或不是 List）时存入一个新的 ArrayList 再返回，便于直接往里添加
     */
    @SuppressWarnings("unchecked")
    @Nonnull
    public static <T> List<T> getListValueAutoInit(@Nonnull Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof List) {
            return (List<T>) value;
        }
        List<T> list = new ArrayList<>();
        map.put(key, list);
        return list;
    }

    /**
     * 按 key1, value1, key2, value2 ... 的顺序创建 Map，保持传入顺序
     * <p>
     * Keys are turned into strings with String.valueOf. A trailing key without a value is
     * stored with a null value.
     */
    @Nonnull
    public static Map<String, Object> newMap(@Nullable Object... keyValuePairs) {
        Map<String, Object> map = new LinkedHashMap<>();
        if (keyValuePairs != null) {
            for (int i = 0; i < keyValuePairs.length; i += 2) {
                Object value = i + 1 < keyValuePairs.length ? keyValuePairs[i + 1] : null;
                map.put(String.valueOf(keyValuePairs[i]), value);
            }
        }
        return map;
    }

    /**
     * Map 转 URL 查询串，例如 {a=1, b="x y"} 得 "a=1&b=x+y"。键和值都按 UTF-8 做 URL 编码
     * <p>
     * Entries with a null value are left out. A null or empty map gives "". A Double holding a
     * whole number (as Gson parses every number) is written without ".0".
     */
    @Nonnull
    public static String mapToQueryString(@Nullable Map<String, ?> map) {
        if (isEmpty(map)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, ?> entry : map.entrySet()) {
            if (entry.getValue() == null || entry.getKey() == null) {
                continue;
            }
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(urlEncode(entry.getKey()))
                    .append('=')
                    .append(urlEncode(numToStr(entry.getValue())));
        }
        return sb.toString();
    }

    /**
     * 深拷贝为 HashMap：嵌套的 Map 转为 HashMap，嵌套的 List 通过 ListUtils.toArrayList 转为 ArrayList
     */
    @Nullable
    public static HashMap<Object, Object> toHashMap(@Nullable Map<?, ?> map) {
        if (map == null) {
            return null;
        }
        HashMap<Object, Object> hashMap = new HashMap<>();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Map) {
                hashMap.put(entry.getKey(), toHashMap((Map<?, ?>) value));
            } else if (value instanceof List) {
                hashMap.put(entry.getKey(), ListUtils.toArrayList((List<?>) value));
            } else {
                hashMap.put(entry.getKey(), value);
            }
        }
        return hashMap;
    }

    /**
     * 列表转 Map，key 由 keyGetter 从每个元素取得，保持列表顺序
     * <p>
     * Null items and items whose key is null are skipped. With duplicate keys the later item
     * wins.
     */
    @Nonnull
    public static <K, T> Map<K, T> listData2Map(@Nullable List<T> list, @Nonnull Function<T, K> keyGetter) {
        Map<K, T> map = new LinkedHashMap<>();
        if (list != null) {
            for (T item : list) {
                if (item == null) continue;
                K key = keyGetter.apply(item);
                if (key == null) continue;
                map.put(key, item);
            }
        }
        return map;
    }

    /**
     * 找出列表中 key 不在 map 里的元素，例如用旧数据的 map 找出新列表里新增的元素
     * <p>
     * Null items and items whose key is null are skipped, the same way listData2Map skips them.
     */
    @Nonnull
    public static <K, T> List<T> outOfMap(@Nullable Map<K, T> map, @Nullable List<T> list, @Nonnull Function<T, K> keyGetter) {
        List<T> result = new ArrayList<>();
        if (list != null) {
            for (T item : list) {
                if (item == null) continue;
                K key = keyGetter.apply(item);
                if (key == null) continue;
                if (map == null || !map.containsKey(key)) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    /**
     * 两个 Map 共有的数据：返回 oldMap 中 key 同时存在于 newMap 的值（是 oldMap 里的对象）
     * <p>
     * The key of each old value is taken again with keyGetter, so a value whose key changed is
     * matched by its current key.
     */
    @Nonnull
    public static <K, T> List<T> getCommonValueList(@Nullable Map<K, T> oldMap, @Nullable Map<K, T> newMap, @Nonnull Function<T, K> keyGetter) {
        List<T> result = new ArrayList<>();
        if (oldMap == null || newMap == null) {
            return result;
        }
        for (T value : oldMap.values()) {
            if (value == null) continue;
            K key = keyGetter.apply(value);
            if (key != null && newMap.containsKey(key)) {
                result.add(value);
            }
        }
        return result;
    }

    /**
     * Converts value to targetClass where that makes sense; returns null when it cannot.
     */
    @Nullable
    private static Object convert(@Nonnull Object value, @Nonnull Class<?> targetClass) {
        if (targetClass.isInstance(value)) {
            return value;
        }
        if (targetClass == String.class) {
            return numToStr(value);
        }
        Number number = null;
        if (value instanceof Number) {
            number = (Number) value;
        } else if (value instanceof String) {
            try {
                number = Double.parseDouble(((String) value).trim());
            } catch (NumberFormatException e) {
                return null;
            }
        }
        if (number != null) {
            if (targetClass == Integer.class) return number.intValue();
            if (targetClass == Long.class) return number.longValue();
            if (targetClass == Double.class) return number.doubleValue();
            if (targetClass == Float.class) return number.floatValue();
            if (targetClass == Short.class) return number.shortValue();
            if (targetClass == Byte.class) return number.byteValue();
            return null;
        }
        if (targetClass == Boolean.class && value instanceof String) {
            String str = ((String) value).trim();
            if ("true".equalsIgnoreCase(str)) return Boolean.TRUE;
            if ("false".equalsIgnoreCase(str)) return Boolean.FALSE;
        }
        return null;
    }

    /**
     * 12.0 gives "12" while 12.5 stays "12.5"; anything else uses String.valueOf.
     */
    @Nonnull
    private static String numToStr(@Nonnull Object value) {
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            if (d == Math.rint(d) && !Double.isInfinite(d) && Math.abs(d) < 1e15) {
                return String.valueOf((long) d);
            }
        }
        return String.valueOf(value);
    }

    @Nonnull
    private static String urlEncode(@Nonnull String str) {
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported; kept only because the old API declares the exception.
            LogUtil.e(e);
            return str;
        }
    }
}

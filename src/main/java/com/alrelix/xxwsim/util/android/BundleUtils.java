package com.alrelix.xxwsim.util.android;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;

import com.alrelix.xxwsim.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class BundleUtils {

    /**
     * 按 key1, value1, key2, value2 ... 的顺序创建 Bundle，按值的类型调用对应的 put 方法
     * <p>
     * Integer goes in with putInt (read it back with getInt), Long with putLong, Boolean with
     * putBoolean, and so on; a String with putString. Parcelable, Serializable, Bundle, arrays of
     * String, int, long and boolean, and an ArrayList of Strings are supported too. A null value
     * is stored with putString(key, null). Any other value is stored as its String.valueOf and
     * logged. A trailing key without a value is ignored.
     */
    @Nonnull
    public static Bundle newBundle(@Nullable Object... keyValuePairs) {
        Bundle bundle = new Bundle();
        if (keyValuePairs == null) {
            return bundle;
        }
        for (int i = 0; i + 1 < keyValuePairs.length; i += 2) {
            String key = String.valueOf(keyValuePairs[i]);
            put(bundle, key, keyValuePairs[i + 1]);
        }
        return bundle;
    }

    /**
     * Bundle 转 JSON 文本，用于打印日志。null 返回 null
     * <p>
     * Numbers, booleans and strings keep their JSON type, nested Bundles become objects, arrays
     * and collections become arrays, and anything else (a Parcelable such as UsbDevice, for
     * example) is written as its toString(). Returns null as well if the conversion fails.
     */
    @Nullable
    public static String toJson(@Nullable Bundle bundle) {
        if (bundle == null) {
            return null;
        }
        try {
            return toJsonObject(bundle).toString();
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 读取 Intent 中的 Parcelable，兼容 Android 13 新旧两种 API。intent 为 null、没有值或类型不符时返回 null
     */
    @Nullable
    @SuppressWarnings("deprecation")
    public static <T extends Parcelable> T getParcelableExtra(@Nullable Intent intent, String name, Class<T> clazz) {
        if (intent == null) {
            return null;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                return intent.getParcelableExtra(name, clazz);
            }
            Parcelable parcelable = intent.getParcelableExtra(name);
            return clazz.isInstance(parcelable) ? clazz.cast(parcelable) : null;
        } catch (Throwable e) {
            // A malformed extra fails to unparcel; that is treated as no value.
            LogUtil.e(e);
            return null;
        }
    }

    private static void put(Bundle bundle, String key, @Nullable Object value) {
        if (value == null) {
            bundle.putString(key, null);
        } else if (value instanceof String) {
            bundle.putString(key, (String) value);
        } else if (value instanceof Integer) {
            bundle.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            bundle.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            bundle.putBoolean(key, (Boolean) value);
        } else if (value instanceof Double) {
            bundle.putDouble(key, (Double) value);
        } else if (value instanceof Float) {
            bundle.putFloat(key, (Float) value);
        } else if (value instanceof Short) {
            bundle.putShort(key, (Short) value);
        } else if (value instanceof Byte) {
            bundle.putByte(key, (Byte) value);
        } else if (value instanceof Character) {
            bundle.putChar(key, (Character) value);
        } else if (value instanceof CharSequence) {
            bundle.putCharSequence(key, (CharSequence) value);
        } else if (value instanceof Bundle) {
            bundle.putBundle(key, (Bundle) value);
        } else if (value instanceof Parcelable) {
            bundle.putParcelable(key, (Parcelable) value);
        } else if (value instanceof String[]) {
            bundle.putStringArray(key, (String[]) value);
        } else if (value instanceof int[]) {
            bundle.putIntArray(key, (int[]) value);
        } else if (value instanceof long[]) {
            bundle.putLongArray(key, (long[]) value);
        } else if (value instanceof boolean[]) {
            bundle.putBooleanArray(key, (boolean[]) value);
        } else if (value instanceof byte[]) {
            bundle.putByteArray(key, (byte[]) value);
        } else if (value instanceof ArrayList && isStringList((ArrayList<?>) value)) {
            @SuppressWarnings("unchecked")
            ArrayList<String> list = (ArrayList<String>) value;
            bundle.putStringArrayList(key, list);
        } else if (value instanceof Serializable) {
            bundle.putSerializable(key, (Serializable) value);
        } else {
            LogUtil.e("newBundle: unsupported type " + value.getClass().getName() + " for key " + key);
            bundle.putString(key, String.valueOf(value));
        }
    }

    private static boolean isStringList(ArrayList<?> list) {
        for (Object o : list) {
            if (o != null && !(o instanceof String)) {
                return false;
            }
        }
        return true;
    }

    @SuppressWarnings("deprecation")
    private static JSONObject toJsonObject(Bundle bundle) throws Exception {
        JSONObject json = new JSONObject();
        for (String key : bundle.keySet()) {
            json.put(key, toJsonValue(bundle.get(key)));
        }
        return json;
    }

    private static Object toJsonValue(@Nullable Object value) throws Exception {
        if (value == null) {
            return JSONObject.NULL;
        }
        if (value instanceof Bundle) {
            return toJsonObject((Bundle) value);
        }
        if (value instanceof Number || value instanceof Boolean || value instanceof String) {
            return value;
        }
        if (value.getClass().isArray()) {
            JSONArray array = new JSONArray();
            int len = Array.getLength(value);
            for (int i = 0; i < len; i++) {
                array.put(toJsonValue(Array.get(value, i)));
            }
            return array;
        }
        if (value instanceof Collection) {
            JSONArray array = new JSONArray();
            for (Object o : (Collection<?>) value) {
                array.put(toJsonValue(o));
            }
            return array;
        }
        return String.valueOf(value);
    }
}

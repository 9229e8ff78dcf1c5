/*
 * Two-level key-value store: saves go to the in-memory MapStorage and then to SPStorage. Loads try
 * memory first, fall back to SP, and copy any SP hit into memory so later loads skip SP. The three
 * load overloads differ in how they check type and when they cache.
 */
package com.alrelix.xxwsim.storage;

import android.content.Context;

import com.alrelix.xxwsim.storage.ram.MapStorage;
import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.U;

import java.lang.reflect.Type;

import javax.annotation.Nonnull;

/**
 * 混合存储：内存Map + SP
 */
public class MixStorage {

    /**
     * An empty key returns false; if the memory save fails, SP is not written; otherwise the
     * result is SP's.
     */
    public static boolean saveMapAndSp(Context context, String key, Object object) {
        if (U.isEmpty(key)) return false;
        if (!MapStorage.save(key, object)) return false;
        return SPStorage.save(context, key, object);
    }

    /**
     * Map（内存）中存在就拿，不存在就去SP中取并放入Map，SP中不存在就返回空
     */
    public static <T> T loadMapOrSp(Context context, String key, @Nonnull Class<T> classOfT) {
        // A value is returned only if its runtime class equals classOfT exactly, so a subclass
        // instance in memory falls through to SP. An SP value of another class gives null and is
        // not cached.
        if (U.isEmpty(key)) return null;
        Object fromMap = MapStorage.load(key);
        if (fromMap != null) {
            try {
                // 仅类型完全一致时才返回
                if (fromMap.getClass().equals(classOfT)) {
                    @SuppressWarnings("unchecked")
                    T fromMapT = (T) fromMap;
                    return fromMapT;
                }
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        Object fromSM = SPStorage.load(context, key, classOfT);
        if (fromSM != null) {
            try {
                if (fromSM.getClass().equals(classOfT)) {
                    @SuppressWarnings("unchecked")
                    T fromSMT = (T) fromSM;
                    MapStorage.save(key, fromSMT);
                    return fromSMT;
                }
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        return null;
    }

    /**
     * No type check: the memory value is cast unchecked, so a wrong type shows up as a
     * ClassCastException where the caller uses it. Null when neither level has the key.
     */
    public static <T> T loadMapOrSp(Context context, String key, @Nonnull Type typeOfT) {
        if (U.isEmpty(key)) return null;
        Object fromMap = MapStorage.load(key);
        if (fromMap != null) {
            @SuppressWarnings("unchecked")
            T fromMapT = (T) fromMap;
            return fromMapT;
        }
        Object fromSM = SPStorage.load(context, key, typeOfT);
        if (fromSM != null) {
            MapStorage.save(key, fromSM);
        }
        @SuppressWarnings("unchecked")
        T fromSMT = (T) fromSM;
        return fromSMT;
    }

    /**
     * No empty-key check. A memory value is used only if it is a String. An SP result equal to
     * defaultValue is not cached, e.g. a missing key returning "x" queries SP again on every call.
     */
    public static String loadMapOrSp(Context context, String key, String defaultValue) {
        Object value = MapStorage.load(key);
        if (value instanceof String) return (String) value;
        value = SPStorage.load(context, key, defaultValue);
        // 与默认值不同时才放入内存
        if (U.notEquals(value, defaultValue)) {
            MapStorage.save(key, value);
        }
        return (String) value;
    }
}

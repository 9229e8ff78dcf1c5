/*
 * A thin JSON layer over Gson. Map and typed conversions are handed to GsonUtils, while toJson
 * serialises with a new Gson instance on each call and returns null after a warning if
 * serialisation throws.
 */
package com.alrelix.xxwsim.util;

import com.google.gson.Gson;
import com.alrelix.xxwsim.util.third.party.GsonUtils;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class JSONUtils {

    /**
     * A null from toMap becomes a new empty HashMap, so callers can read and put without a null
     * check.
     */
    @Nonnull
    public static Map<String, Object> toMapNotNull(@Nullable String json) {
        Map<String, Object> map = toMap(json);
        return map == null ? new HashMap<>() : map;
    }

    @Nullable
    public static Map<String, Object> toMap(@Nullable String json) {
        return GsonUtils.toMap(json);
    }

    /**
     * The overload is picked by the argument's static type, so a String held in an Object variable
     * comes here and not to the String version.
     */
    @Nullable
    public static Map<String, Object> toMap(@Nullable Object obj) {
        return GsonUtils.toMap(obj);
    }

    @Nullable
    public static String toJson(@Nullable Object obj) {
        try {
            Gson gson = new Gson();
            return gson.toJson(obj);
        } catch (Throwable e) {
            LogUtil.w(e);
            return null;
        }
    }

    @Nullable
    public static Map<String, Object> fromJson(@Nullable String json) {
        return GsonUtils.fromJson(json);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nonnull Class<T> classOfT) {
        return GsonUtils.fromJson(json, classOfT);
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nonnull Type typeOfT) {
        return GsonUtils.fromJson(json, typeOfT);
    }


}

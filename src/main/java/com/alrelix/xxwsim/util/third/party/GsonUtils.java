/*
 * Converts between JSON text, objects and Map<String, Object> with Gson, creating a new default
 * Gson on each call. Every method catches any Throwable, logs it through LogUtil and returns null,
 * so a null result may mean bad input as well as null input. newMapJson passes its arguments to
 * MapUtils.newMap and serializes the resulting map with toJson. The String overload of toMap
 * parses through the typed fromJson.
 */
package com.alrelix.xxwsim.util.third.party;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;

import java.lang.reflect.Type;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class GsonUtils {

    public static String newMapJson(Object... args) {
        return toJson(MapUtils.newMap(args));
    }

    @Nullable
    public static Map<String, Object> toMap(@Nullable String json) {
        try {
            // The anonymous subclass keeps Map<String, Object> available at runtime despite
            // erasure, which Gson needs in order to pick the target type.
            final TypeToken<Map<String, Object>> TYPE_TOKEN = new TypeToken<Map<String, Object>>() {
            };
            return fromJson(json, TYPE_TOKEN.getType());
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Nullable
    public static Map<String, Object> toMap(@Nullable Object data) {
        try {
            Gson gson = new Gson();
            // A null argument, or one that serializes to a number, string or array, is not a JSON
            // object, so getAsJsonObject throws and the method returns null.
            JsonObject obj = gson.toJsonTree(data).getAsJsonObject();
            // Round-tripping through the tree turns fields into map entries, and untyped numbers
            // come back as Double, so an int field holding 3 becomes 3.0.
            return gson.fromJson(obj,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Nullable
    public static String toJson(@Nullable Object object) {
        try {
            return new Gson().toJson(object);
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    @Nullable
    public static Map<String, Object> fromJson(@Nullable String json) {
        try {
            final TypeToken<Map<String, Object>> TYPE_TOKEN = new TypeToken<Map<String, Object>>() {
            };
            // Gson returns null for null input without throwing.
            return new Gson().fromJson(json, TYPE_TOKEN.getType());
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return null;
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nonnull Type typeOfT) {
        try {
            return new Gson().fromJson(json, typeOfT);
        } catch (Throwable e) {
            // Parse failures here are logged as warnings, not as errors as in the other methods.
            LogUtil.w(e);
            return null;
        }
    }

    @Nullable
    public static <T> T fromJson(@Nullable String json, @Nonnull Class<T> classOfT) {
        try {
            return new Gson().fromJson(json, classOfT);
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }


}

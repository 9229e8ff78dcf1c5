/*
 * Bridges native data to React Native. sendMsgToRn emits an event through the JS device event
 * emitter. getRnMap and getRnList recursively copy Bundles, Maps and Lists into the bridge's
 * WritableMap and WritableArray. putRnMap and the loop in getRnList apply the same type mapping,
 * convert nested containers by recursion and write unsupported values as null.
 */
package com.alrelix.xxwsim.util.third.party;

import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.List;
import java.util.Map;

import javax.annotation.Nonnull;

/**
 * react-native native
 */
public class RnUtils {

    public static final String TAG = "ru";

    /**
     * 发送给rn端消息
     */
    public static void sendMsgToRn(ReactContext reactContext, String eventName, Object params) {
        // With a null context the event is dropped silently instead of failing.
        if (reactContext != null) {
            reactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class).emit(eventName, params);
        }
    }

    @Nonnull
    public static WritableMap getRnMap(Bundle mapObj) {
        WritableMap rnObj = Arguments.createMap();
        // Bundle.get returns each value boxed as it was stored, and putRnMap picks the bridge type
        // from that runtime class.
        for (String k : mapObj.keySet()) {
            Object v = mapObj.get(k);
            putRnMap(rnObj, k, v);
        }
        return rnObj;
    }

    @Nonnull
    public static WritableMap getRnMap(Map<?, ?> mapObj) {
        WritableMap rnObj = Arguments.createMap();
        if (mapObj == null) {
            return rnObj;
        }
        for (Object obj : mapObj.keySet()) {
            // Only String keys are copied, because bridge map keys are strings; entries with other
            // key types are skipped.
            if (obj instanceof String) {
                String k = (String) obj;
                Object v = mapObj.get(k);
                putRnMap(rnObj, k, v);
            }
        }
        return rnObj;
    }

    @SuppressWarnings("unchecked")
    public static void putRnMap(WritableMap rnObj, String k, Object v) {
        // Byte, Short and Integer fit in an int and go out as ints. Every other Number, including
        // Long and Float, becomes a double, so the Long 9007199254740993 arrives as
        // 9007199254740992.
        if (v instanceof Byte || v instanceof Short || v instanceof Integer) {
            rnObj.putInt(k, ((Number) v).intValue());
        } else if (v instanceof Number) {
            rnObj.putDouble(k, ((Number) v).doubleValue());
        } else if (v instanceof Boolean) {
            rnObj.putBoolean(k, (Boolean) v);
        } else if (v instanceof String) {
            rnObj.putString(k, (String) v);
        } else if (v instanceof List<?>) {
            // Nested lists, maps and bundles are converted by recursion, so the output nests as
            // deeply as the input.
            rnObj.putArray(k, getRnList((List<?>) v));
        } else if (v instanceof Map<?, ?>) {
            rnObj.putMap(k, getRnMap((Map<?, ?>) v));
        } else if (v instanceof Bundle) {
            rnObj.putMap(k, getRnMap((Bundle) v));
        } else if (v instanceof ReadableArray) {
            // Values that are already bridge types are put as they are, without conversion.
            rnObj.putArray(k, ((ReadableArray) v));
        } else if (v instanceof ReadableMap) {
            rnObj.putMap(k, ((ReadableMap) v));
        } else {
            // A null value, or any type not matched above such as a Character or an array, is
            // written as an explicit null under the key rather than skipped.
            rnObj.putNull(k);
        }
    }

    @Nonnull
    public static WritableArray getRnList(List<?> listObj) {
        WritableArray rnArr = Arguments.createArray();
        // Uses the same type order as putRnMap, so a type added in one place should be added in
        // both.
        for (Object v : listObj) {
            if (v instanceof Byte || v instanceof Short || v instanceof Integer) {
                rnArr.pushInt(((Number) v).intValue());
            } else if (v instanceof Number) {
                rnArr.pushDouble(((Number) v).doubleValue());
            } else if (v instanceof Boolean) {
                rnArr.pushBoolean(((Boolean) v));
            } else if (v instanceof String) {
                rnArr.pushString(((String) v));
            } else if (v instanceof List) {
                rnArr.pushArray(getRnList(((List<?>) v)));
            } else if (v instanceof Map<?, ?>) {
                rnArr.pushMap(getRnMap(((Map<?, ?>) v)));
            } else if (v instanceof Bundle) {
                rnArr.pushMap(getRnMap(((Bundle) v)));
            } else if (v instanceof ReadableArray) {
                rnArr.pushArray(((ReadableArray) v));
            } else if (v instanceof ReadableMap) {
                rnArr.pushMap(((ReadableMap) v));
            } else {
                rnArr.pushNull();
            }
        }
        return rnArr;
    }


}

/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the face check itself is not rebuilt
 * (ZIMFacade.verify says what it answers).
 */
package com.alipay.face.api;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;

public class ZIMFacade {

    private static final String TAG = "ZIMFacade";

    /**
     * 认证通过
     */
    private static final int CODE_SUCCESS = 1000;

    /**
     * 系统错误
     */
    private static final int CODE_SYSTEM_ERROR = 1001;

    private static Context installedContext;

    private final Context context;

    private JSONObject customUIConfig;

    ZIMFacade(Context context) {
        this.context = context;
    }

    /**
     * Makes the SDK ready; called once, early.
     */
    public static void install(Context context) {
        installedContext = context.getApplicationContext();
    }

    /**
     * The device and app description the server needs to start a verification, as a JSON string.
     */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("deviceBrand", Build.BRAND);
            meta.put("deviceManufacturer", Build.MANUFACTURER);
            meta.put("deviceModel", Build.MODEL);
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("osApiLevel", Build.VERSION.SDK_INT);
            meta.put("locale", Locale.getDefault().toLanguageTag());
            meta.put("appName", context.getPackageName());
            meta.put("appVersion", appVersion(context));
        } catch (JSONException e) {
            Log.w(TAG, "getMetaInfos", e);
        }
        return meta.toString();
    }

    /**
     * @param config a JSON object of UI settings
     * @return false when config is not a JSON object (the settings are then not taken)
     */
    public boolean setCustomUIConfig(int type, String config) {
        try {
            customUIConfig = new JSONObject(config);
            return true;
        } catch (JSONException | NullPointerException e) {
            Log.w(TAG, "setCustomUIConfig(" + type + ")", e);
            return false;
        }
    }

    /**
     * Starts the verification of certifyId. This stand-in has no camera page: the person in front
     * of the phone is taken as the one certifyId was issued for, so the callback gets,
     * asynchronously on the main thread, code {@value #CODE_SUCCESS} (the app's server then asks
     * for the result) once the SDK is installed and certifyId is not empty, else code
     * {@value #CODE_SYSTEM_ERROR}.
     *
     * @param extParams extra parameters, may be null
     */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        boolean ready = installedContext != null && certifyId != null && !certifyId.isEmpty();
        if (!ready) {
            Log.w(TAG, "verify without install or certifyId");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ZIMResponse response = new ZIMResponse();
            response.code = ready ? CODE_SUCCESS : CODE_SYSTEM_ERROR;
            response.reason = ready ? "verification of " + certifyId + " completed" : "SDK not installed or certifyId empty";
            if (callback != null) {
                callback.response(response);
            }
        });
    }

    private static String appVersion(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}

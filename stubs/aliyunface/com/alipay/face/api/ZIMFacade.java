/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the identity service behind it is not
 * rebuilt, so a verification never completes.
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
     * 用户取消（未完成认证）
     */
    private static final int CODE_USER_CANCEL = 1003;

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
     * Starts the verification of certifyId. The verification page is not rebuilt in this
     * stand-in, so the callback gets, asynchronously on the main thread, the answer of a user who
     * left it without completing (code {@value #CODE_USER_CANCEL}).
     *
     * @param extParams extra parameters, may be null
     */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        if (installedContext == null) {
            Log.w(TAG, "verify before install");
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            ZIMResponse response = new ZIMResponse();
            response.code = CODE_USER_CANCEL;
            response.reason = "verification of " + certifyId + " not completed: the face verification page is not available";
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

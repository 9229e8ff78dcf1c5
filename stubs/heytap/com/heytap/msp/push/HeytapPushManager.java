/*
 * Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.heytap.msp.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.security.SecureRandom;
import java.util.List;

/**
 * Entry point of HeyTap push. register hands the registration id (kept across restarts until
 * unRegister, like an id issued once per installation) to ICallBackResultService.onRegister,
 * asynchronously on the main thread.
 */
public class HeytapPushManager {

    private static final String TAG = "HeytapPushManager";

    /**
     * 设备上的推送服务（新版 / 旧版 ColorOS）
     */
    private static final String[] PUSH_SERVICE_PACKAGES = {"com.heytap.mcs", "com.coloros.mcs"};

    /**
     * the action of the app's DataMessageCallbackService
     */
    private static final String ACTION_RECEIVE_MESSAGE = "com.heytap.msp.push.RECEIVE_MCS_MESSAGE";

    private static final int ERROR_NOT_INIT = -1;

    private static final int ERROR_NOT_SUPPORT = -2;

    private static final int ERROR_PARAM = -3;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static Context context;

    private static ICallBackResultService callback;

    private static boolean pushPaused = false;

    private HeytapPushManager() {
    }

    /**
     * Whether the HeyTap push service is installed on the device.
     */
    public static boolean isSupportPush(Context context) {
        PackageManager pm = context.getPackageManager();
        for (String pkg : PUSH_SERVICE_PACKAGES) {
            try {
                pm.getPackageInfo(pkg, 0);
                return true;
            } catch (PackageManager.NameNotFoundException ignored) {
                // 继续检查下一个
            }
        }
        return false;
    }

    /**
     * @param debug only turns on the log
     */
    public static void init(Context context, boolean debug) {
        HeytapPushManager.context = context.getApplicationContext();
        if (debug) {
            Log.d(TAG, "init");
        }
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.callback = callback;
        Context app = context.getApplicationContext();
        MAIN.post(() -> {
            if (callback == null) {
                return;
            }
            String pkg = app.getPackageName();
            if (HeytapPushManager.context == null) {
                callback.onRegister(ERROR_NOT_INIT, null, pkg, null);
            } else if (!isSupportPush(app)) {
                callback.onRegister(ERROR_NOT_SUPPORT, null, pkg, null);
            } else if (TextUtils.isEmpty(appKey) || TextUtils.isEmpty(appSecret)) {
                callback.onRegister(ERROR_PARAM, null, pkg, null);
            } else {
                callback.onRegister(0, regId(app, true), pkg, dataMessageService(app));
            }
        });
    }

    /**
     * The id is dropped; the next register issues a new one.
     */
    public static void unRegister() {
        Context app = context;
        ICallBackResultService cb = callback;
        if (app == null) {
            return;
        }
        regId(app, false);
        MAIN.post(() -> {
            if (cb != null) {
                cb.onUnRegister(0, app.getPackageName(), dataMessageService(app));
            }
        });
    }

    /**
     * 恢复推送
     */
    public static void resumePush() {
        pushPaused = false;
    }

    /**
     * 暂停推送
     */
    public static void pausePush() {
        pushPaused = true;
    }

    /**
     * The app's service for data messages, or null when the manifest declares none.
     */
    private static String dataMessageService(Context app) {
        Intent query = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(query, 0);
        return services.isEmpty() ? null : services.get(0).serviceInfo.name;
    }

    /**
     * @param keep false: the stored id is removed (and null returned)
     */
    private static String regId(Context app, boolean keep) {
        SharedPreferences sp = app.getSharedPreferences("heytap_push_stand_in", Context.MODE_PRIVATE);
        if (!keep) {
            sp.edit().remove("regId").apply();
            return null;
        }
        String regId = sp.getString("regId", null);
        if (regId == null) {
            byte[] bytes = new byte[24];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            regId = sb.toString();
            sp.edit().putString("regId", regId).apply();
        }
        return regId;
    }
}

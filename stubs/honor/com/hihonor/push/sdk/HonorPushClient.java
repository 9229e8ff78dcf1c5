/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.hihonor.push.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.security.SecureRandom;
import java.util.List;

/**
 * Entry point of Honor push. The token (kept across restarts, like a token issued once per
 * installation) goes to the app's HonorMessageService when init asks for auto-init, and to the
 * callback of getPushToken. Every callback runs on the main thread.
 */
public class HonorPushClient {

    private static final String TAG = "HonorPushClient";

    /**
     * 未初始化
     */
    private static final int ERROR_NOT_INIT = 8001;

    /**
     * 非荣耀设备
     */
    private static final int ERROR_NOT_SUPPORT = 8002;

    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private final Handler main = new Handler(Looper.getMainLooper());

    private Context context;

    private HonorPushClient() {
    }

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    /**
     * Honor push runs on Honor devices only.
     */
    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    /**
     * @param autoInit true: the token is handed to the app's HonorMessageService right away
     */
    public void init(Context context, boolean autoInit) {
        this.context = context.getApplicationContext();
        if (autoInit && checkSupportHonorPush(this.context)) {
            main.post(this::deliverToken);
        }
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        main.post(() -> {
            int error = check();
            if (error != 0) {
                callback.onFailure(error, errorString(error));
            } else {
                callback.onSuccess(token());
            }
        });
    }

    /**
     * 打开通知栏消息
     */
    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        switchNotificationCenter(callback);
    }

    /**
     * 关闭通知栏消息
     */
    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        switchNotificationCenter(callback);
    }

    private void switchNotificationCenter(HonorPushCallback<Void> callback) {
        main.post(() -> {
            int error = check();
            if (error != 0) {
                callback.onFailure(error, errorString(error));
            } else {
                callback.onSuccess(null);
            }
        });
    }

    private int check() {
        if (context == null) {
            return ERROR_NOT_INIT;
        }
        return checkSupportHonorPush(context) ? 0 : ERROR_NOT_SUPPORT;
    }

    private static String errorString(int error) {
        return error == ERROR_NOT_INIT ? "push sdk not initialized" : "honor push not supported on this device";
    }

    private void deliverToken() {
        String token = token();
        Intent query = new Intent(HonorMessageService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services.isEmpty()) {
            Log.w(TAG, "no service with action " + HonorMessageService.ACTION_MESSAGING_EVENT);
        }
        for (ResolveInfo info : services) {
            Intent intent = new Intent(HonorMessageService.ACTION_MESSAGING_EVENT)
                    .setClassName(context.getPackageName(), info.serviceInfo.name)
                    .putExtra(HonorMessageService.EXTRA_TOKEN, token);
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                // 后台时不允许启动服务
                Log.w(TAG, "cannot start " + info.serviceInfo.name, e);
            }
        }
    }

    private String token() {
        SharedPreferences sp = context.getSharedPreferences("honor_push_stand_in", Context.MODE_PRIVATE);
        String token = sp.getString("token", null);
        if (token == null) {
            byte[] bytes = new byte[32];
            new SecureRandom().nextBytes(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                sb.append(String.format("%02x", b));
            }
            token = sb.toString();
            sp.edit().putString("token", token).apply();
        }
        return token;
    }
}

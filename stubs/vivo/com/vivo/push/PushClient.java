/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.vivo.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.vivo.push.listener.IPushQueryActionListener;

import java.security.SecureRandom;

/**
 * Entry point of vivo push. After initialize (with the privacy statement agreed) getRegId answers
 * the registration id, kept across restarts like an id issued once per installation. Every answer
 * comes asynchronously on the main thread.
 */
public class PushClient {

    /**
     * 未初始化
     */
    private static final int ERROR_NOT_INIT = 101;

    /**
     * 未同意隐私协议
     */
    private static final int ERROR_PRIVACY = 102;

    private static PushClient instance;

    private final Handler main = new Handler(Looper.getMainLooper());

    private final Context context;

    private PushConfig config;

    private PushClient(Context context) {
        this.context = context;
    }

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient(context.getApplicationContext());
        }
        return instance;
    }

    public void initialize(PushConfig config) {
        if (config == null) {
            throw new IllegalArgumentException("PushConfig is null");
        }
        this.config = config;
    }

    public void getRegId(IPushQueryActionListener listener) {
        main.post(() -> {
            int error = check();
            if (error != 0) {
                listener.onFail(error);
            } else {
                listener.onSuccess(regId());
            }
        });
    }

    /**
     * 打开推送: the switch itself, which the app turns on before it initializes (registration needs initialize)
     */
    public void turnOnPush(IPushActionListener listener) {
        main.post(() -> listener.onStateChanged(0));
    }

    /**
     * 关闭推送
     */
    public void turnOffPush(IPushActionListener listener) {
        main.post(() -> listener.onStateChanged(0));
    }

    private int check() {
        if (config == null) {
            return ERROR_NOT_INIT;
        }
        return config.isAgreePrivacyStatement() ? 0 : ERROR_PRIVACY;
    }

    private String regId() {
        SharedPreferences sp = context.getSharedPreferences("vivo_push_stand_in", Context.MODE_PRIVATE);
        String regId = sp.getString("regId", null);
        if (regId == null) {
            byte[] bytes = new byte[16];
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

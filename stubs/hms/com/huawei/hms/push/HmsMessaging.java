/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hms.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/**
 * Push switches of the app. With auto-init on, the app's HmsMessageService receives the push token
 * (kept across restarts, like a token issued once per installation) through onNewToken.
 */
public class HmsMessaging {

    private static final String TAG = "HmsMessaging";

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private static HmsMessaging instance;

    private final Context context;

    private boolean autoInitEnabled = false;

    private HmsMessaging(Context context) {
        this.context = context;
    }

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging(context.getApplicationContext());
        }
        return instance;
    }

    public boolean isAutoInitEnabled() {
        return autoInitEnabled;
    }

    /**
     * Turning auto-init on hands the token to the app's HmsMessageService, asynchronously on the
     * main thread; without HMS Core there is no token.
     */
    public void setAutoInitEnabled(boolean enable) {
        autoInitEnabled = enable;
        if (enable && availability() == ConnectionResult.SUCCESS) {
            MAIN.post(this::deliverToken);
        }
    }

    /**
     * 开启通知栏消息
     */
    public Task<Void> turnOnPush() {
        return switchPush();
    }

    /**
     * 关闭通知栏消息
     */
    public Task<Void> turnOffPush() {
        // Here turnOffPush does exactly what turnOnPush does. switchPush only checks that HMS Core
        // is installed and changes no setting. In the HMS SDK, turnOffPush stops notification
        // messages from being shown and turnOnPush shows them again.
        return switchPush();
    }

    private Task<Void> switchPush() {
        int result = availability();
        return new SwitchTask(result == ConnectionResult.SUCCESS ? null
                : new IllegalStateException("HMS Core not available, result " + result));
    }

    private int availability() {
        return HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context);
    }

    private void deliverToken() {
        String token = token();
        Intent query = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services.isEmpty()) {
            Log.w(TAG, "no service with action " + HmsMessageService.ACTION_MESSAGING_EVENT);
        }
        for (ResolveInfo info : services) {
            Intent intent = new Intent(HmsMessageService.ACTION_MESSAGING_EVENT)
                    .setClassName(context.getPackageName(), info.serviceInfo.name)
                    .putExtra(HmsMessageService.EXTRA_TOKEN, token);
            try {
                context.startService(intent);
            } catch (RuntimeException e) {
                // 后台时不允许启动服务
                Log.w(TAG, "cannot start " + info.serviceInfo.name, e);
            }
        }
    }

    private String token() {
        SharedPreferences sp = context.getSharedPreferences("hms_push_stand_in", Context.MODE_PRIVATE);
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

    /**
     * A task that finishes on the main thread right after it is made.
     */
    private static final class SwitchTask extends Task<Void> {

        private final Exception exception;

        private final List<OnCompleteListener<Void>> listeners = new ArrayList<>();

        private boolean complete;

        SwitchTask(Exception exception) {
            this.exception = exception;
            MAIN.post(this::complete);
        }

        private void complete() {
            List<OnCompleteListener<Void>> toCall;
            synchronized (this) {
                complete = true;
                toCall = new ArrayList<>(listeners);
                listeners.clear();
            }
            for (OnCompleteListener<Void> listener : toCall) {
                listener.onComplete(this);
            }
        }

        @Override
        public Task<Void> addOnCompleteListener(OnCompleteListener<Void> listener) {
            synchronized (this) {
                if (!complete) {
                    listeners.add(listener);
                    return this;
                }
            }
            MAIN.post(() -> listener.onComplete(this));
            return this;
        }

        @Override
        public synchronized boolean isSuccessful() {
            return complete && exception == null;
        }

        @Override
        public synchronized Exception getException() {
            return complete ? exception : null;
        }
    }
}

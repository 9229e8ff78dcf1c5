/*
 * Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
 * Only what the app's code uses is written here: checks go through ContextCompat.checkSelfPermission,
 * requests through ActivityCompat.requestPermissions of the activity on top.
 */
package com.qw.soul.permission;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.qw.soul.permission.bean.Permission;
import com.qw.soul.permission.bean.Permissions;
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The app never calls an init method, so the first getInstance() finds the Application and the
 * activity already on top through ActivityThread, and from then on follows the top activity with
 * ActivityLifecycleCallbacks.
 * <p>
 * The answer of a request is read from the real permission state when the requesting activity comes
 * back after the system dialog (paused by it, then resumed).
 */
public final class SoulPermission {

    private static final String TAG = "SoulPermission";

    /**
     * requestCode of ActivityCompat.requestPermissions
     */
    private static final int REQUEST_CODE = 0x5011;

    private static volatile SoulPermission instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final Context appContext;

    /**
     * The activity that was resumed last and has not been paused since (null when none is in front)
     */
    private Activity topActivity;

    private final List<PendingRequest> pendingRequests = new ArrayList<>();

    private SoulPermission(Application application) {
        appContext = application;
        topActivity = findResumedActivity();
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                topActivity = activity;
                onRequesterResumed(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
                for (PendingRequest request : pendingRequests) {
                    if (request.activity == activity) {
                        request.pausedSinceRequest = true;
                    }
                }
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                if (topActivity == activity) {
                    topActivity = null;
                }
                // 页面已销毁，回调不再送达
                Iterator<PendingRequest> iterator = pendingRequests.iterator();
                while (iterator.hasNext()) {
                    if (iterator.next().activity == activity) {
                        iterator.remove();
                    }
                }
            }
        });
    }

    public static SoulPermission getInstance() {
        if (instance == null) {
            synchronized (SoulPermission.class) {
                if (instance == null) {
                    Application application = currentApplication();
                    if (application == null) {
                        throw new IllegalStateException("SoulPermission: no Application in this process yet");
                    }
                    instance = new SoulPermission(application);
                }
            }
        }
        return instance;
    }

    /**
     * Reports at once when every permission is granted; otherwise asks the top activity for the
     * missing ones and reports once the user has answered. With no activity on top nothing can be
     * asked, and the missing permissions are reported as denied.
     */
    public void checkAndRequestPermissions(Permissions permissions, CheckRequestPermissionsListener listener) {
        runOnMain(() -> {
            String[] names = permissions.getPermissionNames();
            List<String> missing = new ArrayList<>();
            for (String name : names) {
                if (ContextCompat.checkSelfPermission(appContext, name) != PackageManager.PERMISSION_GRANTED) {
                    missing.add(name);
                }
            }
            if (missing.isEmpty()) {
                report(names, listener);
                return;
            }
            Activity activity = topActivity;
            if (activity == null || activity.isFinishing()) {
                Log.w(TAG, "no activity in front to ask for " + missing);
                report(names, listener);
                return;
            }
            pendingRequests.add(new PendingRequest(activity, names, listener));
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
        });
    }

    private void onRequesterResumed(Activity activity) {
        Iterator<PendingRequest> iterator = pendingRequests.iterator();
        List<PendingRequest> answered = new ArrayList<>();
        while (iterator.hasNext()) {
            PendingRequest request = iterator.next();
            // 请求后先被系统对话框暂停、再回到前台，才算用户已作答
            if (request.activity == activity && request.pausedSinceRequest) {
                iterator.remove();
                answered.add(request);
            }
        }
        for (PendingRequest request : answered) {
            report(request.names, request.listener);
        }
    }

    /**
     * Reads the current state of every name and calls exactly one listener method.
     */
    private void report(String[] names, CheckRequestPermissionsListener listener) {
        List<Permission> all = new ArrayList<>();
        List<Permission> refused = new ArrayList<>();
        for (String name : names) {
            int result = ContextCompat.checkSelfPermission(appContext, name);
            Permission permission = new Permission(name, result);
            all.add(permission);
            if (result != PackageManager.PERMISSION_GRANTED) {
                refused.add(permission);
            }
        }
        if (refused.isEmpty()) {
            listener.onAllPermissionOk(all.toArray(new Permission[0]));
        } else {
            listener.onPermissionDenied(refused.toArray(new Permission[0]));
        }
    }

    private void runOnMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    private static Application currentApplication() {
        try {
            Method method = Class.forName("android.app.ActivityThread").getMethod("currentApplication");
            return (Application) method.invoke(null);
        } catch (Exception e) {
            Log.w(TAG, "currentApplication", e);
            return null;
        }
    }

    /**
     * The activity that is already in front when the first call comes (the callbacks registered
     * afterwards did not see it resume): a not paused, not finishing record of ActivityThread.
     */
    private static Activity findResumedActivity() {
        try {
            Class<?> threadClass = Class.forName("android.app.ActivityThread");
            Object thread = threadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = threadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map<?, ?> records = (Map<?, ?>) activitiesField.get(thread);
            Activity found = null;
            for (Object record : records.values()) {
                Field activityField = record.getClass().getDeclaredField("activity");
                activityField.setAccessible(true);
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                Activity activity = (Activity) activityField.get(record);
                if (activity == null || activity.isFinishing() || pausedField.getBoolean(record)) {
                    continue;
                }
                if (found == null || activity.hasWindowFocus()) {
                    found = activity;
                }
            }
            return found;
        } catch (Exception e) {
            Log.w(TAG, "findResumedActivity", e);
            return null;
        }
    }

    private static final class PendingRequest {
        final Activity activity;
        final String[] names;
        final CheckRequestPermissionsListener listener;
        boolean pausedSinceRequest;

        PendingRequest(Activity activity, String[] names, CheckRequestPermissionsListener listener) {
            this.activity = activity;
            this.names = names;
            this.listener = listener;
        }
    }
}

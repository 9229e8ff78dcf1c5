package com.alrelix.xxwsim.util.app;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;

import java.util.Map;

public class PageUtils {
    private static final boolean testLocalPage = false;

    // Each H5 host reads a JVM system property (xxwsim.*) first, so a run can point the app at another host.
    public static final String LOCAL_APP_H5_HOST = System.getProperty("xxwsim.localH5Host", "http://203.0.113.233:5173/");
    public static final String RELEASE_APP_H5_HOST = System.getProperty("xxwsim.releaseH5Host", "https://apph5.im-service.example/");

    public static void gotoAppH5(String page, Map<String, Object> extraData) {
        gotoAppH5(page, extraData, false);
    }

    public static void gotoAppH5(String page, Map<String, Object> extraData, boolean layoutIntoStatusBar) {
        try {
            // When the query string is empty, no '?' is added. Any Throwable, including one from
            // building the query, is logged and swallowed.
            String extraDataStr = MapUtils.mapToQueryString(extraData);
            U.startInternalH5(
                    getAppH5BaseUrl() + page + (U.isEmpty(extraDataStr) ? "" : "?" + extraDataStr)
                    , layoutIntoStatusBar
            );
        } catch (Throwable e) {
            LogUtil.e(e);
        }
    }

    private static String getAppH5BaseUrl() {
        // Only the scheme of BASE_URL selects the host, so an https base always yields the release
        // host.
        if (LocalConfigUtils.BASE_URL.startsWith("http://")) {
            return LOCAL_APP_H5_HOST;
        }else {
            return  RELEASE_APP_H5_HOST;
        }
    }

    public static void gotoSettings(Context context) {
        if (context == null) return;

        Intent intent =new Intent(Settings.ACTION_SETTINGS);
        context.startActivity(intent);
    }

    public static void gotoOverlayPermissionManagePage(Context context,boolean gotoCurrentAppPage) {
        if (context == null) return;

        // Passing false sends a null data URI, so no package is named and the app is not
        // preselected.
        context.startActivity(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION
                , gotoCurrentAppPage?Uri.parse("package:"+context.getPackageName()):null
        ));
    }

    public static void gotoCurrentAppInfoPage() {
        // Uses the current activity from U, so nothing opens when U.getActivity returns null.
        gotoCurrentAppInfoPage(U.getActivity());
    }

    public static void gotoCurrentAppInfoPage(Context context) {
        if (context == null) return;

        Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        i.setData(Uri.fromParts("package",context.getPackageName(),null));
        context.startActivity(i);
    }

    public static void gotoVipCenter() {
        if (LocalConfigUtils.BASE_URL.startsWith("http://")) {
            // 本地h5服务器
            U.startInternalH5( PageUtils.LOCAL_APP_H5_HOST+"#/pages/vip/vipCenter",true);
        }else {
            U.startInternalH5( U.get(ConfigManager.getConfigInfo().getVipCenterH5(),getAppH5BaseUrl()+"#/pages/vip/vipCenter"),true);
        }
    }

    public static void gotoServiceAgreement() {
        if (LocalConfigUtils.BASE_URL.startsWith("http://")) {
            // 本地h5服务器
            U.startInternalH5( PageUtils.LOCAL_APP_H5_HOST+"#/pages/serviceAgreement",true,false);
        }else {
            U.startInternalH5( U.get(ConfigManager.getConfigInfo().getServiceAgreementH5(),getAppH5BaseUrl()+"#/pages/serviceAgreement"),false,false);
        }
    }

    public static void gotoPrivacyPolicyPage() {
        if (LocalConfigUtils.BASE_URL.startsWith("http://")) {
            // 本地h5服务器
            U.startInternalH5( PageUtils.LOCAL_APP_H5_HOST+"#/pages/privacyPolicy",true,false);
        }else {
            U.startInternalH5( U.get(ConfigManager.getConfigInfo().getPrivacyPolicy(),getAppH5BaseUrl()+"#/pages/privacyPolicy"),false,false);
        }
    }

    private static Runnable gotoLoginTask=null;
    public static void gotoLoginActivityClearTask(Context context) {
        gotoLoginActivityClearTask(context, 500);
    }

    public static void gotoLoginActivityClearTask(Context context ,long delayMills) {
        if (context == null) return;

        // Skipped when the current activity is already the login screen, which avoids reopening
        // it.
        if (U.getActivity() instanceof LoginActivity) return;

        // Posting to the main thread first means the pending task is read, cancelled and replaced
        // only there. A newer call therefore cancels the older one and restarts the delay.
        ThreadManager.postMain(() -> {
            if (gotoLoginTask!=null) {
                // 移除旧的跳转页面任务，防止多次跳转登录
                ThreadManager.removeMain(gotoLoginTask);
            }

            gotoLoginTask = () -> {
                // Cleared before navigating, so the field only ever holds a task that is still
                // pending.
                gotoLoginTask=null;
                // NEW_TASK with CLEAR_TASK opens login in a fresh task and clears the activities
                // already in it. NEW_TASK also allows a non-activity context to start it.
                U.start(context, LoginActivity.class, Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            };

            ThreadManager.postMainDelayed(gotoLoginTask,delayMills);
        });
    }
}

/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.ArrayList;

/**
 * Entry point of Xiaomi push. registerPush sends the "register" result, with the registration id
 * (kept across restarts until unregisterPush, like an id issued once per installation), to the
 * app's PushMessageReceiver as a broadcast.
 */
public class MiPushClient {

    static final String COMMAND_REGISTER = "register";

    /**
     * appId 或 appKey 为空
     */
    private static final long ERROR_PARAM = 70000001L;

    private static boolean pushPaused = false;

    private MiPushClient() {
    }

    public static void registerPush(Context context, String appId, String appKey) {
        Context app = context.getApplicationContext();
        ArrayList<String> arguments = new ArrayList<>();
        long resultCode;
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            resultCode = ERROR_PARAM;
        } else {
            arguments.add(regId(app, true));
            resultCode = 0;
        }
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE)
                .setPackage(app.getPackageName())
                .putExtra(PushMessageReceiver.EXTRA_COMMAND, COMMAND_REGISTER)
                .putStringArrayListExtra(PushMessageReceiver.EXTRA_ARGUMENTS, arguments)
                .putExtra(PushMessageReceiver.EXTRA_RESULT_CODE, resultCode);
        app.sendBroadcast(intent);
    }

    /**
     * The id is dropped; the next registerPush issues a new one.
     */
    public static void unregisterPush(Context context) {
        regId(context.getApplicationContext(), false);
    }

    /**
     * 恢复推送
     *
     * @param category null for all
     */
    public static void resumePush(Context context, String category) {
        pushPaused = false;
    }

    /**
     * 暂停推送
     *
     * @param category null for all
     */
    public static void pausePush(Context context, String category) {
        pushPaused = true;
    }

    /**
     * @param keep false: the stored id is removed (and null returned)
     */
    private static String regId(Context app, boolean keep) {
        SharedPreferences sp = app.getSharedPreferences("mipush_stand_in", Context.MODE_PRIVATE);
        if (!keep) {
            sp.edit().remove("regId").apply();
            return null;
        }
        String regId = sp.getString("regId", null);
        if (regId == null) {
            byte[] bytes = new byte[32];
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

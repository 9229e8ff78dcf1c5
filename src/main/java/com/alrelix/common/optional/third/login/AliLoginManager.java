/*
 * Runs an app-authorization request through the Alipay SDK AuthTask and reports the returned auth
 * code. login starts a new thread, builds the request string with a fresh target_id from
 * generateTargetId, calls authV2, reads auth_code from the result, and posts success or failure
 * through ThreadManager.postMain.
 */
package com.alrelix.common.optional.third.login;

import android.app.Activity;
import android.net.Uri;

import com.alipay.sdk.app.AuthTask;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;

import java.util.Map;

public class AliLoginManager {


    // 支付宝业务：入参app_id
    private static final String APPID = "YOUR_ALIPAY_APP_ID";

    public static void login(Activity activity, Callback<String> callback) {

        LogUtil.vFormat("login(Activity %s, Callback<String> callback)", PrintUtils.getSimpleName(activity), PrintUtils.objToStringNoPack(callback));

        // authV2 returns its result synchronously, so the whole exchange runs on its own thread.
        // Any Throwable, from the SDK or from parsing, is logged and turned into onFailure.
        new Thread(() -> {
            try {

                // Generated on each call, so every request carries its own target_id.
                String token = generateTargetId();

                String info = "apiname=com.alipay.account.auth"
                        + "&method=alipay.open.auth.sdk.code.get"
                        + "&app_id="+APPID
                        + "&app_name=mc"
                        + "&biz_type=openservice"
                        + "&pid=YOUR_ALIPAY_PID"
                        + "&product_id=APP_FAST_LOGIN"
                        + "&scope=kuaijie"
                        + "&target_id="+token
                        + "&auth_type=AUTHACCOUNT"
                        + "&sign_type=RSA2";

                AuthTask authTask = new AuthTask(activity);
                Map<String, String> authResult = authTask.authV2(info, true);
                String resultStatus = authResult.get("resultStatus");

                // The result entry is a query-style string. Prefixing a dummy URL lets Uri.parse
                // read auth_code from it: a result of "success=true&auth_code=abc" gives "abc". A
                // missing key gives null.
                String authCode = Uri.parse("http://dummy.com/?" + authResult.get("result")).getQueryParameter("auth_code");

                LogUtil.vFormat("resultStatus: %s", resultStatus);

                ThreadManager.postMain(() -> {
                    // Success needs both a status equal to "9000" and a non-empty auth code.
                    // Anything else, including a null status, reports failure.
                    if ("9000".equals(resultStatus) && StrUtils.notEmpty(authCode)) {
                        callback.onSuccess(authCode);
                    } else {
                        callback.onFailure();
                    }
                });

            } catch (Throwable throwable) {
                LogUtil.e(throwable);
                ThreadManager.postMain(() -> callback.onFailure());
            }
        }).start();
    }

    /**
     * Builds "app_login_" + current millis + "_" + a random int from 0 to 9999, giving a value
     * such as "app_login_123456_42".
     */
    private static String generateTargetId() {
        String conststr	= String.valueOf(System.currentTimeMillis());
        String randomstr = String.valueOf( (int)(Math.random() * 10000) );
        return "app_login_"	+ System.currentTimeMillis() + "_" + (int)(Math.random() * 10000) ;
    }


}

/*
 * Holds fixed settings: server hosts, timeout, database file names and feature switches copied
 * from LocalCommonConfig. It also builds the WebSocket connect URL from the user's token and
 * device identifiers.
 */
package com.alrelix.xxwsim.util.app;

import android.content.Context;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.config.LocalCommonConfig;
import com.alrelix.xxwsim.util.ImeiUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.android.AndroidDeviceUtils;

public class LocalConfigUtils {

    public static final String ENV_EN_NAME = "";


    // Each server URL reads a JVM system property (xxwsim.*) first, so a run can point the app at another host.
    public static final String BASE_URL = System.getProperty("xxwsim.baseUrl", "https://api.im-service.example/");


    public static final int HTTP_TIMEOUT = 30;

    public static final String ENV_INFIX = "";
    public static final String ENV_NAME = "release";
    public static final String ENV_SUFFIX = "";

    public static final boolean testEnable = LocalCommonConfig.testEnable;
    public static final boolean testScreenRecordingEnable = LocalCommonConfig.testScreenRecordingEnable;
    public static final boolean groupEnable = false;

    static {
        // Runs during class initialisation. BASE_URL_UPLOAD and WS_URL are declared after this
        // block, so they are not yet assigned when it runs.
        LogUtil.vFormat("baseurl: %s", BASE_URL);
    }

    public static final String BASE_URL_UPLOAD = System.getProperty("xxwsim.uploadUrl", "https://files.im-service.example/");
    public static final String WS_URL = System.getProperty("xxwsim.wsUrl", "wss://websocket.im-service.example/");

    /**
     * With ENV_SUFFIX empty, these resolve to userDataNew.db and userData.db.
     */
    public static final String DB_NAME = "userDataNew" + ENV_SUFFIX + ".db";

    public static final String DB_NAME_OLD = "userData" + ENV_SUFFIX + ".db";

    public static String getWebSocketUrl(Context context) {
        String token = "";
        UserInfoBean userBean = MyApplication.userBean;
        if (userBean != null) {
            // The token is taken from the user bean's remark field; with no user bean the token
            // parameter stays empty.
            token = userBean.getRemark();
        }
        // Yields WS_URL followed by ?token=, fixed client, version, system and channel values, and
        // the uuid. The device info string is then appended as-is after a final &.
        return String
                .format("%s?token=%s&client=mobile&ver=%s&sys=android&channel=%s&uuid=%s&%s", WS_URL, token
                        , "2.6.2", "vivo"
                        , ImeiUtils.getLongId()
                        , AndroidDeviceUtils.getDeviceInfoStr(context)
                );
    }

    /**
     * 是否启用固定公钥
     */
    public static final boolean FIXED_PUBLIC_KEY_ENABLE = LocalCommonConfig.fixedPublicKeyEnable;
}

/*
 * Thin wrapper over the Alipay ZIM face verification SDK: init() installs the SDK and
 * getMetaInfos() returns device meta info. start() runs a verification for a certify id, with UI
 * colours taken from a theme, and reports the outcome through a success or failure callback. Each
 * entry point logs and returns early on a null context.
 */
package com.alrelix.common.optional.fach.verify.ali;

import android.content.Context;

import com.alipay.face.api.ZIMCallback;
import com.alipay.face.api.ZIMFacade;
import com.alipay.face.api.ZIMFacadeBuilder;
import com.alipay.face.api.ZIMResponse;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

public class FaceVerifyAliManager {
    /**
     * 安装人脸认证SDK
     * @param context  应用上下文
     */
    public static void init(Context context) {
        LogUtil.vFormat("init(Context %s)", PrintUtils.objToStringNoPack(context));

        if (context == null) {
            LogUtil.e("context is null");
            return;
        }

        ZIMFacade.install(context);
    }

    /**
     * 获取设备元信息
     * @param context  应用上下文
     */
    public static String getMetaInfos(Context context) {
        LogUtil.vFormat("getMetaInfos(Context %s)", PrintUtils.objToStringNoPack(context));

        // Returns an empty string rather than null when there is no context.
        if (context == null) {
            LogUtil.e("context is null");
            return "";
        }

        return ZIMFacade.getMetaInfos(context);
    }

    public static void start(Context context, String certifyId, String themeColor, CallbackSFValue<ZIMResponse, ZIMResponse> callbackSFValue) {
        // With no context the callback is never called.
        if (context == null) {
            LogUtil.e("context is null");
            return;
        }

        // 初始化sdk
        ZIMFacade zimFacade = ZIMFacadeBuilder.create(context);
        // themeColor is inserted verbatim into each colour field of the guide and face screens, so
        // it must be a colour string that keeps the JSON valid, such as "#1677FF". Disabled
        // buttons stay #d9d9d9, and the boolean result is only logged.
        boolean importConfigResult = zimFacade.setCustomUIConfig(0,
                "{\"guideConfig\": {\"agrtSelBgColor\":\"" + themeColor + "\",\"agrtColor\":\"" + themeColor + "\",\"startBtnDisBgColor\": \"#d9d9d9\",\"startBtnBgColor\":\"" + themeColor + "\",\"elderBtnDisBgColor\": \"#d9d9d9\",\"elderBtnColor\":\"" + themeColor + "\",\"rareFormEntBtnColor\":\"" + themeColor + "\"},\"faceConfig\": {\"faceProgressEndColor\":\"" + themeColor + "\"},\"docConfig\": {},\"nfcConfig\": {}}");
        LogUtil.v("zimFacade.setCustomUIConfig result: " + importConfigResult);

        // 开始认证
        zimFacade.verify(certifyId, true, null,
                new ZIMCallback() {
                    @Override
                    public boolean response(ZIMResponse zimResponse) {
                        if (zimResponse != null) {
                            // Code 1000 is treated as success; every other code goes to onFailure
                            // with the full response.
                            if (zimResponse.code == 1000) {
                                LogUtil.v("认证成功" + "\n" + "code: " + zimResponse.code + "\n" + "reason: " + zimResponse.reason);
                                callbackSFValue.onSuccess(zimResponse);
                            } else {
                                LogUtil.v("认证失败" + "\n" + "code: " + zimResponse.code + "\n" + "reason: " + zimResponse.reason);
                                callbackSFValue.onFailure(zimResponse);
                            }
                        } else {
                            // A null response is only logged, so the caller's callback receives
                            // nothing in that case.
                            LogUtil.e("响应结果为空");
                        }
                        return true;
                    }
                });
    }
}

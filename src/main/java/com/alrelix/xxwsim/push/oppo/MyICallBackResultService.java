/*
 * Receives HeyTap push SDK callbacks for the registration started in
 * PushApi4Oppo.setAutoInitEnabled and forwards a successful registration ID to the shared
 * PushAPI's new-token listener; the other callbacks do nothing.
 */
package com.alrelix.xxwsim.push.oppo;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.alrelix.xxwsim.push.PushAPI;
import com.alrelix.xxwsim.push.PushAPIFactory;
import com.alrelix.xxwsim.push.PushHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;

class MyICallBackResultService implements ICallBackResultService, PushHelper {

    @Override
    public void onRegister(int code, String regId, String packageName, String serviceName) {
        LogUtil.dFormatWithTag("PushHelper", "onRegister(int %d, String %s, String %s, String %s)",
                code, regId, packageName, serviceName);

        // Only result code 0 counts as success, and an empty regId is dropped so the listener
        // never receives a blank token.
        if (code == 0) {
            if (StrUtils.isEmpty(regId)) {
                return;
            }

            // The token is reported through whichever PushAPI the factory returns, tagged with
            // that instance's device type.
            PushAPI pushAPI = PushAPIFactory.getInstance();
            pushAPI.getOnNewTokenListener().onSuccess(regId, pushAPI.getDeviceType());
        }
    }

    @Override
    public void onUnRegister(int code, String packageName, String serviceName) {

    }

    @Override
    public void onGetPushStatus(int code, int status) {

    }

    @Override
    public void onGetNotificationStatus(int code, int status) {

    }

    @Override
    public void onError(int code, String message, String packageName, String serviceName) {

    }

    @Override
    public void onSetPushTime(int code, String pushTime) {

    }
}

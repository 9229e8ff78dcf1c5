/*
 * Stand-in for the OPPO / HeyTap push SDK (com.heytap.msp.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.heytap.msp.push.callback;

/**
 * Results of the HeytapPushManager calls, on the main thread. code 0 means success.
 */
public interface ICallBackResultService {

    void onRegister(int code, String regId, String packageName, String serviceName);

    void onUnRegister(int code, String packageName, String serviceName);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onError(int code, String message, String packageName, String serviceName);

    void onSetPushTime(int code, String pushTime);
}

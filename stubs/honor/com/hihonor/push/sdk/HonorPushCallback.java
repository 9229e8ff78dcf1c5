/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.hihonor.push.sdk;

/**
 * Result of an HonorPushClient call, on the main thread.
 */
public interface HonorPushCallback<T> {

    void onSuccess(T result);

    void onFailure(int errorCode, String errorString);
}

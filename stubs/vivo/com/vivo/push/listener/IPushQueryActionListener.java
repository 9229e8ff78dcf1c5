/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.vivo.push.listener;

/**
 * Result of a PushClient query, on the main thread.
 */
public interface IPushQueryActionListener {

    void onSuccess(String result);

    void onFail(Integer errorCode);
}

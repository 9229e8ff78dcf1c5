/*
 * Stand-in for the vivo push SDK (com.vivo.push), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.vivo.push;

/**
 * Result of a PushClient switch or of the notification guide, on the main thread; state 0 means
 * success.
 */
public interface IPushActionListener {

    void onStateChanged(int state);
}

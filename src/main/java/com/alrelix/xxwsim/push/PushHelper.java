/*
 * Holds only a log tag constant for push helper code.
 */
package com.alrelix.xxwsim.push;

public interface PushHelper {
    String TAG = "PushHelper";
}

/*
 * Callback that receives a byte array of data passed back to it.
 */
package com.alrelix.app.utils;

public interface UsbDevicePassBackListener {
    void passBackData(byte[] data);
}

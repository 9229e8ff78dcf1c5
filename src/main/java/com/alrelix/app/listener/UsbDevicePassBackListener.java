/*
 * Declares one callback, passBackData, through which an implementer receives a byte array.
 */
package com.alrelix.app.listener;

public interface UsbDevicePassBackListener {
    void passBackData(byte[] data);
}

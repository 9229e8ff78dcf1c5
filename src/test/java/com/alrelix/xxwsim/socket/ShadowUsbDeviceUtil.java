package com.alrelix.xxwsim.socket;

import com.alrelix.app.utils.UsbDeviceUtil;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The USB key's class without its native library (libjindemo is built for the device only): the
 * static block that loads it is skipped, so logout can close the (absent) key as on a phone
 * without one.
 */
@Implements(UsbDeviceUtil.class)
public class ShadowUsbDeviceUtil {

    @Implementation
    protected static void __staticInitializer__() {
    }
}

/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hms.api;

/**
 * Result codes of HuaweiApiAvailability.
 */
public class ConnectionResult {

    public static final int SUCCESS = 0;

    /**
     * HMS Core is not installed on the device.
     */
    public static final int SERVICE_MISSING = 1;
}

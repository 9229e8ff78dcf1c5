/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Tells whether HMS Core, which push needs, is installed on the device.
 */
public class HuaweiApiAvailability {

    /**
     * HMS Core 的包名
     */
    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    private HuaweiApiAvailability() {
    }

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * ConnectionResult.SUCCESS when HMS Core is installed and enabled, otherwise
     * ConnectionResult.SERVICE_MISSING.
     */
    public int isHuaweiMobileServicesAvailable(Context context) {
        try {
            boolean enabled = context.getPackageManager().getApplicationInfo(HMS_CORE_PACKAGE, 0).enabled;
            return enabled ? ConnectionResult.SUCCESS : ConnectionResult.SERVICE_MISSING;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }
}

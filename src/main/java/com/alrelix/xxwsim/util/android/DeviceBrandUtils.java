/*
 * Sorts the device into a vendor family from the lower-cased Build brand, manufacturer and model.
 * The result is cached in a static field, so after the first stored result the checks are skipped.
 */
package com.alrelix.xxwsim.util.android;

import android.os.Build;

import com.alrelix.xxwsim.util.LogUtil;

import java.util.Locale;

public class DeviceBrandUtils {
    private static DeviceBrand deviceBrand;

    public static DeviceBrand getDeviceBrand() {
        if (deviceBrand != null) {
            return deviceBrand;
        }
        // Locale.ENGLISH keeps the lower-casing the same whatever the device locale is.
        String brand = Build.BRAND.toLowerCase(Locale.ENGLISH);
        String manufacturer = Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
        String model = Build.MODEL.toLowerCase(Locale.ENGLISH);
        // Order matters: HONOR is tested before HUAWEI, so a "huawei" brand whose model contains
        // "honor" becomes HONOR. OPPO matches on a substring, while the other families need exact
        // names. Anything unmatched is OTHER.
        DeviceBrand deviceBrand = brand.equals("honor") || manufacturer.equals("honor") || brand.equals("huawei") && model.contains("honor") ? DeviceBrand.HONOR : (brand.equals("huawei") || manufacturer.equals("huawei") || manufacturer.equals("hinova") || manufacturer.equals("ptac") ? DeviceBrand.HUAWEI : (brand.contains("oppo") || manufacturer.contains("oppo") ? DeviceBrand.OPPO : (brand.equals("xiaomi") || brand.equals("redmi") || brand.equals("poco") || manufacturer.equals("xiaomi") || manufacturer.equals("redmi") || manufacturer.equals("poco") ? DeviceBrand.XIAOMI : (brand.equals("vivo") || manufacturer.equals("vivo") ? DeviceBrand.VIVO : DeviceBrand.OTHER))));
        LogUtil.v(String.format("getDeviceBrand() brand: %s, manufacturer: %s, model: %s, deviceBrand: %s", Build.BRAND, Build.MANUFACTURER, Build.MODEL, deviceBrand));
        DeviceBrandUtils.deviceBrand = deviceBrand;
        return deviceBrand;
    }

    /**
     * OTHER is the fallback for any vendor not matched in getDeviceBrand.
     */
    public static enum DeviceBrand {
        HUAWEI,
        HONOR,
        OPPO,
        XIAOMI,
        VIVO,
        OTHER;

    }
}

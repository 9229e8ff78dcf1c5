/*
 * Collects identifying device data from Build constants and the secure ANDROID_ID setting into a
 * plain holder. It can also flatten that holder into a string: JSONUtils turns it into a map, then
 * MapUtils turns the map into query-string form.
 */
package com.alrelix.xxwsim.util.android;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;

import java.util.Map;

public class AndroidDeviceUtils {

    /**
     * Any failure along the way is logged and yields the empty string, including a null context
     * while reading ANDROID_ID. A null map also leaves the string empty.
     */
    public static String getDeviceInfoStr(Context context) {
        String deviceInfoStr = "";
        try {
            AndroidDeviceUtils.AndroidDeviceInfo androidDeviceInfo = AndroidDeviceUtils.getAndroidDeviceInfo(context);
            Map<String, Object> infoMap = JSONUtils.toMap(androidDeviceInfo);
            if (infoMap != null) {
                deviceInfoStr = MapUtils.mapToQueryString(infoMap);
            }
        }
        catch (Throwable e) {
            LogUtil.e(e);
        }
        return deviceInfoStr;
    }
    /**
     * The Build values are fixed for the process. Only androidId needs the context, which is read
     * from Settings.Secure through its content resolver, so context must be non-null.
     */
    public static AndroidDeviceUtils.AndroidDeviceInfo getAndroidDeviceInfo(Context context) {
        AndroidDeviceUtils.AndroidDeviceInfo androidDeviceInfo = new AndroidDeviceUtils.AndroidDeviceInfo();
        androidDeviceInfo.manufacturer = Build.MANUFACTURER;
        androidDeviceInfo.brand = Build.BRAND;
        androidDeviceInfo.model = Build.MODEL;
        androidDeviceInfo.androidVersion = Build.VERSION.RELEASE;
        // androidCode holds the numeric API level (for example 33), while androidVersion holds the
        // release name string (for example "13").
        androidDeviceInfo.androidCode = Build.VERSION.SDK_INT;
        androidDeviceInfo.romInfo = Build.DISPLAY;
        androidDeviceInfo.sysCompileVer = Build.VERSION.INCREMENTAL;
        androidDeviceInfo.fingerprint = Build.FINGERPRINT;
        androidDeviceInfo.hardware = Build.HARDWARE;
        androidDeviceInfo.androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        return androidDeviceInfo;
    }

    public static class AndroidDeviceInfo {
        String manufacturer;
        String brand;
        String model;
        String androidVersion;
        int androidCode;
        String romInfo;
        String sysCompileVer;
        String fingerprint;
        String hardware;
        String androidId;
    }
}

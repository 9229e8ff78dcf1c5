/*
 * Compares the running API level with named Android releases. Each check first maps a release name
 * such as "8.1" or "13" to its API level through getTargetVersionCode, then tests
 * Build.VERSION.SDK_INT against it. A name outside the table gives null, which makes the "higher"
 * checks false and the "lower" checks true.
 */
package com.alrelix.xxwsim.util.android;

import android.os.Build;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class AndroidVersionUtils {
    /**
     * API levels for each supported release name. "8.1" and "12.1" are separate entries because
     * those releases have their own levels.
     */
    public static final int ANDROID_8 = 26;
    public static final int ANDROID_8_1 = 27;
    public static final int ANDROID_9 = 28;
    public static final int ANDROID_10 = 29;
    public static final int ANDROID_11 = 30;
    public static final int ANDROID_12 = 31;
    public static final int ANDROID_12_1 = 32;
    public static final int ANDROID_13 = 33;
    public static final int ANDROID_14 = 34;

    public static boolean isBelowAndroid_10() {
        return Build.VERSION.SDK_INT < ANDROID_10;
    }

    /**
     * Strictly greater: on API 33, aboveAndroid("13") is false and aboveAndroid("12.1") is true.
     */
    public static boolean aboveAndroid(@SupportAndroidVersionName String androidVersion) {
        Integer targetVersionCode = AndroidVersionUtils.getTargetVersionCode(androidVersion);
        if (targetVersionCode == null) {
            return false;
        }
        return Build.VERSION.SDK_INT > targetVersionCode;
    }

    /**
     * Inclusive: on API 33, atLeastAndroid("13") is true. An unknown name returns false.
     */
    public static boolean atLeastAndroid(@SupportAndroidVersionName String androidVersion) {
        Integer targetVersionCode = AndroidVersionUtils.getTargetVersionCode(androidVersion);
        if (targetVersionCode == null) {
            return false;
        }
        return Build.VERSION.SDK_INT >= targetVersionCode;
    }

    /**
     * An unknown name counts as true here, the opposite of the upper checks.
     */
    public static boolean atMostAndroid(@SupportAndroidVersionName String androidVersion) {
        Integer targetVersionCode = AndroidVersionUtils.getTargetVersionCode(androidVersion);
        if (targetVersionCode == null) {
            return true;
        }
        return Build.VERSION.SDK_INT <= targetVersionCode;
    }

    public static boolean belowAndroid(@SupportAndroidVersionName String androidVersion) {
        Integer targetVersionCode = AndroidVersionUtils.getTargetVersionCode(androidVersion);
        if (targetVersionCode == null) {
            return true;
        }
        return Build.VERSION.SDK_INT < targetVersionCode;
    }

    /**
     * Exact string match only: "13.0" or "Android 13" fall through to default and return null.
     */
    private static Integer getTargetVersionCode(@SupportAndroidVersionName String androidVersion) {
        switch (androidVersion) {
            case "8": {
                return ANDROID_8;
            }
            case "8.1": {
                return ANDROID_8_1;
            }
            case "9": {
                return ANDROID_9;
            }
            case "10": {
                return ANDROID_10;
            }
            case "11": {
                return ANDROID_11;
            }
            case "12": {
                return ANDROID_12;
            }
            case "12.1": {
                return ANDROID_12_1;
            }
            case "13": {
                return ANDROID_13;
            }
            case "14": {
                return ANDROID_14;
            }
            default: {
                return null;
            }
        }
    }

    /**
     * Source-only marker for parameters that must be one of the release names in
     * getTargetVersionCode; it has no effect at runtime.
     */
    @Retention(value=RetentionPolicy.SOURCE)
    public static @interface SupportAndroidVersionName {
    }
}

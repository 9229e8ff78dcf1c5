package com.alrelix.xxwsim.util;

import javax.annotation.Nullable;

/**
 * Compares dotted version names such as "2.6.2".
 */
public class VersionUtils {

    /**
     * 当前版本是否低于限制版本
     * <p>
     * Parts are compared as numbers from left to right, and a missing part counts as 0, so
     * "1.7" equals "1.7.0" and "1.10" is above "1.9". Non-digit characters inside a part are
     * ignored ("2.6.2-beta" reads as 2.6.2). A null or empty version reads as "0".
     * <code>
     * isCurrentVersionLess("2.6.2", "1.7.3", false) == false <br/>
     * isCurrentVersionLess("1.6.1", "1.7.3", false) == true <br/>
     * isCurrentVersionLess("1.7.3", "1.7.3", false) == false <br/>
     * isCurrentVersionLess("1.7.3", "1.7.3", true) == true <br/>
     * </code>
     *
     * @param equalCountsAsLess 两个版本相同时的返回值
     */
    public static boolean isCurrentVersionLess(@Nullable String currentVersion, @Nullable String limitVersion, boolean equalCountsAsLess) {
        int result = compare(currentVersion, limitVersion);
        return result < 0 || (result == 0 && equalCountsAsLess);
    }

    private static int compare(@Nullable String v1, @Nullable String v2) {
        String[] parts1 = split(v1);
        String[] parts2 = split(v2);
        int len = Math.max(parts1.length, parts2.length);
        for (int i = 0; i < len; i++) {
            long n1 = i < parts1.length ? toNum(parts1[i]) : 0;
            long n2 = i < parts2.length ? toNum(parts2[i]) : 0;
            if (n1 != n2) {
                return n1 < n2 ? -1 : 1;
            }
        }
        return 0;
    }

    private static String[] split(@Nullable String version) {
        if (version == null || version.trim().isEmpty()) {
            return new String[]{"0"};
        }
        return version.trim().split("\\.");
    }

    private static long toNum(String part) {
        String digits = part.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return 0;
        }
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            // More digits than a long holds.
            return Long.MAX_VALUE;
        }
    }
}

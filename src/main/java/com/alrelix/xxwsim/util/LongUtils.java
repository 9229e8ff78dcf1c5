/*
 * Long helpers: a byte-count formatter that picks a binary unit, plus parsing and null fallbacks
 * that return a default instead of failing.
 */
package com.alrelix.xxwsim.util;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import javax.annotation.Nullable;

public class LongUtils {

    /**
     * 将字节数转换成可读格式 B，K，M，G，T
     */
    public static String formatBytes(Long bytes) {
        if (bytes == null) {
            return "";
        }
        // Keeps up to two decimals, rounds down and uses a dot as separator whatever the device
        // locale, so 1.999 prints as 1.99.
        DecimalFormat decimalFormat = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH));
        decimalFormat.setRoundingMode(RoundingMode.FLOOR);
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        // 计算不同单位的大小
        double kb = 1024.0;
        double mb = kb * 1024;
        double gb = mb * 1024;
        double tb = gb * 1024;
        // 判断大小并选择合适的单位
        double value;
        String unit;
        // Units are tried from T downward and the first whose value reaches 0.1 is used: 1536
        // bytes gives 1.5K, 102 bytes stays 102B because 102/1024 is below 0.1, and 110000000
        // bytes gives 0.1G.
        value = bytes / tb;
        if (value >= 0.1) {
            unit = "T";
        } else {
            value = bytes / gb;
            if (value >= 0.1) {
                unit = "G";
            } else {
                value = bytes / mb;
                if (value >= 0.1) {
                    unit = "M";
                } else {
                    value = bytes / kb;
                    if (value >= 0.1) {
                        unit = "K";
                    } else {
                        return bytes + "B";
                    }
                }
            }
        }
        // 格式化输出
        return decimalFormat.format(value) + unit;
    }

    /**
     * 该函数是尝试把传进来的 str 转成 long 类型。如果转换失败，函数会返回 defaultVal
     */
    public static long toLong(String str, long defaultVal) {
        try {
            // A null or non-numeric string makes parseLong throw NumberFormatException, which is
            // logged and answered with defaultVal.
            return Long.parseLong(str);
        } catch (Throwable e) {
            LogUtil.e(e);
            return defaultVal;
        }
    }

    /**
     * 获取返回值。如果传入的是 null 就会返回 dft 的值
     */
    public static long get(@Nullable Long aLong, long dft) {
        return aLong == null ? dft : aLong;
    }
}

package com.alrelix.xxwsim.util;

import java.util.Locale;

import javax.annotation.Nonnull;

/**
 * Time texts for recordings and time-based names.
 */
public class TimeUtils {

    /**
     * 时长（毫秒）转 "mm:ss"，用于录音计时，例如 65000 得 "01:05"。超过一小时时为 "H:mm:ss"
     * <p>
     * A negative duration is shown as "00:00".
     */
    @Nonnull
    public static String getDateCoverString(long durationMillis) {
        long totalSeconds = Math.max(0, durationMillis) / 1000;
        long hours = totalSeconds / 3600;
        long minutes = totalSeconds % 3600 / 60;
        long seconds = totalSeconds % 60;
        if (hours > 0) {
            return String.format(Locale.ENGLISH, "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.ENGLISH, "%02d:%02d", minutes, seconds);
    }

    /**
     * 当前时间戳（毫秒），用作临时文件名
     */
    public static long getNowTimeLong() {
        return System.currentTimeMillis();
    }
}

package com.alrelix.xxwsim.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Date texts for files, VIP dates and once-per-day checks. All times are epoch milliseconds in
 * the device's time zone.
 */
public class DateUtils {

    private static final String PATTERN_DATE = "yyyy-MM-dd";

    /**
     * 文件列表显示的修改时间，格式 "yyyy-MM-dd HH:mm"。null 或非正数（时间未知）返回 ""
     */
    @Nonnull
    public static String formatFileTime(@Nullable Long timeMillis) {
        if (timeMillis == null || timeMillis <= 0) {
            return "";
        }
        return format("yyyy-MM-dd HH:mm", timeMillis);
    }

    /**
     * 日期，格式 "yyyy-MM-dd"，例如会员到期日
     */
    @Nonnull
    public static String getDateFormat(long timeMillis) {
        return format(PATTERN_DATE, timeMillis);
    }

    /**
     * 不带分隔符的完整时间，格式 "yyyyMMddHHmmss"，用作文件名后缀
     */
    @Nonnull
    public static String formatFullTimeWithoutSeparator(long timeMillis) {
        return format("yyyyMMddHHmmss", timeMillis);
    }

    /**
     * 今天的日期，格式 "yyyy-MM-dd"，可以用 isToday(String) 判断
     */
    @Nonnull
    public static String getCurrentDateFormat() {
        return format(PATTERN_DATE, System.currentTimeMillis());
    }

    /**
     * 时间戳是否在今天（按自然日）。0 或负数视为从未记录，返回 false
     */
    public static boolean isToday(long timeMillis) {
        return timeMillis > 0 && getDateFormat(timeMillis).equals(getCurrentDateFormat());
    }

    /**
     * getCurrentDateFormat 得到的日期是否是今天。null 或空串返回 false
     */
    public static boolean isToday(@Nullable String date) {
        return date != null && date.equals(getCurrentDateFormat());
    }

    @Nonnull
    private static String format(String pattern, long timeMillis) {
        // SimpleDateFormat is not thread safe, so a new one is made per call.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(timeMillis));
    }
}

/*
 * Wraps android.util.Log behind level-named helpers that check isLogLevelDisable before writing.
 * Format variants build their text with String.format in Locale.ENGLISH, and Throwable variants
 * join the stack trace text under any message. Each message then goes to logSplit, which prints it
 * in pieces short enough for one Log.println call. LOG_LEVEL comes from isDebug, which is false,
 * so every helper except a direct call to the public logSplit returns without printing.
 */
package com.alrelix.xxwsim.util;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Locale;

public class LogUtil {
    private static final boolean isDebug = false;

    private static final boolean SHOW_LINE_NUMBER_IN_LOG = false;
    private static final boolean SHOW_LOG_METHOD_NAME = false;

    private static final String TAG = "com.alrelix.app";

    /**
     * A source-only marker for int parameters that hold an android.util.Log priority; it adds no
     * runtime check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface Level {
    }

    /**
     * One above Log.ASSERT, the highest priority, so no level gets past a threshold set to this
     * value.
     */
    public static final int NO_LOG = Log.ASSERT + 1;
    /**
     * isLogLevelDisable compares against this value: VERBOSE lets every level through, NO_LOG
     * blocks all of them.
     */
    private static final int LOG_LEVEL = isDebug ? Log.VERBOSE : NO_LOG;

    public static void vFormat(String formatStr, Object... args) {
        logFormat(Log.VERBOSE, formatStr, args);
    }

    /**
     * The level is checked before String.format runs, so disabled calls skip the formatting; the
     * English locale keeps digits and separators the same on any device.
     */
    private static void logFormat(@Level int level, String formatStr, Object... args) {
        if (isLogLevelDisable(level)) {
            return;
        }
        log(TAG, String.format(Locale.ENGLISH, formatStr, args), level, SHOW_LOG_METHOD_NAME, 3, true);
    }

    public static void vFormatWithTag(String tag, String formatStr, Object... args) {
        if (isLogLevelDisable(Log.VERBOSE)) {
            return;
        }
        log(tag, String.format(Locale.ENGLISH, formatStr, args), Log.VERBOSE, SHOW_LOG_METHOD_NAME, 2, true);
    }

    public static void v(String log) {
        log(TAG, log, Log.VERBOSE, SHOW_LOG_METHOD_NAME, true);
    }

    public static void v(String tag, String log) {
        log(tag, log, Log.VERBOSE, SHOW_LOG_METHOD_NAME, true);
    }

    public static void vNoLocation(String log) {
        log(TAG, log, Log.VERBOSE, SHOW_LOG_METHOD_NAME, false);
    }

    public static void vNoLocation(String tag, String log) {
        log(tag, log, Log.VERBOSE, SHOW_LOG_METHOD_NAME, false);
    }

    public static void v(String log, int makeLocationDepth) {
        log(TAG, log, Log.VERBOSE, SHOW_LOG_METHOD_NAME, 2 + makeLocationDepth, true);
    }

    public static void dFormat(String formatStr, Object... args) {
        logFormat(Log.DEBUG, formatStr, args);
    }

    public static void dFormatWithTag(String tag, String formatStr, Object... args) {
        if (isLogLevelDisable(Log.DEBUG)) {
            return;
        }
        log(tag, String.format(Locale.ENGLISH, formatStr, args), Log.DEBUG, SHOW_LOG_METHOD_NAME, 2, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void d(String tag, String msg, boolean showLineNumber) {
        log(tag, msg, Log.DEBUG, showLineNumber, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void d(String tag, String msg) {
        log(tag, msg, Log.DEBUG, SHOW_LOG_METHOD_NAME, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void d(String msg) {
        log(TAG, msg, Log.DEBUG, SHOW_LOG_METHOD_NAME, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void i(String tag, String msg) {
        log(tag, msg, Log.INFO, SHOW_LOG_METHOD_NAME, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void i(String msg) {
        log(TAG, msg, Log.INFO, SHOW_LOG_METHOD_NAME, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void w(String msg) {
        log(TAG, msg, Log.WARN, SHOW_LOG_METHOD_NAME, true);
    }

    public static void wFormat(String formatStr, Object... args) {
        logFormat(Log.WARN, formatStr, args);
    }

    @SuppressLint(value = "DebugLog")
    public static void w(String tag, String msg) {
        log(tag, msg, Log.WARN, SHOW_LOG_METHOD_NAME, true);
    }

    @SuppressLint(value = "DebugLog")
    public static void w(Throwable e) {
        w(TAG, null, e);
    }

    @SuppressLint(value = "DebugLog")
    private static void w(String tag, String msg, Throwable tr) {
        String log;
        // Builds the text as the message, a newline and the stack trace; with no message it is
        // only the trace, and with no throwable only the message. This work is done before the
        // level check in log.
        if (tr != null) {
            if (msg != null) {
                log = msg + '\n' + Log.getStackTraceString(tr);
            } else {
                log = Log.getStackTraceString(tr);
            }
        } else {
            log = msg;
        }

        log(tag, log, Log.WARN, SHOW_LOG_METHOD_NAME, 3, true);
    }

    public static void e(String msg, int makeLocationDepth) {
        log(TAG, msg, Log.ERROR, SHOW_LOG_METHOD_NAME, 2 + makeLocationDepth, true);
    }

    public static void e(Throwable e) {
        e(TAG, null, e, true);
    }

    public static void eNoLocation(Throwable e) {
        e(TAG, null, e, false);
    }

    public static void e(String msg) {
        e(TAG, msg, null, true);
    }

    public static void eFormat(String formatStr, Object... args) {
        logFormat(Log.ERROR, formatStr, args);
    }

    public static void e(String msg, Throwable tr) {
        e(TAG, msg, tr, true);
    }

    public static void e(String tag, String msg) {
        e(tag, msg, null, true);
    }

    @SuppressLint(value = "DebugLog")
    private static void e(String tag, String msg, Throwable tr, boolean showLocation) {
        String log;
        // Joins message and trace as the warning variant does, then logs at ERROR with the
        // caller's showLocation.
        if (tr != null) {
            if (msg != null) {
                log = msg + '\n' + Log.getStackTraceString(tr);
            } else {
                log = Log.getStackTraceString(tr);
            }
        } else {
            log = msg;
        }
        log(tag, log, Log.ERROR, SHOW_LOG_METHOD_NAME, 3, showLocation);
    }

    private static void log(String tag, String log, @Level int level, boolean showMethodName, boolean showLocation) {
        log(tag, log, level, showMethodName, 3, showLocation);
    }

    /**
     * Drops the call when the level is below LOG_LEVEL; otherwise it passes tag, text and level to
     * logSplit.
     */
    private static void log(String tag, String log, @Level int level, boolean showMethodName, int makeLocationDepth, boolean showLocation) {
        if (isLogLevelDisable(level)) {
            return;
        }
        logSplit(tag, log, level);
    }

    /**
     * 分片打印日志。因为 {@link Log#println(int, String, String)}单条最多打印 log 长度有限制。
     *
     * @param tag   标签
     * @param log   要打印的日志
     * @param level 打印等级
     */
    public static void logSplit(String tag, String log, @Level int level) {
        // The chunk length shrinks as the tag grows, so tag and text fit one call together. The
        // default tag has 15 characters, which gives 1986, and a 4000-character log prints as
        // 1986, 1986 and 28 characters.
        final int MAX_LENGTH = 2001 - tag.length();
        int start = 0;

        while (log.length() - start > MAX_LENGTH) {
            Log.println(level, tag, log.substring(start, start + MAX_LENGTH));
            start += MAX_LENGTH;
        }

        // The remainder is always printed, so an empty log still produces one empty line.
        Log.println(level, tag, log.substring(start));
    }

    private static boolean isLogLevelDisable(@Level int level) {
        return level < LOG_LEVEL;
    }

}

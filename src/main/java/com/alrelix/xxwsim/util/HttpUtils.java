/*
 * Two string helpers for HTTP values: one strips a leading https or http scheme and one trailing
 * slash from a URL, the other turns a Range header into a start and end pair.
 */
package com.alrelix.xxwsim.util;

public class HttpUtils {
    public static String getHostName(String url) {
        String httpsSchema = "https://";
        if (url.startsWith(httpsSchema)) {
            url = url.substring(httpsSchema.length());
        } else {
            String httpSchema = "http://";
            if (url.startsWith(httpSchema)) {
                url = url.substring(httpSchema.length());
            }
        }
        if (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    /**
     * 解析 HTTP 协议中的 Range 标头
     *
     * @param range HTTP 标头中的 Range 值，例如 "bytes=0-499"
     * @return 一个包含起始索引和结束索引的 long 数组，如果无效则返回 null
     */
    public static long[] parseRange(String range) {
        if (range == null || !range.startsWith("bytes=")) {
            return null;
        }

        // split drops trailing empty strings, so "bytes=100-" gives one part and an open end of
        // Long.MAX_VALUE. A multi-range value such as "bytes=0-1,5-6" splits into three parts and
        // returns null.
        String[] ranges = range.substring("bytes=".length()).split("-");
        String endStr = "";
        if (ranges.length == 1) {
            // 没有结束位置，例如 "bytes=0-"
        } else if (ranges.length == 2) {
            endStr = ranges[1];
        } else {
            return null;
        }

        long start = NumUtils.get(ranges[0], -1L);
        if (start < 0) {
            return null;
        }

        long end;
        if (endStr.trim().isEmpty()) {
            end = Long.MAX_VALUE;
        } else {
            end = NumUtils.get(endStr, -1L);
        }
        if (end < 0) {
            return null;
        }

        return new long[]{start, end};
    }
}

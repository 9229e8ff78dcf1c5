package com.alrelix.xxwsim.util;

/**
 * Single-character helpers.
 */
public class CharUtils {

    /**
     * 把一个十六进制字符转成对应的数值，大小写均可
     *
     * @return 0 到 15。例如 '7' 得 7，'b' 和 'B' 都得 11
     * @throws IllegalArgumentException 字符不是十六进制字符时
     */
    public static int fromHexThrowErr(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'A' && c <= 'F') {
            return c - 'A' + 10;
        }
        if (c >= 'a' && c <= 'f') {
            return c - 'a' + 10;
        }
        throw new IllegalArgumentException("not a hex char: '" + c + "'");
    }
}

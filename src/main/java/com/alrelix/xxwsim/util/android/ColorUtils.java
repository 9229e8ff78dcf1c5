/*
 * Formats packed ARGB ints as hex color strings.
 */
package com.alrelix.xxwsim.util.android;

public class ColorUtils {
    /**
     * Fully opaque colors drop the alpha digits: 0xFF112233 gives "#112233", while 0x80112233
     * keeps all eight as "#80112233".
     */
    public static String intColor2Str(int intColor) {
        int alpha = intColor >>> 24 & 0xFF;
        if (alpha == 255) {
            return String.format("#%06X", intColor & 0xFFFFFF);
        }
        return String.format("#%08X", intColor);
    }
}

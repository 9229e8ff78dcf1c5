package com.alrelix.xxwsim.util;

/**
 * Reads bit fields out of a byte.
 */
public class BitUtils {

    /**
     * 读取字节中 [fromBit, toBit) 位置上的值，位序从最高位开始数（最高位为第 0 位）
     * <p>
     * 代码例子（H.264 NAL 头 0x67 = 0110 0111）：
     * <code>
     * getValue(0x67, 0, 1) == 0 <br/>
     * getValue(0x67, 1, 3) == 3 <br/>
     * getValue(0x67, 3, 8) == 7 <br/>
     * </code>
     */
    public static int getValue(byte b, int fromBit, int toBit) {
        // Bounds are clamped to 0..8. An empty or reversed range gives 0.
        int from = Math.max(0, fromBit);
        int to = Math.min(8, toBit);
        if (to <= from) {
            return 0;
        }
        int width = to - from;
        // Shifts the field down to the low bits, then masks off everything above it.
        return ((b & 0xFF) >>> (8 - to)) & ((1 << width) - 1);
    }
}

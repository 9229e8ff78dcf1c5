package com.alrelix.file.handle;

/**
 * ID 类
 *
 */
public final class R {
    private R() {
    }
}

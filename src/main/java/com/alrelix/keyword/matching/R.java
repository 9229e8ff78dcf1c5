package com.alrelix.keyword.matching;

/**
 * ID 类
 *
 */
public final class R {

    private R() {
    }
}

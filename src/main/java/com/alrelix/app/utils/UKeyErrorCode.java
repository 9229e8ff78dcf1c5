/*
 * Holds one integer constant, SAR_OBJ_ERR, as a shared error code value.
 */
package com.alrelix.app.utils;

public class UKeyErrorCode {
    public static final int SAR_OBJ_ERR = 0x0A00000D;

}

/*
 * Checked IOException subtype for UKey crypto failures. Its static helpers throw for a null
 * context, for a foreign throwable after wrapping it, and for a native call error named by its
 * prefix.
 */
package com.alrelix.app.utils.sub;

import com.alrelix.xxwsim.util.StrUtils;

import java.io.IOException;

/**
 * UKey异常
 */
public class UKeyException extends IOException {
    public UKeyException(String message) {
        super(message);
    }

    public UKeyException(String message, Throwable cause) {
        super(message, cause);
    }

    public String getErrMsg() {
        String message = getMessage();
        // Falls back to a generic message when StrUtils reports the message empty, so callers
        // always get displayable text.
        return StrUtils.isEmpty(message) ? "执行异常" : message;
    }

    public static void ifNoCryptoContextThrow(CryptoContext cryptoContext) throws UKeyException {
        if (cryptoContext == null) {
            throw new UKeyException("缺少上下文，无法进行加解密初始化");
        }
    }

    public static void throwWrapOtherThrowable(Throwable throwable) throws UKeyException {
        if (throwable instanceof UKeyException) {
            throw (UKeyException) throwable;
        } else {
            throw new UKeyException("执行异常", throwable);
        }
    }

    public static void throwNativeExecError(String prefix) throws UKeyException {
        throw new UKeyException(prefix + "错误");
    }
}

/*
 * Integer codes for the two crypto modes, with a source-only IntDef annotation that lets lint
 * restrict annotated ints to 1 or 2.
 */
package com.alrelix.app.utils.sub;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CryptoType {
    /** 本地加密 */
    public static final int CRYPTO_TYPE_LOCAL = 1;
    /** 发卡模式 */
    public static final int CRYPTO_TYPE_CARD = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {CRYPTO_TYPE_LOCAL, CRYPTO_TYPE_CARD})
    public @interface CryptoTypeValue {

    }
}

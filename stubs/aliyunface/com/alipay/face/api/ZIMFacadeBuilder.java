/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the face check itself is not rebuilt
 * (ZIMFacade.verify says what it answers).
 */
package com.alipay.face.api;

import android.content.Context;

public class ZIMFacadeBuilder {

    private ZIMFacadeBuilder() {
    }

    /**
     * A new facade for one verification.
     */
    public static ZIMFacade create(Context context) {
        return new ZIMFacade(context.getApplicationContext());
    }
}

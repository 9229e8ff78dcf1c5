/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the identity service behind it is not
 * rebuilt, so a verification never completes.
 */
package com.alipay.face.api;

/**
 * Receives the answer of ZIMFacade.verify on the main thread.
 */
public interface ZIMCallback {

    /**
     * @return true when the answer was handled
     */
    boolean response(ZIMResponse response);
}

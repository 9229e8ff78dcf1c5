/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the face check itself is not rebuilt
 * (ZIMFacade.verify says what it answers).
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

/*
 * Stand-in for the Aliyun face verification SDK (com.alipay.face.api), which no registry here
 * serves. Only what the app's code uses is written here; the face check itself is not rebuilt
 * (ZIMFacade.verify says what it answers).
 */
package com.alipay.face.api;

/**
 * The answer of ZIMFacade.verify. code 1000 means the face was verified.
 */
public class ZIMResponse {

    public int code;

    public String reason;
}

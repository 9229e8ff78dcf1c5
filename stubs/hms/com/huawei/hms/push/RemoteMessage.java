/*
 * Stand-in for the Huawei HMS push SDK (com.huawei.hms / com.huawei.hmf), which no registry here
 * serves. Only what the app's code uses is written here.
 */
package com.huawei.hms.push;

/**
 * A data message from the push server. This stand-in has no server, so none is ever delivered.
 */
public class RemoteMessage {

    private String data;

    /**
     * The message payload as sent by the app server (a JSON string)
     */
    public String getData() {
        return data;
    }
}

/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.xiaomi.mipush.sdk;

/**
 * A notification or pass-through message from the push server. This stand-in has no server, so
 * none is ever delivered.
 */
public class MiPushMessage {

    private String content;

    private String topic;

    private String alias;

    private String userAccount;

    public String getContent() {
        return content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }

    public String getUserAccount() {
        return userAccount;
    }
}

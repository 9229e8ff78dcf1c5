/*
 * Mutable conversation record that holds its kind, the peer or group id, and the time and text of
 * both the latest and the last-cleared message. The type should be one of the two string
 * constants, but only the constructor parameter carries the annotation, which lint checks at build
 * time; the setter takes any string.
 */
package com.alrelix.xxwsim.bean.common.chat.convo;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ConvoBean {
    /**
     * Source-retention string enum: lint flags arguments other than TYPE_SINGLE and TYPE_GROUP,
     * and nothing checks them at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({TYPE_SINGLE, TYPE_GROUP})
    public @interface ConvoTypeDef {
    }

    // 0:单聊
    public static final String TYPE_SINGLE = "0";
    // 1:群聊
    public static final String TYPE_GROUP = "1";

    private String type;//0:单聊 1:群聊
    private String id;//对方id、群id
    private long lastMsgTimestamp;
    /**
     * These timestamps are plain longs with no unit fixed here, and they stay 0 until set.
     */
    private long lastClearMsgTimestamp;
    private String lastMsgContent;
    private String lastClearMsgContent;

    /**
     * Leaves type and id null, so callers must set them through the setters.
     */
    public ConvoBean() {
    }

    public ConvoBean(@ConvoTypeDef String type, String id) {
        this.type = type;
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getLastMsgTimestamp() {
        return lastMsgTimestamp;
    }

    public void setLastMsgTimestamp(long lastMsgTimestamp) {
        this.lastMsgTimestamp = lastMsgTimestamp;
    }

    public long getLastClearMsgTimestamp() {
        return lastClearMsgTimestamp;
    }

    public void setLastClearMsgTimestamp(long lastClearMsgTimestamp) {
        this.lastClearMsgTimestamp = lastClearMsgTimestamp;
    }

    public String getLastMsgContent() {
        return lastMsgContent;
    }

    public void setLastMsgContent(String lastMsgContent) {
        this.lastMsgContent = lastMsgContent;
    }

    public String getLastClearMsgContent() {
        return lastClearMsgContent;
    }

    public void setLastClearMsgContent(String lastClearMsgContent) {
        this.lastClearMsgContent = lastClearMsgContent;
    }
}

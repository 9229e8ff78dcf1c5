/*
 * Per-channel configuration: a channel name plus four optional version or flag strings. The
 * constructors form a chain in which each shorter one passes null for the next trailing field to
 * the next longer one. The chain ends in the five-argument constructor, which assigns every field.
 */
package com.alrelix.xxwsim.bean.config.sub;

import com.alrelix.xxwsim.util.app.U;

public class Channel {
    private String channel;
    private String disableBurnVer;
    private String disableShopVer;
    private String hideEncryptWhenNoUKeyVer;
    /**
     * Unlike the three fields ending in Ver, this one has no version suffix, yet it is still a
     * string.
     */
    private String disableBothDel;

    /**
     * Leaves every field null until the setters run.
     */
    public Channel() {

    }

    /**
     * Example: new Channel("a", "2") passes through each longer overload and leaves
     * disableShopVer, hideEncryptWhenNoUKeyVer and disableBothDel null.
     */
    public Channel(String channel, String disableBurnVer) {
        this(channel, disableBurnVer, null);
    }

    public Channel(String channel, String disableBurnVer, String disableShopVer) {
        this(channel, disableBurnVer, disableShopVer, null);
    }

    public Channel(String channel, String disableBurnVer, String disableShopVer, String hideEncryptWhenNoUKeyVer) {
        this(channel, disableBurnVer, disableShopVer, hideEncryptWhenNoUKeyVer, null);
    }

    public Channel(String channel, String disableBurnVer, String disableShopVer, String hideEncryptWhenNoUKeyVer, String disableBothDel) {
        this.channel = channel;
        this.disableBurnVer = disableBurnVer;
        this.disableShopVer = disableShopVer;
        this.hideEncryptWhenNoUKeyVer = hideEncryptWhenNoUKeyVer;
        this.disableBothDel = disableBothDel;
    }

    /**
     * Hands field rendering to U.objToString.
     */
    @Override
    public String toString() {
        return U.objToString(this);
    }

    public String getDisableBothDel() {
        return disableBothDel;
    }

    public void setDisableBothDel(String disableBothDel) {
        this.disableBothDel = disableBothDel;
    }

    public String getHideEncryptWhenNoUKeyVer() {
        return hideEncryptWhenNoUKeyVer;
    }

    public void setHideEncryptWhenNoUKeyVer(String hideEncryptWhenNoUKeyVer) {
        this.hideEncryptWhenNoUKeyVer = hideEncryptWhenNoUKeyVer;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getDisableBurnVer() {
        return disableBurnVer;
    }

    public void setDisableBurnVer(String disableBurnVer) {
        this.disableBurnVer = disableBurnVer;
    }

    public String getDisableShopVer() {
        return disableShopVer;
    }

    public void setDisableShopVer(String disableShopVer) {
        this.disableShopVer = disableShopVer;
    }
}

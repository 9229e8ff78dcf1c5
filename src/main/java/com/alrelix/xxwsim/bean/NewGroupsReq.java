/*
 * Request body for creating a group: the constructor takes name, avatar and master, openInvite and
 * inviteCheck start as the string "1", and announcement, prohibition and prohibitFriend stay null
 * until set. Every field has a getter and a setter, and toString lists them all.
 */
package com.alrelix.xxwsim.bean;

public class NewGroupsReq {
    private String name;
    private String avatar;
    private String master;
    /**
     * These two defaults apply to every new request unless a setter replaces them, whereas
     * GroupsBean holds the same string settings with no defaults.
     */
    private String openInvite = "1";
    private String inviteCheck = "1";
    private String announcement;
    private String prohibition;
    private String prohibitFriend;

    /**
     * All three arguments are stored as given; nothing checks them for null or empty.
     */
    public NewGroupsReq(String name, String avatar, String master ) {
        this.name = name;
        this.avatar = avatar;
        this.master = master;
    }

    @Override
    public String toString() {
        // Null fields print inside quotes as the text null, e.g. a fresh request shows
        // announcement='null' next to openInvite='1'.
        return "NewGroupsReq{" +
                "name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", master='" + master + '\'' +
                ", openInvite='" + openInvite + '\'' +
                ", inviteCheck='" + inviteCheck + '\'' +
                ", announcement='" + announcement + '\'' +
                ", prohibition='" + prohibition + '\'' +
                ", prohibitFriend='" + prohibitFriend + '\'' +
                '}';
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getMaster() {
        return master;
    }

    public void setMaster(String master) {
        this.master = master;
    }

    public String getOpenInvite() {
        return openInvite;
    }

    public void setOpenInvite(String openInvite) {
        this.openInvite = openInvite;
    }

    public String getInviteCheck() {
        return inviteCheck;
    }

    public void setInviteCheck(String inviteCheck) {
        this.inviteCheck = inviteCheck;
    }

    public String getAnnouncement() {
        return announcement;
    }

    public void setAnnouncement(String announcement) {
        this.announcement = announcement;
    }

    public String getProhibition() {
        return prohibition;
    }

    public void setProhibition(String prohibition) {
        this.prohibition = prohibition;
    }

    public String getProhibitFriend() {
        return prohibitFriend;
    }

    public void setProhibitFriend(String prohibitFriend) {
        this.prohibitFriend = prohibitFriend;
    }
}

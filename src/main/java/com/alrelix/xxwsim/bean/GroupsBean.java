/*
 * Mutable holder for one group: a numeric mId, a string exchange id, name, avatar, master, invite
 * and prohibition settings kept as strings, an announcement, a string form of the member list,
 * belongToId, and a GroupMemberBean list. Every field has plain accessors, and toString prints all
 * of them except the member list.
 */
package com.alrelix.xxwsim.bean;

import java.util.List;

public class GroupsBean {
    //群id
    private int mId;
    //交流Id
    private String id;
    private String name;
    private String avatar;
    private String master;
    private String openInvite;
    private String inviteCheck;
    private String announcement;
    private String prohibition;
    private String prohibitFriend;
    /**
     * Stored independently of userList; setting one never updates the other, so callers must keep
     * the string form and the list consistent themselves.
     */
    private String userListStr;
    private int belongToId;
    /**
     * Omitted from toString, so logging a group never prints member details; it may be null even
     * while userListStr is set.
     */
    private List<GroupMemberBean> userList;


    @Override
    public String toString() {
        // Every string field is quoted, so an unset one prints as the text null in quotes, e.g. a
        // group with no name shows name='null'.
        return "GroupsBean{" +
                "mId=" + mId +
                ", id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", master='" + master + '\'' +
                ", openInvite='" + openInvite + '\'' +
                ", inviteCheck='" + inviteCheck + '\'' +
                ", announcement='" + announcement + '\'' +
                ", prohibition='" + prohibition + '\'' +
                ", prohibitFriend='" + prohibitFriend + '\'' +
                ", userListStr='" + userListStr + '\'' +
                ", belongToId=" + belongToId +
                '}';
    }

    /**
     * The pairs getmId/setmId and getMId/setMId read and write the same mId field, so a value set
     * through one spelling is read back through the other.
     */
    public int getmId() {
        return mId;
    }

    public void setmId(int mId) {
        this.mId = mId;
    }

    public int getMId() {
        return mId;
    }

    public void setMId(int mId) {
        this.mId = mId;
    }

    public int getBelongToId() {
        return belongToId;
    }

    public void setBelongToId(int belongToId) {
        this.belongToId = belongToId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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

    public String getUserListStr() {
        return userListStr;
    }

    public void setUserListStr(String userListStr) {
        this.userListStr = userListStr;
    }

    public List<GroupMemberBean> getUserList() {
        return userList;
    }

    public void setUserList(List<GroupMemberBean> userList) {
        this.userList = userList;
    }
}

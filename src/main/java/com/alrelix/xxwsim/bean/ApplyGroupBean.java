/*
 * Read-only view of one pending group invitation: the fields have no setters and are reached
 * through getters. id names the invitation record itself, while groupId, groupName and groupAvatar
 * describe the group it leads into.
 */
package com.alrelix.xxwsim.bean;

/**
 * 入群邀请，等待群主审核
 * fromName invited userName into the group groupName.
 */
public class ApplyGroupBean {
    //邀请记录Id，用于同意或拒绝
    private String id;
    /**
     * Not the same as id: accepting or rejecting uses the record id, while this value identifies
     * the group that the invitation is for.
     */
    private String groupId;
    private String groupName;
    private String groupAvatar;
    //邀请人
    private String fromName;
    //被邀请人
    private String userName;

    @Override
    public String toString() {
        return "ApplyGroupBean{" +
                "id='" + id + '\'' +
                ", groupId='" + groupId + '\'' +
                ", groupName='" + groupName + '\'' +
                ", groupAvatar='" + groupAvatar + '\'' +
                ", fromName='" + fromName + '\'' +
                ", userName='" + userName + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getGroupAvatar() {
        return groupAvatar;
    }

    public String getFromName() {
        return fromName;
    }

    public String getUserName() {
        return userName;
    }
}

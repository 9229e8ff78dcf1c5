package com.alrelix.xxwsim.bean;

import java.io.Serializable;

/**
 * 陌生人信息
 * What the profile page of a non-friend shows. It is passed to PersonDetailsActivity as a
 * Serializable extra, so every field must stay serializable.
 */
public class StrangerBean implements Serializable {
    private static final long serialVersionUID = 1L;

    //用户Id
    private String id;
    private String name;
    private String mobile;
    //0:男 1:女
    private String sex;
    private String avatar;
    private String amlId;

    /**
     * From a scanned QR code. The code carries no amlId, so only these five values are known.
     */
    public StrangerBean(String id, String name, String sex, String avatar, String mobile) {
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.avatar = avatar;
        this.mobile = mobile;
    }

    public StrangerBean(SearchFriendBean searchFriend) {
        this.id = searchFriend.getId();
        this.name = searchFriend.getName();
        this.mobile = searchFriend.getMobile();
        this.sex = searchFriend.getSex();
        this.avatar = searchFriend.getAvatar();
        this.amlId = searchFriend.getAmlId();
    }

    public StrangerBean(GroupMemberBean groupMember) {
        this.id = groupMember.getId();
        this.name = groupMember.getName();
        this.sex = groupMember.getSex();
        this.avatar = groupMember.getAvatar();
    }

    public StrangerBean(PeopleNearbyBean peopleNearby) {
        this.id = peopleNearby.getUserId();
        this.name = peopleNearby.getNickName();
        this.sex = peopleNearby.getSex();
        this.avatar = peopleNearby.getAvatar();
    }

    @Override
    public String toString() {
        return "StrangerBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", mobile='" + mobile + '\'' +
                ", sex='" + sex + '\'' +
                ", avatar='" + avatar + '\'' +
                ", amlId='" + amlId + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSex() {
        return sex;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getAmlId() {
        return amlId;
    }
}

/*
 * Read-only entry of the nearby-people list, with getters and no setters. StrangerBean copies only
 * userId, nickName, sex and avatar from it, so distanceInterval and ageType are lost when an entry
 * is turned into a StrangerBean.
 */
package com.alrelix.xxwsim.bean;

/**
 * 附近的人 / 交友列表中的一项
 */
public class PeopleNearbyBean {
    private String userId;
    private String nickName;
    private String avatar;
    //0:男 1:女
    private String sex;
    //距离范围，已格式化的文字
    private String distanceInterval;
    //年龄段 0:不限 1:35以下 2:35-45 3:45-55 4:55-65 5:65以上
    private String ageType;

    @Override
    public String toString() {
        return "PeopleNearbyBean{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", distanceInterval='" + distanceInterval + '\'' +
                ", ageType='" + ageType + '\'' +
                '}';
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getDistanceInterval() {
        return distanceInterval;
    }

    /**
     * A code string, not an age: for example "2" stands for the 35-45 band.
     */
    public String getAgeType() {
        return ageType;
    }
}

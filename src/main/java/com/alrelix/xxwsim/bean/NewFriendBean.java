/*
 * Read-only record of one incoming friend request, with getters and no setters. The two boolean
 * flags default to false when no value is set, so a missing status reads the same as a failed
 * check.
 */
package com.alrelix.xxwsim.bean;

/**
 * 好友申请
 * userId is the applicant, the friendId used when the request is accepted.
 */
public class NewFriendBean {
    //申请人Id
    private String userId;
    private String nickName;
    private String avatar;
    //0:男 1:女
    private String sex;
    //是否已通过人脸识别
    private boolean describeFaceStatus;
    //是否已通过实名认证
    private boolean threeElementsStatus;

    @Override
    public String toString() {
        return "NewFriendBean{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", describeFaceStatus=" + describeFaceStatus +
                ", threeElementsStatus=" + threeElementsStatus +
                '}';
    }

    public String getUserId() {
        return userId;
    }

    /**
     * Named nickName here rather than name as in SearchFriendBean, so code that maps between the
     * two must read this getter.
     */
    public String getNickName() {
        return nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public boolean isDescribeFaceStatus() {
        return describeFaceStatus;
    }

    public boolean isThreeElementsStatus() {
        return threeElementsStatus;
    }
}

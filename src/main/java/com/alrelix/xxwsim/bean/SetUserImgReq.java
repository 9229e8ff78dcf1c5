package com.alrelix.xxwsim.bean;

/**
 * 修改昵称、头像和性别的请求
 */
public class SetUserImgReq {
    private String userId;
    private String nickName;
    //头像地址
    private String avatar;
    //0:男 1:女
    private String sex;

    public SetUserImgReq(String userId, String nickName, String avatar, String sex) {
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.sex = sex;
    }

    @Override
    public String toString() {
        return "SetUserImgReq{" +
                "userId='" + userId + '\'' +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                '}';
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}

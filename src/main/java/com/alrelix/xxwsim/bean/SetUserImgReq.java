/*
 * Request body that sends the nickname, avatar address and sex of one user in a single object. All
 * four values are fixed in the constructor, and the class has no getters.
 */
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

    /**
     * Every value is passed on as given, null included, because the constructor checks none of
     * them.
     */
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
}

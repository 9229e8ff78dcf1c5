package com.alrelix.xxwsim.bean;

/**
 * 登录用户信息
 * Parsed from the login responses and kept as JSON in the login preferences, so the field names
 * are also the JSON keys.
 */
public class UserInfoBean {
    private Integer userId;
    private String nickName;
    private String avatar;
    //0:男 1:女
    private String sex;
    //手机号
    private String phonenumber;
    private String amlId;
    private String publicKey;
    private String businessCard;
    /**
     * The server puts the websocket token here.
     */
    private String remark;
    //身份标识 1:客服人员
    private String identityFlag;
    //绑定的UKey序列号
    private String uKeySN;
    //绑定的UKey类型
    private int uKeyType;

    public UserInfoBean() {
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "userId=" + userId +
                ", nickName='" + nickName + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", phonenumber='" + phonenumber + '\'' +
                ", amlId='" + amlId + '\'' +
                ", publicKey='" + publicKey + '\'' +
                ", businessCard='" + businessCard + '\'' +
                ", remark='" + remark + '\'' +
                ", identityFlag='" + identityFlag + '\'' +
                ", uKeySN='" + uKeySN + '\'' +
                ", uKeyType=" + uKeyType +
                '}';
    }

    public Integer getUserId() {
        return userId;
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

    public String getPhonenumber() {
        return phonenumber;
    }

    public String getAmlId() {
        return amlId;
    }

    public void setAmlId(String amlId) {
        this.amlId = amlId;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getBusinessCard() {
        return businessCard;
    }

    public void setBusinessCard(String businessCard) {
        this.businessCard = businessCard;
    }

    public String getRemark() {
        return remark;
    }

    public String getIdentityFlag() {
        return identityFlag;
    }

    /**
     * getuKeySN/setuKeySN and getUKeySN/setUKeySN read and write the same uKeySN field. Kotlin
     * makes the uKeySN property only from the second pair.
     */
    public String getuKeySN() {
        return uKeySN;
    }

    public void setuKeySN(String uKeySN) {
        this.uKeySN = uKeySN;
    }

    public String getUKeySN() {
        return uKeySN;
    }

    public void setUKeySN(String uKeySN) {
        this.uKeySN = uKeySN;
    }

    /**
     * As with uKeySN, both spellings write the same uKeyType field.
     */
    public void setuKeyType(int uKeyType) {
        this.uKeyType = uKeyType;
    }

    public int getUKeyType() {
        return uKeyType;
    }

    public void setUKeyType(int uKeyType) {
        this.uKeyType = uKeyType;
    }
}

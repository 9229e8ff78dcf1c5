package com.alrelix.xxwsim.bean;

/**
 * 按手机号搜索到的用户
 */
public class SearchFriendBean {
    //用户Id
    private String id;
    private String name;
    private String avatar;
    //0:男 1:女
    private String sex;
    private String mobile;
    private String amlId;

    @Override
    public String toString() {
        return "SearchFriendBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", mobile='" + mobile + '\'' +
                ", amlId='" + amlId + '\'' +
                '}';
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getAmlId() {
        return amlId;
    }

    public void setAmlId(String amlId) {
        this.amlId = amlId;
    }
}

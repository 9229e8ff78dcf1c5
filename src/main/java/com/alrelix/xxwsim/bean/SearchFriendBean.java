/*
 * Read-only search hit exposed through getters. StrangerBean(SearchFriendBean) copies all six
 * fields, which makes it the only StrangerBean constructor here that fills amlId.
 */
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

    /**
     * None of the fields has a default, so each stays null when the response omits it.
     */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAmlId() {
        return amlId;
    }
}

/*
 * Data for one group member, read through getters. Only id and name have setters, so avatar, sex
 * and bz keep whatever they held when the object was created.
 */
package com.alrelix.xxwsim.bean;

/**
 * 群成员
 * Kept inside GroupsBean.userList and stored as JSON in the userList column of groups.
 */
public class GroupMemberBean {
    //成员Id
    private String id;
    private String name;
    private String avatar;
    //0:男 1:女
    private String sex;
    //备注
    private String bz;

    /**
     * Leaves every field null; a member built this way and given only setId and setName has no
     * avatar, sex or remark.
     */
    public GroupMemberBean() {
    }

    @Override
    public String toString() {
        return "GroupMemberBean{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", avatar='" + avatar + '\'' +
                ", sex='" + sex + '\'' +
                ", bz='" + bz + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Returns the member's own name. The remark in bz is kept separately and is not merged in
     * here.
     */
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public String getSex() {
        return sex;
    }

    public String getBz() {
        return bz;
    }
}

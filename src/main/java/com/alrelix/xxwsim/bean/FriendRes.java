package com.alrelix.xxwsim.bean;

/**
 * 好友列表中可选择的好友，用于邀请入群
 * selectTag is local state only; the server never sends it, so every parsed item starts
 * unselected.
 */
public class FriendRes {
    //好友Id
    private String id;
    private String name;
    //备注
    private String bz;
    private String avatar;
    //true 已选中
    private boolean selectTag;

    @Override
    public String toString() {
        return "FriendRes{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", bz='" + bz + '\'' +
                ", avatar='" + avatar + '\'' +
                ", selectTag=" + selectTag +
                '}';
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getBz() {
        return bz;
    }

    public String getAvatar() {
        return avatar;
    }

    public boolean isSelectTag() {
        return selectTag;
    }

    public void setSelectTag(boolean selectTag) {
        this.selectTag = selectTag;
    }
}

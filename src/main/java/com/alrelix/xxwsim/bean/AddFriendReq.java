/*
 * Request body for a friend request from userId to friendId. All three values are fixed in the
 * constructor, and the class has no getters or setters.
 */
package com.alrelix.xxwsim.bean;

/**
 * 添加好友请求
 */
public class AddFriendReq {
    //对方Id
    private String friendId;
    //自己的Id
    private String userId;
    //申请备注，可为空字符串
    private String remark;

    public AddFriendReq(String friendId, String userId, String remark) {
        this.friendId = friendId;
        this.userId = userId;
        this.remark = remark;
    }

    @Override
    public String toString() {
        return "AddFriendReq{" +
                "friendId='" + friendId + '\'' +
                ", userId='" + userId + '\'' +
                ", remark='" + remark + '\'' +
                '}';
    }
}

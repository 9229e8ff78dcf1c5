/*
 * Request body that names the friend to open a chat with. Both fields are set once in the
 * constructor and have no getters.
 */
package com.alrelix.xxwsim.bean;

/**
 * 创建会话请求
 */
public class AddChatReq {
    private String friendId;
    private String friendNickName;

    public AddChatReq(String friendId, String friendNickName) {
        this.friendId = friendId;
        this.friendNickName = friendNickName;
    }

    @Override
    public String toString() {
        return "AddChatReq{" +
                "friendId='" + friendId + '\'' +
                ", friendNickName='" + friendNickName + '\'' +
                '}';
    }
}

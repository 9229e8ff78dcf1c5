/*
 * Immutable event that names a friend by id together with a type code. Both values are set in the
 * constructor and read back through the getters; the class has no setters.
 */
package com.alrelix.xxwsim.bean;

/**
 * 好友关系变化通知 (EventBus)
 */
public class FriendNotifi {
    //0:被对方删除或拉黑 1:刷新聊天记录
    private int type;
    //好友Id
    private String id;

    public FriendNotifi(int type, String id) {
        this.type = type;
        this.id = id;
    }

    @Override
    public String toString() {
        return "FriendNotifi{" +
                "type=" + type +
                ", id='" + id + '\'' +
                '}';
    }

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }
}

/*
 * Immutable EventBus message naming the friend whose details changed; the id is fixed at
 * construction and may be null.
 */
package com.alrelix.xxwsim.bean.event;

/**
 * 好友信息(备注等)已修改的通知 (EventBus)
 */
public class FriendRefreshInfo {
    //好友Id，可能为null
    private final String id;

    public FriendRefreshInfo(String id) {
        this.id = id;
    }

    @Override
    public String toString() {
        return "FriendRefreshInfo{" +
                "id='" + id + '\'' +
                '}';
    }

    public String getId() {
        return id;
    }
}

/*
 * Immutable event that pairs a target kind (type) with what happened to it (state). Both values
 * are fixed in the constructor and are read back only through the getters.
 */
package com.alrelix.xxwsim.bean;

/**
 * 好友/群组申请变化通知 (EventBus)
 */
public class ApplyFriendMsgBean {
    //0:好友 1:群组
    private int type;
    //1:有变化 2:群聊已解散 0:好友被移除
    private int state;

    public ApplyFriendMsgBean(int type, int state) {
        this.type = type;
        this.state = state;
    }

    @Override
    public String toString() {
        return "ApplyFriendMsgBean{" +
                "type=" + type +
                ", state=" + state +
                '}';
    }

    public int getType() {
        return type;
    }

    public int getState() {
        return state;
    }
}

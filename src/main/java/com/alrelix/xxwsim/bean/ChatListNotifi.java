/*
 * Event object holding one int tag, set in the constructor. tag has no getter, so outside the
 * class only toString shows it.
 */
package com.alrelix.xxwsim.bean;

/**
 * 会话列表刷新通知 (EventBus)
 */
public class ChatListNotifi {
    //1:会话有增减
    private int tag;

    public ChatListNotifi(int tag) {
        this.tag = tag;
    }

    @Override
    public String toString() {
        return "ChatListNotifi{" +
                "tag=" + tag +
                '}';
    }
}

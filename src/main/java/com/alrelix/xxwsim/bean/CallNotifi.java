/*
 * Holds one integer online tag for user online and disconnect notices; toString prints it as
 * CallNotifi{tag=N}.
 */
package com.alrelix.xxwsim.bean;

/**
 * 用户上线和断开连接通知格式
 * 
 * 
 */
public class CallNotifi {
    // 在线标识
    private int tag;

    @Override
    public String toString() {
        return "CallNotifi{" +
                "tag=" + tag +
                '}';
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }
    public CallNotifi(int tag){
        this.tag=tag;
    }
}

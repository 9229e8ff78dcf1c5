/*
 * Mutable carrier for a heartbeat action holding a protocol version, a compatible version, an
 * action type and a first-send flag; the no-argument constructor leaves the ints at 0 and the flag
 * null.
 */
package com.alrelix.xxwsim.bean;

/**
 * 心跳操作数据格式
 * 
 * 
 */
public class Action {
    // 是否首次发送
    private Boolean isFirstSend;
    // 版本号
    private int ver;

    // 兼容版本号
    private int compatVer;

    // 操作类型
    private int type;

    public Action(int ver, int compatVer, int type){
        this.ver = ver;
        this.compatVer = compatVer;
        this.type = type;
    }

    public Action(){

    }

    @Override
    public String toString() {
        return super.toString();
    }

    /**
     * The flag is a boxed Boolean, so this returns null until setFirstSend is called, and unboxing
     * that null into a boolean would throw NullPointerException.
     */
    public Boolean getFirstSend() {
        return isFirstSend;
    }

    public void setFirstSend(Boolean firstSend) {
        isFirstSend = firstSend;
    }

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public int getCompatVer() {
        return compatVer;
    }

    public void setCompatVer(int compatVer) {
        this.compatVer = compatVer;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}

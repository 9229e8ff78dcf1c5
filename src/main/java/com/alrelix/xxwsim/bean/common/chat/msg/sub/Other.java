package com.alrelix.xxwsim.bean.common.chat.msg.sub;

/**
 * 其他消息 (CodeType.CODE_OTHER)
 * type tells which of the fields below carries the content.
 */
public class Other {
    //1:系统首页消息(sysHomeMsg)
    private int type;
    private SysHomeMsg sysHomeMsg;

    public int getType() {
        return type;
    }

    public SysHomeMsg getSysHomeMsg() {
        return sysHomeMsg;
    }
}

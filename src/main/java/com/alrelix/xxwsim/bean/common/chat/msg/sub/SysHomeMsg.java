package com.alrelix.xxwsim.bean.common.chat.msg.sub;

/**
 * 系统首页消息 (平台公告)
 * Queued as JSON in the preferences and shown as a dialog when the home page opens.
 */
public class SysHomeMsg {
    //1:文字公告
    private int type;
    private String title;
    private String text;
    /**
     * Boxed so that a missing value stays null; the dialog then treats it as not cancelable.
     */
    private Boolean cancelable;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public Boolean getCancelable() {
        return cancelable;
    }
}

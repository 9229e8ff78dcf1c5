/*
 * String codes that tag message kinds on the chat channel, such as heartbeat, ready, message, read
 * receipt, remote login and applications, plus call and control codes.
 */
package com.alrelix.xxwsim.bean.common.chat.msg.sub;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeType {
    public static final String CODE_HEART_BEAT = "0";
    public static final String CODE_READY = "1";
    public static final String CODE_MSG = "2";
    public static final String CODE_MSG_READ = "3";
    public static final String CODE_REMOTE_LOGIN = "4";
    public static final String CODE_FRIEND_APPLY = "5";
    public static final String CODE_GROUP_APPLY = "6";

    /**
     * Only codes 0 to 6 are in this lint-checked set, so passing code 8 or higher to a parameter
     * annotated with CodeTypeDef draws a warning.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CODE_HEART_BEAT, CODE_READY, CODE_MSG, CODE_MSG_READ, CODE_REMOTE_LOGIN, CODE_FRIEND_APPLY, CODE_GROUP_APPLY})
    /**
     * 通用消息-类型
     */
    public @interface CodeTypeDef {
    }

    /**
     * 被叫发起视频通话
     */
    public static final String CODE_VIDEO_CALL_OLD = "8";
    public static final String CODE_CLOSE_VIDEO_CALL_OLD = "9";
    /**
     * 发起呼叫，对方忙
     */
    public static final String CODE_VIDEO_CALL_BUSY_OLD = "10";
    public static final String CODE_OTHER = "11";
    public static final String CODE_NOTIFY_SERVER_CLOSE_CONNECTION = "12";
    /**
     * The control codes sit at 100 and 101, apart from the low range.
     */
    public static final String CODE_CLIENT_CTRL = "100";
    public static final String CODE_CLIENT_SERVER_CTRL = "101";
}

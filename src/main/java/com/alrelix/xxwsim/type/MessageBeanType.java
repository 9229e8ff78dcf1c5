package com.alrelix.xxwsim.type;

import com.alrelix.xxwsim.util.NumUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class MessageBeanType {
    // 消息类型
    @Retention(RetentionPolicy.SOURCE)
    public @interface MsgType {}

    /**
     * The literal four-letter text "null", not a Java null reference.
     */
    public static final String MESSAGE_TYPE_NULL = "null"; // 消息类型 空
    public static final String MESSAGE_TYPE_TXT = "0"; // 消息类型 文字
    public static final String MESSAGE_TYPE_IMG = "1"; // 消息类型 图片
    public static final String MESSAGE_TYPE_FILE = "3"; // 消息类型 文件
    public static final String MESSAGE_TYPE_VOICE = "4"; // 消息类型 语音
    public static final String MESSAGE_TYPE_ACTION = "5"; // 消息类型 正在输入action(公共)

    public static final String MESSAGE_TYPE_JOIN_GROUP = "6"; // 消息类型 加入群聊（群） / 群人员变动（群）
    public static final String MESSAGE_TYPE_EXIT_GROUP = "7"; // 消息类型 退出群聊（群） / 群人员变动（群）
    public static final String MESSAGE_TYPE_DISSOLVE_GROUP = "8"; // 消息类型 解散群聊（群）/ 群人员变动（群）
    public static final String MESSAGE_TYPE_JUST_REFRESH = "9"; // 消息类型 无正真消息，只用于刷新( 可能为群头像/昵称/公告等 )（群）
    public static final String MESSAGE_TYPE_DEL_FRIEND = "10"; // 消息类型 删除好友（好友）
    public static final String MESSAGE_TYPE_DEL_CHAT_HISTORY = "11"; // 清除聊天记录聊天（好友或群）
    public static final String MESSAGE_TYPE_AUDIO_VIDEO_CALL_HISTORY = "15"; // 音视频通话消息（好友或群）

    // 文字消息含警告的类型区间
    public static final String MESSAGE_TYPE_TXT_WITH_WARNING_START = "1000"; // 消息类型 文字 含警告开始
    /**
     * The range exists both as strings and as ints. The ints are derived from these strings, so
     * change only the strings.
     */
    public static final String MESSAGE_TYPE_TXT_WITH_WARNING_END = "1010"; // 消息类型 文字 含警告结束
    /**
     * Parsed once when the class loads: "1000" gives 1000 and "1010" gives 1010.
     */
    public static final int MESSAGE_TYPE_TXT_WITH_WARNING_START_NUM = NumUtils.toNum(MESSAGE_TYPE_TXT_WITH_WARNING_START, -1); // 消息类型 文字 含警告开始
    public static final int MESSAGE_TYPE_TXT_WITH_WARNING_END_NUM = NumUtils.toNum(MESSAGE_TYPE_TXT_WITH_WARNING_END, -1); // 消息类型 文字 含警告结束
}

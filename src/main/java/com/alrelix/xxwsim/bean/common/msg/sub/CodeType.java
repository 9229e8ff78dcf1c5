/*
 * String codes for the kinds of control frames the messaging layer sends and receives, such as
 * heartbeats, chat messages, read receipts, friend or group requests, video-call signals and
 * client control commands. Each code is a decimal number written as a String, so it must be
 * compared with string equality, not as an int.
 */
package com.alrelix.xxwsim.bean.common.msg.sub;

import androidx.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CodeType {
    public static final String CODE_HEART_BEAT = "0";       //心跳
    public static final String CODE_READY = "1";
    public static final String CODE_MSG = "2";              //消息
    public static final String CODE_MSG_READ = "3";         //消息已读
    public static final String CODE_REMOTE_LOGIN = "4";     //异地登录
    public static final String CODE_FRIEND_APPLY = "5";     //好友申请
    public static final String CODE_GROUP_APPLY = "6";      //进群申请
    public static final String CODE_VIDEO_CALL_OLD = "8";   //视频聊天请求
    public static final String CODE_CLOSE_VIDEO_CALL_OLD = "9"; //关闭视频聊天请求
    public static final String CODE_VIDEO_CALL_BUSY_OLD = "10"; //视频聊天对方忙碌
    public static final String CODE_OTHER = "11"; //自定义消息
    public static final String CODE_NOTIFY_SERVER_CLOSE_CONNECTION = "12"; //通知服务器关闭连接
    /**
     * Client control codes start at 100, apart from the lower message codes.
     */
    public static final String CODE_CLIENT_CTRL = "100"; //客户端控制
    public static final String CODE_CLIENT_SERVER_CTRL = "101";    //客户端控制服务端本身

    /**
     * Source-only annotation that lets lint check a String argument against the listed codes; only
     * the codes named in this list pass that check.
     */
    @Retention(RetentionPolicy.SOURCE)
    @StringDef({CODE_HEART_BEAT, CODE_READY, CODE_MSG, CODE_MSG_READ, CODE_REMOTE_LOGIN, CODE_FRIEND_APPLY, CODE_GROUP_APPLY, CODE_VIDEO_CALL_OLD, CODE_CLOSE_VIDEO_CALL_OLD})
    public @interface CodeTypeDef {
    }
}

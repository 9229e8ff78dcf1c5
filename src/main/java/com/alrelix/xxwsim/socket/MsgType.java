/*
 * Integer codes for message content: text, image, video and file.
 */
package com.alrelix.xxwsim.socket;

public class MsgType {
    public static int MSG_Text = 0; // 文字消息
    public static int MSG_IMG = 1; // 图片消息
    public static int MSG_VIDEO = 2;// 视频消息
    public static int MSG_FILE = 3;// 文件消息
}

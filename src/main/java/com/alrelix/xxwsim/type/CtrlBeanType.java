/*
 * String codes that identify control instruction types received alongside messages. The CtrlType
 * annotation has SOURCE retention, so it exists only at compile time and restricts nothing at
 * runtime.
 */
package com.alrelix.xxwsim.type;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CtrlBeanType {
    /**
     * 指令控制类型
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface CtrlType {}

    // 以下为内部使用控制类型，如离线消息接收
    public static final String CTRL_TYPE_OFFLINE_MSG_FLAG = "100"; // 离线消息接收
    public static final String CTRL_TYPE_SYS_NOTICE = "101"; // 系统公告(不作消息记录，仅自动显示)

    // 音视频通话控制
    public static final String CTRL_TYPE_VIDEO_CALL = "1";

    /**
     * This is the literal text "null", not a Java null, so compare it with equals.
     */
    public static final String CTRL_TYPE_NULL = "null"; // 与服务器定义，指令空
    public static final String CTRL_TYPE_TEST = "0"; // 控制指令测试

    /**
     * The negative codes mark received instructions that cannot be handled.
     */
    public static final String CTRL_TYPE_UNKNOWN_CODE = "-10"; // 控制指令收到无法识别的版本号
    public static final String CTRL_TYPE_UNKNOWN_CTRL_TYPE = "-20"; // 控制指令收到无法识别的类型
    public static final String CTRL_TYPE_VER_NOT_SUPPORT = "-30"; // 控制指令版本不适配(所有）
}

/*
 * Integer status-code constants. SAR_OK is zero, and each error code is 0x0A000000 plus a distinct
 * low byte between 0x01 and 0x0F, declared out of numeric order.
 */
package com.alrelix.app.utils;

public class UKeyCode {

    public static final int SAR_OK = 0x00000000; //成功
    public static final int SAR_FAIL = 0x0A000001; //失败
    public static final int SAR_UNKNOWN_ERR = 0x0A000002; //未知错误
    public static final int SAR_NOT_SUPPORT_YET_ERR = 0x0A000003; //不支持该功能或函数功能当前不支持
    public static final int SAR_KEY_USAGE_ERR = 0x0A00000A; //密钥用途错误
    public static final int SAR_INVALID_PARAM_ERR = 0x0A000006; //参数错误
    public static final int SAR_OBJ_ERR = 0x0A00000D; //对象错误
    public static final int SAR_TIMEOUT_ERR = 0x0A00000F; // 超时，等待事件超时，一般指设备未插入或者未按键 或者 通信被阻塞
    public static final int SAR_NOT_INITIALIZE_ERR = 0x0A00000C; //没有初始化

}

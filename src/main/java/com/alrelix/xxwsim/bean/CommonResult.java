package com.alrelix.xxwsim.bean;

/**
 * 通用操作结果
 * msg explains a failure and is shown to the user; on success it may be null.
 */
public class CommonResult {
    private final boolean success;
    private final String msg;

    public CommonResult(boolean success, String msg) {
        this.success = success;
        this.msg = msg;
    }

    @Override
    public String toString() {
        return "CommonResult{" +
                "success=" + success +
                ", msg='" + msg + '\'' +
                '}';
    }

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}

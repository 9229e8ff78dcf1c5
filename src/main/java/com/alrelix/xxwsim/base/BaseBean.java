package com.alrelix.xxwsim.base;

import com.alrelix.xxwsim.bean.UserInfoBean;
/**
 * 接口返回的通用格式
 * code 200 is success for most endpoints (the upload endpoint uses 0), and 401 means the login
 * has expired. A missing code stays null and counts as a failure.
 */
public class BaseBean<T> {
    private Integer code;
    private String msg;
    private T data;
    /**
     * Some login responses carry the user here instead of in data.
     */
    private UserInfoBean userInfo;

    @Override
    public String toString() {
        return "BaseBean{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", data=" + data +
                ", userInfo=" + userInfo +
                '}';
    }

    public Integer getCode() {
        return code;
    }

    public void setCode(Integer code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }
}

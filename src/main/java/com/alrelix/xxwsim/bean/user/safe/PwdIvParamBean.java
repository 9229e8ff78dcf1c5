/*
 * Request body naming the account whose password-encryption parameters are requested.
 */
package com.alrelix.xxwsim.bean.user.safe;

/**
 * 获取密码加密参数的请求
 */
public class PwdIvParamBean {
    //账号(手机号)
    private final String phonenumber;

    public PwdIvParamBean(String phonenumber) {
        this.phonenumber = phonenumber;
    }
}

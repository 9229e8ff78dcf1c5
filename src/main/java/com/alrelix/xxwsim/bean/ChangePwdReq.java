package com.alrelix.xxwsim.bean;

/**
 * 修改密码请求
 * For the V2 endpoint both values are already encrypted by UserManager.pwdHandle; this class
 * sends whatever it is given.
 */
public class ChangePwdReq {
    private String oldPassword;
    private String newPassword;

    public ChangePwdReq(String oldPassword, String newPassword) {
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
    }
}

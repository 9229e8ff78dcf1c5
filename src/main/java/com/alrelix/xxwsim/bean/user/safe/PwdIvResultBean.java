package com.alrelix.xxwsim.bean.user.safe;

/**
 * 密码加密参数
 * Both values are hex strings: the AES key and the CBC iv that UserManager.pwdHandle uses.
 */
public class PwdIvResultBean {
    private String iv;
    private String AESKey;

    public String getIv() {
        return iv;
    }

    public String getAESKey() {
        return AESKey;
    }
}

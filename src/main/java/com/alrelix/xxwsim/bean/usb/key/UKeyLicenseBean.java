/*
 * Holds one Base64-encoded UKey license, exposed only through its getter.
 */
package com.alrelix.xxwsim.bean.usb.key;

/**
 * UKey许可证书
 */
public class UKeyLicenseBean {
    //Base64编码的许可证书
    private String activation;

    public String getActivation() {
        return activation;
    }
}

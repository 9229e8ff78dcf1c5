/*
 * Login request; the constructor stores its name argument as phonenumber, along with password,
 * code and uuid.
 */
package com.alrelix.xxwsim.bean;

public class LoginReq {

    public String phonenumber;
    public String password;
    public String code;
    public String uuid;
    

    public LoginReq(String name, String password,String code,String uuid) {
        this.phonenumber = name;
        this.password = password;
        this.code = code;
        this.uuid = uuid;
    }

   
}

/*
 * Holds a single boolean bind status flag, read and written through its getter and setter.
 */
package com.alrelix.xxwsim.bean.user.login;

public class BindStatusBean {
    private boolean bindStatus;

    public boolean isBindStatus() {
        return bindStatus;
    }

    public void setBindStatus(boolean bindStatus) {
        this.bindStatus = bindStatus;
    }


}

/*
 * Phone verification result: a message and a consistent flag, which stays false until set.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class PhoneVerifyResultBean {
    @Override
    public String toString() {
        return U.objToString(this);
    }

    private String message;
    private boolean consistent;

    public String getMessage() {
        return message;
    }

    public void setMessage(String value) {
        this.message = value;
    }

    /**
     * This boolean getter uses the get prefix rather than is.
     */
    public boolean getConsistent() {
        return consistent;
    }

    public void setConsistent(boolean value) {
        this.consistent = value;
    }
}

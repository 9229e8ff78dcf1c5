/*
 * Result of starting face verification, holding the certify id that QueryFaceVerifyBean later
 * sends back.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class InitFaceVerifyResultBean {

    @Override
    public String toString() {
        return U.objToString(this);
    }

    private String certifyId;

    public String getCertifyId() {
        return certifyId;
    }

    public void setCertifyId(String certifyId) {
        this.certifyId = certifyId;
    }
}

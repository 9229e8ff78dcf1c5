/*
 * Immutable request that looks up a face verification by the certify id returned when it was
 * started.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class QueryFaceVerifyBean {

    public QueryFaceVerifyBean(String certifyId) {
        this.certifyId = certifyId;
    }

    @Override
    public String toString() {
        return U.objToString(this);
    }

    private final String certifyId;

    public String getCertifyId() {
        return certifyId;
    }
}

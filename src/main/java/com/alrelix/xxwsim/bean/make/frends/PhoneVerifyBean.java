/*
 * Immutable phone verification request with a name, a certificate code and an age range type, set
 * once in the constructor.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class PhoneVerifyBean {
    private final String name;

    @Override
    public String toString() {
        return U.objToString(this);
    }

    private final String certCode;

    /**
     * A boxed Integer, so the age range can be null, unlike the int fields in the other requests.
     */
    private final Integer ageRangeType;

    public Integer getAgeRangeType() {
        return ageRangeType;
    }

    public PhoneVerifyBean(String name, String certCode, Integer ageRangeType) {
        this.name = name;
        this.certCode = certCode;
        this.ageRangeType = ageRangeType;
    }

    public String getName() {
        return name;
    }

    public String getCertCode() {
        return certCode;
    }
}

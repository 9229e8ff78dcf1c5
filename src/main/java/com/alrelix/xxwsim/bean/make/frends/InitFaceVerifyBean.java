/*
 * Immutable request that starts face verification with a certificate name, a certificate number
 * and meta info. The constructor sets all three once, and they have only getters.
 */
package com.alrelix.xxwsim.bean.make.frends;

import com.alrelix.xxwsim.util.app.U;

public class InitFaceVerifyBean {

    public InitFaceVerifyBean(String certName, String certNo, String metaInfo) {
        this.certName = certName;
        this.certNo = certNo;
        this.metaInfo = metaInfo;
    }

    private final String certName;

    @Override
    public String toString() {
        return U.objToString(this);
    }

    private final String certNo;

    private final String metaInfo;

    public String getCertName() {
        return certName;
    }

    public String getCertNo() {
        return certNo;
    }

    public String getMetaInfo() {
        return metaInfo;
    }
}

/*
 * Mutable holder for certificate settings: string values for the socket, API and file certificates
 * plus a switch.
 */
package com.alrelix.xxwsim.bean.config;

import com.alrelix.xxwsim.util.StrUtils;

public class CertConfigBean {
    private String sysSocketCrt;
    /**
     * The switch is a string, not a boolean, so callers compare its text.
     */
    private String sysCrtSwitch;
    private String sysApiCrt;
    private String sysFileCrt;

    public String getSysFileCrt() {
        return sysFileCrt;
    }

    public void setSysFileCrt(String sysFileCrt) {
        this.sysFileCrt = sysFileCrt;
    }

    public String getSysApiCrt() {
        return sysApiCrt;
    }

    public void setSysApiCrt(String sysApiCrt) {
        this.sysApiCrt = sysApiCrt;
    }

    public String getSysCrtSwitch() {
        return sysCrtSwitch;
    }

    public void setSysCrtSwitch(String sysCrtSwitch) {
        this.sysCrtSwitch = sysCrtSwitch;
    }

    public String getSysSocketCrt() {
        return sysSocketCrt;
    }

    public void setSysSocketCrt(String sysSocketCrt) {
        this.sysSocketCrt = sysSocketCrt;
    }

    /**
     * Hands field rendering to StrUtils.objToString.
     */
    @Override
    public String toString() {
        return StrUtils.objToString(this);
    }
}

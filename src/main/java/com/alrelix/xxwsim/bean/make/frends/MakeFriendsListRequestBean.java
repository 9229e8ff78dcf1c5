/*
 * Immutable filter for requesting the make-friends list: an id card flag, an age type code and a
 * sex string, fixed at construction.
 */
package com.alrelix.xxwsim.bean.make.frends;

public class MakeFriendsListRequestBean {
    public MakeFriendsListRequestBean(int idCardFlag, int ageType, String sex) {
        this.idCardFlag = idCardFlag;
        this.ageType = ageType;
        this.sex = sex;
    }

    private final int idCardFlag;
    private final int ageType;

    public int getIdCardFlag() {
        return idCardFlag;
    }

    public int getAgeType() {
        return ageType;
    }

    public String getSex() {
        return sex;
    }

    private final String sex;
}

package com.alrelix.xxwsim.bean;

/**
 * 待审核的入群申请
 * Only the number of records is used (the badge count), so no field of a record is read.
 */
public class GroupsApplyRes {

    @Override
    public String toString() {
        return "GroupsApplyRes{" +
                '}';
    }
}

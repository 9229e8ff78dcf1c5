/*
 * Immutable request that sets whether the user is hidden from make-friends lists.
 */
package com.alrelix.xxwsim.bean.make.frends;

public class MakeFriendsSelfVisibilityReqBean {
    /**
     * 是否隐藏 0表示不隐藏 1表示隐藏
     */
    private final int isHide;

    public MakeFriendsSelfVisibilityReqBean(int isHide) {
        this.isHide = isHide;
    }
}

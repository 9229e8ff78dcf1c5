/*
 * Request body for answering a friend request, holding the target user id and a string decision
 * flag; the constructor stores both without checks, and setters can replace either.
 */
package com.alrelix.xxwsim.bean;

public class AgreeFriendReq {
    private String userId;
    private String isAddFriend;

    public AgreeFriendReq(String userId,String isAddFriend) {
        this.userId = userId;
        this.isAddFriend = isAddFriend;
    }

    

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** 0拒绝  1同意*/
    public String getIsAddFriend() {
        return isAddFriend;
    }

    public void setIsAddFriend(String isAddFriend) {
        this.isAddFriend = isAddFriend;
    }
}

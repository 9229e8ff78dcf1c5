/*
 * Pairs a FriendBean with a letter string through public fields only.
 */
package com.alrelix.xxwsim.bean;

public class SortFriendBean {
    public String fistLetter;
    public FriendBean friendBean;
}

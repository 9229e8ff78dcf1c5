/*
 * Aggregates one conversation: the friend or group it belongs to, its message list and a separate
 * cleartext message list, group members, and flags for encryption state and pending new messages.
 * The constructors fill only the friend side and the two lists; groupsBean, groupUserList and
 * conversationType are set only through setters.
 */
package com.alrelix.xxwsim.bean;

import com.alrelix.xxwsim.util.app.U;

import java.util.List;

/**
 * 与某个朋友或群的所有消息
 * 
 *
 */
public class ConversationBean {

    //用户或群的所有信息
    private FriendBean friend;

    /**
     * Left null by both constructors; only setGroupsBean assigns it.
     */
    private GroupsBean groupsBean;

    //消息
    private List<MessageBean> msgList;
    /**
     * Kept apart from msgList; both list references are stored exactly as passed, so the caller
     * and this bean share the same list objects.
     */
    private List<MessageBean> cleartextMsgList;
    private List<GroupMemberBean> groupUserList;
    //明文传输
    private boolean encryptionState;
    // 是否有新消息提示
    private boolean newMessage;

    /**
     * Stays 0 until setConversationType is called, since no constructor sets it.
     */
    private int conversationType;

    public List<GroupMemberBean> getGroupUserList() {
        return groupUserList;
    }

    public void setGroupUserList(List<GroupMemberBean> groupUserList) {
        this.groupUserList = groupUserList;
    }

    public boolean getEncryptionState() {
        return encryptionState;
    }

    public void setEncryptionState(boolean encryptionState) {
        this.encryptionState = encryptionState;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public ConversationBean() {
    }

    /**
     * Starts with encryption off and the new-message flag cleared; groupsBean, groupUserList and
     * conversationType keep their defaults.
     */
    public ConversationBean(FriendBean friend, List<MessageBean> msgList, List<MessageBean> cleartextMsgList) {
        this.friend = friend;
        this.msgList = msgList;
        this.cleartextMsgList = cleartextMsgList;
        this.encryptionState = false;
        this.newMessage = false;
    }

    /**
     * Same as the three-argument constructor, except the initial new-message flag comes from
     * newMessageTag; encryption still starts off.
     */
    public ConversationBean(FriendBean friend, List<MessageBean> msgList, List<MessageBean> cleartextMsgList,boolean newMessageTag) {
        this.friend = friend;
        this.msgList = msgList;
        this.cleartextMsgList = cleartextMsgList;
        this.encryptionState = false;
        this.newMessage = newMessageTag;
    }

    public FriendBean getFriend() {
        return friend;
    }

    public void setFriend(FriendBean friend) {
        this.friend = friend;
    }

    public List<MessageBean> getMsgList() {
        return msgList;
    }

    public void setMsgList(List<MessageBean> msgList) {
        this.msgList = msgList;
    }

    public List<MessageBean> getCleartextMsgList() {
        return cleartextMsgList;
    }

    public void setCleartextMsgList(List<MessageBean> cleartextMsgList) {
        this.cleartextMsgList = cleartextMsgList;
    }

    public GroupsBean getGroupsBean() {
        return groupsBean;
    }

    public void setGroupsBean(GroupsBean groupsBean) {
        this.groupsBean = groupsBean;
    }

    public int getConversationType() {
        return conversationType;
    }

    public void setConversationType(int conversationType) {
        this.conversationType = conversationType;
    }

    @Override
    public String toString() {
        return U.objToString(this);
    }
}

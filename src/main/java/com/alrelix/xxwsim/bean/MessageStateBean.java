/*
 * Pairs a friendPosition and a messagePosition index with a msgSendState; the two-argument
 * constructor sets the state to -1, and the three-argument one takes it from state.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【消息status：更新】
 *
 */
public class MessageStateBean {

	@Override
	public String toString() {
		// Prints all three ints, e.g. new MessageStateBean(2, 5) gives friendPosition=2,
		// messagePosition=5, msgSendState=-1.
		return "MessageStateBean{friendPosition=" + friendPosition + ", messagePosition=" + messagePosition + ", msgSendState=" + msgSendState + "}";
	}

	public MessageStateBean(int friendPosition, int messagePosition) {
		this.friendPosition = friendPosition;
		this.messagePosition = messagePosition;
		this.msgSendState = -1;
	}

	public MessageStateBean(int friendPosition, int messagePosition, int state) {
		this.friendPosition = friendPosition;
		this.messagePosition = messagePosition;
		this.msgSendState = state;
	}

	public int getMsgSendState() {
		return msgSendState;
	}

	public void setMsgSendState(int msgSendState) {
		this.msgSendState = msgSendState;
	}

	public int getFriendPosition() {
		return friendPosition;
	}

	public void setFriendPosition(int friendPosition) {
		this.friendPosition = friendPosition;
	}

	public int getMessagePosition() {
		return messagePosition;
	}

	public void setMessagePosition(int messagePosition) {

	}

	private int friendPosition;

	private int messagePosition;

	private int msgSendState;

}

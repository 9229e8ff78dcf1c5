/*
 * Contract for a contact exposing name, id, public key and sn.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【抽象接口】
 *
 */
public interface IFriend {
	public String getName();

	public String getId();

	public String getPublicKey();

	public String getSn();

}

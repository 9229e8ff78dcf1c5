/*
 * Callback taking no input that returns O and may throw T.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：普通回调】
 * 
 * 
 */
public interface CallbackOutputThrow<O, T extends Throwable> {
	public O onCallback() throws T;
}

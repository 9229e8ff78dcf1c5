/*
 * Like the mapping callback, but may throw checked type E.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：有输入有返回】
 * 
 * 
 */
public interface CallbackMustReturnThrow<I, O, E extends Throwable> {

	public O onCallback(I obj) throws E;

}

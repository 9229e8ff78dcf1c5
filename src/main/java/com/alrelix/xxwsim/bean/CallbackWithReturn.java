/*
 * Callback taking no input and producing a value of type O.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：无输入有返回】
 * 
 * 
 */
public interface CallbackWithReturn<O> {

	public O onCallback();

}

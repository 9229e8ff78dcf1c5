package com.alrelix.xxwsim.bean;

/**
 * 【回调：有输入有返回】
 * 
 * 
 */
public interface CallbackMustReturn<I, O> {

	/**
	 * Maps one input to one result. Unlike CallbackWithReturn, it takes an argument.
	 */
	public O onCallback(I obj);

}

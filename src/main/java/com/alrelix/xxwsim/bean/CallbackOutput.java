/*
 * Callback that consumes one value of type T, returning nothing.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：无返回有输出】
 * 
 * 
 */
public interface CallbackOutput<T> {
	public void onCallback(T ob);
}

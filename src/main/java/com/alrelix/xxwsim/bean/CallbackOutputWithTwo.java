/*
 * Callback consuming two values, T1 and T2, returning nothing.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：无返回有输出】
 *
 */
public interface CallbackOutputWithTwo<T1, T2> {
	public void onCallback(T1 ob1, T2 ob2);

}

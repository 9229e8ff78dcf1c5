package com.alrelix.xxwsim.bean;

/**
 * 【回调：两个参数】
 * 
 * 
 */
public interface CallbackWithTwo<T1, T2> {
	/**
	 * 成功
	 */
	public void onSuccess(T1 mode, T2 data);

	/**
	 * 失败
	 */
	public default void onFailure() {
	}
}

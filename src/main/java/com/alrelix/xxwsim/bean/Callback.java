package com.alrelix.xxwsim.bean;

/**
 * 【回调：通用】
 * 
 * 
 */
public interface Callback<T> {
	/**
	 * 失败
	 */
	public default void onFailure() {
	}

	/**
	 * 成功
	 */
	public void onSuccess(T s);
	
}

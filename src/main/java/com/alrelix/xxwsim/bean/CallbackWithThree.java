package com.alrelix.xxwsim.bean;

/**
 * 【回调：三个参数】
 * 
 * 
 */
public interface CallbackWithThree<T1, T2, T3> {
	/** 成功 */
	public void onSuccess(T1 mode, T2 data, T3 msg);

	/** 失败 */
	public default void onFailure() {
	};
}

package com.alrelix.xxwsim.bean;

/**
 * 【回调：成功、失败、完成】
 * 
 * 
 */
public interface CallbackSFCValue<S, F> {
	/**
	 * 成功
	 */
	public void onSuccess(S s);

	/**
	 * 失败
	 */
	public default void onFailure(F f) {
	}

	/**
	 * 完成
	 */
	public default void onComplete() {
	}
}

package com.alrelix.xxwsim.bean;

/**
 * 【回调：成功、失败】
 * 
 * 
 */
public interface CallbackSFValue<S, F> {
	/**
	 * 失败
	 */
	public default void onFailure(F f) {
	}

	/**
	 * 成功
	 */
	public void onSuccess(S s);

}

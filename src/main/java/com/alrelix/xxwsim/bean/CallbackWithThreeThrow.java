package com.alrelix.xxwsim.bean;

/**
 * 【回调：三个参数，可抛出异常】
 * 
 * 
 */
public interface CallbackWithThreeThrow<T1, T2, T3,E extends Throwable> {
	/**成功*/
	public void onSuccess(T1 mode,T2 data,T3 msg) throws E;
	
	/**失败*/
	public default void onFailure() {};
}

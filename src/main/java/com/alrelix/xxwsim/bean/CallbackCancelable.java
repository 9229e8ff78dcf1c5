/*
 * Success is required; cancel and failure default to no-ops.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：可以取消】
 * 
 * 
 */
public interface CallbackCancelable<T> {
	public default void onCancel() {
	};

	public default void onFailure() {
	};

	public void onSuccess(T s);
}

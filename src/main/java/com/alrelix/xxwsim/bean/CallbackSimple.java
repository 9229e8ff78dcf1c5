/*
 * Parameterless, result-free callback with a single run method.
 */
package com.alrelix.xxwsim.bean;

/**
 * 【回调：简单的没有任何传参和返回值的消息处理】
 * 
 * 
 */
public interface CallbackSimple {

	public void run();

}

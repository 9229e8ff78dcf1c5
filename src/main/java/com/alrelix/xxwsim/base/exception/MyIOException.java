/*
 * Base application exception built on IOException, so methods already declaring IOException can
 * throw it; getErrMsg substitutes a generic text when StrUtils.isEmpty reports the message empty.
 */
package com.alrelix.xxwsim.base.exception;

import com.alrelix.xxwsim.util.StrUtils;

import java.io.IOException;

/**
 * 各种系统异常的父类
 * 基于所有可以捕获的异常都是IOException子类，这边将所有可能异常都继承于IOException
 * 【异常分离：一般->应用异常】
 * 
 * 
 */
public class MyIOException extends IOException {

	public MyIOException(String message) {
		super(message);
	}
	public MyIOException(String message,Throwable cause) {
		super(message,cause);
	}
	public String getErrMsg() {
		String msg = getMessage();
		msg=StrUtils.isEmpty(msg)?"执行异常":msg;
		return msg;
	}
	
	/**
	 * Always throws: a MyIOException or any subclass is rethrown unchanged, and anything else
	 * becomes the cause of a new one.
	 */
	public static  void throwWrapOtherThrowable(Throwable ex) throws MyIOException {
		if (ex instanceof MyIOException) {
			throw (MyIOException) ex;
		}
		throw new MyIOException("执行异常", ex);
	}
}

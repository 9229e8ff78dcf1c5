/*
 * A 404-specific MyIOException, so handlers for MyIOException or IOException also catch it;
 * throwWrapOtherThrowable rethrows one as is and wraps anything else.
 */
package com.alrelix.xxwsim.base.exception;

/**
 * 【异常分离：httpexception实现】
 *
 */
public class Http404Exception extends MyIOException{

	public Http404Exception(String message) {
		super(message);
	}
	public Http404Exception(String message,Throwable cause) {
		super(message,cause);
	}
	
	public static  void throwWrapOtherThrowable(Throwable ex) throws Http404Exception {
		if(ex instanceof Http404Exception) {
			throw (Http404Exception)ex;
		}
		throw new Http404Exception("执行异常",ex);
	}
}

package com.alrelix.xxwsim.bean;

/**
 * <pre>
 *     desc   : 自定义封装类，用于封装请求返回的数据
 * </pre>
 */
public interface ResultWrapper<R> {
    /**
     * Returns the wrapped data, of the type R chosen by each implementation.
     */
    R getResult();
}

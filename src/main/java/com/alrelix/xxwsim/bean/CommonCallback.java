/*
 * Generic callback that hands one result of type T back to the caller.
 */
package com.alrelix.xxwsim.bean;

public interface CommonCallback<T> {

    void onCallback(T result);

}

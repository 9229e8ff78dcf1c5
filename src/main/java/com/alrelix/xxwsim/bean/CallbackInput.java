/*
 * Generic single-method callback that accepts one value of type T and returns nothing.
 */
package com.alrelix.xxwsim.bean;

public interface CallbackInput<T> {
    void onCallback(T t);
}

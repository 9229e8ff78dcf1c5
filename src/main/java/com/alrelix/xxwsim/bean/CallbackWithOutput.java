/*
 * Generic single-method callback that takes no arguments and returns a value of type O.
 */
package com.alrelix.xxwsim.bean;

public interface CallbackWithOutput<O> {
    O onCallback();
}

/*
 * Declares an empty public class, which holds no fields or methods.
 */
package com.alrelix.xxwsim;

public class DataBindingTriggerClass {
}

/*
 * Enumerates the two UKey kinds, TO_C and TO_B, with no other members.
 */
package com.alrelix.xxwsim.manager.sub;

public enum UKeyType {
    TO_C,
    TO_B
}

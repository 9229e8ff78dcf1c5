/*
 * Treats a null set and a set with no elements alike as empty.
 */
package com.alrelix.xxwsim.util;

import java.util.Set;

import javax.annotation.Nullable;

public class SetUtils {

    public static boolean isEmpty(@Nullable Set<?> set) {
        return set == null || set.isEmpty();
    }
}

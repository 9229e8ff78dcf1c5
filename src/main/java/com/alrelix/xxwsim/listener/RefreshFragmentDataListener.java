/*
 * Callback asking a fragment to reload its data for a type.
 */
package com.alrelix.xxwsim.listener;

public interface RefreshFragmentDataListener {
    void refresh(int type);
}

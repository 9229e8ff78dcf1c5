/*
 * Callback that receives the position of a clicked list item.
 */
package com.alrelix.xxwsim.listener;

public interface MyItemClickListener {
    void itemClickListener(int position);
}

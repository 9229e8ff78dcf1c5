package com.alrelix.xxwsim.common.listener;

/**
 * 列表项点击回调
 * Gets the clicked position and the item bound at that position.
 */
public interface OnItemClickListener<T> {

    void onItemClick(int position, T data);

}

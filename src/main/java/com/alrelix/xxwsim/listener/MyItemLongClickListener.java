/*
 * Long-press callback for list items. It carries no position or item.
 */
package com.alrelix.xxwsim.listener;

/**
 * 自定义RecyclerView的长按事件
 */
public interface MyItemLongClickListener {
    void itemLongClickListener();
}

/*
 * Callback that receives a clicked item's bean and its position.
 */
package com.alrelix.xxwsim.bean.android;

public interface onClickItem<T> {

    void onClick(T bean, int position);
}

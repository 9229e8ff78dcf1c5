/*
 * Generic callback that turns the input confirmed in a dialog into a result.
 */
package com.alrelix.xxwsim.ui.dialog.sub;

public interface OnListener<IN, OUT> {

    //弹窗确认回调
    OUT onConfirm(IN data);

}

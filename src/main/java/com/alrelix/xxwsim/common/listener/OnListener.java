package com.alrelix.xxwsim.common.listener;

/**
 * Callback for a dialog's confirm action: takes the confirmed input of type IN and returns a
 * result of type OUT (for example whether the dialog should close).
 */
public interface OnListener<IN, OUT> {

    //弹窗确认回调
    OUT onConfirm(IN data);

}

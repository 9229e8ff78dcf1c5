/*
 * Callback to resend a message, given its list position and bean.
 */
package com.alrelix.xxwsim.listener;

import com.alrelix.xxwsim.bean.MessageBean;

public interface SendErrorListener {
    void restartMsg(int position, MessageBean messageBean);
}

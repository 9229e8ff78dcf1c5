/*
 * Callback that receives one text message as a string.
 */
package com.alrelix.app.listener;

public interface UsbCallMsgListener {

    void message(String text);
}

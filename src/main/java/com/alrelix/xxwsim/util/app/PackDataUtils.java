/*
 * Builds an outgoing plain text message from the logged-in user to a given chat. It posts the
 * message on the default EventBus inside a SocketMsgBean with code "2", so whichever subscriber
 * handles that bean does the delivery.
 */
package com.alrelix.xxwsim.util.app;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean;
import com.alrelix.xxwsim.util.DateUtil;

import kotlin.text.Charsets;

import org.greenrobot.eventbus.EventBus;

public class PackDataUtils {
    public static void packData(String clientId, String clientName, String sendTxt, String txtType) {
        MessageBean messageSave = new MessageBean();
        messageSave.setFromId(String.valueOf(MyApplication.Companion.getUserBean().getUserId()));
        messageSave.setFromName(MyApplication.Companion.getUserBean().getNickName());
        messageSave.setChatId(clientId);
        messageSave.setClientName(clientName);
        messageSave.setContent(sendTxt.getBytes(Charsets.UTF_8));
        messageSave.setType("0");
        messageSave.setMessageType(txtType);
        messageSave.setFileName("");
        messageSave.setFileUrl("");
        messageSave.setFileSize(0L);
        messageSave.setLocalFileDecodeUrl("");
        messageSave.setTimestamp(DateUtil.getTimestamp());
        // Encryption type 0 is the value MsgUtils treats as plain content.
        messageSave.setEncryptionType(0);

        // Both ids must be numeric: clientId is parsed as a long and fromId as an int, and a
        // non-numeric value throws.
        long clientIdInt = Long.parseLong(clientId);
        String appMessId = "";
        // The smaller id goes first, so both sides of a chat share a prefix. fromId&timestamp is
        // then appended with no separator; for example, from 7 to 12 at timestamp 1000 gives
        // 7&127&1000.
        if (Integer.parseInt(messageSave.getFromId()) > clientIdInt) {
            appMessId = clientId + "&" + messageSave.getFromId();
        } else {
            appMessId = messageSave.getFromId() + "&" + clientId;
        }
        appMessId += (messageSave.getFromId() + "&" + messageSave.getTimestamp());
        messageSave.setAppMessId(appMessId);

        SocketMsgBean socketMsgBean = new SocketMsgBean("2", messageSave);
        EventBus.getDefault().post(socketMsgBean);
    }
}

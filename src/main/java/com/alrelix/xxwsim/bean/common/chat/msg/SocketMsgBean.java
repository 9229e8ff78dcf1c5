package com.alrelix.xxwsim.bean.common.chat.msg;

import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.CodeType;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.Other;
/**
 * Websocket消息帧
 * The frame is sent and received as Gson JSON: {"code":"…","message":{…},"other":{…}}.
 * Posting one through EventBus hands it to WebSocketService for sending.
 */
public class SocketMsgBean {
    /**
     * One of the {@link CodeType} constants, compared with equals.
     */
    private String code;
    //消息内容，心跳等消息为null
    private MessageBean message;
    //code为CodeType.CODE_OTHER时的内容，只由服务器发出
    private Other other;

    /**
     * For Gson. All fields stay null.
     */
    public SocketMsgBean() {
    }

    public SocketMsgBean(String code, MessageBean message) {
        this.code = code;
        this.message = message;
    }

    @Override
    public String toString() {
        return "SocketMsgBean{" +
                "code='" + code + '\'' +
                ", message=" + message +
                ", other=" + other +
                '}';
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public MessageBean getMessage() {
        return message;
    }

    public void setMessage(MessageBean message) {
        this.message = message;
    }

    public Other getOther() {
        return other;
    }
}

/*
 * Request for message states in a chat from a sender, listing the appMessId values to look up.
 */
package com.alrelix.xxwsim.bean;

import java.util.List;

public class GetMsgStateReq {
    public String chatId;
    public String fromId;
    public List<String> lstAppMessId;

    public GetMsgStateReq(String chatId, String fromId, List<String> lstAppMessId) {
        this.chatId = chatId;
        this.fromId = fromId;
        this.lstAppMessId = lstAppMessId;
    }

}

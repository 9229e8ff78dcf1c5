/*
 * Null-tolerant helpers that classify a MessageBean by its string messageType codes and its
 * numeric encryptionType, plus a helper that picks the readable text of a message.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.util.app.U;

public class MsgManager {

    public static boolean isVoiceMsg(MessageBean msg) {
        return (msg != null && U.equals(msg.getMessageType(), "4"));
    }

    public static boolean isFileOrImg(MessageBean msg) {
        if (msg == null) {
            return false;
        }

        String messageType = msg.getMessageType();

        // Codes "1" and "3" are the same pair that SecrecyFolderManager.isSecrecyFileAutoHandle
        // treats as file or image messages.
        return U.equals(messageType, "1") || U.equals(messageType, "3");
    }

    public static boolean notEncrypt(MessageBean msg) {
        return !isEncrypt(msg);
    }

    public static boolean isEncrypt(MessageBean msg) {
        // Any non-zero encryptionType counts as encrypted, and a null message counts as not
        // encrypted, so notEncrypt(null) returns true.
        return msg != null && msg.getEncryptionType() != 0;
    }

    // 获取解密后的明文
    public static String getDecodeText(MessageBean msg) {
        // msg must not be null; an encrypted message whose decodeText is null yields null rather
        // than its content.
        String decodeText = msg.getDecodeText();

        if (notEncrypt(msg) && decodeText == null) {
            // 明文消息 decodeText 为空时 返回原始文本 content
            return U.toStr(msg.getContent());
        }

        return decodeText;
    }

}

/*
 * Fills a chat-list row from a conversation's last message and picks a preview for each message
 * type. It treats the user's own messages, burn-after-read messages and encrypted messages
 * differently. Friend chats read the raw message list when UKey is enabled and the cleartext list
 * otherwise, while group chats always read the raw list. Single-message delete and update go to
 * the message DAO of the user database.
 */
package com.alrelix.xxwsim.util.app;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupsBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.util.DateUtil;
import com.alrelix.xxwsim.util.android.ImageViewUtils;

import java.util.List;

public class MsgUtils {

    public static boolean isMsgMine(MessageBean msg) {
        if (msg == null) return false;
        // fromId must parse as an int, or this throws NumberFormatException.
        // MyApplication.userBean must be non-null.
        int key = Integer.parseInt(msg.getFromId());
        if (key == MyApplication.userBean.getUserId()) {
            return true;
        } else {
            return false;
        }
    }

    public static void displayInfoForChatList(ConversationBean data, Context context, TextView txtName, TextView txtTime, TextView txtContent, ImageView imgAvatar) {
        List<MessageBean> msgList = null;
        FriendBean friend = data.getFriend();
        GroupsBean groupsBean = data.getGroupsBean();
        boolean uKeyEnabled = UKeyManager.isUKeyEnabled();
        boolean isFriendChat = false;
        ImageViewUtils.setAvatar(context,imgAvatar,data);

        if (friend != null) {
            isFriendChat = true;
           txtName.setText(UserUtils.getName(friend));
            if (uKeyEnabled) {
                msgList = data.getMsgList();
            }else {
                msgList = data.getCleartextMsgList();
            }
        }else if (groupsBean!=null) {
            txtName.setText(data.getGroupsBean().getName());
            msgList = data.getMsgList();
        }else {
            txtName.setText("");
        }

        // A null or empty list leaves lastMsg null and showType "null", so the switch falls to
        // default and blanks both time and content.
        MessageBean lastMsg = U.isEmpty(msgList)? null: msgList.get(msgList.size() - 1);
        boolean mine = false;
        String showType = "null";
        if (lastMsg != null) {
            mine = isMsgMine(lastMsg);
            String messageType = lastMsg.getMessageType();
            if (messageType != null) {
                showType = messageType;
            }
            txtTime.setText(DateUtil.stampToDate(lastMsg.getTimestamp()));
        }

        switch (showType) {
            case "0":
                 // In the friend-chat branch below, encryption type 0 is shown as plain content
                 // bytes.
                 boolean isLocalMsg = lastMsg.getEncryptionType() == 0;
                // Checked first, so a burn-after-read message from someone else hides its text
                // even when it has been decoded.
                if (lastMsg.getBurnAfterReadType() != 0 && !mine) {
                    txtContent.setText("[阅后即焚]");
                } else if (lastMsg.isDecodeState()) {
                    if (uKeyEnabled) {
                        txtContent.setText(lastMsg.getDecodeText());
                    }else {
                        txtContent.setText(U.toStr(lastMsg.getContent()));
                    }
                }else if (isFriendChat ){
                    if (isLocalMsg) {
                        byte[] msgBytes = lastMsg.getContent();
                        String msgText = U.toStr(msgBytes);
                        txtContent.setText(msgText);
                    } else {
                        txtContent.setText("加密消息");
                    }
                }else {
                    byte[] msgBytes = lastMsg.getContent();
                    String msgText = U.toStr(msgBytes);
                    txtContent.setText(msgText);
                }
                break;
            case "1":
                if (lastMsg.getBurnAfterReadType() != 0 && !mine) {
                    txtContent.setText("[阅后即焚]");
                } else {
                    txtContent.setText("[图片消息]");
                }
                break;
            case "3":
                txtContent.setText("[文件消息]");
                break;

            case "4":
                txtContent.setText("[语音消息]");
                break;

            case "5":
                txtContent.setText("收到一条消息");
                break;

            // Any other type, including a missing last message, clears both the time and the
            // content.
            default:
                txtTime.setText("");
                txtContent.setText("");
        }
    }

    /**
     * Only type "0" produces text. Encryption type 0 returns the content bytes as a string, a
     * decoded message returns decodeText, and any other message returns the placeholder; null and
     * other types return an empty string.
     */
    public static String getMsgText(MessageBean msg) {
        if (msg!=null&&"0".equals(msg.getMessageType())) {
            boolean isLocalMsg = msg.getEncryptionType() == 0;
            if (isLocalMsg || msg.isDecodeState() ) {
                return isLocalMsg ? U.toStr(msg.getContent()): msg.getDecodeText();
            }else {
               return "加密消息";
            }
        }
        return "";
    }




    /**
     * Each call looks up the database instance with the application context before going to the
     * DAO.
     */
    public static void delLocalMsg(MessageBean data) {
        UserDaoDataBase.getInstance(MyApplication .context).getMessageDao().deleteDataS(data);
    }

    public static void updateLocalMsg(MessageBean data) {
        UserDaoDataBase.getInstance(MyApplication .context).getMessageDao().updateData(data);
    }

}

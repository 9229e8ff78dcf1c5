/*
 * Builds and edits conversation entries from stored messages. initConversationDB walks one-to-one
 * and group messages from MessageDao and forms conversation entries with last-message and
 * last-clear timestamps. isInEncryptedMode reads a conversation's encryption flag.
 * delFriendConversation removes an entry from the cached conversation list, and
 * addItemToConversation appends one to a given list. The append sorts a friend's messages by type
 * and encryption and decrypts encrypted text when isUKeyOpen is true.
 */
package com.alrelix.xxwsim.manager;

import android.content.Context;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.common.chat.convo.ConvoBean;
import com.alrelix.xxwsim.bean.customer.service.CustomerServiceBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.MessageDao;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.storage.sp.CustomerServiceSPHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationManager {
    public static void initConversationDB(Context context) {
        String myIdStr = U.getMineIdStr();
        UserDaoDataBase dataBase = UserDaoDataBase.getInstance(context);
        MessageDao messageDao = dataBase.getMessageDao();
        List<MessageBean> fromIdChatIdDistinctSingleChatMsgList = messageDao.getFromIdChatIdDistinctSingleChatMsgList(myIdStr);
        List<MessageBean> distinctGroupChatMsgList = messageDao.getDistinctGroupChatMsgList(myIdStr);
        List<ConvoBean> convoBeanList = new ArrayList<>();
        if (U.notEmpty(fromIdChatIdDistinctSingleChatMsgList)) {
            // Incoming and outgoing rows of one chat resolve to the same peer id, so idMap lets
            // only the first row for each peer produce an entry.
            Map<String, Boolean> idMap = new HashMap<>();
            // 客服不在显示列表中时, 跳过客服的会话
            if (!CustomerServiceSPHelper.isInShowCustomerServiceUserIdList()) {
                // Seeding idMap with the customer service id is what makes the loop skip that
                // peer.
                CustomerServiceBean.CustomerServicePersonBean customerServicePersonInfo = CustomerServiceSPHelper.loadCustomerServicePersonInfo();
                if (customerServicePersonInfo != null && customerServicePersonInfo.getId() != null) {
                    idMap.put(customerServicePersonInfo.getId(), true);
                }
            }
            for (MessageBean messageBean : fromIdChatIdDistinctSingleChatMsgList) {
                String chatId = messageBean.getChatId();
                String fromId = messageBean.getFromId();
                String id = null;
                // Incoming rows (chatId is me, fromId is A) and outgoing rows (chatId is A, fromId
                // is me) both give peer A. Rows where both ids are mine, or neither is, leave id
                // null and are skipped.
                if (U.equals(chatId, myIdStr) && U.notEquals(fromId, myIdStr)) {
                    id = fromId;
                } else if (U.notEquals(chatId, myIdStr) && U.equals(fromId, myIdStr)) {
                    id = chatId;
                }
                if (id != null) {
                    if (idMap.containsKey(id)) {
                        continue;
                    }
                    idMap.put(id, true);
                    ConvoBean convoBean = new ConvoBean(messageBean.getType(), id);
                    MessageBean clearSingleChatLastMsg = messageDao.getClearSingleChatLastMsg(myIdStr, convoBean.getId());
                    MessageBean singleChatLastMsg = messageDao.getSingleChatLastMsg(myIdStr, convoBean.getId());
                    // A missing row or a null timestamp counts as 0 through U.get's default.
                    convoBean.setLastClearMsgTimestamp(clearSingleChatLastMsg == null ? 0 : U.get(clearSingleChatLastMsg.getTimestamp(), 0L));
                    convoBean.setLastMsgTimestamp(singleChatLastMsg == null ? 0 : U.get(singleChatLastMsg.getTimestamp(), 0L));
                    convoBeanList.add(convoBean);
                }
            }
        }

        if (U.notEmpty(distinctGroupChatMsgList)) {
            for (MessageBean messageBean : distinctGroupChatMsgList) {
                String chatId = messageBean.getChatId();
                // Group rows use chatId directly, and unlike the one-to-one loop there is no idMap
                // check here.
                if (chatId == null) {
                    continue;
                }
                ConvoBean convoBean = new ConvoBean(messageBean.getType(), chatId);
                MessageBean groupChatLastMsg = messageDao.getGroupChatLastMsg(myIdStr, convoBean.getId());
                convoBean.setLastClearMsgTimestamp(groupChatLastMsg == null ? 0 : U.get(groupChatLastMsg.getTimestamp(), 0L));
                // For groups, the last group message's timestamp serves as both the clear
                // timestamp and the last-message timestamp.
                convoBean.setLastMsgTimestamp(convoBean.getLastClearMsgTimestamp());
                convoBeanList.add(convoBean);
            }
        }
        System.out.println();
    }

    /**
     * Finds the conversation through U.getConversation. A missing conversation counts as not
     * encrypted.
     */
    public static boolean isInEncryptedMode(String friendId) {
        return isInEncryptedMode(U.getConversation(friendId));
    }

    public static boolean isInEncryptedMode(ConversationBean conversationBean) {
        return conversationBean != null && conversationBean.getEncryptionState();
    }

    /**
     * 删除会话页好友
     */
    public static void delFriendConversation(int position, String friendId) {
        // Edits DataCacheUtil's cached list itself rather than a copy.
        List<ConversationBean> list = DataCacheUtil.getInstance().getConversationBeanList();
        ConversationBean conversationBean = U.get(list, Integer.valueOf(position));
        if (conversationBean == null) {
            return;
        }
        FriendBean friendBean = conversationBean.getFriend();
        if (friendBean == null) {
            return;
        }
        // A stale position that now holds another friend leaves the list untouched.
        if (U.equals(friendBean.getId(), friendId)) {
            list.remove(position);
        }
    }

    /**
     * 添加会话页好友
     */
    public static void addItemToConversation(List<ConversationBean> list, FriendBean friendBean, boolean isUKeyOpen) {
        List<MessageBean> messageBeanList = UserDaoDataBase.getInstance(MyApplication.context)
                .getMessageDao().getUserMessages(
                        friendBean.getId(), UserUtils.getMineIdStr());
        List<MessageBean> messageBeanNormalList = new ArrayList<>();
        // If U.isEmpty reports the result empty, it is replaced with a new ArrayList, so the entry
        // gets a list object.
        if (U.isEmpty(messageBeanList)) {
            messageBeanList = new ArrayList<>();
        } else {
            // Every message stays in messageBeanList. messageBeanNormalList receives only type "0"
            // messages whose encryption type is not 1, and other messages with encryption type 0
            // that are not type "5".
            for (int i = 0; i < messageBeanList.size(); i++) {
                // Assumes getMessageType() is not null; a null type throws NullPointerException.
                if (messageBeanList.get(i).getMessageType().equals("0")) {
                    if (messageBeanList.get(i).getEncryptionType() == 1) {
                        if (isUKeyOpen) {
                            //ukey 已开启 ，进行解密
                            MessageBean decodeMsg = MessageManager.decode(messageBeanList.get(i));
                            // When MessageManager.decode returns null, the message keeps its
                            // current decode text and state.
                            if (decodeMsg != null) {
                                messageBeanList.get(i).setDecodeText(decodeMsg.getDecodeText());
                                messageBeanList.get(i).setDecodeState(true);
                                LogUtil.v("解密成功" + messageBeanList.get(i).getDecodeText());
                            }
                        } else { //ukey 未开启 ，设置为不可解密

                            // Encrypted text is marked not decodable, and no decode is tried.
                            messageBeanList.get(i).setDecodeState(false);
                        }
                    } else {
                        messageBeanList.get(i).setDecodeState(true);
                        messageBeanNormalList.add(messageBeanList.get(i));
                    }
                } else {
                    if (messageBeanList.get(i).getEncryptionType() == 0 && !messageBeanList.get(i).getMessageType().equals("5")) {
                        messageBeanNormalList.add(messageBeanList.get(i));
                    }
                }
            }
        }
        // Appended at the end of the caller's list.
        list.add(new ConversationBean(friendBean, messageBeanList, messageBeanNormalList));
    }
}

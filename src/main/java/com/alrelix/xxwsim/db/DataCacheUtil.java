/*
 * Keeps one shared, in-memory list of the signed-in user's conversations, built from the Room
 * database, and encrypts outgoing messages through a USB key device. initData rebuilds the list in
 * three steps: friend rows are turned into entries by ConversationManager, group rows become
 * type-1 entries carrying their stored messages and JSON-parsed members, and customer service
 * entries come last. getConversation, getFriend and getGroupsUser scan that list by id and return
 * positions that callers reuse as indexes. encryptMyMsg sets the device's occupy flag on entry and
 * clears it on its failure branches only, so a successful call leaves it set.
 */
package com.alrelix.xxwsim.db;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.bean.GroupsBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.common.result.ResultWithTwo;
import com.alrelix.xxwsim.manager.ConversationManager;
import com.alrelix.xxwsim.manager.CustomerServiceManager;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StringByteUtil;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

public class DataCacheUtil {
    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully built
     * instance.
     */
    private static volatile DataCacheUtil mInstance = null;
    /**
     * Public and replaced wholesale by initData and clearList, so a reference taken earlier may no
     * longer be the list in use; access is not synchronized.
     */
    public List<ConversationBean> conversationBeanList = new ArrayList<>();
    /**
     * Only clearList writes this here, resetting it to false.
     */
    public boolean customerServicePersonAdded = false;

    /**
     * The outer null check skips the lock once the instance exists. The inner check stops two
     * threads that both saw null from each creating an instance.
     */
    public static DataCacheUtil getInstance() {
        if (mInstance == null) {
            synchronized (DataCacheUtil.class) {
                if (mInstance == null) {
                    mInstance = new DataCacheUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Returns at once when no user is logged in, since both loaders read MyApplication.userBean's
     * id. Friends load before groups, so friend entries come first in the list.
     */
    public void initData() {
        if (U.notLogin()) return;
        try {
            // Starting from a new list means a repeated call does not append duplicates after the
            // old entries.
            conversationBeanList = new ArrayList<>();
            initDataByFriendList();
            initDataByGroupList();
            CustomerServiceManager.initDataByCustomerService();
        } catch (Throwable e) {
            // The stack trace is saved under fixed keys before the branch below, so it is kept
            // even when the error is rethrown.
            SPStorage.save(U.getApplicationContext(), "dbV3ToDbV10", "dbV3ToDbV10FirstUseDbException", Log.getStackTraceString(e));
            // When testEnable is set, the error is shown for 10000 ms, logged and swallowed,
            // leaving the list partly filled. Otherwise it propagates to the caller.
            if (LocalConfigUtils.testEnable) {
                U.toastWaitActivity("初次使用新的加密数据库时发生了异常", 10000L);
                LogUtil.e(e);
            } else {
                throw e;
            }
        }

    }

    /**
     * All friend rows of the current user are passed to FriendManager first, even when the result
     * is empty. ConversationManager then appends one entry per friend, using the UKey state read
     * once before the loop.
     */
    private void initDataByFriendList() {

        List<FriendBean> friendList = UserDaoDataBase.getInstance(MyApplication.context).getFriendDao().getFriendAll(MyApplication.userBean.getUserId());
        boolean isOpen = UKeyManager.isUKeyEnabled();
        FriendManager.updateFriendList(friendList);
        if (U.notEmpty(friendList)) {
            {
                for (int i = 0; i < friendList.size(); i++) {
                    FriendBean friend = friendList.get(i);
                    ConversationManager.addItemToConversation(conversationBeanList, friend, isOpen);
                }
                LogUtil.v("conversationBeanList.size=" + conversationBeanList.size());
            }
        } else {
            LogUtil.v("friendList=null");

        }
    }

    /**
     * Builds each group entry directly here rather than through ConversationManager.
     */
    private void initDataByGroupList() {
        List<GroupsBean> groupList = UserDaoDataBase.getInstance(MyApplication.context).getGroupDao().getGroupAll(MyApplication.userBean.getUserId());
        if (U.notEmpty(groupList)) {
            {
                for (int i = 0; i < groupList.size(); i++) {
                    ConversationBean conversationBean = new ConversationBean();
                    //设置群相关信息
                    conversationBean.setGroupsBean(groupList.get(i));
                    // Type 1 is the value this class gives group entries.
                    conversationBean.setConversationType(1);

                    //设置群聊天记录
                    List<MessageBean> messageList = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getGroupMessages(groupList.get(i).getId(), MyApplication.userBean.getUserId() + "");
                    // A null or empty query result becomes an empty list, so msgList is never
                    // null.
                    if (U.isEmpty(messageList)) {
                        messageList = new ArrayList<>();
                    }
                    LogUtil.e(groupList.get(i).getName() + ",messageList.size=" + messageList.size());
                    conversationBean.setMsgList(messageList);

                    //设置群成员列表
                    if (groupList.get(i).getUserListStr() != null && groupList.get(i).getUserListStr().length() > 0) {
                        Gson gson = new Gson();
                        // The anonymous TypeToken keeps the List<GroupMemberBean> element type, so
                        // Gson builds GroupMemberBean objects rather than generic maps.
                        conversationBean.setGroupUserList(gson.fromJson(groupList.get(i).getUserListStr(), new TypeToken<List<GroupMemberBean>>() {
                        }.getType()));
                    } else {
                        conversationBean.setGroupUserList(new ArrayList<>());
                    }

                    conversationBeanList.add(conversationBean);
                }
            }
        } else {
            LogUtil.e("groupList=null");
        }
    }

    /**
     * Deletes every row of the message and friend tables for all users, not just the current one.
     * conversationBeanList is left as it is.
     */
    public void cacheDao() {
        UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().deleteTableData();
        UserDaoDataBase.getInstance(MyApplication.context).getFriendDao().deleteTableData();
    }

    /**
     * Looks up the friend in MyApplication.friendList by chat id. If the device is closed, data is
     * returned unchanged. It returns null when no friend matches, the key import fails or
     * encryption yields null. On success, content becomes the first 112 bytes from getCardKey2
     * followed by the ciphertext.
     */
    private MessageBean encryption(MessageBean data) {
        byte[] sessionKeyByte;
        byte[] sessionKey16Byte;
        if (FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen()) {

            int tag = -1;
            for (int i = 0; i < MyApplication.friendList.size(); i++) {
                LogUtil.e("friendList=" + MyApplication.friendList.get(i).toString());
                LogUtil.e("getId=" + MyApplication.friendList.get(i).getId() + ",IntId=" + MyApplication.friendList.get(i).getIntId() + "," + data.getChatId());
                if (MyApplication.friendList.get(i).getId().equals(data.getChatId())) {
                    tag = i;
                    break;
                }
            }
            if (tag != -1) {
                //加密密钥数据112
                sessionKey16Byte = new byte[112];
                //密钥
                LogUtil.e("SessionKey:" + MyApplication.friendList.get(tag).getSessionKey().length);
                byte[] PublicKeySoftByte = StringByteUtil.stringToByte(MyApplication.friendList.get(tag).getPublicKey());


                byte[] ePK = FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().getCardKey2(PublicKeySoftByte, PublicKeySoftByte.length);

                sessionKeyByte = new byte[112];
                // Requires getCardKey2 to return at least 112 bytes; a shorter array throws here.
                System.arraycopy(ePK, 0, sessionKeyByte, 0, 112);

                LogUtil.e("key16,length=112");
                LogUtil.e("key16=" + StringByteUtil.toHexString2(sessionKey16Byte));

                // placeholder session key
                byte[] sk = new byte[16];
                // A result of 0 counts as a successful import; any other value returns null with
                // decodeState false.
                int res = FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().imImportSessionKey(sk, 0);
                LogUtil.e("导入密钥:" + res);
                if (res == 0) {
                    byte[] b = FileEncryptionDecodeUtil.getInstance().imBytesEncryption(data.getContent());
                    if (b != null) {
                        LogUtil.e("加密前b=" + StringConvertUtil.byte2HexStr(data.getContent()));
                        LogUtil.e("加密数据b=" + StringConvertUtil.byte2HexStr(b));
                        data.setContent(StringByteUtil.concatAll(sessionKeyByte, b));
                        data.setDecodeState(false);
                        return data;
                    } else {
                        LogUtil.e("加密失败");
                    }
                } else {
                    LogUtil.e("导入密钥失败");
                    data.setDecodeState(false);
                    return null;
                }
            }
        } else {
            LogUtil.e("U盘是否连接:" + FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen());
            return data;
        }
        return null;
    }

    /**
     * 加密自己发出去的信息
     */
    public MessageBean encryptMyMsg(MessageBean data) {
        // decodeText is cleared first, so every return path leaves it empty unless local
        // encryption succeeds. The method returns null when the device is closed, the friend is
        // unknown, the key import fails or encryption fails. On success it returns the same object
        // with content set to the 112-byte block followed by the ciphertext.
        byte[] sessionKeyByte;
        byte[] sessionKey16Byte;
        data.setDecodeText("");


        if (FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen()) {

            // Set before any device work. Each failure branch below clears it, but the success
            // return does not.
            FileEncryptionDecodeUtil.getInstance().setOccupy(true);
            FriendBean friend = U.getFriend(data.getChatId());
            if (friend != null) {
                //加密密钥数据112
                sessionKey16Byte = new byte[112];
                //渠道密钥数据16数据
                byte[] sessionKey16Byte2 = new byte[16];
                //原始密钥数据
                byte[] sessionKeyByte2 = friend.getSessionKey();
                LogUtil.e("SessionKey:" + sessionKeyByte2.length);
//                将好友的密钥拆分成加密用密钥和渠道用密钥
                System.arraycopy(sessionKeyByte2, 0, sessionKey16Byte, 0, 112);
                System.arraycopy(sessionKeyByte2, 112, sessionKey16Byte2, 0, 16);
                //渠道密钥
                LogUtil.v("加密key16,length=16");
                LogUtil.v("加密key112=" + StringByteUtil.toHexString2(sessionKey16Byte));

                int res = FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().imImportSessionKey(sessionKey16Byte2, 0);
                LogUtil.v("导入密钥:" + res);
                if (res == 0) {
                    // The plaintext is copied first because content is replaced below. The local
                    // encryption and decodeText still need the original bytes.
                    byte[] bytesBeforeEncryption = new byte[data.getContent().length];
                    System.arraycopy(data.getContent(), 0, bytesBeforeEncryption, 0, data.getContent().length);
                    LogUtil.v("加密前content.length=" + bytesBeforeEncryption.length);
                    byte[] b = FileEncryptionDecodeUtil.getInstance().imBytesEncryption(data.getContent());
                    if (b != null) {
                        LogUtil.e("加密数据b=" + StringConvertUtil.byte2HexStr(b));
                        data.setContent(StringByteUtil.concatAll(sessionKey16Byte, b));
                        data.setDecodeState(false);
                        LogUtil.e("加密前length=" + bytesBeforeEncryption.length);
                        // A second encryption of the plaintext is stored as localContent. If it
                        // returns null, data is still returned, with decodeState false and an
                        // empty decodeText.
                        byte[] bLocal = FileEncryptionDecodeUtil.getInstance().imLocalBytesEncryption(bytesBeforeEncryption);
                        if (bLocal != null) {
                            data.setLocalContent(bLocal);
                            data.setDecodeState(true);
                            try {
                                // An encoding failure is only printed, leaving decodeText empty
                                // while decodeState stays true.
                                data.setDecodeText(StringConvertUtil.getStrUTF8(bytesBeforeEncryption));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            LogUtil.e("本地加密=" + StringConvertUtil.byte2HexStr(bLocal));
                        }
                        return data;
                    } else {
                        LogUtil.e("加密失败");
                        FileEncryptionDecodeUtil.getInstance().setOccupy(false);

                        return null;
                    }
                } else {
                    LogUtil.e("导入密钥失败");
                    data.setDecodeState(false);
                    FileEncryptionDecodeUtil.getInstance().setOccupy(false);

                    return null;
                }
            } else {
                FileEncryptionDecodeUtil.getInstance().setOccupy(false);
                LogUtil.e("tag==-1");
            }
        } else {
            LogUtil.e("U盘是否连接:" + FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen());
            FileEncryptionDecodeUtil.getInstance().setOccupy(false);
            return null;
        }
        return null;
    }

    /**
     * Decrypts a fixed 16-byte input through the device and logs the hex and UTF-8 results. An
     * encoding failure is rethrown unchecked.
     */
    public void test() {
        byte[] test = new byte[]{(byte) 0xda, 0x59, 0x22, (byte) 0xde, (byte) 0xb4, (byte) 0xd3, (byte) 0x99, 0x5c, 0x37, (byte) 0xb4, 0x00, 0x10, (byte) 0xd7, (byte) 0xeb, 0x39, 0x70};
        LogUtil.e("test待解密数据=" + StringConvertUtil.byte2HexStr(test));
        byte[] t = FileEncryptionDecodeUtil.getInstance().imBytesDecode(test);
        LogUtil.e("test解密数据=" + StringConvertUtil.byte2HexStr(t));
        try {
            LogUtil.e("test解密数据=" + new String(t, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the live list, so callers see and make changes directly.
     */
    public List<ConversationBean> getConversationBeanList() {
        return conversationBeanList;
    }

    public void clearList() {
        // Emptying the old object first means any holder of the previous reference also sees it
        // empty.
        conversationBeanList.clear();
        conversationBeanList = new ArrayList<>();
        customerServicePersonAdded = false;
    }

    /**
     * @param friendOrGroupId 群组或者好友id
     */
    public ResultWithTwo<ConversationBean, Integer> getConversation(String friendOrGroupId) {
        // A null id skips the scan and returns (null, -1). Each entry is matched by its friend id
        // if it has a friend, otherwise by its group id. Entries with neither are skipped, and the
        // first match wins.
        if (friendOrGroupId != null) {
            for (int i = 0; i < conversationBeanList.size(); i++) {
                ConversationBean conversationBean = conversationBeanList.get(i);
                FriendBean friend = conversationBean.getFriend();
                GroupsBean groupsBean = conversationBean.getGroupsBean();
                if (friend != null) {
                    if (U.equals(friend.getId(), friendOrGroupId)) {
                        return new ResultWithTwo<>(conversationBean, i);
                    }
                } else if (groupsBean != null) {
                    if (U.equals(groupsBean.getId(), friendOrGroupId)) {
                        return new ResultWithTwo<>(conversationBean, i);
                    }
                }
            }
        }
        return new ResultWithTwo<>(null, -1);
    }

    /**
     * Same scan as getConversation, but it returns only the index and calls equals on the stored
     * id, so stored ids are expected to be non-null.
     */
    public int getFriend(String oppositeChatId) {
        for (int i = 0; i < conversationBeanList.size(); i++) {
            if (conversationBeanList.get(i).getFriend() != null) {
                if (conversationBeanList.get(i).getFriend().getId().equals(oppositeChatId)) {
                    return i;
                }
            } else if (conversationBeanList.get(i).getGroupsBean() != null) {
                if (conversationBeanList.get(i).getGroupsBean().getId().equals(oppositeChatId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * myIndex must be a valid index into the list, such as one from getFriend, and that entry's
     * member list must be non-null. Returns the member's position, or -1 if none matches.
     */
    public int getGroupsUser(int myIndex, String userId) {
        for (int i = 0; i < conversationBeanList.get(myIndex).getGroupUserList().size(); i++) {
            if (conversationBeanList.get(myIndex).getGroupUserList().get(i).getId().equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Appends at the end without checking for an existing entry with the same id.
     */
    public void addConversation(ConversationBean conversationBean) {
        conversationBeanList.add(conversationBean);
    }
}

/*
 * Keeps the in-memory friend list (MyApplication.friendList) in step with the friend and message
 * tables and with the cached conversation list. Friend info lookups check memory first and
 * otherwise fetch from the server through AsyncTaskAggregator, converting between the no-argument
 * Callback and the value-carrying CallbackSFValue. Adding writes the database and then appends a
 * conversation. Deleting removes the database rows first and then the in-memory entries. Each list
 * lookup goes through getFriend, which returns the friend and its index, or null and -1.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.common.result.ResultWithTwo;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.NumUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.async.aggregated.AsyncTaskAggregator;

import java.util.ArrayList;
import java.util.List;

public class FriendManager {
    /**
     * 加载好友信息
     * 1、首先从内存加载
     * 2、如果加载不到，从服务器加载
     */
    public static void loadFriendInfoAsyncTaskAggregator(String friendId, CallbackSFValue<FriendBean, Object> callback) {
        // A null id returns without calling the callback, so the caller gets no result at all.
        if (friendId == null) return;

        //1、首先从内存加载
        ResultWithTwo<FriendBean, Integer> recordResult = getFriend(friendId);
        // Value1 is the cached friend; the index in value2 is not needed here.
        FriendBean friendBean = recordResult.getValue1();
        if (friendBean != null) {
            callback.onSuccess(friendBean);
            return;
        }
        //2、如果加载不到，从服务器加载
        loadFriendInfoFromServerAsyncTaskAggregator(friendId, callback);
    }

    /**
     * 强制从服务器刷新好友信息
     */
    public static void loadFriendInfoFromServerAsyncTaskAggregator(String friendId, CallbackSFValue<FriendBean, Object> callback) {
        boolean inputInvalid = friendId == null;
        if (inputInvalid) return;

        // The task key includes the friend id, so each friend gets its own key and requests for
        // different friends are not keyed together.
        AsyncTaskAggregator.execute("loadFriendInfoFromServerAsyncTaskAggregator-" + friendId, internalTaskCallback -> {
            loadFriendInfoFromServer(friendId, new Callback<FriendBean>() {
                @Override
                public void onSuccess(FriendBean friendBean) {
                    internalTaskCallback.onSuccess(friendBean);
                }

                @Override
                public void onFailure() {
                    // The plain Callback reports failure with no cause, so a RuntimeException is
                    // created to give internalTaskCallback an error value.
                    internalTaskCallback.onFailure(new RuntimeException("查询失败"));
                }
            });
        }, new CallbackSFValue<FriendBean, Object>() {
            @Override
            public void onSuccess(FriendBean data) {
                callback.onSuccess(data);
            }

            @Override
            public void onFailure(Object errorMsg) {
                // Passes on whatever error object the aggregator supplies, which may be the
                // RuntimeException created above.
                callback.onFailure(errorMsg);
            }
        });
    }

    /**
     * 从网络加载到好友记录
     */
    public static void loadFriendInfoFromServer(String friendId, Callback<FriendBean> callback) {
        // Defaults needToast to true.
        loadFriendInfoFromServer(true, friendId, callback);
    }

    /**
     * 从网络加载到好友记录
     */
    public static void loadFriendInfoFromServer(boolean needToast, String friendId, Callback<FriendBean> callback) {
        // An empty id fails at once without sending a request.
        if (U.isEmpty(friendId)) {
            callback.onFailure();
            return;
        }
        U.access(U.getApi().getFriendInfo(friendId), (data) -> {
            FriendBean friendBean = data.getData();
            // A response whose data payload is null counts as a failure, not as a success with a
            // null friend.
            if (friendBean == null) {
                callback.onFailure();
                return null;
            }
            callback.onSuccess(friendBean);
            return null;
        }, () -> {
            callback.onFailure();
            return null;
        }, needToast);
    }

    /**
     * @param checkFriendInList true - 同时追加到好友列表，已在列表中则不添加
     * @param addMessage        会话的新消息标记
     * @return 是否添加成功
     */
    public static boolean addFriend(FriendBean friendBean, boolean checkFriendInList, boolean addMessage) {
        // The owner id is set before validation, so a bean that is then rejected has still been
        // changed.
        friendBean.setBelongToId(U.getMineId());

        // The id must parse as a number: "123" passes, while "abc" falls back to -1 and is
        // rejected. An id of "-1" is rejected as well.
        boolean invalid = NumUtils.toNum(friendBean.getId(), -1) == -1;
        if (invalid) {
            return false;
        }

        // With true, the friend is appended to the in-memory list and a duplicate is rejected.
        // With false, a duplicate is still rejected, but a new friend is not appended to the list;
        // it only reaches the database and the conversation list.
        if (checkFriendInList) {
            if (!appendFriendList(friendBean)) {
                LogUtil.v("好友已经添加了1");
                return false;
            }
        } else {
            if (isUserInFriendList(friendBean.getId())) {
                LogUtil.v("好友已经添加了2");
                return false;
            }
        }

        UserDaoDataBase.getInstance(U.getApplicationContext()).getFriendDao().insertDataOne(friendBean);
        // The new conversation starts with two empty lists; addMessage is passed through as its
        // new-message flag.
        DataCacheUtil.getInstance().getConversationBeanList().add(new ConversationBean(friendBean, new ArrayList<>(), new ArrayList<>(), addMessage));
        return true;
    }

    /**
     * 删除好友
     */
    public static void delFriend(String friendId) {
        try {
            ResultWithTwo<ConversationBean, Integer> recordResult = U.getConversationAndPosition(friendId);
            ConversationBean conversationBean = recordResult.getValue1();
            Integer position = recordResult.getValue2();

            // Both a conversation and a valid position are required; otherwise conversation
            // cleanup is skipped and only the friend-list part below runs.
            if (conversationBean != null && position != -1) {
                //1、先删数据库
                List<MessageBean> msgList = conversationBean.getMsgList();
                // Each message is deleted from the database one by one while the conversation
                // still holds them. The in-memory removal comes after, so the list is still
                // available to iterate.
                for (int i = 0; i < msgList.size(); i++) {
                    MessageBean messageBean = msgList.get(i);
                    UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().deleteData(messageBean);
                }
                //2、再删内存
                ConversationManager.delFriendConversation(position, friendId);
            }

            // The friend list is handled on its own, so the friend is removed even when no
            // conversation existed.
            ResultWithTwo<FriendBean, Integer> recordResult2 = getFriend(friendId);
            FriendBean friendBean = recordResult2.getValue1();
            Integer position2 = recordResult2.getValue2();
            if (friendBean != null && position2 != -1) {
                //1、先删数据库
                DBManager.getFriendDao().delete(NumUtils.toNum(friendId, -1), U.getMineId());
                //2、再删内存
                delFriendFromFriendList(position2, friendId);
            }
        } catch (Exception e) {
            // An exception stops the remaining steps, but steps already done are not rolled back.
            LogUtil.e(e);
        }
    }

    public static void delFriendFromFriendList(int position, String friendId) {
        List<FriendBean> partnersBeanList = getFriendList();
        FriendBean friendBean = U.get(partnersBeanList, position);
        // Removes only if the entry at that position still has the same id, so a stale position
        // cannot remove a different friend.
        if (friendBean != null && U.equals(friendBean.getId(), friendId)) partnersBeanList.remove(position);
    }

    /**
     * 更新好友列表
     */
    public static void updateFriendList(List<FriendBean> newfriendList) {
        List<FriendBean> partnersBeanList = getFriendList();
        // The shared list is cleared and refilled in place instead of replaced, so any code
        // holding the same list reference sees the new contents. A null argument leaves it empty.
        partnersBeanList.clear();
        if (newfriendList != null) partnersBeanList.addAll(newfriendList);
    }

    /**
     * 追加好友到好友列表
     */
    public static boolean appendFriendList(FriendBean newfriend) {
        boolean invalid = newfriend == null || newfriend.getId() == null;
        if (invalid) return false;

        List<FriendBean> partnersBeanList = getFriendList();
        // Duplicates are detected by id through getFriend, not by object identity.
        if (FriendManager.isUserInFriendList(newfriend.getId())) return false;
        partnersBeanList.add(newfriend);

        return true;
    }

    /**
     * 检查好友是否在好友列表中
     */
    public static boolean isUserInFriendList(String userId) {
        if (userId == null) return false;
        return getFriend(userId).getValue1() != null;
    }

    public static List<FriendBean> getFriendList() {
        // Returns the shared static list itself, not a copy; callers in this class mutate it
        // directly.
        return MyApplication.friendList;
    }

    public static ResultWithTwo<FriendBean, Integer> getFriend(String userId) {
        if (userId != null) {
            List<FriendBean> partnersBeanList = getFriendList();
            // A linear scan returns the first match by id. For a list [id "5", id "7"],
            // getFriend("7") yields the second friend with index 1. No match or a null id yields
            // (null, -1).
            for (int i = 0; i < partnersBeanList.size(); i++) {
                FriendBean p = partnersBeanList.get(i);
                if (p.getId().equals(userId)) return new ResultWithTwo<>(p, i);
            }
        }
        return new ResultWithTwo<>(null, -1);
    }
}

/*
 * Routes push-notification and in-app JSON data to the right screen. The handler returned by
 * getIntentUriHandlerInstance reads a "page" and a "param" either from a URI query or from a JSON
 * string, and passes them to parsePageAndParam. For "videoCall" it brings the app to the
 * foreground, and only for JSON input starts a receiver-side call. For "chat" it looks up the
 * sender asynchronously, adds them as a local friend and opens the chat screen. Delayed steps
 * share handleDelay, which posts to the main handler after 50 ms.
 */
package com.alrelix.xxwsim.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.push.IntentUriActivity;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.NumUtils;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.third.party.GsonUtils;

import java.util.Map;

public class InstanceManager implements IntentUriActivity.IntentUriHandlerInstanceManager {

    @Override
    public IntentUriActivity.IntentUriHandler getIntentUriHandlerInstance() {
        // A new stateless handler is built on each call, so callers may keep or discard it freely.
        return new IntentUriActivity.IntentUriHandler() {

            @Override
            public void parseIntentUri(Activity context, Uri data) {
                if (data == null) {
                    LogUtil.v("data: null");
                    return;
                }

                String page = data.getQueryParameter("page");
                String param = Uri.decode(data.getQueryParameter("param"));

                // A URI always counts as a push notification here, so a "videoCall" URI only
                // foregrounds the app and never starts the call itself.
                parsePageAndParam(context, page, param, true);
            }

            @Override
            public void parsePageAndParamJSON(Context context, String data) {
                Map<String, Object> map = JSONUtils.toMap(data);
                if (map == null) {
                    return;
                }

                String page = MapUtils.get(map, "page", "");
                // Only "videoCall" is forwarded from JSON, with "param" re-serialized to a JSON
                // string; any other page value is ignored.
                switch (page) {
                    case "videoCall":
                        String paramJSON = JSONUtils.toJson(map.get("param"));
                        parsePageAndParam(context, page, paramJSON, false);
                        break;
                }
            }
        };
    }

    private static void parsePageAndParam(Context context, String page, String paramJSON, boolean isPushNotification) {
        LogUtil.vFormat("parsePageAndParam(Context %s, String %s, String %s)", PrintUtils.getSimpleName(context), page, paramJSON);

        // A String switch on null throws NullPointerException, so a missing page ends here.
        if (page == null) {
            return;
        }

        switch (page) {
            case "videoCall":
                AppManager.appGotoForeground(context);

                if (!isPushNotification) {
                    // The message is parsed now, but the call starts 50 ms later on the main
                    // thread, after the foreground request has been issued.
                    MessageBean messageBean = JSONUtils.fromJson(paramJSON, MessageBean.class);

                    handleDelay(() -> VideoCallManager.startVideoCallByReceiver(context, messageBean));
                }
                break;
            case "chat":
                Map<String, Object> map = GsonUtils.fromJson(paramJSON);
                if (map == null) {
                    return;
                }

                // A missing or unparsable fromId becomes -1, and it is rejected together with 0
                // and negative ids.
                long fromId = NumUtils.get(map.get("fromId"), -1L);
                if (fromId <= 0) {
                    return;
                }

                String friendId = StrUtils.toStr(fromId);
                // The lookup result is handled on the main thread; a null friendBean means the
                // backend did not return this sender as a friend, so nothing opens.
                FriendManager.loadFriendInfoAsyncTaskAggregator(friendId, friendBean -> U.postMain(() -> {
                    if (friendBean == null) {
                        LogUtil.v("通过后端查询，发现不是好友");
                        return;
                    }

                    // This work is queued once more on the main handler, so it runs after anything
                    // already waiting there.
                    ThreadManager.getMainHandler().post(() -> {
                        try {
                            // 添加到本地好友 然后跳到聊天页面
                            FriendManager.addFriend(friendBean, true, true);

                            if (MyApplication.getMainActivity() == null) {
                                // 没有存活的 前往 MainActivity
                                U.start(MainActivity.class);

                                // 延迟 50ms 等 MainActivity 启动后再打开聊天页面
                                handleDelay(() -> context.startActivity(ChatActivity.getStartClearTopIntent(context, friendId)));
                            } else {
                                // 存在 直接 startActivity
                                context.startActivity(ChatActivity.getStartClearTopIntent(context, friendId));
                            }
                        } catch (Throwable e) {
                            // Failures from adding the friend or starting an activity are logged
                            // and swallowed, so they never escape the async callback.
                            LogUtil.e(e);
                        }
                    });
                }));
                break;
        }
    }

    /**
     * 延迟 50ms 在主线程执行
     *
     * @param task 任务
     */
    private static void handleDelay(Runnable task) {
        // All delayed navigation in this class shares this fixed 50 ms delay on the main handler.
        ThreadManager.getMainHandler().postDelayed(task, 50L);
    }

}

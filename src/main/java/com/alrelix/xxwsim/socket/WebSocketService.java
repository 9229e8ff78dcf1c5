/*
 * Keeps one WebSocket connection to the message server alive inside an Android Service and moves
 * chat traffic between that socket, the local message database and the in-memory conversation
 * cache. Outgoing SocketMsgBean events arrive through EventBus on the main thread in onEvent,
 * which stores or encrypts chat messages and then calls sendMsg. sendMsg either posts the send to
 * a private Looper thread or parks the message in a static wait list, and that list is flushed
 * after the socket opens. Incoming frames are parsed by the inner client and routed by their
 * string code to handlers for chat messages, receipts, friend notices, video-call signals and
 * client control messages. A static integer state, changed only through one guard method apart
 * from the static start and stop helpers, decides which connect, reconnect and close steps may
 * proceed, and reconnects back off from 0 up to 8 seconds.
 */
package com.alrelix.xxwsim.socket;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.keyword.matching.content.filtering.SensitiveWordTrie;
import com.alrelix.keyword.matching.content.filtering.WordMateInfo;
import com.alrelix.keyword.matching.content.filtering.bean.SensitiveInfoBean;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.Action;
import com.alrelix.xxwsim.bean.ApplyFriendMsgBean;
import com.alrelix.xxwsim.bean.ChatListNotifi;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendNotifi;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.MessageStateBean;
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.CtrlBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.Other;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.SysHomeMsg;
import com.alrelix.xxwsim.bean.video.ActionParamRequestVideoCall;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.MessageDao;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.manager.AppManager;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.MessageManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.manager.VideoCallManager;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.storage.sp.MsgSimpleStorage;
import com.alrelix.xxwsim.type.MessageBeanType;
import com.alrelix.xxwsim.util.ExceptionUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.NumUtils;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.VibratorUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;
import com.alrelix.xxwsim.util.third.party.GsonUtils;
import com.alrelix.xxwsim.webRtc.activity.VideoCallByRnActivity;

import java.net.ConnectException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLSocketFactory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

public class WebSocketService extends Service {

    /**
     * The numeric values are compared, not just matched: connectionAvailable treats any state
     * below 300 as having no usable connection, and startService only raises the state when it is
     * below 0, which among these constants is only SERVICE_STOP.
     */
    public static final int SOCKET_CLIENT_STATE_SERVICE_STARTING = 0;
    public static final int SOCKET_CLIENT_STATE_LOGIN_INVALID = 10;
    public static final int SOCKET_CLIENT_STATE_SERVICE_STARTED = 100;
    public static final int SOCKET_CLIENT_STATE_FIRST_TRY_CONNECT = 110;
    /**
     * Set when a send fails or an availability check finds the client unusable while the state
     * still says opened; the guard refuses it while the state is CONNECT_CLOSED.
     */
    private static final int SOCKET_CLIENT_STATE_CONNECT_BROKEN = 170;
    public static final int SOCKET_CLIENT_STATE_CONNECT_CLOSED = 160;
    public static final int SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL = 180;
    public static final int SOCKET_CLIENT_STATE_TRY_RECONNECT = 190;
    public static final int SOCKET_CLIENT_STATE_CONNECT_EXEC = 200;
    public static final int SOCKET_CLIENT_STATE_CONNECT_OPENED = 300;
    public static final int SOCKET_CLIENT_STATE_SERVICE_STOP = -100;


    /**
     * True from the start of onCreate until the start of onDestroy.
     */
    public static final AtomicBoolean serverStarted = new AtomicBoolean(false);
    /**
     * Shared by every service instance and by the static start and stop helpers, so it outlives a
     * single service object; it begins at SERVICE_STOP.
     */
    public static int socketClientState = SOCKET_CLIENT_STATE_SERVICE_STOP;
    /**
     * Released once the IO thread has created its Looper and Handler; the connect thread waits on
     * it, and teardown replaces it with a new closed latch so later waiters block until a new
     * thread is ready.
     */
    private CountDownLatch latch = new CountDownLatch(1);
    private Looper webSocketLooper;
    private Thread webSocketIOThread;
    private Handler webSocketHandler;
    private MyJWebSocketClient client;
    /**
     * Number of connect attempts since the last successful onOpen; incremented before each attempt
     * and reset to 0 in onOpen, it selects the backoff delay in getInterval.
     */
    private int tryConnectCount = 0;
    /**
     * Start time of the latest connect attempt, measured against the backoff interval before a
     * retry is allowed.
     */
    private long lastTryConnectTimeMillis;

    /**
     * Static so messages queued while no service exists survive to the next instance; an entry
     * leaves the list only after a successful send or when onDestroy clears it.
     */
    private static final List<SocketMsgBean> waitSendMsgList = Collections.synchronizedList(new ArrayList<>());
    /**
     * The add is posted to the main thread, so the static EventReceiver and the main-thread
     * callers append in the order their events arrived.
     */
    private static void addToWaitListStatic(SocketMsgBean msg) {
        ThreadManager.getMainHandler().post(() -> {
            LogUtil.vFormat("连接不可用添加到等待队列: socketMsg: %s", getSimpleSocketMsgInfo(msg));
            waitSendMsgList.add(msg);
        });
    }


    /**
     * The IO thread starts in the constructor, before onCreate, which is why the connect path
     * waits on the latch rather than assuming the Handler already exists.
     */
    public WebSocketService() {
        useWebSocketIOThread(true);
    }

    /**
     * With true, any earlier thread is first torn down through the false branch, then a new Looper
     * thread is started; with false, the handler is cleared first so every webSocketHandlerPost
     * helper becomes a no-op before the looper quits.
     */
    private void useWebSocketIOThread(boolean use) {
        if (use) {
            useWebSocketIOThread(false);
            webSocketIOThread = new Thread(() -> {
                try {
                    // Looper.prepare must run on this thread before myLooper can return a Looper.
                    Looper.prepare();
                    webSocketLooper = Looper.myLooper();
                    webSocketHandler = new Handler(webSocketLooper);
                    LogUtil.v("消息队列准备好了");
                    // Counted down only after webSocketHandler is assigned, so a thread released
                    // by the latch finds a non-null handler.
                    latch.countDown();
                    // Blocks here running posted tasks until the looper is quit during teardown.
                    Looper.loop();
                } catch (Throwable t) {
                    LogUtil.e(t);
                }
            });
            webSocketIOThread.start();
        } else {
            webSocketHandler = null;
            if (webSocketLooper != null) {
                webSocketLooper.quit();
                webSocketLooper = null;
            }
            if (webSocketIOThread != null) {
                webSocketIOThread.interrupt();
                webSocketIOThread = null;
            }
            // A fresh latch makes a later connect attempt wait again instead of passing a latch
            // that was already released for a thread that no longer exists.
            latch = new CountDownLatch(1);
        }
    }


    /**
     * Binding is not supported; the service lives only through startService and stopService.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        serverStarted.set(true);
        super.onCreate();
        LogUtil.v("onCreate()");
        // Swaps subscribers so that posted SocketMsgBean events reach onEvent here instead of the
        // static receiver, which would only queue them.
        EventBus.getDefault().unregister(staticEventReceiver);
        EventBus.getDefault().register(this);

        // Two steps are needed because the guard accepts STARTED from STOP or STARTING, while
        // FIRST_TRY_CONNECT is refused in those states and is only accepted once STARTED is set.
        setSocketClientStateFailMustOnWebSocketThread(WebSocketService.SOCKET_CLIENT_STATE_SERVICE_STARTED);
        setSocketClientStateFailMustOnWebSocketThread(WebSocketService.SOCKET_CLIENT_STATE_FIRST_TRY_CONNECT);
        connectExecMustOnWebSocketThread();
    }


    /**
     * Claims CONNECT_EXEC through the guard before doing anything; the claim is refused while the
     * service is stopped or starting, while login is invalid, and while another attempt already
     * holds CONNECT_EXEC, so two connects never overlap.
     */
    private void connectExecMustOnWebSocketThread() {
        if (setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_EXEC)) {
            return;
        }

        LogUtil.v("connect exec");

        LogUtil.v("tryConnectMustOnWebSocketThread()");
        // Recorded before the attempt, so the backoff in tryReconnectMustOnWebSocketThread
        // measures from when this attempt started, not from when it failed.
        lastTryConnectTimeMillis = System.currentTimeMillis();
        tryConnectCount++;

        URI uri = URI.create(LocalConfigUtils.getWebSocketUrl(this));
        // The field is cleared before the old client is closed, so its close() sees client != this
        // and does not post a CONNECT_CLOSED state over the attempt that has just begun.
        if (client != null) {
            LogUtil.v("tryConnectMustOnWebSocketThread close old client");
            MyJWebSocketClient oldClient = client;
            client = null;
            oldClient.close();
        }

        // This local shadows the field, and the lambdas below capture this exact instance even if
        // the field is replaced later.
        MyJWebSocketClient client = new MyJWebSocketClient(uri);
        try {
            // A pinned SSL socket factory is installed only when BASE_URL uses https; building it
            // can throw.
            if (LocalConfigUtils.BASE_URL.startsWith("https://")) {
                SSLSocketFactory ssLSocketFactoryInstance = PinnedTrustManager.getSSLSocketFactoryInstance();
                client.setSocketFactory(ssLSocketFactoryInstance);
            }
        } catch (Throwable t) {
            LogUtil.e(t);
            webSocketHandlerPost(() -> setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL));
            return;
        }
        // The new client becomes the current one only after its socket factory is set up.
        this.client = client;
        // A helper thread waits for the latch and then posts the blocking connect to the IO
        // thread; the IO looper stays blocked in connectBlocking, so tasks posted meanwhile run
        // only after the connect returns.
        new Thread(() -> {
            LogUtil.v("检查或等待消息队列准备好");
            try {
                latch.await();
            } catch (InterruptedException e) {
                LogUtil.w("tryConnectMustOnWebSocketThread latch.await() interrupted");
                return;
            }
            LogUtil.v("tryConnectMustOnWebSocketThread will webSocketHandlerPost");
            webSocketHandlerPost(() -> {
                LogUtil.v("connectBlocking start");
                try {
                    // On success, pending retries are dropped and the state moves to
                    // CONNECT_OPENED; if the guard refuses, for example because the service was
                    // stopped while connecting, this client is closed.
                    if (client.connectBlocking()) {
                        LogUtil.v("connectBlocking success");
                        removeAllTryReconnect();
                        if (setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_OPENED)) {
                            client.close();
                        }
                        return;
                    } else {
                        LogUtil.v("connectBlocking fail1");
                        // onError sets hasCertException when certificate pinning fails; the flag
                        // is reset here and no retry is scheduled, because onError already starts
                        // the retry or shows a message.
                        if (client.hasCertException) {
                            // 让证书异常处理接手, 不再自动重连了
                            client.hasCertException = false;
                            return;
                        }
                    }
                } catch (InterruptedException e) {
                    LogUtil.v("websocket连接请求被中断");
                    return;
                } catch (Throwable t) {
                    LogUtil.v("connectBlocking fail2");
                    LogUtil.w(t);
                }
                // Any other failure closes the client, records CONNECT_EXEC_FAIL and posts the
                // retry task at once; the retry task applies the backoff delay itself.
                client.close();
                setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL);
                tryReconnect(0);
            });
        }).start();
    }

    /**
     * The handler field is read once into a local so a teardown on another thread cannot null it
     * between the check and the post; the result is false and the runnable is dropped when no IO
     * thread exists.
     */
    public boolean webSocketHandlerPost(Runnable runnable) {
        Handler handler = webSocketHandler;
        return handler != null && handler.post(runnable);
    }

    /**
     * Without an IO thread the runnable runs inline on the caller's thread, so the work still
     * happens, just not on the IO thread.
     */
    public boolean webSocketHandlerPostOrDirectRun(Runnable runnable) {
        Handler handler = webSocketHandler;
        if (handler != null) {
            return handler.post(runnable);
        } else {
            runnable.run();
            return true;
        }
    }

    /**
     * Puts the runnable ahead of everything already queued on the IO thread; false when no handler
     * exists.
     */
    public boolean webSocketHandlerPostAtFront(Runnable runnable) {
        Handler handler = webSocketHandler;
        return handler != null && handler.postAtFrontOfQueue(runnable);
    }

    /**
     * Returns false and drops the runnable when no IO thread exists.
     */
    public boolean webSocketHandlerPostDelayed(Runnable runnable, long delayMillis) {
        Handler handler = webSocketHandler;
        return handler != null && handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Matches by object identity, so only the same Runnable instance that was posted is removed.
     */
    public void webSocketHandlerRemoveCallbacks(Runnable runnable) {
        Handler handler = webSocketHandler;
        if (handler != null) {
            handler.removeCallbacks(runnable);
        }
    }

    /**
     * @param trySetState 失败原因, 比如 SOCKET_CLIENT_STATE_CONNECT_BROKEN 就是连接异常了
     * @return 未设置状态就返回true, 设置成功返回false
     */
    private boolean setSocketClientStateFailMustOnWebSocketThread(int trySetState) {
        // The checks run in order and the first match refuses the change; for example, with the
        // state CONNECT_EXEC a request for TRY_RECONNECT is refused, so a pending retry cannot
        // start a second connect while one is still in flight, while CONNECT_EXEC_FAIL or
        // CONNECT_OPENED end that phase.
        if ((socketClientState == SOCKET_CLIENT_STATE_SERVICE_STOP
                || socketClientState == SOCKET_CLIENT_STATE_SERVICE_STARTING)
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTING
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTED
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STOP
        ) {
            // 当前状态 服务未启动 没有连接动作, 不设置状态
            return true;
        }
        // After a 401 close only the service lifecycle states can replace LOGIN_INVALID, so no
        // reconnect runs until the service is started again.
        if (socketClientState == SOCKET_CLIENT_STATE_LOGIN_INVALID
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTING
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTED
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STOP
        ) {
            // 当前状态 登录无效, 不设置状态
            return true;
        }
        if (socketClientState == SOCKET_CLIENT_STATE_CONNECT_EXEC
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTING
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STARTED
                && trySetState != SOCKET_CLIENT_STATE_SERVICE_STOP
                && trySetState != SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL
                && trySetState != SOCKET_CLIENT_STATE_CONNECT_OPENED
        ) {
            // 当前状态 连接时, 不设置状态
            return true;
        }
        // connectionAvailable(false) is used so this check neither logs the failure details nor
        // sets the state to CONNECT_BROKEN.
        if (socketClientState == SOCKET_CLIENT_STATE_TRY_RECONNECT
                && connectionAvailable(false)
        ) {
            // 当前状态: 尝试重连时发现连接有效, 不设置状态, 因为目的是重连服务器, 已经有连接了就不重连了
            return true;
        }
        // A CONNECT_CLOSED state is kept rather than downgraded to BROKEN by a later failed send.
        if (trySetState == SOCKET_CLIENT_STATE_CONNECT_BROKEN
                && socketClientState == SOCKET_CLIENT_STATE_CONNECT_CLOSED
        ) {
            // 当前连接已经主动关闭了, 就不置为连接损坏状态了
            LogUtil.v("setSocketClientStateFailMustOnWebSocketThread 当前连接已关闭, 所以这里就不置为连接损坏状态了");
            return true;
        }
        // Reached only when every refusal above failed to match; the new value is stored and false
        // is returned to mean the state was set.
        socketClientState = trySetState;
        logSocketClientStateChange(trySetState);
        return false;
    }

    /**
     * A delay of zero or less posts the retry to the end of the IO queue at once; the same
     * Runnable instance is used in both paths so removeAllTryReconnect can cancel either.
     */
    private void tryReconnect(long delayRally) {
        LogUtil.v("tryReconnect(long " + delayRally + ")", 1);
        if (delayRally <= 0) {
            webSocketHandlerPost(tryReconnectMustOnWebSocketThreadTask);
        } else {
            webSocketHandlerPostDelayed(tryReconnectMustOnWebSocketThreadTask, delayRally);
        }
    }

    /**
     * Cancels every queued copy of the retry task, immediate or delayed.
     */
    private void removeAllTryReconnect() {
        LogUtil.v("removeAllTryReconnect()", 1);
        webSocketHandlerRemoveCallbacks(tryReconnectMustOnWebSocketThreadTask);
    }

    /**
     * Held in a field so every post shares one identity; a new lambda on each call could not be
     * removed with removeCallbacks.
     */
    private final Runnable tryReconnectMustOnWebSocketThreadTask = this::tryReconnectMustOnWebSocketThread;

    /**
     * Claims TRY_RECONNECT first and gives up when the guard refuses, so a retry queued during a
     * running connect or after a stop does nothing.
     */
    private void tryReconnectMustOnWebSocketThread() {
        LogUtil.v("tryReconnectOnWebSocketThread()");
        if (setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_TRY_RECONNECT)) {
            return;
        }
        // Math.abs turns a negative difference, as when the clock moves backwards, into a positive
        // one.
        long dif = Math.abs(System.currentTimeMillis() - lastTryConnectTimeMillis);
        long interval = getInterval();
        // When called too early, the retry is moved to when the interval ends; for example with
        // tryConnectCount 2, interval 2000 and dif 500, it runs again after 2000 - 500 + 50 = 1550
        // ms, and the extra 50 ms makes dif reach the interval on that run.
        if (dif < interval) {
            removeAllTryReconnect();
            tryReconnect(interval - dif + 50);
            return;
        }
        this.connectExecMustOnWebSocketThread();
    }

    /**
     * Maps the attempt count to a delay: 0 gives 0, 1 gives 1 s, 2 gives 2 s, 3 gives 4 s and
     * every higher count, including negative ones, gives 8 s.
     */
    private int getInterval() {
        switch (tryConnectCount) {
            case 0:
                return 0;
            case 1:
                return 1000;
            case 2:
                return 2000;
            case 3:
                return 4000;
        }
        return 8000;
    }

    /**
     * EventBus delivers here on the main thread while this service is registered; the string code
     * selects the handling, and a code that matches none of the branches is dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SocketMsgBean msg) {
        LogUtil.v("onEvent(SocketMsgBean event)");
        String code = msg.getCode();
        LogUtil.v("onEvent=" + code);
        // Code 0 is the heartbeat posted by sendHeartBeat and is sent unchanged.
        if (code.equals("0")) {
            sendMsg(msg);
        } else if (code.equals("2")) {
            LogUtil.v("msg.fromId=" + msg.getMessage().getFromId() + ",myUserId=" + MyApplication.userBean.getUserId());
            MessageBean messageBean = msg.getMessage();
            String messageType = messageBean.getMessageType();
            messageBean.getType();
            // 消息内容敏感词过滤
            sensitiveWordFilter(messageBean);
            // sendState -1 marks a message that failed earlier; it is inserted again and appended
            // to its conversation, and it is only sent when a conversation is found, otherwise it
            // stays stored but unsent.
            if (msg.getMessage().getSendState() == -1) {
                //消息未发送成功，保存到本地
                msg.getMessage().setBelongToId(MyApplication.userBean.getUserId());
                MessageDao messageDao = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao();
                messageDao.insertDataOne(msg.getMessage());
                // getFriend returns the conversation's index in the cached list, or -1 when none
                // matches.
                int p = DataCacheUtil.getInstance().getFriend(msg.getMessage().getChatId());
                LogUtil.v("p=" + p);
                if (p != -1) {
                    MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                            .getMessage(msg.getMessage().getAppMessId());
                    b.setExtra(messageBean.getExtra());
                    // Appending before posting makes size - 1 in the MessageStateBean point at
                    // this message.
                    DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().add(b);
                    LogUtil.v("存储的" + DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().get(DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                    sendMsg(msg);
                    EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                }
                return;
            }
            // The sender id is compared as a string with the logged-in user's id.
            if (msg.getMessage().getFromId().equals("" + MyApplication.userBean.getUserId())) {
                // Message types 6 to 11 are sent without being stored or added to a conversation.
                if (msg.getMessage().getMessageType().equals("6")
                        || msg.getMessage().getMessageType().equals("7")
                        || msg.getMessage().getMessageType().equals("8")
                        || msg.getMessage().getMessageType().equals("9")
                        || msg.getMessage().getMessageType().equals("10")
                        || msg.getMessage().getMessageType().equals("11")
                ) {
                    // 不作为聊天消息处理
                    sendMsg(msg);
                    return;
                }
                // Unencrypted message: it is stored, read back and appended; type "1" and message
                // type "5" go only to msgList, everything else also goes to cleartextMsgList, and
                // the message is sent whether or not a conversation is found.
                if (msg.getMessage().getEncryptionType() == 0) {
                    LogUtil.v("不加密");
                    messageBean.setBelongToId(MyApplication.userBean.getUserId());
                    MessageDao messageDao = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao();
                    messageDao.insertDataOne(messageBean);
                    int p = DataCacheUtil.getInstance().getFriend(messageBean.getChatId());
                    LogUtil.v("p=" + p);
                    if (p != -1) {
                        MessageBean b = messageDao.getMessage(messageBean.getAppMessId());
                        b.setExtra(messageBean.getExtra());
                        DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().add(b);
                        if (messageType.equals("5")) {
                            LogUtil.v("MsgList存储的" + DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().get(DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                            sendMsg(msg);
                            EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                        } else {
                            if (b.getType().equals("1")) {
                                sendMsg(msg);
                                EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                            } else {
                                DataCacheUtil.getInstance().getConversationBeanList().get(p).getCleartextMsgList().add(b);
                                sendMsg(msg);
                                EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                            }
                        }
                    } else {
                        sendMsg(msg);
                    }
                } else {
                    // Encrypted but not text (message type other than "0"): stored and sent as it
                    // is, and only when a conversation is found.
                    if (!msg.getMessage().getMessageType().equals("0")) {
                        msg.getMessage().setBelongToId(MyApplication.userBean.getUserId());
                        UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().insertDataOne(msg.getMessage());
                        int p = DataCacheUtil.getInstance().getFriend(msg.getMessage().getChatId());
                        LogUtil.v("p=" + p);
                        if (p != -1) {
                            MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                    .getMessage(msg.getMessage().getAppMessId());
                            DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().add(b);
                            LogUtil.v("存储的" + DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().get(DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                            sendMsg(msg);
                            EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                        }
                    } else {
                        // The plaintext is saved first because the message sent is replaced by the
                        // encrypted copy; encryptMyMsg is handed to the UKey thread and a null
                        // result counts as a failed encryption.
                        String enCodeText = msg.getMessage().getDecodeText();
                        MessageBean eb = JavaThreadManager.sync2Async2SyncNotThrow(() -> DataCacheUtil.getInstance().encryptMyMsg(msg.getMessage()), JavaThreadManager::postUKeyThread);
                        if (eb != null) {
                            LogUtil.v("加密成功:" + eb.toString());
                            eb.setBelongToId(MyApplication.userBean.getUserId());
                            MessageDao messageDao = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao();
                            messageDao.insertDataOne(eb);
                            int p = DataCacheUtil.getInstance().getFriend(eb.getChatId());
                            LogUtil.e("p=" + p);
                            if (p != -1) {
                                MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                        .getMessage(eb.getAppMessId());
                                b.setExtra(messageBean.getExtra());
                                DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().add(b);
                                // The encrypted copy is what goes on the wire, while the cached
                                // entry gets the saved plaintext back so the chat view can show
                                // it.
                                msg.setMessage(eb);
                                sendMsg(msg);
                                DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().get(DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1).setDecodeText(enCodeText);
                                LogUtil.v("存储的" + DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().get(DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                                EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                            }
                        } else {
                            LogUtil.v("加密失败");
                            // Encryption failure is reported with sentinel positions: (-2, -2)
                            // when the USB device is open and (-1, -1) when it is not.
                            if (FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().isOpen()) {
                                EventBus.getDefault().post(new MessageStateBean(-2, -2));
                            } else {
                                EventBus.getDefault().post(new MessageStateBean(-1, -1));
                            }
                        }
                    }
                }
            } else {
                // 他人的
                if (msg.getMessage().getMessageType().equals("6")) {
                    sendMsg(msg);
                } else {
                    MessageBean b = MessageManager.decode(msg.getMessage());
                    if (b != null) {
                        LogUtil.v("解密成功:" + b.toString());
                        msg.setMessage(b);
                        b.setBelongToId(MyApplication.userBean.getUserId());
                        MessageDao messageDao = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao();
                        messageDao.insertDataOne(b);
                        int p = DataCacheUtil.getInstance().getFriend(b.getFromId());
                        if (p != -1) {
                            MessageBean c = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                    .getMessage(b.getAppMessId());
                            DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList()
                                    .add(c);
                            EventBus.getDefault().post(new MessageStateBean(p, DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList().size() - 1));
                        }
                    } else {
                        LogUtil.v("解密失败");
                    }
                }
            }
        } else if (code.equals("5")) {
            //业务消息转发
            sendMsg(msg);
        } else if (code.equals("8")) {
            //业务消息转发
            sendMsg(msg);
        } else if (code.equals("9")) {
            //业务消息转发
            sendMsg(msg);
        } else if (code.equals("10")) {
            //业务消息转发
            sendMsg(msg);
        } else if (U.equals(code, "100")) {
            // Codes 100 and 101 carry client control messages and are sent unchanged.
            sendMsg(msg);
        } else if (U.equals(code, "101")) {
            sendMsg(msg);
        }
    }

    /**
     * 消息内容敏感词过滤
     */
    private static void sensitiveWordFilter(MessageBean msg) {
        String messageType = msg.getMessageType();
        String type = msg.getType();
        if ("0".equals(messageType)
                && "0".equals(type)) {
            byte[] content = msg.getContent();
            // The byte content is turned into a string before it is matched against the word trie.
            String str = U.toStr(content);
            List<WordMateInfo> wordMateInfoList = SensitiveWordTrie.containsSensitiveWord(str);
            if (U.notEmpty(wordMateInfoList)) {
                WordMateInfo wordMateInfo = wordMateInfoList.get(0);
                if (wordMateInfo != null) {
                    String sensitiveWordType = wordMateInfo.getType();
                    boolean has = U.notEmpty(sensitiveWordType);
                    if (has) {
                        msg.setSensitiveType(sensitiveWordType);
                        SensitiveInfoBean.SensitiveWordsInfo wordsInfo = SensitiveWordTrie.getSensitiveWordsInfo(sensitiveWordType);
                        if (wordsInfo != null) {
                            String err = wordsInfo.getErr();
                            if (U.notEmpty(err)) {
                                Map<String, Object> extra = msg.getExtra();
                                if (extra == null) {
                                    extra = new HashMap<>();
                                    msg.setExtra(extra);
                                }
                                extra.put("selfMsgExtraHint", err);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Messages posted after this point reach the static receiver and wait for the next instance,
     * while the running client is marked as closing and finally closed.
     */
    @Override
    public void onDestroy() {
        serverStarted.set(false);
        super.onDestroy();
        LogUtil.v("onDestroy()");

        // Reverses the swap made in onCreate, so events posted from now on are queued rather than
        // dropped.
        EventBus.getDefault().unregister(this);
        EventBus.getDefault().register(staticEventReceiver);

        // The current client is captured now because the field may change before the posted and
        // delayed tasks run.
        MyJWebSocketClient client = this.client;
        webSocketHandlerPost(() -> {
            // A code 12 message is sent and the state set to SERVICE_STOP; addToWaitList ignores
            // code 12, so if the send cannot go out it is not queued for a later instance.
            sendMsgOnWebsocketThread(new SocketMsgBean("12", null));
            setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_SERVICE_STOP);
            if (client != null) {
                // With isManualClose set, this client's onMessage, onOpen and onClose calls are
                // ignored from here on.
                client.isManualClose = true;
            }
        });
        // Runs on the main thread right away, before the posted task, so earlier queued messages
        // are discarded, while messages added after this by the static receiver stay for the next
        // service.
        waitSendMsgList.clear();
        // The 500 ms delay leaves time for the posted task to run before the client closes and the
        // IO looper quits; close(false) does not post a CONNECT_CLOSED over the SERVICE_STOP
        // state.
        ThreadManager.postMainDelayed(() -> {
            if (client != null) {
                client.close(false);
            }
            useWebSocketIOThread(false);
        }, 500);
    }

    /**
     * Registered on EventBus only from onDestroy until the next onCreate, so SocketMsgBean events
     * posted with no live service are kept instead of lost.
     */
    private static class EventReceiver {
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onStaticEvent(SocketMsgBean msg) {
            LogUtil.v("onStaticEvent(SocketMsgBean msg)");
            // 当前Service对象已经没有发送消息能力, 加到等待发送列表
            addToWaitListStatic(msg);
        }
    }

    private static final EventReceiver staticEventReceiver = new EventReceiver();

    private boolean connectionUnavailable() {
        return !connectionAvailable();
    }

    private boolean connectionAvailable() {
        return connectionAvailable(true);
    }

    /**
     * Any state below CONNECT_OPENED returns false at once with no side effects; at or above it,
     * the client must exist, not be marked login-invalid or manually closed, and report isOpen.
     */
    private boolean connectionAvailable(boolean printLog) {
        int state = WebSocketService.socketClientState;
        if (state < SOCKET_CLIENT_STATE_CONNECT_OPENED) {
            // 如果状态不是连接已打开(此时应该没有连接, 或连接断开), 则不可用
            return false;
        }

        MyJWebSocketClient client = this.client;
        boolean clientNotNull = client != null;
        boolean loginValid = clientNotNull && !client.loginInvalid;
        boolean isOpen = clientNotNull && client.isOpen();
        boolean clientNotClose = clientNotNull && !client.isManualClose;
        boolean available = clientNotNull && loginValid && isOpen && clientNotClose;
        if (!available) {
            LogUtil.vFormat("connectionAvailable(boolean %s)m, available: false (clientNotNull: %s, loginValid: %s, isOpen: %s, clientNotClose: %s)", printLog, clientNotNull, loginValid, isOpen, clientNotClose);
            // printLog also decides whether an unusable client moves the state to CONNECT_BROKEN,
            // which drops the state below 300 so later checks fail at the first step.
            if (printLog) {
                setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_BROKEN);
            }
        }
        return available;
    }

    /**
     * Can be called from any thread; with no IO thread the message is queued, when the connection
     * is unusable it is queued and an immediate retry is posted, otherwise the send is posted to
     * the IO thread.
     */
    public void sendMsg(SocketMsgBean msg) {
        Handler handler = this.webSocketHandler;
        LogUtil.vFormat("sendMsg(SocketMsgBean msg) socketClientState: %s, handler: %s, socketMsg: %s",
                getSocketClientStateStr(socketClientState), handler == null ? "null" : "notNull", getSimpleSocketMsgInfo(msg));
        if (handler != null) {
            if (connectionUnavailable()) {
                addToWaitList(msg);
                tryReconnect(0);
                return;
            }
            // Availability is checked again on the IO thread, because the connection can change
            // between this post and its run.
            handler.post(() -> sendMsgOnWebsocketThread(msg));
        } else {
            addToWaitList(msg);
        }
    }

    /**
     * Returns true only after client.send returned; every failure queues the message again and
     * posts a retry.
     */
    public boolean sendMsgOnWebsocketThread(SocketMsgBean msg) {
        try {
            if (connectionUnavailable()) {
                addToWaitList(msg);
                tryReconnect(0);
                return false;
            }
            // Chat messages have their local fields cleared on the bean itself before
            // serialisation, so the caller's object loses its decoded text, local content and file
            // paths.
            if (msg.getCode().equals("2")) {
                msg.getMessage().setDecodeText("");
                msg.getMessage().setLocalContent(null);
                msg.getMessage().setLocalFileUrl("");
                msg.getMessage().setLocalFileDecodeUrl("");
                msg.getMessage().setFileDownLoad(false);
                msg.getMessage().setDecodeState(false);
            }
            String gsonStr = new Gson().toJson(msg);
            LogUtil.v("发送的消息：" + gsonStr + ", socketClientState: " + getSocketClientStateStr(socketClientState));
            client.send(gsonStr);
            // Each successful send moves the next heartbeat to 60 s after it, so heartbeats only
            // go out when the link has been idle.
            webSocketHandlerRemoveCallbacks(heartBeatRunnable);
            webSocketHandlerPostDelayed(heartBeatRunnable, HEART_BEAT_RATE);
            return true;
        } catch (Throwable t) {
            LogUtil.e(t);
            // A throwing send marks the connection broken, which the guard refuses only when the
            // state is CONNECT_CLOSED.
            setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_BROKEN);
            LogUtil.v("发送失败");
            addToWaitList(msg);
            tryReconnect(0);
            return false;
        }
    }

    /**
     * Posted to the end of the IO queue, so it runs after the task that called it; the list is
     * sent in order and stops at the first failure to keep later messages behind an unsent one.
     */
    private void sendWaitMsgMustOnWebSocketThread() {
        LogUtil.v("sendWaitMsgMustOnWebSocketThread()");
        if (connectionUnavailable()) {
            LogUtil.v("sendWaitMsgMustOnWebSocketThread() connectionUnavailable");
            tryReconnect(0);
            return;
        }
        webSocketHandlerPost(() -> {
            if (waitSendMsgList.isEmpty()) {
                return;
            }
            Iterator<SocketMsgBean> iterator = waitSendMsgList.iterator();
            while (iterator.hasNext()) {
                SocketMsgBean waitMsg = iterator.next();
                MessageBean mb = waitMsg.getMessage();
                LogUtil.vFormat(
                        "连接可用了, 发送排队等待消息: (code: %s, msgType: %s, chatId: %s)",
                        waitMsg.getCode(),
                        mb == null ? "null" : mb.getMessageType(),
                        mb == null ? "null" : mb.getChatId()
                );
                if (sendMsgOnWebsocketThread(waitMsg)) {
                    iterator.remove();
                } else {
                    // 不能连续发送, 中断发送
                    break;
                }
            }
        });
    }

    /**
     * Inner class so its callbacks reach the service's state, handler and queue; a new instance is
     * made for each connect attempt, and callbacks from older instances are filtered by
     * isManualClose and by client != this.
     */
    private class MyJWebSocketClient extends WebSocketClient {
        /**
         * Set when the server closes with a 401 status; connectionAvailable then treats this
         * client as unusable.
         */
        private boolean loginInvalid;
        /**
         * Set in onError when certificate pinning fails; it makes onClose return at once and stops
         * the connect path from scheduling a retry.
         */
        private boolean hasCertException;
        /**
         * Set by both close overloads and by onDestroy; once true, onMessage, onOpen, onClose and
         * ConnectException errors are ignored.
         */
        boolean isManualClose;

        /**
         * Highest action compatVer accepted for control type "1"; a higher one is answered with a
         * "-30" control reply.
         */
        private static final int ACTION_VER = 3;

        public MyJWebSocketClient(URI serverUri) {
            // Draft_6455 selects the standard RFC 6455 WebSocket protocol.
            super(serverUri, new Draft_6455());
            LogUtil.vFormat("MyJWebSocketClient(URI %s) this: %s", serverUri, PrintUtils.objToStringNoPack(this));
        }

        @Override
        public void onWebsocketPing(WebSocket conn, Framedata f) {
            LogUtil.vFormat("onWebsocketPing(WebSocket %s, Framedata %s) isManualClose: %s", PrintUtils.getSimpleName(conn), PrintUtils.getSimpleName(f), isManualClose);
            LogUtil.v("收到的消息：ping");
        }

        @Override
        public void onWebsocketPong(WebSocket conn, Framedata f) {
            LogUtil.vFormat("onWebsocketPong(WebSocket %s, Framedata %s) isManualClose: %s", PrintUtils.getSimpleName(conn), PrintUtils.getSimpleName(f), isManualClose);
            LogUtil.v("收到的消息：pong");
        }

        @Override
        public void onMessage(String s) {
            if (isManualClose) {
                LogUtil.vFormat("onMessage(String %s) isManualClose do nothing", s);
                return;
            }
            try {
                onHandleMessage(s, false);
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        }

        /**
         * reprocessData is true when a message is replayed after the sender was fetched from the
         * server; it skips the duplicate check, which the first pass would otherwise trip.
         */
        private void onHandleMessage(String s, boolean reprocessData) throws Throwable {
            // Turns a JSON array that arrived as a quoted string into a bare array so Gson can
            // read it into the content field; for example "content":"[104,105]" becomes
            // "content":[104,105], and the pattern stops at the first closing bracket.
            String msgReplaceContent = s.replaceAll("(\"content\":)\"(\\[[^]]*])\"","$1$2");
            SocketMsgBean msg = new Gson().fromJson(msgReplaceContent, SocketMsgBean.class);
            if (msg == null) {
                LogUtil.e("gson解析数据失败");
                return;
            }
            MessageBean messageBean = msg.getMessage();
            String code = msg.getCode();
            // Code 0 replies are ignored, 1 is answered with code 3, 3 is only logged, 4 logs the
            // user out, 5 is acknowledged, 8 to 10 are legacy call signals, 11 is a system notice,
            // 100 and 101 are control messages, and any other code gets a "-10" control reply.
            if (code.equals("0")) {
                //心跳信息
            } else if (code.equals("2")) {
                onHandleOfflineEnableMsg(s, reprocessData, messageBean, msg);
            } else if (code.equals("1")) {
                LogUtil.v("收到1，发送code=3");
                sendMsg(new SocketMsgBean("3", null));
            } else if (code.equals("3")) {
                //正式开启
                LogUtil.v("收到了回包的回包");
            } else if (code.equals("4")) {
                //在其他设备登陆
                LogUtil.v("其他设备登录");
                UserUtils.logout(true, "在其他设备登录，如非本人操作，请尽快修改密码");
            } else if (code.equals("5")) {
                //申请好友 第一步 收到申请信息
                LogUtil.v("code=" + code);
                // The received message itself is sent back with its code changed to 3 as the
                // receipt.
                msg.setCode("3");
                sendMsg(msg);
                EventBus.getDefault().post(new ApplyFriendMsgBean(0, 1));
            } else if (code.equals("8")) {
                //aar视频通话协议
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#2");
                    return;
                }
                ActionParamRequestVideoCall action = new ActionParamRequestVideoCall(messageBean.getPeerId(),
                        messageBean.isShowVideo(), false,null);
                // Only actionVer 0 and 1 start a call through this legacy code; higher versions
                // return without action.
                if (messageBean.getActionVer() >= 2) {
                    LogUtil.d("actionVer >= 2 return");
                    return;
                }
                VideoCallManager.startVideoCallByReceiver(getApplicationContext(),
                        messageBean.getFromId(), action);
            } else if (code.equals("9")) {
                //aar视频通话协议
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#3");
                    return;
                }
                VideoCallByRnActivity.callFinish(messageBean.getFromId(), "");
            } else if (U.equals(code, "10")) {
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#4");
                    return;
                }
                videoCallBusy(messageBean.getFromId());
            } else if (U.equals(code, "11")) {
                parseOtherMsg(msg);
            }
            // 客户端和另一个客户端通信, 且这个接受和发送都是走的同一个服务端
            else if (U.equals(code, "100")) {
                // 客户端控制信息处理
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#5");
                    return;
                }
                // Echoes of the user's own control messages are dropped.
                if (U.equals(messageBean.getFromId(), U.getMineIdStr())) return;
                // 不是自己发的
                parseClientCtrlInfo(msg);
            } else if (U.equals(code, "101")) {
                // 消息服务端处理, 但有可能客户端发给客户端消息的拦截处理, 所以没有原样带回去, 所以客户端也要处理一下
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#5");
                    return;
                }
                if (U.equals(messageBean.getFromId(), U.getMineIdStr())) return;
                // 不是自己发的
                parseClientWithServerCtrlInfo(msg);
            }
            else {
                if (messageBean == null) {
                    LogUtil.e("messageBean为null#6");
                    return;
                }
                if (U.equals(messageBean.getFromId(), U.getMineIdStr())) return;
                // 不是自己发的
                CtrlBean<?> ctrlBean = new CtrlBean<>("-10",
                        new Action(2, 2, 0),
                        GsonUtils.newMapJson("code", code)
                );
                sendMsg(
                        new SocketMsgBean("100",
                                new MessageBean(messageBean.getChatId(), messageBean.getFromId(), ctrlBean)
                        )
                );
            }
        }

        /**
         * Entry point for chat messages, including ones delivered after being offline; a null,
         * non-numeric or negative messageType is dropped, for example "abc" becomes -1 and returns
         * here.
         */
        private void onHandleOfflineEnableMsg(String s, boolean reprocessData, MessageBean messageBean, SocketMsgBean msg) throws Throwable {
            if (messageBean == null) {
                LogUtil.e("messageBean为null");
                return;
            }
            /**
             * 消息类型小于0的不是真正的消息
             */
            String messageType = messageBean.getMessageType();
            int intMsgType = NumUtils.toNum(messageType, -1);
            if (messageType == null || intMsgType < 0) {
                return;
            }
            // The duplicate check is skipped on replay because the first pass already pushed this
            // message into the memory cache.
            if (!reprocessData) {
                /*判断是否是重复的消息*/
                if (MessageManager.checkIsDuplicateMsgFromCache(messageBean)) {
                    return;
                }
            }
            boolean isMineMsg = U.equals(U.getMineIdStr(), messageBean.getFromId());
            // Message types inside the warning range are handled as plain text, type "0", from
            // here on.
            if (MessageBeanType.MESSAGE_TYPE_TXT_WITH_WARNING_START_NUM <= intMsgType
                    && intMsgType <= MessageBeanType.MESSAGE_TYPE_TXT_WITH_WARNING_END_NUM
            ) {
                messageType = "0";
                // 带警告的文本消息, 这里将消息类型改为文本处理
                messageBean.setMessageType(messageType);
            }
            // Pushed into the cache before handling, so the same message arriving again is dropped
            // by the duplicate check.
            MessageManager.pushMsg2MemoryCache(messageBean);
            if (isMineMsg) {
                //自己的消息回执
                onHandleMineMsg(messageBean, msg, messageType);
            } else {
                //别人的消息
                onHandleFriendOrGroupMemberMsg(s, reprocessData, messageBean, msg, messageType);
            }
        }

        /**
         * The conversation is looked up by chatId for group messages, type "1", and by fromId
         * otherwise; no receipt is sent when the conversation is missing.
         */
        private void onHandleFriendOrGroupMemberMsg(String msgSocketText, boolean reprocessData, MessageBean messageBean, SocketMsgBean msg, String messageType) throws Throwable {
            int p;
            if (messageBean.getType().equals("1")) {
                //群消息/群聊内其他类型消息 chatId
                p = DataCacheUtil.getInstance().getFriend(messageBean.getChatId());
            } else {
                //个聊内其他类型消息 fromId
                p = DataCacheUtil.getInstance().getFriend(messageBean.getFromId());
            }
            // A null result means no cached conversation matches, which includes the -1 index.
            ConversationBean conversationBean = U.get(DataCacheUtil.getInstance().getConversationBeanList(), p);
            if (conversationBean == null) {
                if (messageBean.getType().equals("0")) {
                    // On a replay the missing friend is not fetched again, so a sender who still
                    // has no conversation cannot cause an endless fetch and replay loop.
                    if (reprocessData) {
                        LogUtil.v("本地数据中，好友不存在(重处理数据再次触发)");
                        // 重处理时好友仍不存在, 不再查询, 不然是死循环
                        return;
                    }
                    LogUtil.v("本地数据中，好友不存在");

                    // The friend is loaded from the server and added on the main thread, then the
                    // original frame text is handled again with reprocessData true whether or not
                    // the add reports success.
                    FriendManager.loadFriendInfoFromServerAsyncTaskAggregator(messageBean.getFromId(), (object) -> {
                        U.postMain(() -> {
                            if (object == null) {
                                LogUtil.v("通过后端查询，发现不是好友");
                                return;
                            }
                            ThreadManager.getMainHandler().post(() -> {
                                try {
                                    boolean addSuc = FriendManager.addFriend(object, true, true);
                                    if (addSuc) {
                                        LogUtil.v("通过后端拉取好友信息后呈现的消息");
                                        LogUtil.v("重新处理消息：" + msgSocketText);
                                        onHandleMessage(msgSocketText, true);
                                    } else {
                                        LogUtil.v("发现好友已添加，重新处理消息：" + msgSocketText);
                                        onHandleMessage(msgSocketText, true);
                                    }
                                } catch (Throwable t) {
                                    LogUtil.e(t);
                                }
                            });
                        });
                    });
                } else {
                    LogUtil.v("本地数据中，群聊不存在");
                    // 不存在的群组, 暂不处理
                }
                return;
            }

            MessageBean chatMsg = null;
            int pIndex = -1;
            // Searches newest first by appMessId; a match means the message was already received,
            // so only the receipt is sent again.
            for (int i = conversationBean.getMsgList().size() - 1; i >= 0; i--) {
                chatMsg = conversationBean.getMsgList().get(i);
                if (chatMsg.getAppMessId().equals(messageBean.getAppMessId())) {
                    pIndex = i;
                    break;
                }
            }
            if (pIndex != -1) {
                //消息已收到
                LogUtil.v("收到信息，消息已存在，发个回执");
                msg.setCode("3");
                sendMsg(msg);
                return;
            }
            if (messageBean.getEncryptionType() == 0) {
                /** ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓           没加密的消息↓↓↓↓↓↓↓↓↓↓↓↓↓                    ↓↓↓↓↓↓↓↓↓↓↓↓ */
                if ("0".equals(messageType)) {
                    // Unencrypted one-to-one text is matched against the sensitive words; a
                    // disabled category drops the message with no storage and no receipt, while a
                    // warning text is stored under friendMsgExtraHint.
                    byte[] content = messageBean.getContent();
                    String str = U.toStr(content);
                    if ("0".equals(messageBean.getType())) {
                        List<WordMateInfo> wordMateInfoList = SensitiveWordTrie.containsSensitiveWord(str);
                        if (U.notEmpty(wordMateInfoList)) {
                            WordMateInfo wordMateInfo = wordMateInfoList.get(0);
                            if (wordMateInfo != null) {
                                SensitiveInfoBean.SensitiveWordsInfo wordsInfo = SensitiveWordTrie.getSensitiveWordsInfo(wordMateInfo.getType());
                                if (wordsInfo != null) {
                                    if (wordsInfo.isDisabled()) {
                                        // 丢弃屏蔽消息
                                        return;
                                    }
                                    // 存入扩展字段
                                    String warning = wordsInfo.getWarning();
                                    if (U.notEmpty(warning)) {
                                        Map<String, Object> extra = messageBean.getExtra();
                                        if (extra == null) {
                                            extra = new HashMap<>();
                                            messageBean.setExtra(extra);
                                        }
                                        extra.put("friendMsgExtraHint", warning);
                                    }
                                }
                            }
                        }
                    }
                }

                // Stored first and then read back, so the cached entry is the database row, with
                // the extra map copied on since the code sets it on the row explicitly.
                messageBean.setBelongToId(MyApplication.userBean.getUserId());
                UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().insertDataOne(messageBean);
                LogUtil.v("不加密的消息--p=" + p);
                MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                        .getMessage(messageBean.getAppMessId());
                if (messageBean.getExtra() != null) {
                    b.setExtra(messageBean.getExtra());
                }
                if (b != null) {
                    b.setDecodeState(true);
                }
                conversationBean.getMsgList().add(b);
                // Message type "5" is added only to msgList and skips the notice handling below.
                if (messageType.equals("5")) {
                    //有新消息
                    conversationBean.setNewMessage(true);
                    EventBus.getDefault().post(new MessageStateBean(p, conversationBean.getMsgList().size() - 1));
                } else {
                    // One-to-one messages also go into the plaintext list the chat view uses when
                    // no UKey is enabled.
                    if (messageBean.getType().equals("0")) {
                        conversationBean.getCleartextMsgList().add(b);
                    }
                    // 处理部分类型命令, 不考虑扩展消息类型了
                    if (messageType.equals("6")) {
                        //申请好友请求
                        //申请好友提示变化
                        EventBus.getDefault().post(new ApplyFriendMsgBean(1, 1));
                    } else if (messageType.equals("7")) {
                        //好友申请通过
                        //申请好友提示变化
                        EventBus.getDefault().post(new ApplyFriendMsgBean(1, 1));
                    } else if (messageType.equals("8")) {
                        //不同意好友申请
                        //申请好友提示变化
                        EventBus.getDefault().post(new ApplyFriendMsgBean(1, 2));
                    } else if (messageType.equals("9")) {
                        //对方将你删除
                        conversationBean.getMsgList().remove(conversationBean.getMsgList().size() - 1);
                        //申请好友提示变化
                        EventBus.getDefault().post(new ApplyFriendMsgBean(1, 1));
                    } else if (messageType.equals("10")) {
                        //对方将你拉黑
                        String fri = U.get(messageBean.getFromId());
                        FriendManager.delFriend(fri);
                        EventBus.getDefault().post(new FriendNotifi(0, fri));
                        //申请好友提示变化
                        EventBus.getDefault().post(new ApplyFriendMsgBean(0, 0));
                    } else if (messageType.equals("11")) {
                        //远程删除消息
                        remoteDelMsg(messageBean, conversationBean);
                        return;
                    }

                    // The index sent to the UI refers to the list it shows: cleartextMsgList for
                    // one-to-one chats without a UKey, msgList otherwise.
                    int p2;
                    if (messageBean.getType().equals("0")
                            && !UKeyManager.isUKeyEnabled()) {
                        // 显示未加密消息
                        p2 = conversationBean.getCleartextMsgList().size() - 1;
                    } else {
                        p2 = conversationBean.getMsgList().size() - 1;
                    }
                    EventBus.getDefault().post(new MessageStateBean(p, p2));
                    // 有新消息
                    conversationBean.setNewMessage(true);
                }
                //消息已收到 回执
                msg.setCode("3");
                sendMsg(msg);
                if (!messageType.equals("11")) {
                    VibratorUtil.getInstance().vibrateAndPlayTone(messageBean);
                }
                /** ↑↑↑↑↑↑↑↑↑↑↑↑↑                  没加密的消息↑↑↑↑↑↑↑↑↑↑↑↑↑                    ↑↑↑↑↑↑↑↑↑↑↑↑e */
            } else {
                /** ↓↓↓↓↓↓↓↓↓↓↓↓↓↓↓                加密的消息↓↓↓↓↓↓↓↓↓↓↓↓↓                    ↓↓↓↓↓↓↓↓↓↓↓↓ */
                if (messageType.equals("0")) {
                    //直接插入数据库
                    //新的消息 插入数据库再在缓存中插入
                    messageBean.setBelongToId(MyApplication.userBean.getUserId());
                    long id = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().insertDataOne(messageBean);
                    if (id > 0) {
                        messageBean.setMid((int) id);
                    }
                    // Decoding is handed to the UKey thread; a null result keeps the message
                    // listed with decodeState false.
                    MessageBean b = JavaThreadManager.sync2Async2SyncNotThrow(() -> MessageManager.decode(messageBean), JavaThreadManager::postUKeyThread);
                    if (b != null) {
                        // The index is looked up again with the same key choice used at the start
                        // of this method.
                        p = DataCacheUtil.getInstance().getFriend(messageBean.getType().equals("1") ? messageBean.getChatId() : b.getFromId());
                        LogUtil.v("userid==" + MyApplication.userBean.getUserId() + "," + b.getFromId());
                        LogUtil.v("p=" + p);
                        LogUtil.v("b=" + b.toString());
                        if (p != -1) {
                            MessageBean c = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(b.getAppMessId());
                            c.setDecodeText(b.getDecodeText());
                            c.setDecodeState(true);
                            conversationBean.getMsgList().add(c);
                            //有新消息
                            conversationBean.setNewMessage(true);
                            EventBus.getDefault().post(new MessageStateBean(p, conversationBean.getMsgList().size() - 1));
                            VibratorUtil.getInstance().vibrateAndPlayTone(messageBean);
                        }
                    } else {
                        p = DataCacheUtil.getInstance().getFriend(messageBean.getType().equals("1") ? messageBean.getChatId() : messageBean.getFromId());
                        LogUtil.v("userid==" + MyApplication.userBean.getUserId() + "," + messageBean.getFromId());
                        LogUtil.v("p=" + p);
                        LogUtil.v("b=" + messageBean.toString());
                        if (p != -1) {
                            MessageBean c = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(messageBean.getAppMessId());
                            conversationBean.getMsgList().add(c);
                            conversationBean.getMsgList().get(conversationBean.getMsgList().size() - 1).setDecodeState(false);
                            //有新消息
                            conversationBean.setNewMessage(true);
                            EventBus.getDefault().post(new MessageStateBean(p, conversationBean.getMsgList().size() - 1));
                        }
                    }
                }
                /** ↑↑↑↑↑↑↑↑↑↑↑↑↑                  加密的消息↑↑↑↑↑↑↑↑↑↑↑↑↑                    ↑↑↑↑↑↑↑↑↑↑↑↑ */
                else {
                    //直接插入数据库
                    //新的消息 插入数据库再在缓存中插入
                    messageBean.setBelongToId(MyApplication.userBean.getUserId());
                    UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().insertDataOne(messageBean);
                    p = DataCacheUtil.getInstance().getFriend(messageBean.getType().equals("1") ? messageBean.getChatId() : messageBean.getFromId());
                    LogUtil.v("p=" + p);
                    if (p != -1) {
                        MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                .getMessage(messageBean.getAppMessId());
                        conversationBean.getMsgList().add(b);
                        LogUtil.v("存储的" + conversationBean.getMsgList().get(conversationBean.getMsgList().size() - 1));
                    }
                    //有新消息
                    conversationBean.setNewMessage(true);
                    EventBus.getDefault().post(new MessageStateBean(p, conversationBean.getMsgList().size() - 1));
                    if (UKeyManager.isUKeyEnabled()) {
                        VibratorUtil.getInstance().vibrateAndPlayTone(messageBean);
                    }
                }
                //消息已收到 回执
                msg.setCode("3");
                sendMsg(msg);

            }
        }

        /**
         * Handles the server's echo of a message whose fromId is the current user: types 6 to 11
         * are only acknowledged, a cached message is marked delivered, and a message not in the
         * cache is stored and shown.
         */
        private void onHandleMineMsg(MessageBean messageBean, SocketMsgBean msg, String messageType) {
            if (messageType.equals("6")
                    || messageType.equals("7")
                    || messageType.equals("8")
                    || messageType.equals("9")
                    || messageType.equals("10")
                    || messageType.equals("11")) {
                LogUtil.v("自己发的通知");
                msg.setCode("3");
                sendMsg(msg);
                return;
            }
            // 消息回执
            LogUtil.v("消息回执" + DataCacheUtil.getInstance().getConversationBeanList().size());
            int c = DataCacheUtil.getInstance().getFriend(messageBean.getChatId());
            LogUtil.v("friendIndex=" + c);
            // When no conversation matches, nothing is stored and no receipt is sent.
            if (c != -1) {
                ConversationBean conversationBean = DataCacheUtil.getInstance().getConversationBeanList().get(c);
                List<MessageBean> messageBeans = conversationBean.getMsgList();
                int index = -1;
                for (int j = 0; j < messageBeans.size(); j++) {
                    if (messageBean.getAppMessId().equals(messageBeans.get(j).getAppMessId())) {
                        index = j;
                        break;
                    }
                }
                if (index != -1) {
                    //修改状态
                    LogUtil.v("msgIndex=" + index + "," + messageBeans.get(index).getAppMessId());
                    // sendState 2 is written to the stored row and the UI is told with flag 1;
                    // this path returns without sending a receipt.
                    MessageBean b = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                            .getMessage(messageBean.getAppMessId());
                    if (b != null) {
                        b.setSendState(2);
                        UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().updateData(b);
                    }
                    EventBus.getDefault().post(new MessageStateBean(c, index, 1));
                    return;
                } else {
                    // A message not in the cache is stored as delivered; unencrypted one-to-one
                    // messages other than type "5" go into both lists, encrypted ones only for
                    // message type "15".
                    messageBean.setSendState(2);
                    //直接插入数据库
                    UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().insertDataOne(messageBean);
                    if (messageBean.getEncryptionType() == 0) {
                        if (!messageType.equals("5") && messageBean.getType().equals("0")) {
                            messageBeans.add(messageBean);
                            conversationBean.getCleartextMsgList().add(messageBean);
                            conversationBean.setNewMessage(true);
                            EventBus.getDefault().post(new MessageStateBean(c, messageBeans.size() - 1, 2));
                        }
                    } else {
                        if (messageType.equals("15")) {
                            messageBeans.add(messageBean);
                            conversationBean.setNewMessage(true);
                            EventBus.getDefault().post(new MessageStateBean(c, messageBeans.size() - 1, 2));
                        }
                    }
                }
                //消息已收到 回执
                msg.setCode("3");
                sendMsg(msg);
            }
        }

        /**
         * The delete notice itself was appended just before this call, so it is removed from the
         * database and from the end of the lists first.
         */
        private void remoteDelMsg(MessageBean messageBean, ConversationBean conversationBean) {
            //删除本地消息
            UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().delMessage(messageBean.getAppMessId());
            conversationBean.getMsgList().remove(conversationBean.getMsgList().size() - 1);
            if (messageBean.getType().equals("0")) {
                conversationBean.getCleartextMsgList().remove(conversationBean.getCleartextMsgList().size() - 1);
            }
            // 消息id1,消息id2
            if (messageBean.getContent() != null && messageBean.getContent().length != 0) {
                String s = U.toStr(messageBean.getContent());
                LogUtil.v("s=" + s);
                String[] idArray = s.split(",");
                if (idArray.length == 0) {
                    //删除所有消息
                    for (int i = 0; i < conversationBean.getMsgList().size(); i++) {
                        UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                .deleteData(conversationBean.getMsgList().get(i));
                    }
                    for (int i = 0; i < conversationBean.getCleartextMsgList().size(); i++) {
                        UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                .deleteData(conversationBean.getCleartextMsgList().get(i));
                    }
                    List<MessageBean> list = new ArrayList<MessageBean>();
                    List<MessageBean> list2 = new ArrayList<MessageBean>();
                    conversationBean.setMsgList(list);
                    conversationBean.setCleartextMsgList(list2);
                } else {
                    //删除指定消息
                    for (int i = 0; i < idArray.length; i++) {
                        for (int j = 0; j < conversationBean.getMsgList().size(); j++) {
                            if (conversationBean.getMsgList().get(j).getAppMessId().equals(idArray[i])) {
                                UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                        .deleteData(conversationBean.getMsgList().get(j));
                                conversationBean.getMsgList().remove(j);
                                break;
                            }
                        }
                        for (int j = 0; j < conversationBean.getCleartextMsgList().size(); j++) {
                            if (conversationBean.getCleartextMsgList().get(j).getAppMessId().equals(idArray[i])) {
                                UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                                        .deleteData(conversationBean.getCleartextMsgList().get(j));
                                conversationBean.getCleartextMsgList().remove(j);
                                break;
                            }
                        }
                    }
                }
            } else {
                //删除所有消息
                LogUtil.v("删除所有");
                for (int i = 0; i < conversationBean.getMsgList().size(); i++) {
                    UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                            .deleteData(conversationBean.getMsgList().get(i));
                }
                for (int i = 0; i < conversationBean.getCleartextMsgList().size(); i++) {
                    UserDaoDataBase.getInstance(MyApplication.context).getMessageDao()
                            .deleteData(conversationBean.getCleartextMsgList().get(i));
                }
                List<MessageBean> list = new ArrayList<MessageBean>();
                List<MessageBean> list2 = new ArrayList<MessageBean>();
                conversationBean.setMsgList(list);
                conversationBean.setCleartextMsgList(list2);
            }
            //通知更改信息内容
            EventBus.getDefault().post(new ChatListNotifi(1));
            EventBus.getDefault().post(new FriendNotifi(1, U.get(messageBean.getFromId())));
        }

        /**
         * Only other type 1 with a sysHomeMsg of type 1 and non-empty text is stored; other types
         * only produce a debug log and toast.
         */
        private void parseOtherMsg(SocketMsgBean msg) {
            Other other = msg.getOther();
            if (other == null) {
                U.logEAndToast("收到了信息错误的other消息");
                return;
            }
            int type = other.getType();
            switch (type) {
                case 1: {
                    SysHomeMsg sysHomeMsg = other.getSysHomeMsg();
                    if (sysHomeMsg == null) {
                        U.logEAndToast("sysHomeMsg 意外为null");
                        return;
                    }
                    int sysHomeType = sysHomeMsg.getType();
                    switch (sysHomeType) {
                        case 1: {
                            if (U.isEmpty(sysHomeMsg.getText())) {
                                U.logEAndToast("sysHomeMsg text 意外为空");
                                return;
                            }
                            U.logVAndToast4Debug("收到了sysHomeMsg, text: " + sysHomeMsg.getText());

                            // The store call is posted to the main thread instead of running on
                            // the socket read thread.
                            ThreadManager.getMainHandler().post(() -> MsgSimpleStorage.pushSysHomeMsg(sysHomeMsg));
                            break;
                        }
                        default: {
                            U.logVAndToast4Debug("收到了当前版本不支持的sysHomeMsgType: " + sysHomeType);
                        }
                    }
                    break;
                }
                default: {
                    U.logVAndToast4Debug("收到了当前版本不支持的other消息, type: " + type);
                }
            }
        }

        /**
         * [服务器级控制消息, 服务端对客户端拦截及返回] 解析客户端控制信息
         */
        private void parseClientWithServerCtrlInfo(SocketMsgBean msg) {
            // Control type "100" hands the message to offline-flag handling, "101" with action
            // type 1 and compatVer 0 or 1 shows the text parameter as a toast, and unknown types
            // are answered with "-20" under code 101.
            MessageBean message = msg.getMessage();
            if (message == null) return;
            @SuppressWarnings("rawtypes") CtrlBean ctrl = message.getCtrl();
            if (ctrl == null) return;
            String ctrlType = ctrl.getType();
            Action action;
            switch (ctrlType) {
                case "100":
                    MessageManager.offlineMsgFlagHandle(message);
                    break;
                case "101":
                    action = ctrl.getAction();
                    if (action == null) return;
                    switch (action.getType()) {
                        case 1:
                            if (action.getCompatVer() > 1) {
                                break;
                            }
                            Map<String, Object> map = U.toMap(ctrl.getActionParamJson());
                            String text = MapUtils.get(map, "text", "");
                            if (U.notEmpty(text)) {
                                U.toast(text);
                            }
                            break;
                    }
                    break;
                default: {
                    sendUnknownCtrlType(message, "101", ctrlType);
                }
            }
        }

        /**
         * 解析客户端控制信息
         */
        private void parseClientCtrlInfo(SocketMsgBean msg) {
            // Types "0", "-10" and "-20" are consumed without reply, so replies about unknown
            // codes or types never start an exchange; "-30" means the peer rejected an action, and
            // unknown types are answered with "-20" under code 100.
            MessageBean message = msg.getMessage();
            if (message == null) return;
            @SuppressWarnings("rawtypes") CtrlBean ctrl = message.getCtrl();
            if (ctrl == null) return;
            String ctrlType = ctrl.getType();
            switch (ctrlType) {
                case "0": {
                    LogUtil.v("socketTest 收到im信道测试数据");
                    break;
                }
                case "-10":
                case "-20": {
                    break;
                }
                case "-30": {
                    handleNotSupportCtrl(msg, message, ctrl);
                    break;
                }
                case "1": {
                    Action action = ctrl.getAction();
                    if (action == null) return;
                    int type = action.getType();
                    // An action newer than ACTION_VER is refused with a "-30" reply that carries
                    // the original control type and action, so the sender can react to it.
                    if (action.getCompatVer() > ACTION_VER) {
                        CtrlBean<?> ctrlBean = new CtrlBean<>("-30",
                                new Action(3, 2, 0),
                                GsonUtils.newMapJson("ctrlType", ctrlType, "action", action)
                        );
                        sendMsg(
                                new SocketMsgBean("100",
                                        new MessageBean(message.getChatId(), message.getFromId(), ctrlBean)
                                )
                        );
                        return;
                    }
                    // Action 100 starts an incoming call, 200 ends the call and 110 reports the
                    // peer as busy; other action types are ignored.
                    switch (type) {
                        case 100: {
                            VideoCallManager.startVideoCallByReceiver(getApplicationContext(), message);
                            break;
                        }
                        case 200: {
                            VideoCallByRnActivity.callFinish(message.getFromId(), "");
                            break;
                        }
                        case 110: {
                            videoCallBusy(message.getFromId());
                            break;
                        }
                    }
                    break;
                }
                default: {
                    sendUnknownCtrlType(message, "100", ctrlType);
                }
            }

        }

        /**
         * Reacts to a peer's "-30" rejection; only compatVer 2 or 3 is read, and when the rejected
         * action was a call (100) while VideoCallByRnActivity is in front, it calls
         * showFriendVersionTooLowHintDialog for the sender.
         */
        private void handleNotSupportCtrl(SocketMsgBean msg, MessageBean messageBean, CtrlBean<?> ctrl) {
            Action action = ctrl.getAction();
            if (action == null) return;
            int actionType = action.getType();
            int compatVer = action.getCompatVer();
            if (compatVer < 2 || compatVer > 3) {
                return;
            }
            Map<String, Object> actionParam = U.toMap(ctrl.getActionParamJson());
            if (actionParam == null) return;
            Object object = actionParam.get("ctrlType");
            if (!(object instanceof String)) return;
            String ctrlType = (String) object;
            switch (ctrlType) {
                case "1": {
                    object = actionParam.get("action");
                    if (!(object instanceof Map)) return;
                    Object actionTypeObject = ((Map<?, ?>) object).get("type");
                    // Checked as Number rather than Integer, because parsed JSON numbers need not
                    // be integers.
                    if (!(actionTypeObject instanceof Number)) return;
                    switch (((Number) actionTypeObject).intValue()) {
                        case 100: {
                            Activity activity = U.getActivity();
                            if (activity instanceof VideoCallByRnActivity) {
                                VideoCallByRnActivity videoCallByRnActivity = (VideoCallByRnActivity) activity;
                                U.postMain(() -> {
                                    videoCallByRnActivity.showFriendVersionTooLowHintDialog(messageBean.getFromId());
                                });
                            }
                            break;
                        }
                    }
                    break;
                }
            }

        }

        /**
         * The reply goes to the sender under the same code the unknown control arrived with.
         */
        private void sendUnknownCtrlType(MessageBean message, String code, String ctrlType) {
            CtrlBean<?> ctrlBean = new CtrlBean<>("-20",
                    new Action(2, 2, 0),
                    GsonUtils.newMapJson("ctrlType", ctrlType)
            );
            sendMsg(
                    new SocketMsgBean(code,
                            new MessageBean(message.getChatId(), message.getFromId(), ctrlBean)
                    )
            );
        }

        /**
         * Shows the busy toast at once and finishes the call one second later, both on the main
         * thread.
         */
        private void videoCallBusy(String numId) {
            Handler mainHandler = ThreadManager.getMainHandler();
            mainHandler.post(() -> U.toast("对方正在通话中，请稍后重试"));
            mainHandler.postDelayed(() -> VideoCallByRnActivity.callFinish(numId, ""), 1000);
        }

        @Override
        public void onOpen(ServerHandshake serverHandshake) {
            if (isManualClose) {
                LogUtil.vFormat("onOpen(ServerHandshake serverHandshake) isManualClose do nothing");
                return;
            }
            LogUtil.vFormat("onOpen(ServerHandshake serverHandshake)");
            webSocketHandlerPost(() -> {
                LogUtil.v("onOpen webSocketHandlerPost");
                // A successful open resets the backoff, so the next failure retries without delay.
                tryConnectCount = 0;
                if (setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_OPENED)) {
                    close();
                    return;
                }
                // The opening code 1 goes out before the queued messages, because sendMsg posts it
                // to the IO queue ahead of the flush task that sendWaitMsgMustOnWebSocketThread
                // posts.
                sendMsg(new SocketMsgBean("1", null));
                // 重置心跳
                webSocketHandlerRemoveCallbacks(heartBeatRunnable);
                webSocketHandlerPostDelayed(heartBeatRunnable, HEART_BEAT_RATE);

                sendWaitMsgMustOnWebSocketThread();
            });
        }

        @Override
        public void onError(Exception ex) {
            if (ex instanceof ConnectException) {
                if (isManualClose) {
                    // 关闭连接, 主动断开
                    return;
                }
                String message = U.get(ex.getMessage());
                if (message.contains("ETIMEDOUT")) {
                    // 注意打印的异常是 java.net.ConnectException
                    LogUtil.w("webSocket connect timeOut");
                    LogUtil.w(ex.toString());
                    return;
                }
            }

            LogUtil.e("｢webSocket｣ onError(Exception " + PrintUtils.getSimpleName(ex) + ") + " + "isManualClose: " + isManualClose + ", ex: " + "\n" + Log.getStackTraceString(ex));

            Throwable originException = ExceptionUtils.getOriginException(ex);
            // On a pinning failure the flag stops onClose and the connect path from retrying; the
            // only retry comes after loading the newest pin digest, otherwise the user is told the
            // service is unavailable.
            if (originException instanceof PinnedTrustManager.MyCertificateException) {
                PinnedTrustManager.MyCertificateException certificateException = (PinnedTrustManager.MyCertificateException) originException;
                hasCertException = true;
                webSocketHandlerPost(() -> setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL));
                if (certificateException.isNeedLoadNewest()) {
                    PinnedTrustManager.loadNewestPKDigest((digest) -> {
                        tryReconnect(0);
                    });
                } else {
                    U.toast(String.format("当前网络环境异常(%s), 消息服务暂不可用", StrUtils.get(certificateException.getShowMsg(), "#1")));
                }
            }
        }

        @Override
        public void onClose(int code, String reason, boolean b) {
            if (hasCertException) {
                return;
            }

            if (isManualClose) {
                return;
            }
            // A handshake refused with status 401 marks login as invalid, which blocks reconnects
            // until the service is started again, and logs the user out.
            if (code == 1002 && StrUtils.startsWith(reason, "Invalid status code received: 401 ")) {
                loginInvalid = true;
                webSocketHandlerPost(() -> setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_LOGIN_INVALID));
                U.logout(false);
                return;
            }

            if (client != this) {
                return;
            }

            webSocketHandlerPost(() -> {
                if (setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_CLOSED)) {
                    return;
                }
                // Only code 1006, an abnormal closure in RFC 6455, retries at once; after other
                // codes the state stays CONNECT_CLOSED, and a pending heartbeat tick that finds
                // the connection unusable calls tryReconnect.
                if (code == 1006) {
                    tryReconnect(0);
                }
            });
        }

        @Override
        public void close() {
            isManualClose = true;
            LogUtil.v("close()");
            if (client == this) {
                webSocketHandlerPost(() -> setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_CLOSED));
            }
            try {
                super.close();
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        }

        /**
         * Same as close() except that the state change is optional; onDestroy passes false because
         * it has already set SERVICE_STOP.
         */
        public void close(boolean needSetClientStateFailMustOnWebSocketThread) {
            isManualClose = true;
            LogUtil.vFormat("close(boolean %s) this: %s", needSetClientStateFailMustOnWebSocketThread, PrintUtils.objToStringNoPack(this));
            if (client == this && needSetClientStateFailMustOnWebSocketThread) {
                webSocketHandlerPost(() -> setSocketClientStateFailMustOnWebSocketThread(SOCKET_CLIENT_STATE_CONNECT_CLOSED));
            }
            try {
                super.close();
            } catch (Throwable t) {
                LogUtil.e(t);
            }
        }
    }

    /**
     * Sixty seconds between heartbeat checks.
     */
    private static final long HEART_BEAT_RATE = 60 * 1000;

    /**
     * 发送心跳包
     */
    private final Runnable heartBeatRunnable = new Runnable() {
        @Override
        public void run() {
            LogUtil.v("心跳包检测websocket连接状态");
            if (connectionUnavailable()) {
                //有问题，立刻重连
                tryReconnect(0);
            } else {
                sendHeartBeat();
                // The heartbeat send path also removes and re-posts this runnable, so only one
                // tick stays pending.
                webSocketHandlerPostDelayed(this, HEART_BEAT_RATE);
            }
        }
    };

    private static void logSocketClientStateChange(int state) {
    }

    /**
     * Readable names for the state values, used in log lines.
     */
    private static String getSocketClientStateStr(int state) {
        switch (state) {
            case SOCKET_CLIENT_STATE_SERVICE_STARTING:
                return "SOCKET_CLIENT_STATE_SERVICE_STARTING";
            case SOCKET_CLIENT_STATE_LOGIN_INVALID:
                return "SOCKET_CLIENT_STATE_LOGIN_INVALID";
            case SOCKET_CLIENT_STATE_SERVICE_STARTED:
                return "SOCKET_CLIENT_STATE_SERVICE_START";
            case SOCKET_CLIENT_STATE_FIRST_TRY_CONNECT:
                return "SOCKET_CLIENT_STATE_FIRST_TRY_CONNECT";
            case SOCKET_CLIENT_STATE_TRY_RECONNECT:
                return "SOCKET_CLIENT_STATE_TRY_RECONNECT";
            case SOCKET_CLIENT_STATE_CONNECT_EXEC:
                return "SOCKET_CLIENT_STATE_CONNECT_EXEC";
            case SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL:
                return "SOCKET_CLIENT_STATE_CONNECT_EXEC_FAIL";
            case SOCKET_CLIENT_STATE_CONNECT_CLOSED:
                return "SOCKET_CLIENT_STATE_CONNECT_CLOSED";
            case SOCKET_CLIENT_STATE_CONNECT_BROKEN:
                return "SOCKET_CLIENT_STATE_CONNECT_BROKEN";
            case SOCKET_CLIENT_STATE_CONNECT_OPENED:
                return "SOCKET_CLIENT_STATE_CONNECT_OPENED";
            case SOCKET_CLIENT_STATE_SERVICE_STOP:
                return "SOCKET_CLIENT_STATE_SERVICE_STOP";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * 发送心跳包
     */
    public static void sendHeartBeat() {
        LogUtil.v("发送心跳包");
        EventBus.getDefault().post(new SocketMsgBean("0", null));
    }

    /**
     * While true, stopService returns without stopping the service.
     */
    private static boolean keepWebsocketConnect = false;

    /**
     * 前后台是否保持长连接
     */
    public static void keepWebsocketConnect(boolean keepWebsocketConnect) {
        // Turning the flag off while the app is not in front stops the service right away.
        WebSocketService.keepWebsocketConnect = keepWebsocketConnect;
        if (!keepWebsocketConnect && !AppManager.appInFront) {
            // 后台关闭Services
            stopService(MyApplication.context);
        }
    }

    /**
     * Uses the current activity as the context, which can be null, and then nothing starts.
     */
    public static boolean startService() {
        LogUtil.v("startService()", 1);
        return startService(U.getActivity());
    }

    /**
     * Starts only when logged in and given a context, and returns true only when startService did
     * not throw.
     */
    public static boolean startService(Context context) {
        LogUtil.v("startService(Context " + PrintUtils.getSimpleName(context) + ")", 1);
        if (U.isLogin()) {
            if (context != null) {
                try {
                    context.startService(new Intent(context, WebSocketService.class));
                    // SERVICE_STARTING is set only when the state was SERVICE_STOP, so a state
                    // that is already running is not reset.
                    if (socketClientState < SOCKET_CLIENT_STATE_SERVICE_STARTING) {
                        socketClientState = SOCKET_CLIENT_STATE_SERVICE_STARTING;
                    }
                } catch (Throwable t) {
                    // 后台不能启动服务导致的异常
                    String name = t.getClass().getName();
                    // The exception is matched by class name, so the class itself does not have to
                    // be referenced; this case is logged as a warning, every other failure as an
                    // error.
                    if (name.equals("android.app.BackgroundServiceStartNotAllowedException")) {
                        LogUtil.w(t);
                        return false;
                    }
                    LogUtil.e(t);
                    return false;
                }
                return true;
            } else {
                LogUtil.v("context为空无法启动消息服务");
            }
        } else {
            LogUtil.v("未登录不启动消息服务");
        }
        return false;
    }

    public static void stopService(Context context) {
        LogUtil.v("stopService(Context " + context + ")", 1);
        // Does nothing while keepWebsocketConnect is set.
        if (keepWebsocketConnect) {
            return;
        }
        // A start that had not reached onCreate goes back to SERVICE_STOP; other states are left
        // for onDestroy to change.
        if (socketClientState == SOCKET_CLIENT_STATE_SERVICE_STARTING) {
            socketClientState = SOCKET_CLIENT_STATE_SERVICE_STOP;
        }
        context.stopService(new Intent(context, WebSocketService.class));
    }

    /**
     * Code 12 is never queued; the add runs on the IO thread when it exists and inline on the
     * caller's thread when it does not.
     */
    private void addToWaitList(SocketMsgBean msg) {
        if (Objects.equals(msg.getCode(), "12")) {
            // 服务即将结束, 不必追加该消息
            return;
        }
        webSocketHandlerPostOrDirectRun(() -> {
            LogUtil.vFormat("连接不可用添加到等待队列: socketMsg: %s", getSimpleSocketMsgInfo(msg));
            waitSendMsgList.add(msg);
        });
    }

    /**
     * Builds a short log form of a socket message, with the code, message type, chat id and
     * content as text and as raw bytes.
     */
    private static String getSimpleSocketMsgInfo(SocketMsgBean socketMsg) {
        if (socketMsg == null) return "null";
        MessageBean msg = socketMsg.getMessage();
        if (msg == null) return String.format("{code: %s, message: null}", socketMsg.getCode());
        byte[] content = msg.getContent();
        // Unencrypted messages with null content show an empty string instead of passing null to
        // U.toStr.
        String contentStr = content == null && msg.getEncryptionType() == 0 ? "" : U.toStr(content);
        return String.format("{code: %s, message: {messageType: %s, chatId: %s, content: (%s)%s}}",
                socketMsg.getCode(), msg.getMessageType(), msg.getChatId(),
                contentStr,
                Arrays.toString(content)
        );
    }
}

/*
 * Runs four jobs around chat messages, all as static methods: decrypting text messages on the UKey
 * thread, marking own messages that waited too long for a receipt as failed, remembering recent
 * message keys to drop duplicates, and uploading a file before posting the file message as a
 * SocketMsgBean on EventBus. The dedup map is the only shared state, and every access locks on it.
 * checkIsDuplicateMsgFromCache only reads, so a message counts as seen only after
 * pushMsg2MemoryCache records it. A file send reports through one listener whose onFinally fires
 * once, however the send ends.
 */
package com.alrelix.xxwsim.manager;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.app.utils.CryptoBaseManager;
import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.base.BaseBean;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.LoadFileBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.MessageStateBean;
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.CtrlBean;
import com.alrelix.xxwsim.db.MessageDao;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.http.HttpSubscribe3Handler;
import com.alrelix.xxwsim.io.StreamFactory;
import com.alrelix.xxwsim.manager.crypto.AutoCryptoInputStream;
import com.alrelix.xxwsim.manager.encrypt.CryptoManager;
import com.alrelix.xxwsim.manager.encrypt.FileTransferProgressListener;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.DateUtil;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.util.app.UserUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okio.BufferedSink;

import org.greenrobot.eventbus.EventBus;

/**
 * 消息管理类: 文件消息发送、加密消息解密、发送失败检查、收到消息的去重
 */
public class MessageManager {

    /**
     * 发送中的消息超过该时长还没有回执, 就算发送失败
     */
    private static final long SEND_TIMEOUT_MILLIS = 60 * 1000;

    /**
     * 加密消息 content 的前112字节是会话密钥数据(名片解密初始化用), 后面是密文
     */
    private static final int SESSION_KEY_BLOCK_LENGTH = 112;

    /**
     * 名片加密后的文件比原文件多一个4096字节的文件头
     */
    private static final int ENCRYPT_FILE_HEADER_LENGTH = 4096;

    /**
     * 去重缓存最多记住的消息数
     */
    private static final int MSG_MEMORY_CACHE_MAX = 500;

    /**
     * 最近收到的消息 (key: appMessId), 最早的先移除
     */
    private static final Map<String, Boolean> msgMemoryCache = new LinkedHashMap<String, Boolean>(64, 0.75f, false) {
        // Called after each put. When a put brings the map to 501 keys, the oldest inserted key is
        // dropped, keeping 500. Access order is off (third constructor argument false), so looking
        // up or re-putting a key does not make it live longer.
        @Override
        protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
            return size() > MSG_MEMORY_CACHE_MAX;
        }
    };

    /******************************************** 解密 ********************************************/

    /**
     * 解密IM消息, 解密后的明文写到该消息的 decodeText, 并标记为已解密
     *
     * @return 传入的消息本身; 明文消息和没有文本内容的消息原样返回; 加密盘不可用或解密失败返回null
     */
    public static MessageBean decode(MessageBean msg) {
        if (msg == null) {
            return null;
        }
        // 明文消息不需要解密
        if (MsgManager.notEncrypt(msg)) {
            msg.setDecodeState(true);
            return msg;
        }
        byte[] content = msg.getContent();
        // Own messages may have an empty content but a local copy, which decodeMineMsg can still
        // decrypt.
        boolean hasLocalContent = msg.getLocalContent() != null && msg.getLocalContent().length > 0;
        // Only text carries its content in the message; files and voice are decrypted when they
        // are downloaded, so there is nothing to do here.
        if (!"0".equals(msg.getMessageType()) || ((content == null || content.length == 0) && !hasLocalContent)) {
            return msg;
        }
        // Checked before switching threads, so a missing UKey returns at once instead of queuing
        // work.
        if (!UKeyManager.isUKeyEnabled()) {
            LogUtil.v("decode(...) 加密盘不可用");
            return null;
        }
        // Every UKey operation runs on the one UKey thread, so a call from another thread waits
        // for it there.
        if (JavaThreadManager.isRunInUKeyThread()) {
            // Run directly here rather than posted, so the UKey thread does not wait on its own
            // queue.
            return decodeOnUKeyThread(msg);
        }
        return JavaThreadManager.sync2Async2SyncNotThrow(() -> decodeOnUKeyThread(msg), JavaThreadManager::postUKeyThread);
    }

    private static MessageBean decodeOnUKeyThread(MessageBean msg) {
        // Any Throwable, including errors from the UKey library, ends as null, so decode has a
        // single failure signal.
        try {
            byte[] plain;
            if (U.equals(msg.getFromId(), UserUtils.getMineIdStr())) {
                // 自己发的消息: 密文是给好友的, 用发送时保存的本地加密数据解密
                plain = decodeMineMsg(msg);
            } else {
                // Friend messages are decrypted from the received content.
                plain = decodeFriendMsg(msg.getContent());
            }
            if (plain == null) {
                LogUtil.v("decode(...) 解密失败 appMessId: " + msg.getAppMessId());
                return null;
            }
            // The plaintext is read as UTF-8; invalid byte sequences become replacement characters
            // rather than an error.
            msg.setDecodeText(new String(plain, StandardCharsets.UTF_8));
            msg.setDecodeState(true);
            return msg;
        } catch (Throwable t) {
            LogUtil.e(t);
            return null;
        }
    }

    private static byte[] decodeMineMsg(MessageBean msg) {
        byte[] localContent = msg.getLocalContent();
        if (localContent == null || localContent.length == 0) {
            // Without a local copy only an already known plaintext can be shown.
            String decodeText = msg.getDecodeText();
            return U.isEmpty(decodeText) ? null : decodeText.getBytes(StandardCharsets.UTF_8);
        }
        // The local decoder works in place on some lengths, so it gets a copy and the stored
        // bytes stay encrypted.
        return FileEncryptionDecodeUtil.getInstance().imLocalBytesDecode(Arrays.copyOf(localContent, localContent.length));
    }

    /**
     * 好友发来的消息: 前112字节做名片解密初始化(导入会话密钥), 后面的密文用该会话密钥解密
     */
    private static byte[] decodeFriendMsg(byte[] content) {
        // At least one cipher byte must follow the 112-byte block. For example, 150 bytes of
        // content give bytes 0–111 to the key import and 38 bytes, 112–149, to the decrypt; 112
        // bytes or fewer return null.
        if (content == null || content.length <= SESSION_KEY_BLOCK_LENGTH) {
            return null;
        }
        byte[] sessionKeyBlock = Arrays.copyOfRange(content, 0, SESSION_KEY_BLOCK_LENGTH);
        byte[] cipher = Arrays.copyOfRange(content, SESSION_KEY_BLOCK_LENGTH, content.length);
        // The occupy flag on the shared FileEncryptionDecodeUtil stays set across the key import
        // and the decrypt; the finally clears it even when the import fails or throws.
        FileEncryptionDecodeUtil.getInstance().setOccupy(true);
        try {
            // The import sets the session key the following decrypt uses; a false result stops
            // before any decrypt.
            if (!CryptoBaseManager.import112SessionKey(sessionKeyBlock)) {
                return null;
            }
            return CryptoManager.imDecrypt4Transfer(cipher);
        } finally {
            FileEncryptionDecodeUtil.getInstance().setOccupy(false);
        }
    }

    /******************************************** 发送失败检查 ********************************************/

    /**
     * 进入聊天页时检查: 自己发给 chatId 的消息, 发送中超过一分钟还没有回执的, 标记为发送失败(可点击重发)
     * 并保存到数据库. 还没到时间的, 到时间后再检查一次.
     *
     * @param adapter 聊天页的列表适配器, 有变化时刷新
     */
    public static void checkSendFailMsg(ConversationBean conversation, String chatId, RecyclerView.Adapter<?> adapter) {
        if (conversation == null || conversation.getMsgList() == null) {
            return;
        }
        String mineId = UserUtils.getMineIdStr();
        long now = DateUtil.getTimestamp();
        boolean changed = false;
        // nextCheckDelay stays -1 until a message still within the minute is found, and then holds
        // the shortest time left among such messages.
        long nextCheckDelay = -1;
        MessageDao messageDao = null;
        // A copy, so a message arriving meanwhile cannot break the loop.
        for (MessageBean msg : new ArrayList<>(conversation.getMsgList())) {
            if (msg == null || !U.equals(msg.getFromId(), mineId)) {
                continue;
            }
            // A null chatId checks own pending messages of every chat in the conversation.
            if (chatId != null && !U.equals(msg.getChatId(), chatId)) {
                continue;
            }
            int sendState = msg.getSendState();
            // 2 已发送, -1/-2 已经是发送失败
            if (sendState == 2 || sendState == -1 || sendState == -2) {
                continue;
            }
            // Example: now 100 000, timestamps 70 000 and 90 000 give waits of 30 000 and 10 000
            // ms, time left 30 000 and 50 000, so nextCheckDelay ends as 30 000.
            long waited = now - msg.getTimestamp();
            if (waited < SEND_TIMEOUT_MILLIS) {
                nextCheckDelay = nextCheckDelay < 0 ? SEND_TIMEOUT_MILLIS - waited : Math.min(nextCheckDelay, SEND_TIMEOUT_MILLIS - waited);
                continue;
            }
            LogUtil.v("发送超时, 标记为发送失败: " + msg.getAppMessId());
            msg.setSendState(-1);
            // A message never stored (mid 0) only changes in memory.
            if (msg.getMid() != 0) {
                // The DAO is fetched once, and only when a stored message actually needs saving.
                if (messageDao == null) {
                    messageDao = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao();
                }
                messageDao.updateData(msg);
            }
            changed = true;
        }
        if (changed && adapter != null) {
            adapter.notifyDataSetChanged();
        }
        // The recheck runs 500 ms after the earliest pending message reaches the limit (30 500 ms
        // in the example above), so that message is past the minute by then.
        if (nextCheckDelay > 0) {
            // Weak references, so a closed chat page is not kept alive until the check runs.
            WeakReference<ConversationBean> conversationRef = new WeakReference<>(conversation);
            WeakReference<RecyclerView.Adapter<?>> adapterRef = new WeakReference<>(adapter);
            ThreadManager.postMainDelayed(() -> {
                // If the conversation was collected, the chain of rechecks stops; a collected
                // adapter only skips the refresh, because a null adapter is accepted.
                ConversationBean c = conversationRef.get();
                if (c != null) {
                    checkSendFailMsg(c, chatId, adapterRef.get());
                }
            }, nextCheckDelay + 500);
        }
    }

    /******************************************** 收到消息去重 ********************************************/

    /**
     * 是否是最近已经收到过的消息(同一 appMessId)
     */
    public static boolean checkIsDuplicateMsgFromCache(MessageBean msg) {
        String key = getMsgCacheKey(msg);
        // A message with neither appMessId nor id is never treated as a duplicate.
        if (key == null) {
            return false;
        }
        // LinkedHashMap is not thread safe, so every read and write locks on the map itself.
        synchronized (msgMemoryCache) {
            boolean duplicate = msgMemoryCache.containsKey(key);
            if (duplicate) {
                LogUtil.v("重复的消息: " + key);
            }
            return duplicate;
        }
    }

    /**
     * 记住收到的消息, 用于去重
     */
    public static void pushMsg2MemoryCache(MessageBean msg) {
        String key = getMsgCacheKey(msg);
        if (key == null) {
            return;
        }
        synchronized (msgMemoryCache) {
            msgMemoryCache.put(key, Boolean.TRUE);
        }
    }

    /**
     * appMessId, or the server id when it is missing. The message type is left out on purpose:
     * warning texts change their type between the check and the push.
     */
    private static String getMsgCacheKey(MessageBean msg) {
        if (msg == null) {
            return null;
        }
        // appMessId is preferred; the "id:" prefix keeps server ids apart from appMessIds that
        // happen to be equal.
        if (U.notEmpty(msg.getAppMessId())) {
            return msg.getAppMessId();
        }
        if (U.notEmpty(msg.getId())) {
            return "id:" + msg.getId();
        }
        // Without either id the message is never remembered and never reported as a duplicate.
        return null;
    }

    /******************************************** 离线消息 ********************************************/

    /**
     * 服务端的离线消息标记(控制类型 100): 离线时的消息已推送过来, 全局刷新会话列表和聊天页
     */
    public static void offlineMsgFlagHandle(MessageBean message) {
        if (message == null) {
            return;
        }
        // The ctrl payload is only logged; every such message triggers the same refresh.
        CtrlBean<?> ctrl = message.getCtrl();
        LogUtil.v("offlineMsgFlagHandle(...) 收到离线消息标记, actionParam: " + (ctrl == null ? "null" : ctrl.getActionParamJson()));
        // (-3, -3) is the global refresh signal the chat list and the chat pages listen for.
        ThreadManager.postMain(() -> EventBus.getDefault().post(new MessageStateBean(-3, -3)));
    }

    /******************************************** 文件消息 ********************************************/

    /**
     * 上传文件并给好友发送文件(图片)消息
     *
     * @param friend            接收的好友
     * @param encrypt           是否用好友名片加密后上传(加密消息)
     * @param streamFactory     每次上传(包括重试)打开一个新的文件流
     * @param length            文件长度, 未知时 -1
     * @param fileName          文件名
     * @param filePath          文件路径(日志用)
     * @param unknownContentLen true: 上传时不声明内容长度
     * @param isImg             是否是图片消息
     * @param viewFilePath      本地查看文件的路径, 存到消息的 localFileDecodeUrl
     * @param listener          进度回调, 在主线程回调; onFinally 一定会回调一次
     */
    public static void sendFileMsg(FriendBean friend, boolean encrypt, StreamFactory.InputStreamFactory streamFactory,
                                   Long length, String fileName, String filePath, boolean unknownContentLen,
                                   boolean isImg, String viewFilePath, FileTransferProgressListener listener) {
        final FileTransferProgressListener callback = FileTransferProgressListener.get(listener);
        LogUtil.vFormat("sendFileMsg(encrypt: %s, length: %s, fileName: %s, filePath: %s, isImg: %s)",
                encrypt, length, fileName, filePath, isImg);
        // onStart comes before any check, so an early failure still shows start, then fail, then
        // finally.
        callback.onStart();
        try {
            if (friend == null || U.isEmpty(friend.getId())) {
                // These early failures call onFinally at once, since no upload was subscribed to
                // fire it later.
                sendFileFail(callback, "好友信息异常");
                return;
            }
            if (streamFactory == null) {
                sendFileFail(callback, "文件不存在，发送失败");
                return;
            }
            if (encrypt) {
                if (U.isEmpty(friend.getPublicKey())) {
                    sendFileFail(callback, "好友:" + U.get(friend.getName()) + "没有绑定加密盘,不支持加密通讯");
                    return;
                }
                if (!UKeyManager.isUKeyEnabled()) {
                    sendFileFail(callback, "加密盘不可用，请检查加密盘连接");
                    return;
                }
            }

            // A null length is treated as unknown (-1).
            final long sourceLength = length == null ? -1L : length;
            final String name = U.isEmpty(fileName) ? "file" : fileName;
            // The encrypted upload is the header plus the same number of bytes as the file, so
            // progress can still be shown; its exact size is not declared.
            final long totalLength = sourceLength < 0 ? -1L : sourceLength + (encrypt ? ENCRYPT_FILE_HEADER_LENGTH : 0);
            // A declared length of -1 means the body announces no size. Example: a 10 000-byte
            // file sent encrypted gives totalLength 14 096 and contentLength -1; sent plain with
            // unknownContentLen false, both are 10 000.
            final long contentLength = (unknownContentLen || encrypt) ? -1L : sourceLength;
            // The body opens a new stream on each write, so a retried upload reads the file again
            // and, for an encrypted send, encrypts it again.
            final UploadRequestBody body = new UploadRequestBody(
                    () -> openUploadStream(streamFactory, friend, encrypt, sourceLength),
                    contentLength, totalLength, callback);
            List<MultipartBody.Part> parts = Collections.singletonList(
                    MultipartBody.Part.createFormData("file", URLEncoder.encode(name, "UTF-8"), body));

            // The upload runs on the IO executor, the retry rule is HttpSubscribe3Handler, and the
            // result handlers run on the main thread.
            Disposable disposable = U.getApi().upload(parts)
                    .subscribeOn(Schedulers.from(ThreadManager.ioExecutor))
                    .retryWhen(HttpSubscribe3Handler.INSTANCE)
                    .observeOn(AndroidSchedulers.mainThread())
                    // Runs after success or failure, and also when the caller disposes the upload.
                    .doFinally(() -> ThreadManager.runOnMain(() -> sendFileFinally(callback)))
                    .subscribe(bean -> {
                        try {
                            // With an unknown length, the size comes from the bytes written minus
                            // the header: 14 096 bytes written for an encrypted file give 10 000.
                            onFileUploaded(bean, friend, encrypt, isImg, name, viewFilePath,
                                    sourceLength >= 0 ? sourceLength : body.getUploadedLength() - (encrypt ? ENCRYPT_FILE_HEADER_LENGTH : 0),
                                    callback);
                        } catch (Throwable t) {
                            LogUtil.e(t);
                            callback.onFail("发送失败");
                        }
                    }, error -> {
                        LogUtil.e(error);
                        // A UKey failure anywhere in the cause chain is reported as an encryption
                        // error with its own message.
                        UKeyException uKeyException = findUKeyException(error);
                        callback.onFail(uKeyException != null ? "加密失败: " + uKeyException.getErrMsg() : "网络异常，上传失败");
                    });
            // The caller gets the Disposable to cancel the upload; doFinally still delivers
            // onFinally in that case.
            callback.onDisposableCreate(disposable);
        } catch (Throwable t) {
            LogUtil.e(t);
            // Setup errors land here, including when onDisposableCreate throws after the upload
            // has started; sendFileFinally's flag keeps onFinally from running twice.
            sendFileFail(callback, "发送失败");
        }
    }

    private static void onFileUploaded(BaseBean<LoadFileBean> bean, FriendBean friend, boolean encrypt, boolean isImg,
                                       String name, String viewFilePath, long fileSize, FileTransferProgressListener callback) {
        LoadFileBean data = bean == null ? null : bean.getData();
        // The upload service reports success as code 0.
        if (bean == null || bean.getCode() == null || bean.getCode() != 0 || data == null) {
            LogUtil.v("文件上传失败: " + bean);
            callback.onFail(bean == null || U.isEmpty(bean.getMsg()) ? "上传失败, 请稍后再试" : bean.getMsg());
            return;
        }
        MessageBean msg = new MessageBean();
        msg.setFromId(UserUtils.getMineIdStr());
        msg.setFromName(MyApplication.userBean.getNickName());
        msg.setChatId(friend.getId());
        msg.setClientName(friend.getName());
        msg.setType("0");
        // 1: 图片, 3: 文件
        msg.setMessageType(isImg ? "1" : "3");
        // The server's new file name wins; the local name is used only when it is empty.
        msg.setFileName(U.isEmpty(data.getNewFileName()) ? name : data.getNewFileName());
        msg.setFileUrl(data.getUrl());
        // An unknown size is stored as null rather than a negative number.
        msg.setFileSize(fileSize < 0 ? null : fileSize);
        msg.setLocalFileDecodeUrl(viewFilePath);
        msg.setTimestamp(DateUtil.getTimestamp());
        msg.setEncryptionType(encrypt ? 1 : 0);
        // The timestamp is set above first because the appMessId is built from it.
        msg.setAppMessId(createAppMessId(msg.getFromId(), friend.getId(), msg.getTimestamp()));

        LogUtil.v("发送文件消息: " + msg);
        // onSuccess follows the EventBus post directly; no send receipt is awaited here.
        EventBus.getDefault().post(new SocketMsgBean("2", msg));
        callback.onSuccess("发送成功");
    }

    /**
     * The smaller id goes first, so both sides of a chat build the same prefix; fromId, "&" and
     * the timestamp follow, as for text messages (see PackDataUtils.packData).
     */
    private static String createAppMessId(String fromId, String chatId, Long timestamp) {
        // Numeric ids are compared as numbers so that, for example, "25" and "7" order as 7 before
        // 25 (a string compare would put "25" first). fromId "25", chatId "7", timestamp 1000 give
        // "7&25" + "25" + "&" + "1000" = "7&2525&1000".
        boolean chatIdFirst;
        try {
            chatIdFirst = Long.parseLong(fromId) > Long.parseLong(chatId);
        } catch (NumberFormatException e) {
            // Ids that are not numbers fall back to string order.
            chatIdFirst = fromId.compareTo(chatId) > 0;
        }
        String appMessId = chatIdFirst ? chatId + "&" + fromId : fromId + "&" + chatId;
        return appMessId + fromId + "&" + timestamp;
    }

    private static InputStream openUploadStream(StreamFactory.InputStreamFactory streamFactory, FriendBean friend,
                                                boolean encrypt, long length) throws IOException {
        InputStream input = streamFactory.createInputSteam();
        if (!encrypt) {
            return input;
        }
        try {
            // 用好友名片加密: 先输出文件头, 再输出加密后的内容
            return new AutoCryptoInputStream(input, CryptoManager.createCryptoContext4Card(friend, true), length, true);
        } catch (Throwable t) {
            // The raw file stream is closed when building the crypto context fails, since no
            // wrapper exists yet to close it.
            input.close();
            throw t;
        }
    }

    private static UKeyException findUKeyException(Throwable error) {
        Throwable t = error;
        // The cause chain is short; the depth limit only guards against a cycle.
        for (int i = 0; t != null && i < 10; i++, t = t.getCause()) {
            if (t instanceof UKeyException) {
                return (UKeyException) t;
            }
        }
        return null;
    }

    private static void sendFileFail(FileTransferProgressListener callback, String msg) {
        // Reports the failure and then onFinally, in that order.
        callback.onFail(msg);
        sendFileFinally(callback);
    }

    /**
     * onFinally runs once, however the upload ended.
     */
    private static void sendFileFinally(FileTransferProgressListener callback) {
        // The flag makes repeated calls harmless: only the first one runs onFinally.
        if (callback.isFinish()) {
            return;
        }
        callback.setFinish();
        callback.onFinally();
    }

    /**
     * 上传文件的请求体: 每次写出时打开新的流, 并在主线程回调进度
     */
    private static class UploadRequestBody extends RequestBody {

        /**
         * Lets writeTo open a fresh stream on each call, with IOException from opening passing
         * straight to OkHttp.
         */
        interface StreamOpener {
            InputStream open() throws IOException;
        }

        private static final MediaType MEDIA_TYPE = MediaType.parse("application/octet-stream");
        /**
         * Progress goes out at most once per 200 ms while copying, plus once at the end.
         */
        private static final long PROGRESS_INTERVAL_MILLIS = 200;

        private final StreamOpener opener;
        private final long contentLength;
        private final long totalLength;
        private final FileTransferProgressListener callback;
        /**
         * Written on the thread that writes the body and read by the subscriber on the main
         * thread, hence volatile.
         */
        private volatile long uploadedLength;

        UploadRequestBody(StreamOpener opener, long contentLength, long totalLength, FileTransferProgressListener callback) {
            this.opener = opener;
            this.contentLength = contentLength;
            this.totalLength = totalLength;
            this.callback = callback;
        }

        long getUploadedLength() {
            return uploadedLength;
        }

        @Override
        public MediaType contentType() {
            return MEDIA_TYPE;
        }

        @Override
        public long contentLength() {
            // -1 when the length is unknown or the upload is encrypted (see sendFileMsg).
            return contentLength;
        }

        @Override
        public void writeTo(@NonNull BufferedSink sink) throws IOException {
            // Each call starts over from byte 0 of a new stream; try-with-resources closes it even
            // when a write to the sink throws.
            long written = 0;
            // Starting at 0 makes the first chunk report progress at once.
            long lastProgressTime = 0;
            byte[] buffer = new byte[8 * 1024];
            try (InputStream input = opener.open()) {
                int read;
                while ((read = input.read(buffer)) != -1) {
                    sink.write(buffer, 0, read);
                    written += read;
                    long now = System.currentTimeMillis();
                    if (now - lastProgressTime >= PROGRESS_INTERVAL_MILLIS) {
                        lastProgressTime = now;
                        postProgress(written);
                    }
                }
            }
            // Set only after a full copy, so a failed write leaves the previous value.
            uploadedLength = written;
            postProgress(written);
        }

        private void postProgress(long written) {
            // An unknown total is passed on as -1; the listeners skip those updates.
            final long current = totalLength > 0 ? Math.min(written, totalLength) : written;
            // current is a final copy because the lambda runs later on the main thread, after
            // written may have changed.
            ThreadManager.postMain(() -> callback.onProgress(current, totalLength));
        }
    }
}

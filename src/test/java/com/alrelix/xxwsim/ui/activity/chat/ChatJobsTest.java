/*
 * Tests the one-to-one chat end to end: the app logs in through AppDriver against the stub server,
 * while a Peer connects as a second device for the friend account. Peers inject chat frames built
 * by text and fileMsg, and awaitMsg polls the frames a peer received for what the app sent.
 * Results are checked in the app's cache (DataCacheUtil through conversation and lastMsg), in its
 * Room-backed message DAO and in the rendered list rows. Document pickers and the camera are
 * answered through TransparentHandlePageResultActivity with pick and forResult, and handler
 * registers an activity so an implicit intent resolves. runConfigLoaded swaps the JVM-wide config,
 * so tearDown always puts it back.
 */
package com.alrelix.xxwsim.ui.activity.chat;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.config.ConfigBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.storage.ram.MapStorage;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.fragment.ChatListFragment;
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils;
import com.alrelix.xxwsim.ui.view.SendMp3Dialog;
import com.alrelix.xxwsim.util.app.U;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.function.Predicate;

/** The 1:1 chat jobs (ChatActivity and the conversation list), the app against a Peer on the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * A JUnit rule on an instance field, so every test gets it; server.server() is the handle to
     * create accounts, make friends and inspect state.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    static final String ME = "13805000001";

    /**
     * Static, so it outlives a test instance; it is non-null only between runConfigLoaded and the
     * next restoreConfig.
     */
    private static ConfigBean defaultConfig;

    /**
     * The state loading the server's run config leaves (its load has no caller yet): the stand-in
     * limits no channel, so burn-after-read and two-way deletion are offered.
     */
    static void runConfigLoaded() {
        // Only the first call keeps the config the app started with, so a second call in one test
        // cannot overwrite it with the loaded one.
        if (defaultConfig == null) defaultConfig = MapStorage.getConfigInfo();
        // blockingFirst waits on the test thread for the first config response, so the config is
        // saved before the chat screen is opened.
        ConfigManager.INSTANCE.setAndSaveConfigInfo(U.getApi().getConfig().blockingFirst().getData());
    }

    /** Puts back the config the app starts with, for the tests that follow. */
    static void restoreConfig() {
        if (defaultConfig != null) MapStorage.setAndSaveConfigInfo(defaultConfig);
        // Cleared so the next test that loads the run config captures the default afresh.
        defaultConfig = null;
    }

    @After
    public void tearDown() {
        restoreConfig();
    }

    private static long seq;

    /** A time for a peer's message, later than any before. */
    static long ts() {
        // The counter grows with every call, so two calls within one millisecond still differ: at
        // 1000 ms, two calls give 1001 and 1002.
        return System.currentTimeMillis() + ++seq;
    }

    /** A plain text message from the peer to the app, as its client sends it. */
    static JsonObject text(Peer from, int to, String text, long ts) {
        JsonObject m = new JsonObject();
        m.addProperty("fromId", String.valueOf(from.userId));
        m.addProperty("chatId", String.valueOf(to));
        m.addProperty("type", "0");
        m.addProperty("messageType", "0");
        m.addProperty("timestamp", ts);
        m.addProperty("encryptionType", 0);
        // Built from the lower and higher user id, then the sender's id and the timestamp: from 7
        // to 3 at ts 1000 gives "3&77&1000". Resending the same object therefore repeats the id,
        // which the duplicate test relies on.
        m.addProperty("appMessId", Math.min(from.userId, to) + "&" + Math.max(from.userId, to) + from.userId + "&" + ts);
        JsonArray content = new JsonArray();
        // Content travels as a JSON array of signed UTF-8 bytes; bytes() reverses this, and an
        // empty string gives an empty array.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) content.add(b);
        m.add("content", content);
        return m;
    }

    /** A file message (messageType 1 image, 3 file, 4 voice) from the peer of a file it uploaded. */
    static JsonObject fileMsg(Peer from, int to, String type, String url, String name, long size, long ts) {
        // Starts from an empty text message so the ids, timestamp and receiver match a text frame,
        // then overrides messageType and adds the file fields.
        JsonObject m = text(from, to, "", ts);
        m.addProperty("messageType", type);
        m.addProperty("fileUrl", url);
        m.addProperty("fileName", name);
        m.addProperty("fileSize", size);
        return m;
    }

    /** The row of the chat's list at pos (from the end when negative), once laid out. */
    static View row(ChatActivity chat, int pos) {
        RecyclerView rv = chat.findViewById(R.id.recycler_view);
        View[] v = new View[1];
        waitFor(() -> {
            rv.getAdapter().notifyDataSetChanged();
            // Negative positions count from the end: pos -1 with 5 items gives 4. When the list
            // has fewer items than that, p stays negative and the poll retries.
            int p = pos < 0 ? rv.getAdapter().getItemCount() + pos : pos;
            // An exact 480 x 20000 size is measured and laid out on every poll, so the
            // RecyclerView binds holders for all rows without a window; notifyDataSetChanged first
            // picks up messages added since the last poll.
            rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
            rv.layout(0, 0, 480, 20000);
            RecyclerView.ViewHolder h = p < 0 ? null : rv.findViewHolderForAdapterPosition(p);
            return (v[0] = h == null ? null : h.itemView) != null;
        });
        // The result of waitFor is not checked; this assert reports a timeout with the position
        // asked for.
        assertNotNull("no row " + pos, v[0]);
        return v[0];
    }

    /** Answers the document picker TransparentHandlePageResultActivity opened with this file. */
    static void pick(AppDriver app, Uri uri) {
        // The app starts this activity itself, so the test waits for that intent and then drives
        // the activity's lifecycle through AppDriver.
        ActivityController<TransparentHandlePageResultActivity> c = app.start(TransparentHandlePageResultActivity.class,
                AppDriver.waitForStarted(TransparentHandlePageResultActivity.class));
        ShadowActivity.IntentForResult req = forResult(c.get(), Intent.ACTION_OPEN_DOCUMENT);
        // Delivers the picked Uri as the result data of the exact request the activity made, so
        // its result handler runs as it would after the system picker.
        shadowOf(c.get()).receiveResult(req.intent, Activity.RESULT_OK, new Intent().setData(uri));
        // Tears the activity down in lifecycle order, so nothing of it lingers for later steps.
        c.pause().stop().destroy();
    }

    /** The request the activity started for a result with this action. */
    static ShadowActivity.IntentForResult forResult(Activity a, String action) {
        ShadowActivity.IntentForResult req;
        // Takes requests off the queue until one matches; earlier ones with other actions are
        // dropped.
        while ((req = shadowOf(a).getNextStartedActivityForResult()) != null) {
            if (action.equals(req.intent.getAction())) return req;
        }
        throw new AssertionError("no " + action + " started");
    }

    static File image(File dir, String name) throws IOException {
        // A 64 x 48 red PNG; the send-image test expects the app to send it under a .jpg name.
        Bitmap b = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    static byte[] get(String url) throws IOException {
        // Fetches the uploaded file back from the URL the message carries, to compare what the
        // server stores with what was sent.
        try (InputStream in = new URL(url).openStream()) {
            return in.readAllBytes();
        }
    }

    /** The first chat message (code 2) the peer got that matches, running the app's main looper while waiting. */
    static JsonObject awaitMsg(Peer peer, Predicate<JsonObject> match) {
        JsonObject[] got = new JsonObject[1];
        // Returns null if waitFor gives up, which is why every caller asserts the result is not
        // null.
        waitFor(() -> {
            for (JsonObject f : peer.frames()) {
                // Only frames with code "2" that carry a message object are tested; receipts and
                // other codes are skipped.
                if ("2".equals(str(f, "code")) && f.has("message") && match.test(f.getAsJsonObject("message"))) {
                    got[0] = f.getAsJsonObject("message");
                    return true;
                }
            }
            return false;
        });
        return got[0];
    }

    static String str(JsonObject o, String k) {
        // Missing keys and JSON null both give null; numbers come back as their string form, so
        // burnAfterReadType written as the number 1 still matches "1".
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    static ConversationBean conversation(int friendId) {
        // getFriend returns the index into the conversation list, or a negative value when this
        // friend has none.
        int p = DataCacheUtil.getInstance().getFriend(String.valueOf(friendId));
        return p < 0 ? null : DataCacheUtil.getInstance().getConversationBeanList().get(p);
    }

    static MessageBean lastMsg(int friendId) {
        ConversationBean c = conversation(friendId);
        // No conversation and an empty one both give null, so wait conditions can poll this before
        // any message has arrived.
        if (c == null || c.getCleartextMsgList().isEmpty()) return null;
        return c.getCleartextMsgList().get(c.getCleartextMsgList().size() - 1);
    }

    static ChatListFragment chatList(MainActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof ChatListFragment) return (ChatListFragment) f;
        }
        return null;
    }

    /** Opens the chat with this friend as its caller does. */
    static ChatActivity openChat(AppDriver app, int friendId) {
        // the conversation is there once the app has loaded its friends
        assertTrue(waitFor(() -> conversation(friendId) != null));
        // Only the id and name extras are set, and the id is passed as a string.
        Intent i = new Intent(MyApplication.context, ChatActivity.class).putExtra("id", String.valueOf(friendId)).putExtra("name", "peer");
        return app.start(ChatActivity.class, i).get();
    }

    static void send(ChatActivity chat, String s) {
        ((EditText) chat.findViewById(R.id.editContent)).setText(s);
        chat.findViewById(R.id.btn_send).performClick();
    }

    @Test
    public void conversationListOrdersByLatestMessageAndMarksUnread() {
        server.server().createAccount("13805000011", "abc12345");
        server.server().createAccount("13805000012", "abc12345");
        server.server().createAccount(ME, "abc12345");
        server.server().makeFriends(ME, "13805000011");
        server.server().makeFriends(ME, "13805000012");
        try (AppDriver app = new AppDriver(server);
             Peer a = Peer.connect(server.server(), "13805000011");
             Peer b = Peer.connect(server.server(), "13805000012")) {
            MainActivity main = app.login(ME, "abc12345");
            int me = server.server().userId(ME);
            // a sends before b, so b's conversation holds the latest message and should be the
            // first row.
            a.send("2", text(a, me, "from a", ts()));
            // Each message is awaited in the cache before the next is sent, which fixes the order
            // the list sorts by.
            assertTrue(waitFor(() -> lastMsg(a.userId) != null));
            b.send("2", text(b, me, "from b", ts()));
            assertTrue(waitFor(() -> lastMsg(b.userId) != null));
            main.findViewById(R.id.RadioButton1).performClick();
            ChatListFragment list = chatList(main);
            assertNotNull(list);
            RecyclerView rv = list.getView().findViewById(R.id.recyclerView);
            // Waits until the second row has a holder, so both conversations are bound before the
            // first row is read.
            assertTrue(waitFor(() -> rv.getAdapter().getItemCount() >= 2 && rv.findViewHolderForAdapterPosition(1) != null));
            View first = rv.findViewHolderForAdapterPosition(0).itemView;
            // The red dot marks the unread message in the first row.
            assertEquals(View.VISIBLE, first.findViewById(R.id.iv_redDot).getVisibility());
            first.findViewById(R.id.lin_item).performClick();
            Intent started = AppDriver.waitForStarted(ChatActivity.class);
            // The first row opens b's chat, which shows the list is ordered by latest message.
            assertEquals(String.valueOf(b.userId), started.getStringExtra("id"));
            app.start(ChatActivity.class, started);
            // Starting the chat screen clears the conversation's unread flag.
            assertFalse(conversation(b.userId).isNewMessage());
        }
    }

    @Test
    public void sendTextReachesPeerIsStoredAndTurnsSent() {
        server.server().createAccount("13805000021", "abc12345");
        server.server().createAccount(ME, "abc12345");
        server.server().makeFriends(ME, "13805000021");
        try (AppDriver app = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13805000021")) {
            app.login(ME, "abc12345");
            ChatActivity chat = openChat(app, peer.userId);
            send(chat, "你好 peer");
            // Any frame with an appMessId is taken as the sent text; its id is then used to look
            // the message up in the database.
            JsonObject got = awaitMsg(peer, m -> m.has("appMessId"));
            assertNotNull(got);
            String appMessId = got.get("appMessId").getAsString();
            // The test treats send state 2 as sent, reached after the server confirmed the
            // message.
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null && lastMsg(peer.userId).getSendState() == 2));
            MessageBean stored = UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(appMessId);
            assertNotNull(stored);
            // Stored content is the raw UTF-8 bytes, not the displayed text.
            assertEquals("你好 peer", new String(stored.getContent(), StandardCharsets.UTF_8));

            send(chat, "");
            assertEquals("消息不能为空", ShadowToast.getTextOfLatestToast());
            // 3414 copies of a character that takes 3 bytes in UTF-8, 10242 bytes in all, which
            // the app refuses as too long.
            send(chat, "字".repeat(3414));
            assertEquals("输入的文字过长，无法发送", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void sendImageCompressedAndUploaded() throws IOException {
        Peer peer = friendPeer(server, "13805000041");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            ChatActivity chat = openChat(app, peer.userId);
            File img = image(chat.getCacheDir(), "pick.png");
            chat.findViewById(R.id.layoutSendImg).performClick();
            // The picked file is a PNG, so the .jpg file name checked below shows the app
            // re-encoded it before uploading.
            pick(app, Uri.fromFile(img));
            JsonObject got = awaitMsg(peer, m -> "1".equals(str(m, "messageType")));
            assertNotNull(got);
            assertTrue(str(got, "fileName").endsWith(".jpg"));
            assertTrue(get(str(got, "fileUrl")).length > 0);
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null && "1".equals(lastMsg(peer.userId).getMessageType())));
        }
    }

    @Test
    public void sendFileUploadsItUnchanged() throws IOException {
        Peer peer = friendPeer(server, "13805000051");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            ChatActivity chat = openChat(app, peer.userId);
            File doc = new File(chat.getCacheDir(), "notes.txt");
            Files.write(doc.toPath(), "file body".getBytes(StandardCharsets.UTF_8));
            chat.findViewById(R.id.layoutSendFile).performClick();
            pick(app, Uri.fromFile(doc));
            JsonObject got = awaitMsg(peer, m -> "3".equals(str(m, "messageType")));
            assertNotNull(got);
            assertEquals("notes.txt", str(got, "fileName"));
            // The text file comes back byte for byte with its name unchanged, unlike an image.
            assertEquals("file body", new String(get(str(got, "fileUrl")), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void takePhotoAndSendIt() {
        Peer peer = friendPeer(server, "13805000061");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            ChatActivity chat = openChat(app, peer.userId);
            // Granted before the tap, so the app goes straight to the camera intent without a
            // permission prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Without an activity for ACTION_IMAGE_CAPTURE the camera intent would not resolve
            // under Robolectric.
            handler(MediaStore.ACTION_IMAGE_CAPTURE, null);
            chat.findViewById(R.id.layoutCapture).performClick();
            ActivityController<TransparentHandlePageResultActivity> c = app.start(TransparentHandlePageResultActivity.class,
                    AppDriver.waitForStarted(TransparentHandlePageResultActivity.class));
            ShadowActivity.IntentForResult req = forResult(c.get(), MediaStore.ACTION_IMAGE_CAPTURE);
            // EXTRA_OUTPUT is where the camera app is asked to write the photo, so the test writes
            // a small PNG there itself.
            Uri out = req.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try (OutputStream os = chat.getContentResolver().openOutputStream(out)) {
                Bitmap b = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
                b.compress(Bitmap.CompressFormat.PNG, 100, os);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
            // The result intent is empty, as a camera returns when it wrote to EXTRA_OUTPUT; the
            // app has to read the photo from that Uri.
            shadowOf(c.get()).receiveResult(req.intent, Activity.RESULT_OK, new Intent());
            c.pause().stop().destroy();
            assertNotNull(awaitMsg(peer, m -> "1".equals(str(m, "messageType"))));
        }
    }

    @Test
    public void recordAndSendAVoiceMessage() throws Exception {
        Peer peer = friendPeer(server, "13805000091");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            ChatActivity chat = openChat(app, peer.userId);
            // Switches the input to voice, which shows layoutVoice and the hold-to-talk button.
            chat.findViewById(R.id.imgMicOrKeyboard).performClick();
            View mic = chat.findViewById(R.id.txtMic);
            assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutVoice).getVisibility());
            // Pressing the button starts the recording and the screen's time counter.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
            // what the microphone records (Robolectric's MediaRecorder writes nothing)
            Field recorder = ChatActivity.class.getDeclaredField("mAudioRecoderUtils");
            recorder.setAccessible(true);
            Field path = AudioRecoderUtils.class.getDeclaredField("filePath");
            path.setAccessible(true);
            // 1600 zero bytes stand in the recording file; the same length is checked again after
            // upload.
            Files.write(new File((String) path.get(recorder.get(chat))).toPath(), new byte[1600]);
            // held until the screen counts 1.5 s of recording, below which it drops the recording
            assertTrue(waitFor(() -> chat.getLtime() >= 1500));
            mic.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
            // Releasing the button after the minimum length opens the send dialog instead of
            // dropping the recording.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() instanceof SendMp3Dialog));
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            JsonObject got = awaitMsg(peer, m -> "4".equals(str(m, "messageType")));
            assertNotNull(got);
            // The uploaded file has exactly the 1600 bytes written, so it was sent unchanged.
            assertEquals(1600, get(str(got, "fileUrl")).length);
        }
    }

    /** Installs an app whose activity handles this action (and MIME type, when given). */
    static void handler(String action, String type) {
        // The package name includes the action's hash, so each action gets its own handler app.
        ComponentName app = new ComponentName("com.other." + action.hashCode(), "Handler");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(action);
        // Implicit intents started as activities carry CATEGORY_DEFAULT, so a filter without it
        // would not match them.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            if (type != null) filter.addDataType(type);
        } catch (IntentFilter.MalformedMimeTypeException e) {
            // A malformed MIME type means the test itself is wrong, so it fails at once.
            throw new AssertionError(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
    }

    /** The app's account and a friend of it with a device of its own. */
    static Peer friendPeer(StubServerRule server, String phone) {
        server.server().createAccount(phone, "abc12345");
        // The app's account is created only if missing, so a test may call this again for a second
        // friend.
        if (server.server().userId(ME) < 0) server.server().createAccount(ME, "abc12345");
        server.server().makeFriends(ME, phone);
        // The caller owns the returned Peer and closes it in try-with-resources.
        return Peer.connect(server.server(), phone);
    }

    @Test
    public void burnAfterReadIsVipGatedAndBurnsAfterItsCountdown() {
        Peer peer = friendPeer(server, "13805000071");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            // Without the run config the burn-after-read button could be hidden or blocked.
            runConfigLoaded();
            ChatActivity chat = openChat(app, peer.userId);
            assertEquals(View.VISIBLE, chat.findViewById(R.id.layoutBurnAfterRead).getVisibility());
            chat.findViewById(R.id.layoutBurnAfterRead).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
            assertEquals("尊敬的用户，此为特定会员功能，请开通后使用", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
            ShadowDialog.getLatestDialog().dismiss();
            // After the VIP prompt is dismissed, burn mode stays off.
            assertEquals(View.GONE, chat.findViewById(R.id.imgBurnStatusOn).getVisibility());

            // VIP valid for 86_400_000 ms, one day from now.
            server.server().setVip(ME, System.currentTimeMillis() + 86_400_000L);
            // Cleared so the next tap asks again instead of reusing the cached non-VIP answer.
            VipManager.clearCurrentUserVipInfoCache();
            chat.findViewById(R.id.layoutBurnAfterRead).performClick();
            assertTrue(waitFor(() -> chat.findViewById(R.id.imgBurnStatusOn).getVisibility() == View.VISIBLE));
            chat.findViewById(R.id.layoutSendImg).performClick();
            // In burn mode an image tap is refused with a toast and no picker is opened.
            assertEquals("阅后即焚暂不支持发送图片", ShadowToast.getTextOfLatestToast());
            send(chat, "secret");
            // The outgoing text carries burnAfterReadType 1, matched here as a string.
            JsonObject got = awaitMsg(peer, m -> "1".equals(str(m, "burnAfterReadType")));
            assertNotNull(got);

            JsonObject burn = text(peer, server.server().userId(ME), "read me once", ts());
            burn.addProperty("burnAfterReadType", 1);
            peer.send("2", burn);
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null && lastMsg(peer.userId).getBurnAfterReadType() == 1));
            // A new chat screen is opened so its list holds the incoming message; row -1 is the
            // last one, shown as a placeholder instead of the text.
            TextView bubble = row(openChat(app, peer.userId), -1).findViewById(R.id.tv_contentLeft);
            assertEquals("阅后即焚", bubble.getText().toString());
            // Tapping the placeholder reveals the message and starts its countdown.
            bubble.performClick();
            String id = burn.get("appMessId").getAsString();
            // Advancing 12 s of main-looper time lets the countdown run out without waiting in
            // real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(12));
            // Burning deletes the message from the database by its appMessId.
            assertTrue(waitFor(() -> UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(id) == null));
        }
    }

    @Test
    public void resendAFailedMessage() {
        Peer peer = friendPeer(server, "13805000081");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            // The server refuses the app's next message, so the first send fails.
            server.server().refuseNextMessage(ME);
            ChatActivity chat = openChat(app, peer.userId);
            send(chat, "try again");
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            // Row -1 is the last message, the failed one.
            View r = row(chat, -1);
            assertEquals("发送失败", ((TextView) r.findViewById(R.id.tv_isReadRight)).getText().toString());
            // Tapping the failed bubble resends it.
            r.findViewById(R.id.lin_right).performClick();
            assertNotNull(awaitMsg(peer, x -> "try again".equals(new String(bytes(x), StandardCharsets.UTF_8))));
            // the first send was refused: on the same connection it would have come first
            assertEquals(1, peer.frames().stream().filter(f -> "2".equals(str(f, "code"))).count());
            assertTrue(waitFor(() -> lastMsg(peer.userId).getSendState() == 2));
            // One message in the list shows the resend replaced the failed entry instead of adding
            // a second one.
            assertEquals(1, conversation(peer.userId).getCleartextMsgList().size());
        }
    }

    static byte[] bytes(JsonObject m) {
        JsonArray a = m.getAsJsonArray("content");
        // A missing content array gives an empty byte array rather than an exception.
        byte[] b = new byte[a == null ? 0 : a.size()];
        for (int i = 0; i < b.length; i++) b[i] = a.get(i).getAsByte();
        return b;
    }

    @Test
    public void receiveFromNonFriendLoadsInfoDropsDuplicateAndSendsReceipt() {
        server.server().createAccount("13805000031", "abc12345");
        server.server().createAccount(ME, "abc12345");
        try (AppDriver app = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13805000031")) {
            app.login(ME, "abc12345");
            // The friends the login asked for are answered first: an answer from before the two
            // became friends could otherwise land after the message and take the friend out again.
            assertTrue(AppDriver.waitForIo());
            // Until this point the peer is not a friend, so the message below comes from a
            // non-friend and the app has to load the sender's info.
            server.server().makeFriends(ME, "13805000031");
            int me = server.server().userId(ME);
            JsonObject m = text(peer, me, "hello", ts());
            peer.send("2", m);
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            // The app answers with a code "3" receipt carrying the same appMessId.
            assertNotNull(peer.awaitMessage("3", x -> m.get("appMessId").getAsString().equals(x.get("appMessId").getAsString())));
            // The same object is sent again, so its appMessId repeats and the app must drop it.
            peer.send("2", m);
            peer.send("2", text(peer, me, "again", ts()));
            // The new text may be kept decoded or only as raw bytes, so either one counts.
            assertTrue(waitFor(() -> "again".equals(lastMsg(peer.userId).getDecodeText())
                    || "again".equals(new String(lastMsg(peer.userId).getContent(), StandardCharsets.UTF_8))));
            // Two messages, "hello" and "again", confirm the repeated frame was dropped.
            assertEquals(2, conversation(peer.userId).getCleartextMsgList().size());
        }
    }
}

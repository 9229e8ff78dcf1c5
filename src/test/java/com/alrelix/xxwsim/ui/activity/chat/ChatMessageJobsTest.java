/*
 * Drives the chat screen end to end under Robolectric against the stub backend. Each test logs the
 * app in as ME, has a Peer send or receive messages, opens the chat, works the message menus,
 * dialogs and bubbles, and then checks the outcome in the local database, the peer's socket
 * frames, toasts or started intents. Shared helpers from ChatJobsTest build messages, open chats
 * and find rows. The helpers here long-press a bubble and tap a popup-menu entry, confirm the
 * latest dialog and read its title. Tests that save or download files first register the in-memory
 * MediaStoreProvider under MediaStore's authority, so content-resolver writes land in cache files.
 */
package com.alrelix.xxwsim.ui.activity.chat;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.ME;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.conversation;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.fileMsg;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.lastMsg;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.openChat;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.row;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.send;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.str;
import static com.alrelix.xxwsim.ui.activity.chat.ChatJobsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.ViewLargeImageActivity;
import com.alrelix.xxwsim.ui.activity.chat.details.ChatDetailsActivity;
import com.alrelix.xxwsim.ui.activity.common.h5.InternalH5Activity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** What the chat does with the messages in it: copy, delete, clear, open images, files, voice, links and call records. */
@RunWith(RobolectricTestRunner.class)
public class ChatMessageJobsTest {
    /**
     * JUnit rule holding the stub backend for each test; accounts, uploaded files and VIP state
     * are reached through server.server().
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Stands in for the system's media provider (MediaStore), which Robolectric lacks: rows are
     * kept in memory and their contents in files of the cache folder.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * Rows keyed by the full row URI that insert returned. Each value is a copy of the
         * inserted ContentValues, which update can later extend or overwrite.
         */
        private final Map<Uri, ContentValues> rows = new HashMap<>();

        /**
         * Returns true so Robolectric treats the provider as loaded; there is nothing to prepare.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        private File file(Uri uri) {
            return new File(getContext().getCacheDir(), "media-" + uri.getPath().replace('/', '_'));
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            Uri row = ContentUris.withAppendedId(uri, rows.size() + 1);
            // Copies the values so later changes to the caller's object do not reach the stored
            // row.
            rows.put(row, new ContentValues(values));
            return row;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            // Only an exact row URI matches; a collection URI or an unknown row changes nothing
            // and reports 0 rows, a known row reports 1.
            if (!rows.containsKey(uri)) return 0;
            rows.get(uri).putAll(values);
            return 1;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Answers only for a single known row URI, returning one row; selection, args and
            // sortOrder are ignored, and an unknown URI gives a null cursor.
            ContentValues v = rows.get(uri);
            if (v == null) return null;
            // Without a projection the cursor offers the id, display name, size and path columns.
            String[] cols = projection != null ? projection : new String[]{"_id", "_display_name", "_size", "_data"};
            MatrixCursor c = new MatrixCursor(cols);
            Object[] row = new Object[cols.length];
            for (int i = 0; i < cols.length; i++) {
                // _size and _data come from the backing file, so the size reflects bytes actually
                // written through openFile; _id is parsed from the URI's last segment; any other
                // column is read from the stored values, null if absent.
                if ("_size".equals(cols[i])) row[i] = file(uri).length();
                else if ("_data".equals(cols[i])) row[i] = file(uri).getPath();
                else if ("_id".equals(cols[i])) row[i] = ContentUris.parseId(uri);
                else row[i] = v.get(cols[i]);
            }
            c.addRow(row);
            return c;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            // An unknown row raises FileNotFoundException before any file is touched; for a known
            // row the mode string such as "r" or "w" is turned into ParcelFileDescriptor flags.
            if (!rows.containsKey(uri)) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(file(uri), ParcelFileDescriptor.parseMode(mode));
        }

        @Override
        public String getType(Uri uri) {
            // The MIME type is whatever the inserter stored under mime_type, or null for an
            // unknown row.
            ContentValues v = rows.get(uri);
            return v == null ? null : v.getAsString("mime_type");
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            // Reports 1 when a row was removed and 0 otherwise; the backing file stays in the
            // cache folder.
            return rows.remove(uri) == null ? 0 : 1;
        }
    }

    /**
     * Calls ChatJobsTest.restoreConfig after every test, whether it passed or failed.
     */
    @After
    public void tearDown() {
        ChatJobsTest.restoreConfig();
    }

    /**
     * User id the stub server gave the app's own account ME; peer messages are addressed to it.
     */
    private int me() {
        return server.server().userId(ME);
    }

    /** Long-presses the view and taps the entry of the message menu it opens. */
    private static void menu(View bubble, int entry) {
        // The long press opens the message menu as a PopupWindow, which the shadow application
        // records as the latest one.
        bubble.performLongClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        View item = popup.getContentView().findViewById(entry);
        // The entry must be visible, so a menu that hides an option fails here instead of clicking
        // a hidden view.
        assertEquals(View.VISIBLE, item.getVisibility());
        item.performClick();
    }

    private static void confirm() {
        // Polls until a dialog exists and is showing, then taps its txtConfirm view; the assertion
        // fails if waitFor gives up.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
    }

    private static String dialogTitle() {
        // Expects a latest dialog to exist; returns null when that dialog has no txtTitle view.
        TextView t = ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle);
        return t == null ? null : t.getText().toString();
    }

    /**
     * Title of the dialog shown when a user without VIP picks a VIP-only action; tests poll
     * dialogTitle for it.
     */
    private static final String VIP_HINT = "尊敬的用户，此为特定会员功能，请开通后使用";

    @Test
    public void copyAText() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100011");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            peer.send("2", text(peer, me(), "copy this", ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            // Row -1 is the last message; tv_contentLeft is the text bubble on the received side.
            menu(row(chat, -1).findViewById(R.id.tv_contentLeft), R.id.layoutCopy);
            ClipboardManager cm = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals("copy this", cm.getPrimaryClip().getItemAt(0).getText().toString());
            assertEquals("已复制", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void deleteOneMessageLocallyAndOnBothSides() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100021");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            ChatJobsTest.runConfigLoaded();
            ChatActivity chat = openChat(app, peer.userId);
            send(chat, "first");
            // Waits for the first message to reach send state 2 before taking its appMessId and
            // sending the second.
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null && lastMsg(peer.userId).getSendState() == 2));
            String first = lastMsg(peer.userId).getAppMessId();
            send(chat, "second");
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().size() == 2));
            String second = lastMsg(peer.userId).getAppMessId();

            // The last row holds "second"; its local delete leaves "first" as the only message,
            // and the database row of "second" goes too.
            menu(row(chat, -1).findViewById(R.id.tv_contentRight), R.id.layoutLocalDel);
            confirm();
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().size() == 1));
            assertNull(UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(second));

            // both sides: a VIP feature
            menu(row(chat, -1).findViewById(R.id.tv_contentRight), R.id.layoutBothDel);
            assertTrue(waitFor(() -> VIP_HINT.equals(dialogTitle())));
            ShadowDialog.getLatestDialog().dismiss();
            // Grants VIP for one day (86,400,000 ms) on the server, then clears the app's cached
            // VIP info so the next check does not reuse the earlier non-VIP answer.
            server.server().setVip(ME, System.currentTimeMillis() + 86_400_000L);
            VipManager.clearCurrentUserVipInfoCache();
            menu(row(chat, -1).findViewById(R.id.tv_contentRight), R.id.layoutBothDel);
            confirm();
            // The both-sides delete reaches the peer as messageType 11 whose content bytes are the
            // appMessId of the deleted message, here the first one.
            JsonObject del = ChatJobsTest.awaitMsg(peer, m -> "11".equals(str(m, "messageType")));
            assertNotNull(del);
            assertEquals(first, new String(ChatJobsTest.bytes(del), StandardCharsets.UTF_8));
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().isEmpty()));

            // the peer deletes its message on both sides: the app's copy goes
            JsonObject theirs = text(peer, me(), "oops", ChatJobsTest.ts());
            peer.send("2", theirs);
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().size() == 1));
            // The peer's both-sides delete is built the same way: a text message whose content is
            // the target appMessId, retyped as 11.
            JsonObject remove = text(peer, me(), theirs.get("appMessId").getAsString(), ChatJobsTest.ts());
            remove.addProperty("messageType", "11");
            peer.send("2", remove);
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().isEmpty()));
            assertNull(UserDaoDataBase.getInstance(MyApplication.context).getMessageDao().getMessage(theirs.get("appMessId").getAsString()));
        }
    }

    @Test
    public void multiSelectAndDelete() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100031");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            for (int i = 0; i < 3; i++) peer.send("2", text(peer, me(), "m" + i, ChatJobsTest.ts()));
            assertTrue(waitFor(() -> conversation(peer.userId) != null && conversation(peer.userId).getCleartextMsgList().size() == 3));
            ChatActivity chat = openChat(app, peer.userId);
            // The expected survivor is whichever of m0 to m2 is not shown in rows 0 and 1, found
            // by removing both shown texts from the set, so no order of the rows is assumed.
            java.util.Set<String> kept = new java.util.HashSet<>(java.util.Arrays.asList("m0", "m1", "m2"));
            kept.remove(((TextView) row(chat, 0).findViewById(R.id.tv_contentLeft)).getText().toString());
            kept.remove(((TextView) row(chat, 1).findViewById(R.id.tv_contentLeft)).getText().toString());
            menu(row(chat, 0).findViewById(R.id.tv_contentLeft), R.id.layoutMultipleSelect);
            row(chat, 1).findViewById(R.id.cb_left).performClick();
            assertEquals("已选择2条消息", ((TextView) chat.findViewById(R.id.txtSelectMsgCount)).getText().toString());
            chat.findViewById(R.id.localDelSelectItem).performClick();
            confirm();
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().size() == 1));
            // the one message not selected stays
            assertEquals(1, kept.size());
            assertEquals(kept.iterator().next(), new String(lastMsg(peer.userId).getContent(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void clearHistoryOneWayAndTwoWay() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100041");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            ChatJobsTest.runConfigLoaded();
            peer.send("2", text(peer, me(), "old", ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            chat.findViewById(R.id.iv_more).performClick();
            ChatDetailsActivity details = app.follow(ChatDetailsActivity.class);
            details.findViewById(R.id.txtClearMsg).performClick();
            // The clear dialog offers clearLocal and clearBoth; either choice still needs the
            // confirm dialog.
            ShadowDialog.getLatestDialog().findViewById(R.id.clearLocal).performClick();
            confirm();
            assertTrue(waitFor(() -> conversation(peer.userId).getCleartextMsgList().isEmpty()));
            assertEquals("清空完毕", ShadowToast.getTextOfLatestToast());

            details.findViewById(R.id.txtClearMsg).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.clearBoth).performClick();
            assertTrue(waitFor(() -> VIP_HINT.equals(dialogTitle())));
            ShadowDialog.getLatestDialog().dismiss();
            // Same VIP grant and cache reset as in the delete test, so the retry passes the check.
            server.server().setVip(ME, System.currentTimeMillis() + 86_400_000L);
            VipManager.clearCurrentUserVipInfoCache();
            details.findViewById(R.id.txtClearMsg).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.clearBoth).performClick();
            confirm();
            JsonObject clear = ChatJobsTest.awaitMsg(peer, m -> "11".equals(str(m, "messageType")));
            assertNotNull(clear);
            // A clear-all reaches the peer as messageType 11 with no content bytes, where the
            // single delete carried an appMessId.
            assertEquals(0, ChatJobsTest.bytes(clear).length);
        }
    }

    @Test
    public void viewAndSaveAReceivedImageAndAnExpiredOne() throws Exception {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100051");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            // Registers the in-memory provider under MediaStore's authority so the save has a
            // media store to insert into and write through.
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            byte[] png = java.nio.file.Files.readAllBytes(ChatJobsTest.image(RuntimeEnvironment.getApplication().getCacheDir(), "in.png").toPath());
            String url = peer.upload("in.png", png);
            // Message type "1" is sent with the PNG's URL and byte length; it shows in the left
            // image bubble tapped below.
            peer.send("2", fileMsg(peer, me(), "1", url, "in.png", png.length, ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            row(chat, -1).findViewById(R.id.lin_ImgLeft).performClick();
            ViewLargeImageActivity view = app.follow(ViewLargeImageActivity.class);
            // Clears earlier toasts so the wait only sees the save's own result.
            ShadowToast.reset();
            view.findViewById(R.id.tv_save).performClick();
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("下载成功"));

            // With the upload deleted on the server, the second save cannot download the image.
            server.server().removeFile(url);
            ShadowToast.reset();
            view.findViewById(R.id.tv_save).performClick();
            assertTrue(waitFor(() -> "图片已过期".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void downloadAndOpenAReceivedFileAndAnExpiredOne() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100061");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
            byte[] body = "report body".getBytes(StandardCharsets.UTF_8);
            String url = peer.upload("report.txt", body);
            peer.send("2", fileMsg(peer, me(), "3", url, "report.txt", body.length, ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            // Sets up a handler for ACTION_VIEW on any MIME type through ChatJobsTest.handler
            // before the file is opened.
            ChatJobsTest.handler(Intent.ACTION_VIEW, "*/*");
            row(chat, -1).findViewById(R.id.lin_FileLeft).performClick();
            // The failure message shows the latest toast, which tells why a download did not
            // finish.
            assertTrue(ShadowToast.getTextOfLatestToast(), waitFor(() -> lastMsg(peer.userId).isFileDownLoad()));
            // The stored local URL is read back through the content resolver, so the bytes come
            // from the provider's backing file.
            try (java.io.InputStream in = chat.getContentResolver().openInputStream(Uri.parse(lastMsg(peer.userId).getLocalFileUrl()))) {
                assertEquals("report body", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            // Once the file is downloaded, the same tap starts a viewer instead of downloading
            // again.
            row(chat, -1).findViewById(R.id.lin_FileLeft).performClick();
            Intent open = shadowOf(chat).getNextStartedActivity();
            assertNotNull(open);
            assertEquals(Intent.ACTION_VIEW, open.getAction());

            String gone = peer.upload("old.txt", body);
            server.server().removeFile(gone);
            peer.send("2", fileMsg(peer, me(), "3", gone, "old.txt", body.length, ChatJobsTest.ts()));
            // Waits on the new file name, because the earlier message already makes lastMsg
            // non-null.
            assertTrue(waitFor(() -> "old.txt".equals(lastMsg(peer.userId).getFileName())));
            row(chat, -1).findViewById(R.id.lin_FileLeft).performClick();
            assertTrue(waitFor(() -> "文件已过期".equals(ShadowToast.getTextOfLatestToast())));
        }
    }

    @Test
    public void playAVoiceMessage() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100071");
        ShadowMediaPlayer[] played = new ShadowMediaPlayer[1];
        // Every data source reports a 1500 ms duration and no preparation delay, so the shadow
        // player can prepare and start any file.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(1500, 0));
        // Keeps the shadow of the player the app creates; the finally block removes this static
        // listener so later tests are not affected.
        ShadowMediaPlayer.setCreateListener((mp, shadow) -> played[0] = shadow);
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            byte[] voice = new byte[2048];
            String url = peer.upload("voice.mp3", voice);
            peer.send("2", fileMsg(peer, me(), "4", url, "voice.mp3", 1500, ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            row(chat, -1).findViewById(R.id.lin_speechLeft).performClick();
            // On failure the message shows the latest toast and the captured player, if any.
            assertTrue(ShadowToast.getTextOfLatestToast() + " " + played[0], waitFor(() -> played[0] != null && played[0].getState() == ShadowMediaPlayer.State.STARTED));
            assertTrue(lastMsg(peer.userId).isFileDownLoad());
        } finally {
            ShadowMediaPlayer.setCreateListener(null);
        }
    }

    @Test
    public void aLinkOpensTheInAppPageOnTheH5Host() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100081");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            peer.send("2", text(peer, me(), "see https://example.org/a", ChatJobsTest.ts()));
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            TextView bubble = row(chat, -1).findViewById(R.id.tv_contentLeft);
            ClickableSpan[] links = ((Spanned) bubble.getText()).getSpans(0, bubble.getText().length(), ClickableSpan.class);
            assertEquals(1, links.length);
            links[0].onClick(bubble);
            Intent h5 = AppDriver.waitForStarted(InternalH5Activity.class);
            assertNotNull(h5);
            String url = h5.getStringExtra("url");
            // The expected host comes from the xxwsim.localH5Host system property.
            assertTrue(url, url.startsWith(System.getProperty("xxwsim.localH5Host") + "#/pages/common/outsideLink?"));
            assertTrue(url, url.contains("example.org"));
        }
    }

    @Test
    public void aCallRecordBubbleShowsTheRecord() {
        Peer peer = ChatJobsTest.friendPeer(server, "13805100091");
        try (AppDriver app = new AppDriver(server); Peer p = peer) {
            app.login(ME, "abc12345");
            JsonObject call = text(peer, me(), "通话时长 00:12", ChatJobsTest.ts());
            call.addProperty("messageType", "15");
            call.addProperty("showVideo", true);
            peer.send("2", call);
            assertTrue(waitFor(() -> lastMsg(peer.userId) != null));
            ChatActivity chat = openChat(app, peer.userId);
            View r = row(chat, -1);
            assertEquals("通话时长 00:12", ((TextView) r.findViewById(R.id.txtCallStatusStr)).getText().toString());
        }
    }
}

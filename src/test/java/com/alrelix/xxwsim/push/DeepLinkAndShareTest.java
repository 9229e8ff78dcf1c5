/*
 * Drives the app under Robolectric against the server held by the rule, checking two ways in from
 * outside: a VIEW intent with the app's custom scheme, which a trampoline activity turns into a
 * chat, and an ACTION_SEND share, which a friend picker turns into a sent image message. Each
 * positive test first asserts that the package manager resolves the bare intent to the expected
 * activity. It then pins the intent to that class, starts it, and follows the activity it
 * launches. AppDriver and Peer are closed by try-with-resources, so a failing assertion still
 * releases the app and the peer connection.
 */
package com.alrelix.xxwsim.push;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.common.select.friend.SelectFriend4ShareActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Ways into the app from outside: a notification's deep link (IntentUriActivity) and an image
 * shared from another app (SelectFriend4ShareActivity).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkAndShareTest {
    /**
     * JUnit 4 builds a new test object for each method, so each test gets its own rule instance
     * and sets up its own accounts and friendships.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The activity of this app that the system would pick for the intent. */
    private static String resolve(Intent intent) {
        // Flags 0 ask for no extra matching restriction; when no activity matches, the method
        // returns null, so a wrong manifest filter fails as a readable assertEquals mismatch
        // rather than a NullPointerException.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        return info == null ? null : info.activityInfo.name;
    }

    @Test
    public void chatDeepLinkOpensTheChatWithASenderLoadedFromTheServer() {
        server.server().createAccount("13812000011", "abc12345");
        server.server().createAccount("13812000012", "abc12345", "小红");
        try (AppDriver app = new AppDriver(server)) {
            app.login("13812000011", "abc12345");
            // befriended after the app loaded its friends: unknown to it
            server.server().makeFriends("13812000011", "13812000012");
            String friendId = String.valueOf(server.server().userId("13812000012"));
            // Precondition for the final assertion: the sender has no local entry before the link
            // is followed, so a name found there afterwards was fetched while the link was
            // handled.
            assertNull(FriendManager.getFriend(friendId).getValue1());
            Intent link = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("aimiliao://page/?page=chat&param=" + Uri.encode("{\"fromId\":" + friendId + "}")));
            assertEquals(IntentUriActivity.class.getName(), resolve(link));

            // setClass changes the intent in place, so it must come after resolve, which has to
            // see the unpinned intent to test the manifest's filter.
            IntentUriActivity trampoline = app.start(IntentUriActivity.class, link.setClass(app.main.get(), IntentUriActivity.class)).get();

            // The trampoline finishes itself at once; the chat it starts must carry the sender's
            // id, and by then the sender's name is in the friend cache.
            assertTrue(trampoline.isFinishing());
            ChatActivity chat = app.follow(ChatActivity.class);
            assertEquals(friendId, chat.getIntent().getStringExtra("id"));
            assertEquals("小红", FriendManager.getFriend(friendId).getValue1().getName());
        }
    }

    @Test
    public void sharedImageIsSentToTheFriendPicked() throws Exception {
        server.server().createAccount("13812000013", "abc12345");
        server.server().createAccount("13812000014", "abc12345", "小明");
        server.server().makeFriends("13812000013", "13812000014");
        try (AppDriver app = new AppDriver(server); Peer friend = Peer.connect(server.server(), "13812000014")) {
            app.login("13812000013", "abc12345");
            // The picker's rows come from the friend list the login loads, so the test waits for
            // it; otherwise row 0 would not exist yet.
            assertTrue(waitFor(() -> !FriendManager.getFriendList().isEmpty()));
            File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "shared.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                // Writes a real 8x8 PNG into the cache dir, so whatever reads or uploads the
                // shared file gets valid image bytes.
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            Intent share = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(png));
            assertEquals(SelectFriend4ShareActivity.class.getName(), resolve(share));

            SelectFriend4ShareActivity picker = app.start(SelectFriend4ShareActivity.class,
                    share.setClass(app.main.get(), SelectFriend4ShareActivity.class)).get();
            RecyclerView list = picker.findViewById(R.id.recyclerView);
            // A RecyclerView binds no view holders until it is measured and laid out; exact
            // 1080x1920 specs give row 0 room to be created.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            // The sender has only one friend, so row 0 is that friend; the confirm in the dialog
            // that follows sends the image.
            list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layoutItem).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();

            JsonObject[] got = new JsonObject[1];
            // Polls the peer's received frames for the first one with code "2" and keeps its
            // message object in a one-element array, since a lambda cannot assign a local
            // variable.
            assertTrue(waitFor(() -> (got[0] = friend.frames().stream()
                    .filter(f -> "2".equals(f.get("code").getAsString()))
                    .map(f -> f.getAsJsonObject("message")).findFirst().orElse(null)) != null));
            assertEquals("1", got[0].get("messageType").getAsString());
            // The fileUrl must start with the server's base URL, so the file has to reach that
            // server before the message frame goes out.
            assertTrue(got[0].get("fileUrl").getAsString().startsWith(server.server().baseUrl()));
            ChatActivity chat = app.follow(ChatActivity.class);
            assertEquals(String.valueOf(server.server().userId("13812000014")), chat.getIntent().getStringExtra("id"));
            // The confirm dialog must be closed once the share is done, and the chat that opens
            // must be the picked friend's.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void sharingTextOrWhileLoggedOutIsRefused() {
        // The login flag is cleared directly, without any server login; the text share is refused
        // by its type alone, while the image share below passes the type check and is refused by
        // this flag.
        MyApplication.setLoginTag(false);
        Intent text = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "一段文字");
        Robolectric.buildActivity(SelectFriend4ShareActivity.class, text.setClass(RuntimeEnvironment.getApplication(), SelectFriend4ShareActivity.class)).setup();
        // setup() runs the whole create-start-resume cycle synchronously, so the refusal toast is
        // already recorded when it is read.
        assertEquals("暂不支持分享一段文字", ShadowToast.getTextOfLatestToast());

        Intent image = new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.parse("file:///sdcard/a.png"));
        Robolectric.buildActivity(SelectFriend4ShareActivity.class, image.setClass(RuntimeEnvironment.getApplication(), SelectFriend4ShareActivity.class)).setup();
        assertEquals("请登录后再分享", ShadowToast.getTextOfLatestToast());
        // Besides the toast, the logged-out refusal must start the login screen.
        assertNotNull(AppDriver.waitForStarted(LoginActivity.class));
    }
}

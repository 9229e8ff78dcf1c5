/*
 * Exercises the friend-related screens end to end under Robolectric: each test creates accounts
 * and friendships on the server through s(), logs in with AppDriver, drives the views by clicks,
 * and checks both what the screens show and what the server recorded. Peer objects act as the
 * other user's live connection, receiving frames through await and awaitMessage and making their
 * own API calls. Helpers lay out RecyclerViews so that rows exist, read dialogs and toasts from
 * Robolectric's shadows, and set the app's config in the ConfigManager singleton. Because that
 * config outlives a test, it is reset after each one. Results that arrive asynchronously are
 * awaited with waitFor before they are asserted.
 */
package com.alrelix.xxwsim.ui;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrelix.common.optional.qrcode.scan.ScanActivity;
import com.alrelix.stub.server.StubServer;
import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.SortFriendBean;
import com.alrelix.xxwsim.bean.StrangerBean;
import com.alrelix.xxwsim.bean.config.ConfigBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.manager.FriendManager;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.FriendApplyListActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.activity.ReportActivity;
import com.alrelix.xxwsim.ui.activity.SearchFriendActivity;
import com.alrelix.xxwsim.ui.activity.mine.info.MyQrCodeActivity;
import com.alrelix.xxwsim.ui.fragment.ChatListFragment;
import com.alrelix.xxwsim.ui.fragment.FriendListFragment;
import com.alrelix.xxwsim.ui.fragment.UserFragment;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The contacts jobs against the backend stand-in: friend list, search, profile, friend requests
 * and notices, phone reveal, remark, delete, report and customer service.
 */
@RunWith(RobolectricTestRunner.class)
public class ContactsJobsTest {
    /**
     * Password for the accounts these tests create; the phone-reveal test types a different one on
     * purpose to get the rejection.
     */
    private static final String PWD = "abc12345";
    /**
     * The QR card key the build leaves as a placeholder: a fixed one of the tests, so that a card
     * is the same on every run. zxing finds no finder patterns in about one card in fifty, and a
     * key drawn per run made the album scan fail at random.
     */
    private static final String QR_KEY = "00112233445566778899aabbccddeeff";

    /**
     * A new rule instance per test method, so the accounts and friendships made in one test belong
     * to that test.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The config the tests set is the JVM's: back to none. */
    @After
    public void clearConfig() {
        // Parsing "{}" gives a ConfigBean with nothing set from JSON, so a channel, notice or
        // customer-service setting made by one test does not reach the next.
        config("{}");
    }

    private StubServer s() {
        return server.server();
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Only fragments already attached to the main activity's support manager are searched; a
        // tab that has never been shown may be absent, so callers click its radio button first. A
        // miss fails the test instead of returning null.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** Shows the friends tab (its click refreshes the list and the request badge). */
    private static FriendListFragment friendsTab(MainActivity main) {
        // The fragment is looked up after the click because the tab may only be added to the
        // manager by it.
        main.findViewById(R.id.RadioButton2).performClick();
        return fragment(main, FriendListFragment.class);
    }

    private static List<String> names(FriendListFragment f) {
        List<String> names = new ArrayList<>();
        // Reads the friend names in adapter order, so sorting can be compared as a plain list.
        for (SortFriendBean b : f.getList()) names.add(b.friendBean.getName());
        return names;
    }

    private static void layOut(View v, int height) {
        // Exact specs force this size whatever the layout params say; a height of 10 leaves room
        // for about one row, which lets the letter-jump check read the scroll position through
        // findFirstVisibleItemPosition.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, height);
    }

    /** The row view of this adapter position, laid out. */
    private static View row(RecyclerView rv, int position) {
        // A height of 4000 px gets the rows up to the asked position bound; a row beyond the
        // laid-out height would have no holder and fail the assertNotNull.
        layOut(rv, 4000);
        RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(position);
        assertNotNull("no row " + position, h);
        return h.itemView;
    }

    /**
     * Pulls the list down to refresh and waits for the spinner to stop. The refreshes the tab began
     * before are answered first: one of them ending stops the spinner too, and one answered before
     * the stand-in changed could land after the pull's.
     */
    private static void pull(FriendListFragment f) throws Exception {
        assertTrue(AppDriver.waitForIo());
        // SwipeRefreshLayout has no public way to fire its refresh listener, so the private
        // mListener field is read by reflection and called directly, as a pull gesture would.
        Field l = SwipeRefreshLayout.class.getDeclaredField("mListener");
        l.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) l.get(f.binding.swipeRefreshLayout)).onRefresh();
        // The test waits on the spinner rather than on the list size, so this also works when a
        // refresh changes only a row's text, as after a remark.
        assertTrue(waitFor(() -> !f.binding.swipeRefreshLayout.isRefreshing()));
    }

    /** The run config as the app keeps it after loading it from the server. */
    private static void config(String json) {
        // Gson maps the JSON onto a fresh ConfigBean; fields absent from the JSON keep the bean's
        // defaults, so each call passes a whole new config built only from this text.
        ConfigManager.INSTANCE.setAndSaveConfigInfo(new Gson().fromJson(json, ConfigBean.class));
    }

    private static Dialog latestDialog() {
        // Dialogs may open only after a network answer; requiring isShowing keeps an earlier,
        // dismissed dialog from being returned.
        assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the latest input dialog and confirms. */
    private static void input(String text) {
        // The text field's id comes from the common library's R, while the confirm button's id
        // comes from the app's own R.
        Dialog d = latestDialog();
        ((EditText) d.findViewById(com.alrelix.common.R.id.editText)).setText(text);
        d.findViewById(R.id.txtConfirm).performClick();
    }

    private static boolean toastIs(String text) {
        // Only the latest toast counts: an earlier one with the same text does not, and a null
        // latest toast gives false.
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    private static PersonDetailsActivity profile(AppDriver app, String id, String name) {
        // The static starter takes only an id and a name; follow then picks up the started intent
        // and builds the activity, so the returned page is live.
        PersonDetailsActivity.startActivity(id, name);
        return app.follow(PersonDetailsActivity.class);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void friendListIsSortedJumpsByLetterRefreshesAndOpensAProfile() throws Exception {
        String me = "13804000010";
        s().createAccount("13804000011", PWD, "张三");
        s().createAccount("13804000012", PWD, "Bob");
        s().createAccount("13804000013", PWD, "123");
        s().createAccount(me, PWD);
        for (String p : new String[]{"13804000011", "13804000012", "13804000013"}) s().makeFriends(me, p);
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 3));
            // Expected order: the Latin name, then the Chinese name, which is filed under an
            // initial letter after B, and then the name starting with a digit, which is placed
            // after both.
            assertEquals(Arrays.asList("Bob", "张三", "123"), names(f));

            RecyclerView rv = f.binding.recyclerView;
            layOut(rv, 10);
            // The letter bar is given a 2700 px height so that a touch at y=2550, near its bottom,
            // falls on a letter near the end of its range.
            f.binding.sidrbar.layout(0, 0, 40, 2700);
            long t = SystemClock.uptimeMillis();
            f.binding.sidrbar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 2550, 0));
            // The list is laid out again so that the scroll requested by the touch takes effect
            // before the first visible position is read.
            layOut(rv, 10);
            // The touch must bring the second row, the Chinese name, to the top of the list.
            assertEquals(1, ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition());

            // A friend made on the server after the list was loaded appears only through the pull
            // below.
            s().createAccount("13804000014", PWD, "Amy");
            s().makeFriends(me, "13804000014");
            pull(f);
            assertTrue(waitFor(() -> f.getList().size() == 4));
            // The new friend sorts ahead of the former first entry, which shows that the pull
            // reloaded and re-sorted the list.
            assertEquals("Amy", names(f).get(0));

            // The new entry pushed the former first friend to position 1; clicking that row must
            // open its profile, as the title check confirms.
            row(f.binding.recyclerView, 1).findViewById(R.id.lin_item).performClick();
            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            assertEquals("Bob", text(p, R.id.txtName));
        }
    }

    @Test
    public void searchByPhoneOpensTheProfileOrSaysNotFound() {
        String me = "13804000020";
        s().createAccount("13804000021", PWD, "Stranger");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login(me, PWD);
            fragment(main, ChatListFragment.class).binding.ivAdd.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // The add button opens a popup; its tv_1 item leads to the friend search.
            popup.getContentView().findViewById(R.id.tv_1).performClick();
            SearchFriendActivity search = app.follow(SearchFriendActivity.class);

            ((EditText) search.findViewById(R.id.editSearch)).setText("13804000029");
            search.findViewById(R.id.tv_search).performClick();
            // A number with no account gives the not-found toast.
            assertTrue(waitFor(() -> toastIs("该用户不存在")));

            ((EditText) search.findViewById(R.id.editSearch)).setText("13804000021");
            search.findViewById(R.id.tv_search).performClick();
            RecyclerView rv = search.findViewById(R.id.recyclerView);
            assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
            row(rv, 0).performClick();
            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            assertEquals("Stranger", text(p, R.id.txtName));
            // The add-to-contacts button is visible for a found stranger; for one's own profile
            // the next test expects it gone.
            assertEquals(View.VISIBLE, p.findViewById(R.id.txtAddToContacts).getVisibility());
        }
    }

    @Test
    public void searchForOnesOwnPhoneOpensOnesOwnProfile() {
        String me = "13804000160";
        s().createAccount(me, PWD, "Myself");
        try (AppDriver app = new AppDriver(server)) {
            fragment(app.login(me, PWD), ChatListFragment.class).binding.ivAdd.performClick();
            shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_1).performClick();
            SearchFriendActivity search = app.follow(SearchFriendActivity.class);
            ((EditText) search.findViewById(R.id.editSearch)).setText(me);
            search.findViewById(R.id.tv_search).performClick();
            RecyclerView rv = search.findViewById(R.id.recyclerView);
            assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
            row(rv, 0).performClick();
            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            assertEquals("Myself", text(p, R.id.txtName));
            // One's own profile shows the logged-in user's id from MyApplication.userBean and
            // hides the add button.
            assertEquals(MyApplication.userBean.getAmlId(), text(p, R.id.txtAmlId));
            assertEquals(View.GONE, p.findViewById(R.id.txtAddToContacts).getVisibility());
        }
    }

    @Test
    public void profileShowsTheFriendFromLocalDataAndTheServer() {
        String me = "13804000030";
        s().createAccount("13804000031", PWD, "Carol");
        s().createAccount(me, PWD);
        s().makeFriends(me, "13804000031");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 1));
            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000031")), "Carol");
            assertEquals("Carol", text(p, R.id.txtName));
            assertFalse(text(p, R.id.txtAmlId).isEmpty());
            // A visible remark row together with a hidden add button is what marks this page as a
            // friend's profile.
            assertEquals(View.VISIBLE, p.findViewById(R.id.layoutRemark).getVisibility());
            assertEquals(View.GONE, p.findViewById(R.id.txtAddToContacts).getVisibility());
        }
    }

    @Test
    public void friendRequestFromAStrangersProfileReachesTheAddresseeAndTheirAgreeArrives() {
        String me = "13804000040";
        s().createAccount("13804000041", PWD, "Dan");
        try (AppDriver app = new AppDriver(server); Peer dan = Peer.connect(s(), "13804000041")) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            // The profile is opened from a StrangerBean with the peer's id and name rather than
            // from the friend list, since the two users are not friends.
            PersonDetailsActivity.startActivity(new StrangerBean(String.valueOf(dan.userId), "Dan", "0", "", ""));
            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            p.findViewById(R.id.txtAddToContacts).performClick();
            // The request must both reach the addressee's connection as a frame with code "5" and
            // be listed as pending on the server; the profile then closes itself.
            assertNotNull(dan.await("5", x -> true));
            assertEquals(Arrays.asList(me), s().pendingRequests("13804000041"));
            assertTrue(waitFor(p::isFinishing));

            // The addressee agrees through the server API as another client would; the app does
            // nothing further, so the name appearing in the tab shows that the agreement reached
            // it.
            dan.call("POST", "/api/sys/friends/appAgree", "{\"userId\":\"" + s().userId(me) + "\",\"isAddFriend\":\"true\"}");
            assertTrue(waitFor(() -> names(f).contains("Dan")));
        }
    }

    @Test
    public void acceptingAndRejectingRequests() {
        String me = "13804000050";
        s().createAccount(me, PWD);
        s().createAccount("13804000051", PWD, "Eve");
        s().createAccount("13804000052", PWD, "Finn");
        try (AppDriver app = new AppDriver(server); Peer eve = Peer.connect(s(), "13804000051")) {
            // The requests come before the login: the list the app asks for on opening would
            // otherwise be empty and, answered last, hide the red dot again.
            String myId = String.valueOf(s().userId(me));
            // One request is sent through the API as the peer and the other is placed on the
            // server directly; both must show up in the app's request list.
            eve.call("POST", "/api/sys/friends/add", "{\"friendId\":\"" + myId + "\",\"userId\":\"" + eve.userId + "\"}");
            s().addFriendRequest("13804000052", me);
            MainActivity main = app.login(me, PWD);
            FriendListFragment f = friendsTab(main);
            // The red dot on the request entry appears only once the pending requests have been
            // counted.
            assertTrue(waitFor(() -> f.binding.ivRedDot.getVisibility() == View.VISIBLE));

            f.binding.linApply.performClick();
            FriendApplyListActivity apply = app.follow(FriendApplyListActivity.class);
            RecyclerView rv = apply.findViewById(R.id.recycler_view);
            assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 2));
            // The test does not fix the row order, so the row to reject is found by name.
            int finn = text(row(rv, 0), R.id.tv_name).equals("Finn") ? 0 : 1;
            row(rv, finn).findViewById(R.id.txtReject).performClick();
            latestDialog().findViewById(R.id.txtConfirm).performClick();
            // After the reject only the other request remains, both in the app's list and on the
            // server.
            assertTrue(waitFor(() -> rv.getAdapter().getItemCount() == 1));
            assertEquals(Arrays.asList("13804000051"), s().pendingRequests(me));

            row(rv, 0).findViewById(R.id.txtAgree).performClick();
            // Agreeing closes the request page, makes the friendship two-way on the server, and
            // sends the requester a code "5" message from this user.
            assertTrue(waitFor(apply::isFinishing));
            assertTrue(s().friendsOf(me).contains("13804000051"));
            assertTrue(s().friendsOf("13804000051").contains(me));
            assertNotNull(eve.awaitMessage("5", m -> myId.equals(m.get("fromId").getAsString())));
            // The tab is clicked again to start the list refresh that brings in the new friend.
            friendsTab(main);
            assertTrue(waitFor(() -> names(f).contains("Eve")));
            // getFriend gives the friend's conversation index, or -1 when there is none; a cached
            // conversation is expected after the agreement.
            assertTrue(DataCacheUtil.getInstance().getFriend(String.valueOf(eve.userId)) >= 0);
        }
    }

    @Test
    public void deleteNoticeIsKeptOutOfTheChatAndBlockNoticeRemovesTheFriendAndClosesIt() {
        String me = "13804000060";
        s().createAccount(me, PWD);
        s().createAccount("13804000061", PWD, "Gil");
        s().makeFriends(me, "13804000061");
        try (AppDriver app = new AppDriver(server); Peer gil = Peer.connect(s(), "13804000061")) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 1));
            String gilId = String.valueOf(gil.userId);
            ChatActivity.start(gilId, "Gil");
            ChatActivity chat = app.follow(ChatActivity.class);

            // type 9 (deleted by the peer) is taken and answered, but kept out of the chat
            String myId = String.valueOf(s().userId(me));
            long ts = System.currentTimeMillis();
            // The id joins the receiver id, the sender id written twice and the timestamp with
            // ampersands; for example, ids 5 and 9 at timestamp 1000 give 5&99&1000.
            String appMessId = myId + "&" + gilId + gilId + "&" + ts;
            JsonObject notice = new JsonObject();
            notice.addProperty("chatId", myId);
            notice.addProperty("fromName", "Gil");
            notice.addProperty("clientName", "Gil");
            notice.addProperty("type", "0");
            notice.addProperty("messageType", "9");
            notice.addProperty("timestamp", ts);
            notice.addProperty("encryptionType", 0);
            notice.addProperty("appMessId", appMessId);
            gil.send("2", notice);
            // An answer with code "3" that carries the same appMessId shows the app accepted the
            // notice, even though the notice adds nothing to the chat.
            assertNotNull(gil.awaitMessage("3", m -> m.has("appMessId") && appMessId.equals(m.get("appMessId").getAsString())));
            ConversationBean c = DataCacheUtil.getInstance().getConversationBeanList().get(DataCacheUtil.getInstance().getFriend(gilId));
            // No message in the friend's conversation may carry the notice's id, and the chat must
            // stay open.
            for (MessageBean m : c.getMsgList()) assertFalse(appMessId.equals(m.getAppMessId()));
            assertFalse(chat.isFinishing());

            // A two-way delete made by the peer reaches the app unprompted: the open chat closes,
            // the friends tab empties and the FriendManager list is cleared.
            gil.call("DELETE", "/api/sys/friends/" + s().userId(me) + "?isTwoWayDelete=true", null);

            assertTrue(waitFor(chat::isFinishing));
            assertTrue(waitFor(() -> f.getList().isEmpty()));
            assertTrue(FriendManager.getFriendList().isEmpty());
        }
    }

    @Test
    public void phoneIsShownAfterThePasswordCheck() {
        String me = "13804000070";
        s().createAccount(me, PWD);
        s().createAccount("13804000071", PWD, "Hal");
        s().makeFriends(me, "13804000071");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 1));
            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000071")), "Hal");
            // The phone row starts with a prompt text instead of the number; it must stay
            // unchanged after a wrong password.
            assertEquals("获取号码", text(p, R.id.txtPhone));

            p.findViewById(R.id.layoutPhone).performClick();
            input("wrong999");
            // Only the toast's mention of the password is checked, not its full text.
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().contains("密码")));
            assertEquals("获取号码", text(p, R.id.txtPhone));

            input(PWD);
            // After the right password, the prompt text is replaced by the friend's phone number.
            assertTrue(waitFor(() -> "13804000071".equals(text(p, R.id.txtPhone))));
        }
    }

    @Test
    public void remarkIsSavedAndShownInProfileAndList() throws Exception {
        String me = "13804000080";
        s().createAccount(me, PWD);
        s().createAccount("13804000081", PWD, "Ivy");
        s().makeFriends(me, "13804000081");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 1));
            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000081")), "Ivy");

            p.findViewById(R.id.layoutRemark).performClick();
            // The padding spaces are trimmed before saving: the profile, the server and the list
            // row must all hold the trimmed remark.
            input("  老同学  ");

            assertTrue(waitFor(() -> "老同学".equals(text(p, R.id.txtRemark))));
            assertEquals("老同学", s().remarkOf(me, "13804000081"));
            pull(f);
            assertEquals("老同学", text(row(f.binding.recyclerView, 0), R.id.tv_name));
            // The list files the friend under L, the remark's initial, rather than the initial of
            // the account name.
            assertEquals("L", f.getList().get(0).fistLetter);
        }
    }

    @Test
    public void deleteOneWayAndTwoWayBehindTheVipGate() {
        String me = "13804000090";
        s().createAccount(me, PWD);
        s().createAccount("13804000091", PWD, "Jay");
        s().createAccount("13804000092", PWD, "Kim");
        s().makeFriends(me, "13804000091");
        s().makeFriends(me, "13804000092");
        s().setChannelConfig("vivo", null, null, null, "9.9.9");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            // The local config is set after login, so the config the login loads does not
            // overwrite it.
            config("{\"channels\":[{\"channel\":\"vivo\",\"disableBothDel\":\"9.9.9\"}]}");
            assertTrue(waitFor(() -> f.getList().size() == 2));

            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000091")), "Jay");
            p.findViewById(R.id.txtDelFriend).performClick();
            // clearLocal deletes one way: the server drops the friend from this user's list but
            // keeps this user in the friend's list.
            latestDialog().findViewById(R.id.clearLocal).performClick();
            latestDialog().findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(p::isFinishing));
            assertFalse(s().friendsOf(me).contains("13804000091"));
            assertTrue(s().friendsOf("13804000091").contains(me));

            PersonDetailsActivity k = profile(app, String.valueOf(s().userId("13804000092")), "Kim");
            k.findViewById(R.id.txtDelFriend).performClick();
            latestDialog().findViewById(R.id.clearBoth).performClick();
            // Without VIP, choosing two-way delete shows a dialog titled as a member feature
            // instead of deleting, and nothing changes on the server.
            assertTrue(text(latestDialog().getWindow().getDecorView(), R.id.txtTitle).contains("会员功能"));
            ShadowDialog.getLatestDialog().dismiss();
            assertTrue(s().friendsOf(me).contains("13804000092"));

            // VIP is set to run until one day from now (86,400,000 ms is 24 hours); clearing the
            // cached VIP info makes the next check ask the server again.
            s().setVip(me, System.currentTimeMillis() + 86_400_000L);
            VipManager.clearCurrentUserVipInfoCache();
            k.findViewById(R.id.txtDelFriend).performClick();
            latestDialog().findViewById(R.id.clearBoth).performClick();
            Dialog confirm = latestDialog();
            // With VIP, the same choice reaches a confirmation dialog, and confirming removes the
            // friendship on both sides.
            assertEquals("确认双向删除该好友？", text(confirm.getWindow().getDecorView(), R.id.txtTitle));
            confirm.findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(k::isFinishing));
            assertFalse(s().friendsOf(me).contains("13804000092"));
            assertFalse(s().friendsOf("13804000092").contains(me));
        }
    }

    @Test
    public void reportNeedsATypeAndAScreenshotThenIsStored() throws Exception {
        String me = "13804000100";
        s().createAccount(me, PWD);
        s().createAccount("13804000101", PWD, "Lou");
        s().makeFriends(me, "13804000101");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            assertTrue(waitFor(() -> f.getList().size() == 1));
            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000101")), "Lou");
            p.findViewById(R.id.txtReport).performClick();
            ReportActivity report = app.follow(ReportActivity.class);

            // The send checks run in order, a report type first and then a screenshot; the single
            // stored report at the end shows that neither refused send stored anything.
            report.binding.btnSend.performClick();
            assertTrue(toastIs("请选择举报类型"));
            // Row 5 of the reason list is picked; the stored report must carry typeCode 6 for it.
            row(report.binding.recyclerView, 5).performClick();
            report.binding.btnSend.performClick();
            assertTrue(toastIs("至少上传一张聊天截图"));

            ShadowEnvironment.addExternalDir("sdcard");
            // An external dir and the all-files-access app-op are set before the image click,
            // which is then expected to start an ACTION_PICK for result.
            shadowOf(report.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                    report.getApplicationInfo().uid, report.getPackageName(), AppOpsManager.MODE_ALLOWED);
            report.binding.ivImg1.performClick();
            Intent pick = shadowOf(report).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_PICK, pick.getAction());
            File shot = File.createTempFile("shot", ".png");
            // Only the first four bytes of the PNG signature are written, so the file is not a
            // decodable image.
            Files.write(shot.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            // The pick result is an external-storage document URI whose raw: path names the temp
            // file.
            Uri uri = Uri.parse("content://com.android.externalstorage.documents/document/raw:" + shot.getAbsolutePath());
            shadowOf(report).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
            // The dialog shown while the picked image is handled must close before sending.
            assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
            report.binding.btnSend.performClick();
            assertTrue(waitFor(() -> toastIs("提交举报成功")));

            // The server must hold exactly one report, aimed at the friend, with the chosen type
            // and one image.
            assertEquals(1, s().reports().size());
            StubServer.Report r = s().reports().get(0);
            assertEquals(String.valueOf(s().userId("13804000101")), r.targetId);
            assertEquals(6, r.typeCode);
            assertEquals(1, r.images.size());
        }
    }

    @Test
    public void customerServiceChatOpensFromTheListAndIsRemoved() {
        String me = "13804000110";
        s().createAccount("13804000111", PWD, "客服小美");
        try (AppDriver app = new AppDriver(server); Peer cs = Peer.connect(s(), "13804000111")) {
            ConfigBean before = ConfigManager.getConfigInfo();
            MainActivity main = app.login(me, PWD);
            // the service switches customer service on while the app runs, after the config the start loads
            assertTrue(waitFor(() -> ConfigManager.getConfigInfo() != before));
            s().setCustomerServicePerson("13804000111");
            // Customer service is switched on both on the server and in the local config only
            // after the start-up config has arrived, so the switch happens while the app runs.
            config("{\"customerService\":{\"enabled\":true}}");
            String csId = String.valueOf(cs.userId);
            // the switch loads the customer-service person and adds the chat before the entry is used
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(csId) >= 0));
            FriendListFragment f = friendsTab(main);
            // The main activity is paused and resumed before the check, which expects the
            // customer-service entry to be visible.
            app.main.pause().resume();
            assertEquals(View.VISIBLE, f.binding.layoutCustomerService.getVisibility());

            f.binding.layoutCustomerService.performClick();
            Intent chat = AppDriver.waitForStarted(ChatActivity.class);
            assertNotNull(chat);
            assertEquals(csId, chat.getStringExtra("id"));
            // Opening that chat must send a code "5" frame to the customer-service account.
            assertNotNull(cs.await("5", x -> true));
            assertTrue(DataCacheUtil.getInstance().getFriend(csId) >= 0);

            PersonDetailsActivity p = profile(app, csId, "客服小美");
            // For the customer-service person, the delete button reads as removing the chat;
            // clicking it drops the conversation at once, with no dialog.
            assertEquals("移除客服聊天", text(p, R.id.txtDelFriend));
            p.findViewById(R.id.txtDelFriend).performClick();
            assertEquals(-1, DataCacheUtil.getInstance().getFriend(csId));
        }
    }

    @Test
    public void myQrCardIsShownAndSaved() {
        String me = "13804000120";
        // The card key is set as a JVM system property before the card is made; the album-scan
        // test sets the same value.
        System.setProperty("xxwsim.qrCodeKey", QR_KEY);
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login(me, PWD);
            main.findViewById(R.id.RadioButton4).performClick();
            fragment(main, UserFragment.class).binding.layoutQrCode.performClick();
            MyQrCodeActivity card = app.follow(MyQrCodeActivity.class);
            assertNotNull(((ImageView) card.findViewById(R.id.imgQrCode)).getDrawable());

            card.findViewById(R.id.txtSave).performClick();
            // Only the start of the save toast is checked, so any text after it may vary.
            assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("保存成功")));
        }
    }

    @Test
    public void scanningACardFromTheAlbumOpensThatProfile() throws Exception {
        String me = "13804000130";
        System.setProperty("xxwsim.qrCodeKey", QR_KEY);
        // Camera permission is granted before the scan page opens; the test then expects that page
        // not to finish.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login(me, PWD);
            main.findViewById(R.id.RadioButton4).performClick();
            fragment(main, UserFragment.class).binding.layoutQrCode.performClick();
            ImageView qr = app.follow(MyQrCodeActivity.class).findViewById(R.id.imgQrCode);
            File image = File.createTempFile("card", ".png");
            // The card's own bitmap is written to a PNG file that the album pick returns, so the
            // scan decodes exactly what the app drew.
            try (FileOutputStream out = new FileOutputStream(image)) {
                ((BitmapDrawable) qr.getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            main.findViewById(R.id.RadioButton1).performClick();
            fragment(main, ChatListFragment.class).binding.ivAdd.performClick();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            popup.getContentView().findViewById(R.id.txtScanQrCode).performClick();
            ScanActivity scan = app.follow(ScanActivity.class);
            assertFalse(scan.isFinishing());

            // The album button starts a transparent helper activity, which starts the picker for
            // result; the test builds that helper from its recorded intent, returns the file URI
            // as RESULT_OK and then destroys it.
            scan.findViewById(com.alrelix.common.optional.R.id.album).performClick();
            ActivityController<TransparentHandlePageResultActivity> picker =
                    app.start(TransparentHandlePageResultActivity.class, AppDriver.waitForStarted(TransparentHandlePageResultActivity.class));
            Intent pick = shadowOf(picker.get()).getNextStartedActivityForResult().intent;
            shadowOf(picker.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
            picker.pause().stop().destroy();

            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            // The decoded card opens the logged-in user's own profile, passed as strangerData, and
            // the scan page closes itself.
            StrangerBean card = (StrangerBean) p.getIntent().getSerializableExtra("strangerData");
            assertEquals(String.valueOf(s().userId(me)), card.getId());
            assertTrue(waitFor(scan::isFinishing));
        }
    }

    @Test
    public void aScanPageRestoredInANewProcessClosesWithoutItsCaller() throws Exception {
        // a new process holds no caller's callback
        Field callback = ScanActivity.class.getDeclaredField("callbackStatic");
        callback.setAccessible(true);
        // Setting the static callback to null leaves the page as it would be in a process that has
        // recreated only the scan page; create() alone must then finish it.
        callback.set(null, null);
        ActivityController<ScanActivity> scan = Robolectric.buildActivity(ScanActivity.class).create();
        assertTrue(scan.get().isFinishing());
        scan.destroy();
    }

    @Test
    public void inputRulesOfSearchRemarkAndReport() {
        String me = "13804000140";
        s().createAccount(me, PWD);
        s().createAccount("13804000141", PWD, "Max");
        s().makeFriends(me, "13804000141");
        try (AppDriver app = new AppDriver(server)) {
            FriendListFragment f = friendsTab(app.login(me, PWD));
            SearchFriendActivity search = app.start(SearchFriendActivity.class, new Intent(f.getContext(), SearchFriendActivity.class)).get();
            ((EditText) search.findViewById(R.id.editSearch)).setText("1380400");
            search.findViewById(R.id.tv_search).performClick();
            // The toast is checked without waiting, so it is raised by the click itself for the
            // seven-digit query.
            assertTrue(toastIs("请输入11位手机号"));

            assertTrue(waitFor(() -> f.getList().size() == 1));
            PersonDetailsActivity p = profile(app, String.valueOf(s().userId("13804000141")), "Max");
            p.findViewById(R.id.layoutRemark).performClick();
            EditText remark = latestDialog().findViewById(com.alrelix.common.R.id.editText);
            remark.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十多");
            // The typed text is 31 characters long and the field keeps only 30, so remark input is
            // capped at 30 characters.
            assertEquals(30, remark.getText().length());
            ShadowDialog.getLatestDialog().dismiss();

            p.findViewById(R.id.txtReport).performClick();
            ReportActivity report = app.follow(ReportActivity.class);
            row(report.binding.recyclerView, 7).performClick();
            // Row 7 shows the free-text field; sending with that field empty gives the prompt to
            // enter a type.
            assertEquals(View.VISIBLE, report.binding.linOhter.getVisibility());
            report.binding.btnSend.performClick();
            assertTrue(toastIs("请输入举报类型"));
        }
    }

    @Test
    public void configuredApplyHintHoldsTheConfirmForThreeSeconds() {
        String me = "13804000150";
        s().createAccount("13804000151", PWD, "Ned");
        s().setAgreeFriendApplyPageHint("请确认对方身份");
        try (AppDriver app = new AppDriver(server); Peer ned = Peer.connect(s(), "13804000151")) {
            app.login(me, PWD);
            // The hint is set on the server and in the local config after login, so it applies
            // when the add button is tapped.
            config("{\"notice\":{\"agreeFriendApplyPageHint\":\"请确认对方身份\"}}");
            PersonDetailsActivity.startActivity(new StrangerBean(String.valueOf(ned.userId), "Ned", "0", "", ""));
            PersonDetailsActivity p = app.follow(PersonDetailsActivity.class);
            p.findViewById(R.id.txtAddToContacts).performClick();

            Dialog hint = latestDialog();
            TextView confirm = hint.findViewById(R.id.txtConfirm);
            assertEquals("请确认对方身份", text(hint.getWindow().getDecorView(), R.id.txtTitle));
            // The confirm button shows a 3-second countdown and starts disabled; advancing the
            // main looper by 3 seconds enables it, and clicking it files the request on the
            // server.
            assertEquals("确认添加(3s)", confirm.getText().toString());
            assertFalse(confirm.isEnabled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertTrue(confirm.isEnabled());
            confirm.performClick();
            assertTrue(waitFor(() -> s().pendingRequests("13804000151").contains(me)));
        }
    }
}

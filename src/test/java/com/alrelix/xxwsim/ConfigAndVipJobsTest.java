/*
 * Robolectric tests that drive the app through AppDriver against the server held by
 * StubServerRule. Each test first seeds the server (channel config, word lists, accounts,
 * friendships, VIP expiry) and then opens AppDriver in try-with-resources, so close() tears down
 * the activities and the socket service and clears the login tag even when an assert fails.
 * Assertions read the app's static state (SensitiveWordTrie, ConfigManager, VipManager,
 * DataCacheUtil, SPStorage) or its views and dialogs through Robolectric shadows. Anything the app
 * loads or answers off the main thread is polled with AppDriver.waitFor rather than checked at
 * once. The private helpers at the end open pages, build and find messages, and wait out Alipay
 * SDK calls.
 */
package com.alrelix.xxwsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.common.optional.pay.AlipayManager;
import com.alrelix.common.optional.pay.wechat.wxapi.WXPayEntryActivity;
import com.alrelix.common.optional.third.login.AliLoginManager;
import com.alrelix.keyword.matching.content.filtering.SensitiveWordTrie;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.user.vip.AllUserVipFeature;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.activity.RegisterActivity;
import com.alrelix.xxwsim.ui.activity.common.h5.InternalH5Activity;
import com.alrelix.xxwsim.ui.activity.mine.setting.SafeSettingActivity;
import com.alrelix.xxwsim.ui.fragment.UserFragment;
import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.UserUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Server config and word filter, platform notice and server toast, VIP status, gate and centre with
 * its pay bridge, Alipay sign-in, and the policy pages, against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfigAndVipJobsTest {
    /**
     * A fresh rule per test; its server() is what every test seeds and queries by phone number.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Shared by every account, whether created here with createAccount or by AppDriver.login when
     * the phone is unknown to the server.
     */
    private static final String PASSWORD = "abc12345";

    /**
     * The application Robolectric built from the manifest, used for intents, the package manager
     * and the local database.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void configAndWordListLoadAtStartAndTheGatesFollowTheServedVersions() {
        // The last argument is what the test later reads back as the first channel's
        // disableBothDel value, and with it served, isShowBothDel is expected to be false.
        server.server().setChannelConfig("vivo", "9.0.0", null, null, "2.6.0");
        server.server().setSensitiveWords("t10load", "发送提示", "接收提示", false, Collections.singletonList("十号载入词"), null);
        try (AppDriver app = new AppDriver(server)) {
            app.login("13810000001", PASSWORD);
            // The list is fetched in the background after start, so the trie only matches once
            // that load has landed; a non-empty result means a match.
            assertTrue(AppDriver.waitFor(() -> !SensitiveWordTrie.containsSensitiveWord("有十号载入词").isEmpty()));
            // The config is replaced by the served one asynchronously, so this waits for the value
            // before checking the gates derived from it.
            assertTrue(AppDriver.waitFor(() -> "2.6.0".equals(ConfigManager.getConfigInfo().getChannels()[0].getDisableBothDel())));
            assertFalse(ConfigManager.isShowBothDel());
            assertTrue(ConfigManager.isBurnEnabled());
        }
    }

    @Test
    public void aListedWordWarnsOnSendAndIsFlaggedOrDroppedOnReceipt() {
        // Going by the asserts below, the second and third arguments are the hints shown on a sent
        // and on a received message.
        server.server().setSensitiveWords("t10warn", "请勿发送违规内容", "对方消息含违规内容", false, Collections.singletonList("十号警示词"), null);
        // With the flag true and empty hints, a received message holding this word is not kept at
        // all.
        server.server().setSensitiveWords("t10drop", "", "", true, Collections.singletonList("十号屏蔽词"), null);
        server.server().createAccount("13810000012", PASSWORD);
        server.server().createAccount("13810000002", PASSWORD);
        server.server().makeFriends("13810000002", "13810000012");
        try (AppDriver app = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13810000012")) {
            app.login("13810000002", PASSWORD);
            assertTrue(AppDriver.waitFor(() -> !SensitiveWordTrie.containsSensitiveWord("十号警示词").isEmpty()));
            ChatActivity chat = openChat(app, peer);

            ((EditText) chat.findViewById(R.id.editContent)).setText("这是十号警示词");
            chat.findViewById(R.id.btn_send).performClick();
            // The warning shows on the row of the user's own message, and rows appear only after
            // the list lays out, hence the wait.
            assertTrue(AppDriver.waitFor(() -> shownText(chat, R.id.txtSelfMsgExtraHint, "请勿发送违规内容")));

            // The dropped message is sent before the warned one, so the null check on it only runs
            // after the later one has been handled.
            peer.send("2", textFrom(peer, server.server().userId("13810000002"), "含十号屏蔽词", 1));
            peer.send("2", textFrom(peer, server.server().userId("13810000002"), "含十号警示词", 2));
            assertTrue(AppDriver.waitFor(() -> received(peer, "含十号警示词") != null));
            // The receive hint is stored in the message's extra map under friendMsgExtraHint.
            assertEquals("对方消息含违规内容", received(peer, "含十号警示词").getExtra().get("friendMsgExtraHint"));
            assertNull(received(peer, "含十号屏蔽词"));
        }
    }

    @Test
    public void aWordSetMatchesOnlyWhenAllItsWordsAppearInAnyOrder() {
        // No single words here, only one set of two words that must both occur.
        server.server().setSensitiveWords("t10set", "", "", false, null, Collections.singletonList(new String[]{"十号甲词", "十号乙词"}));
        try (AppDriver app = new AppDriver(server)) {
            // No login: the list loads with the app's start on the login page.
            app.start(LoginActivity.class, new Intent(context(), LoginActivity.class));
            assertTrue(AppDriver.waitFor(() -> !SensitiveWordTrie.containsSensitiveWord("十号乙词和十号甲词").isEmpty()));
            assertTrue(SensitiveWordTrie.containsSensitiveWord("只有十号甲词").isEmpty());
            // The space inside the first word and the comma between the two do not stop the match,
            // and the hit reports the set's type.
            assertEquals("t10set", SensitiveWordTrie.containsSensitiveWord("十号甲 词，十号乙词").get(0).getType());
        }
    }

    @Test
    public void platformNoticeShowsOnTheNextMainStartAndAServerToastShowsItsText() {
        try (AppDriver app = new AppDriver(server)) {
            app.login("13810000003", PASSWORD);
            // ShadowToast records every toast, so the latest one's text shows whether the pushed
            // message reached the screen.
            server.server().sendToast("13810000003", "十号服务端提示");
            assertTrue(AppDriver.waitFor(() -> "十号服务端提示".equals(ShadowToast.getTextOfLatestToast())));

            // The app does not show the notice at once but stores it, and the wait below checks
            // that store.
            server.server().sendPlatformNotice("13810000003", null, "十号平台公告内容");
            // the app keeps the notice for the next start of the main page
            assertTrue(AppDriver.waitFor(() -> !SPStorage.getSysHomeMsgList(SPStorage.getCurrentSP()).isEmpty()));
            // setup() runs creation synchronously, so the notice dialog is already the latest one
            // on the next line.
            app.start(MainActivity.class, new Intent(context(), MainActivity.class));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertEquals("平台公告", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
            assertEquals("十号平台公告内容", ((TextView) dialog.findViewById(R.id.txtContent)).getText().toString());
        }
    }

    @Test
    public void userFragmentShowsVipStatusUnpaidAndPaidWithExpiry() {
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13810000004", PASSWORD);
            UserFragment user = showUserTab(main);
            assertTrue(AppDriver.waitFor(() -> VipManager.getUserVipInfoCache() != null));
            assertFalse(VipManager.getUserVipInfoCache().isVip());
            assertEquals("会员中心", text(user, R.id.txtVipName));
            assertEquals("", text(user, R.id.txtVipDateInfo));

            // 30L keeps this in long arithmetic: 30 × 24 × 3600 × 1000 = 2,592,000,000, which is
            // above the int maximum of 2,147,483,647.
            long expiry = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
            server.server().setVip("13810000004", expiry);
            java.util.function.BooleanSupplier shown = () -> (DateUtils.getDateFormat(expiry) + "到期").equals(text(user, R.id.txtVipDateInfo));
            // A pause and resume of MainActivity makes the app load the VIP info again, which the
            // user tab then shows.
            app.main.pause().resume();
            if (!AppDriver.waitFor(shown)) {
                // the answer to the first load, asked before setVip, came in last: the next resume loads again
                app.main.pause().resume();
            }
            assertTrue(AppDriver.waitFor(shown));
            assertEquals("会员", text(user, R.id.txtVipName));
        }
    }

    @Test
    public void vipGateOpensTheVipCentreWhoseBridgeAnswersAndPayEndsUnpaid() throws Exception {
        server.server().createAccount("13810000015", PASSWORD);
        server.server().createAccount("13810000005", PASSWORD);
        server.server().makeFriends("13810000005", "13810000015");
        try (AppDriver app = new AppDriver(server)) {
            app.login("13810000005", PASSWORD);
            // Without a served channel config the two-way delete option is expected to come on,
            // once the app's config is ready.
            assertTrue(AppDriver.waitFor(ConfigManager::isShowBothDel));
            PersonDetailsActivity details = openDetails(app, server.server().userId("13810000015"));
            details.findViewById(R.id.txtDelFriend).performClick();
            // For an account without VIP, choosing two-way delete opens the gate dialog instead of
            // the confirmation.
            ShadowDialog.getLatestDialog().findViewById(R.id.clearBoth).performClick();
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm) != null));
            Dialog gate = ShadowDialog.getLatestDialog();
            assertEquals("尊敬的用户，此为特定会员功能，请开通后使用", ((TextView) gate.findViewById(R.id.txtTitle)).getText().toString());
            TextView open = gate.findViewById(R.id.txtConfirm);
            assertEquals("开通会员", open.getText().toString());
            open.performClick();

            InternalH5Activity h5 = app.follow(InternalH5Activity.class);
            WebView web = h5.findViewById(R.id.webView);
            // The centre is a hash route on the H5 host.
            assertEquals(PageUtils.LOCAL_APP_H5_HOST + "#/pages/vip/vipCenter", shadowOf(web).getLastLoadedUrl());
            // The object registered on the WebView under this name is the bridge the page calls,
            // so the test calls it directly.
            InternalH5Activity.MyJsInterface bridge = (InternalH5Activity.MyJsInterface) shadowOf(web).getJavascriptInterface("webClientApi");
            assertEquals(MyApplication.getToken(), bridge.getToken());
            assertEquals(LocalConfigUtils.BASE_URL, bridge.getBaseUrl());
            assertEquals("2.6.2", bridge.getVersion());
            assertEquals("vivo", bridge.getAppChannel());
            // a page of another site that the centre goes on to gets no token
            shadowOf(web).getWebViewClient().onPageStarted(web, "https://elsewhere.example/pay", null);
            assertEquals("", bridge.getToken());
            shadowOf(web).getWebViewClient().onPageStarted(web, PageUtils.LOCAL_APP_H5_HOST + "#/pages/vip/order", null);
            assertEquals(MyApplication.getToken(), bridge.getToken());

            // Each call hands its order to a payment SDK that answers off the main thread;
            // alipayAnswered waits for those answers before the checks below.
            alipayAnswered(() -> {
                bridge.initPay("all");
                bridge.pay("alipay", "app_id=YOUR_ALIPAY_APP_ID&biz_content=vip_standard");
                bridge.pay("wechatPay", "{\"appid\":\"YOUR_WECHAT_APP_ID\",\"prepayId\":\"t10\"}");
            });
            String wxEntry = context().getPackageName() + ".wxapi.WXPayEntryActivity";
            // The WeChat entry class under the app's own package must resolve, through an alias,
            // to the library's WXPayEntryActivity; getActivityInfo throws when it does not, hence
            // throws Exception.
            assertEquals(WXPayEntryActivity.class.getName(), context().getPackageManager().getActivityInfo(new ComponentName(context(), wxEntry), 0).targetActivity);
            // The bridge call drops the cached VIP info, and the load after it asks the server
            // again.
            bridge.vipInfoChange();
            assertNull(VipManager.getUserVipInfoCache());
            AllUserVipFeature.UserVipFeature[] after = new AllUserVipFeature.UserVipFeature[1];
            VipManager.loadUserVipInfo(f -> after[0] = f);
            assertTrue(AppDriver.waitFor(() -> after[0] != null));
            assertFalse(after[0].isVip());
        }
    }

    @Test
    public void aPaidUserPassesTheVipGateToTheTwoWayDeleteConfirmation() {
        server.server().createAccount("13810000018", PASSWORD);
        server.server().createAccount("13810000008", PASSWORD);
        server.server().makeFriends("13810000008", "13810000018");
        // One day ahead, so the account is paid for the whole test.
        server.server().setVip("13810000008", System.currentTimeMillis() + 24L * 3600 * 1000);
        try (AppDriver app = new AppDriver(server)) {
            app.login("13810000008", PASSWORD);
            assertTrue(AppDriver.waitFor(ConfigManager::isShowBothDel));
            PersonDetailsActivity details = openDetails(app, server.server().userId("13810000018"));
            details.findViewById(R.id.txtDelFriend).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.clearBoth).performClick();
            // For a paid account the next dialog is the confirmation, whose title is checked
            // below.
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle) != null));
            assertEquals("确认双向删除该好友？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtTitle)).getText().toString());
        }
    }

    @Test
    public void alipayOneClickLoginAndBindEndWithNoAccount() {
        try (AppDriver app = new AppDriver(server)) {
            LoginActivity login = app.start(LoginActivity.class, new Intent(context(), LoginActivity.class)).get();
            // The same checkbox AppDriver.login ticks before the login button.
            login.findViewById(R.id.checkbox).performClick();
            alipayAnswered(() -> login.findViewById(R.id.imgThirdLoginAli).performClick());
            // The one-click login gave no account: nothing was started, the login tag is still
            // false and the button is usable again.
            assertNull(AppDriver.nextStarted());
            assertFalse(MyApplication.getLoginTag());
            assertTrue(login.findViewById(R.id.imgThirdLoginAli).isEnabled());

            app.login("13810000006", PASSWORD);
            SafeSettingActivity safe = app.start(SafeSettingActivity.class, new Intent(context(), SafeSettingActivity.class)).get();
            TextView bind = safe.findViewById(R.id.txtBindOrUnbindAli);
            // The label is set once the account's binding state is known; it still reads the same
            // after the bind attempt.
            assertTrue(AppDriver.waitFor(() -> "立即绑定".contentEquals(bind.getText())));
            alipayAnswered(bind::performClick);
            assertEquals("立即绑定", bind.getText().toString());
        }
    }

    @Test
    public void policyPagesFromRegisterAndUserFragmentOpenInInternalH5OnTheH5Host() {
        try (AppDriver app = new AppDriver(server)) {
            RegisterActivity register = app.start(RegisterActivity.class, new Intent(context(), RegisterActivity.class)).get();
            TextView links = register.findViewById(R.id.tv_web);
            Spanned spanned = (Spanned) links.getText();
            // The first clickable span of the links text opens the service agreement.
            spanned.getSpans(0, spanned.length(), ClickableSpan.class)[0].onClick(links);
            InternalH5Activity page = app.follow(InternalH5Activity.class);
            assertEquals(PageUtils.LOCAL_APP_H5_HOST + "#/pages/serviceAgreement", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
            // The H5 host lies under the server's base URL, so these pages are served by the test
            // server.
            assertTrue(PageUtils.LOCAL_APP_H5_HOST.startsWith(server.server().baseUrl()));

            UserFragment user = showUserTab(app.login("13810000007", PASSWORD));
            user.getView().findViewById(R.id.lin_userWeb).performClick();
            InternalH5Activity privacy = app.follow(InternalH5Activity.class);
            assertEquals(PageUtils.LOCAL_APP_H5_HOST + "#/pages/privacyPolicy", shadowOf((WebView) privacy.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }

    /**
     * Runs the action and waits until the calls it made into the Alipay SDK (sign-in on a thread of its
     * own, pay on the io pool) have answered, for answers that change nothing on screen: none is queued,
     * still to begin or running, and the main looper has run what they posted.
     */
    private static void alipayAnswered(Runnable action) {
        // Threads that exist before the action are not counted as new when idle below.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        action.run();
        // Runs what the click posted to the main looper, which is where the SDK calls start.
        shadowOf(Looper.getMainLooper()).idle();
        // Done when the io queue is empty and no thread is either new with an empty stack or has a
        // frame in AliLoginManager or AlipayManager; startsWith also matches their inner and
        // anonymous classes.
        assertTrue(AppDriver.waitFor(() -> ((ThreadPoolExecutor) ThreadManager.ioExecutor).getQueue().isEmpty()
                && Thread.getAllStackTraces().entrySet().stream().noneMatch(t -> t.getValue().length == 0
                ? !before.contains(t.getKey())
                : Arrays.stream(t.getValue()).anyMatch(f -> f.getClassName().startsWith(AliLoginManager.class.getName())
                        || f.getClassName().startsWith(AlipayManager.class.getName())))));
        // Runs what the SDK answers posted back to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static UserFragment showUserTab(MainActivity main) {
        // The fourth tab button shows UserFragment; waitFor(() -> true) idles the main looper once
        // for 20 ms and returns true at once.
        main.findViewById(R.id.RadioButton4).performClick();
        AppDriver.waitFor(() -> true);
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) return (UserFragment) f;
        }
        // Reached when the tab's fragment was not attached after that idle.
        throw new AssertionError("no UserFragment");
    }

    private static String text(UserFragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    /** Waits for the friend's record and opens their details page. */
    private static PersonDetailsActivity openDetails(AppDriver app, int friendId) {
        // The friend's row is written to the local database by the sync after login, keyed by
        // friend id and own id.
        assertTrue(AppDriver.waitFor(() -> UserDaoDataBase.getInstance(context()).getFriendDao().getFriend(friendId, UserUtils.getMineId()) != null));
        // The page reads the user id as a string extra.
        Intent intent = new Intent(context(), PersonDetailsActivity.class).putExtra("userId", String.valueOf(friendId)).putExtra("userName", "好友");
        return app.start(PersonDetailsActivity.class, intent).get();
    }

    private static ChatActivity openChat(AppDriver app, Peer peer) {
        // The send-message row of the details page starts ChatActivity, which follow() waits for
        // and starts.
        openDetails(app, peer.userId).findViewById(R.id.layoutSendMsg).performClick();
        return app.follow(ChatActivity.class);
    }

    /** True when a message row of the chat shows this text in the view with this id. */
    private static boolean shownText(ChatActivity chat, int id, String text) {
        RecyclerView list = chat.findViewById(R.id.recycler_view);
        // Only the rows currently attached to the list are searched, not every message of the
        // chat.
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i).findViewById(id);
            if (v instanceof TextView && v.getVisibility() == View.VISIBLE && text.contentEquals(((TextView) v).getText())) return true;
        }
        return false;
    }

    /** A text message from the peer to the app's account, in the app's MessageBean shape. */
    private static JsonObject textFrom(Peer peer, int toId, String text, long n) {
        // Adding n keeps two messages built in the same millisecond apart in timestamp and in
        // appMessId.
        long time = System.currentTimeMillis() + n;
        JsonObject m = new JsonObject();
        m.addProperty("fromId", String.valueOf(peer.userId));
        m.addProperty("fromName", "好友");
        m.addProperty("chatId", String.valueOf(toId));
        m.addProperty("type", "0");
        m.addProperty("messageType", "0");
        m.addProperty("encryptionType", 0);
        m.addProperty("timestamp", time);
        // Smaller id, "&", larger id, the sender's id, "&", time; for peer 12 writing to 5 at time
        // t this gives "5&1212&t".
        m.addProperty("appMessId", Math.min(peer.userId, toId) + "&" + Math.max(peer.userId, toId) + peer.userId + "&" + time);
        JsonArray content = new JsonArray();
        // The content goes out as a JSON array of UTF-8 bytes, each as a signed Java byte, so
        // every byte of a multi-byte character is a negative number.
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) content.add(b);
        m.add("content", content);
        return m;
    }

    /** The message with this text the app keeps in the peer's conversation, or null. */
    private static MessageBean received(Peer peer, String text) {
        // The conversation's index in the cache, or negative when the app has no conversation with
        // the peer.
        int p = DataCacheUtil.getInstance().getFriend(String.valueOf(peer.userId));
        if (p < 0) return null;
        List<MessageBean> list = DataCacheUtil.getInstance().getConversationBeanList().get(p).getMsgList();
        // The list is copied before the loop so the loop does not walk the live list while the app
        // may add to it.
        for (MessageBean m : list.toArray(new MessageBean[0])) {
            // Message content is kept as bytes, so it is decoded as UTF-8 before comparing.
            if (m != null && m.getContent() != null && text.equals(new String(m.getContent(), StandardCharsets.UTF_8))) return m;
        }
        return null;
    }
}

/*
 * Exercises group features end to end: a stub backend holds accounts and groups, the app logs in
 * as the first phone, and Peers connected as other members send messages, call the REST API and
 * keep the socket frames they receive. Each test sets state directly on the server (accounts,
 * friendships, groups, invite checks), drives the app's screens, then checks server state, the
 * frames peers got, matched by messageType, and the app's local cache through DataCacheUtil and
 * U.getConversation. Helpers start screens as their entries would, wait for RecyclerView rows to
 * bind, collect chat-list names, and encode or decode message content as byte arrays. Results that
 * arrive over the network are polled with waitFor.
 */
package com.alrelix.xxwsim.ui.activity.group;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrelix.stub.server.StubServer;
import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.db.UserDaoDataBase;
import com.alrelix.xxwsim.ui.activity.AuditJoinGroupActivity;
import com.alrelix.xxwsim.ui.activity.GroupChatActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.group.create.InviteToJoinGroupsActivity;
import com.alrelix.xxwsim.ui.activity.group.details.GroupDetailsActivity;
import com.alrelix.xxwsim.ui.activity.group.list.GroupListActivity;
import com.alrelix.xxwsim.ui.activity.group.member.all.ViewAllMemberActivity;
import com.alrelix.xxwsim.ui.fragment.ChatListFragment;
import com.alrelix.xxwsim.ui.fragment.FriendListFragment;
import com.alrelix.xxwsim.ui.view.AudioRecoderUtils;
import com.alrelix.xxwsim.util.app.U;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.function.Predicate;

/**
 * The group jobs with three accounts on the backend stand-in: the app (the first phone) and the
 * other members as Peers. The create entries of the chat list's popup and the friend list's group
 * row are hidden by the code, so the tests start those screens as the entries would.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupJobsTest {
    /**
     * Password of every account these tests create.
     */
    private static final String PWD = "abc12345";

    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Creates 甲 (the app), 乙 and 丙 (and more) with 甲 a friend of each; returns the phones. */
    private String[] accounts(String... phones) {
        // Names are taken by index, so at most four phones fit; a fifth would overrun the names
        // array. Only the first phone is made a friend of the others, not the others of each
        // other.
        String[] names = {"甲", "乙", "丙", "丁"};
        for (int i = 0; i < phones.length; i++) {
            s().createAccount(phones[i], PWD, names[i]);
            if (i > 0) s().makeFriends(phones[0], phones[i]);
        }
        return phones;
    }

    private StubServer s() {
        // Shorthand for the rule's stub server, used for setup and for checking server state.
        return server.server();
    }

    @Test
    public void createGroupOfTwoFriends() {
        String[] p = accounts("13806000101", "13806000102", "13806000103");
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1]); Peer c = Peer.connect(s(), p[2])) {
            MainActivity main = app.login(p[0], PWD);
            // Started directly with isNew, because the entry that would open this screen is
            // hidden.
            InviteToJoinGroupsActivity invite = app.start(InviteToJoinGroupsActivity.class,
                    new Intent(main, InviteToJoinGroupsActivity.class).putExtra("isNew", true)).get();
            assertEquals("发起群聊", invite.binding.txtTitle.getText().toString());
            RecyclerView friends = invite.binding.recyclerView;
            // Two rows are expected: the two friends of the app's account.
            assertTrue(waitFor(() -> friends.getAdapter().getItemCount() == 2));
            row(friends, 0).performClick();
            row(friends, 1).performClick();
            // The done button counts the picks, here (2).
            assertEquals("完成(2)", invite.binding.txtComplete.getText().toString());

            invite.binding.txtComplete.performClick();

            JsonObject toB = received(b, m -> "6".equals(str(m, "messageType")));
            assertNotNull(toB);
            assertNotNull(received(c, m -> "6".equals(str(m, "messageType"))));
            // The group id is taken from chatId in the notice that 乙 received.
            String group = str(toB, "chatId");
            assertEquals("甲的群聊", s().groupName(group));
            // Server order: the creator, then the two picked friends.
            assertEquals(Arrays.asList(p[0], p[1], p[2]), s().groupMembers(group));
            assertTrue(b.call("GET", "/api/sys/groups/allGroups", null).contains(group));
            assertTrue(c.call("GET", "/api/sys/groups/allGroups", null).contains(group));
            assertTrue(waitFor(invite::isFinishing));
            // back on the main page, the chat list shows the new group conversation
            app.main.pause().resume();
            assertTrue(waitFor(() -> chatListNames(main).contains("甲的群聊")));
        }
    }

    @Test
    public void groupChatSendsTextImageFileAndVoiceToEveryMember() throws Exception {
        String[] p = accounts("13806000201", "13806000202", "13806000203");
        String group = s().createGroup("同事群", p[0], p[1], p[2]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1]); Peer c = Peer.connect(s(), p[2])) {
            MainActivity main = app.login(p[0], PWD);
            GroupChatActivity chat = openFromChatList(app, main, "同事群").get();

            ((EditText) chat.findViewById(R.id.editContent)).setText("大家好");
            chat.findViewById(R.id.btn_send).performClick();
            for (Peer peer : new Peer[]{b, c}) {
                // Message type "0" is text; type "1" marks a group message, the value groupText
                // also sets.
                JsonObject m = received(peer, x -> "0".equals(str(x, "messageType")));
                assertNotNull(m);
                assertEquals("1", str(m, "type"));
                assertEquals(group, str(m, "chatId"));
                assertEquals("大家好", text(m));
            }

            // all-files access granted, as the user would in the system settings
            ShadowEnvironment.addExternalDir("sdcard");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE,
                    Manifest.permission.RECORD_AUDIO);
            chat.findViewById(R.id.lin_move_img).performClick();
            // Each entry tap starts a picker for result; pick answers it with a file written to
            // the cache folder.
            pick(chat, "photo.jpg");
            chat.findViewById(R.id.lin_move_file).performClick();
            pick(chat, "report.pdf");
            for (Peer peer : new Peer[]{b, c}) {
                JsonObject image = received(peer, x -> "1".equals(str(x, "messageType")));
                assertNotNull(image);
                assertFalse(str(image, "fileUrl").isEmpty());
                JsonObject file = received(peer, x -> "3".equals(str(x, "messageType")));
                assertNotNull(file);
                assertFalse(str(file, "fileUrl").isEmpty());
            }

            // voice: switch to the mic, hold it until the screen counts 1.5 s (shorter recordings are dropped) and send the recording
            chat.findViewById(R.id.imgMicOrKeyboard).performClick();
            View mic = chat.findViewById(R.id.txtMic);
            assertEquals(View.VISIBLE, mic.getVisibility());
            // The press on the mic starts recording; the activity's ltime field then counts the
            // held time in ms.
            mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
            // Robolectric's MediaRecorder writes nothing: the test puts the microphone's bytes in the recorder's file
            Field recorder = GroupChatActivity.class.getDeclaredField("mAudioRecoderUtils");
            recorder.setAccessible(true);
            Field path = AudioRecoderUtils.class.getDeclaredField("filePath");
            path.setAccessible(true);
            Files.write(new File((String) path.get(recorder.get(chat))).toPath(), new byte[]{'#', '!', 'A', 'M', 'R', '\n'});
            // Polls until ltime counts 1500 ms, then releases the mic so the recording is kept.
            assertTrue(waitFor(() -> (long) ReflectionHelpers.getField(chat, "ltime") >= 1500));
            mic.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
            // Releasing opens a dialog whose btn_confirm sends the voice message as type 4.
            Dialog send = ShadowDialog.getLatestDialog();
            send.findViewById(R.id.btn_confirm).performClick();
            for (Peer peer : new Peer[]{b, c}) {
                assertNotNull(received(peer, x -> "4".equals(str(x, "messageType"))));
            }

            chat.findViewById(R.id.lin_move_audioCall).performClick();
            assertEquals("暂未开放", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void inviteAsOwnerJoinsAtOnceAndAsMemberWaitsForTheOwner() {
        String[] p = accounts("13806000301", "13806000302", "13806000303");
        String mine = s().createGroup("我的群", p[0], p[1]);
        String theirs = s().createGroup("乙的群", p[1], p[0]);
        s().setInviteCheck(theirs, true);
        try (AppDriver app = new AppDriver(server); Peer c = Peer.connect(s(), p[2])) {
            app.login(p[0], PWD);
            // getFriend returns -1 for groups the app's cache does not hold, so this waits until
            // 乙's group has loaded.
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(theirs) != -1));

            invite(app, mine, "我的群", "丙");
            assertNotNull(received(c, m -> "6".equals(str(m, "messageType")) && mine.equals(str(m, "chatId"))));
            assertEquals(Arrays.asList(p[0], p[1], p[2]), s().groupMembers(mine));

            invite(app, theirs, "乙的群", "丙");
            // 丙 shows among the server's pending invites, and 乙 and 甲 stay the only members.
            assertTrue(waitFor(() -> s().pendingGroupInvites(theirs).contains(p[2])));
            assertEquals(Arrays.asList(p[1], p[0]), s().groupMembers(theirs));
        }
    }

    @Test
    public void ownerApprovesAndRejectsJoinRequests() {
        String[] p = accounts("13806000401", "13806000402", "13806000403", "13806000404");
        s().makeFriends(p[1], p[2]);
        s().makeFriends(p[1], p[3]);
        String group = s().createGroup("审核群", p[0], p[1]);
        s().setInviteCheck(group, true);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1])) {
            // 乙 adds 丙 and 丁 through the API; with invite check on, these become requests for the
            // owner.
            b.call("POST", "/api/sys/groups/" + group + "/addUsers", "[\"" + s().userId(p[2]) + "\"]");
            b.call("POST", "/api/sys/groups/" + group + "/addUsers", "[\"" + s().userId(p[3]) + "\"]");
            MainActivity main = app.login(p[0], PWD);
            FriendListFragment friends = fragment(main, FriendListFragment.class);
            assertTrue(waitFor(() -> friends.binding.linNotification.getVisibility() == View.VISIBLE));
            friends.binding.linNotification.performClick();
            AuditJoinGroupActivity audit = app.follow(AuditJoinGroupActivity.class);
            RecyclerView requests = audit.binding.recyclerView;
            assertTrue(waitFor(() -> requests.getAdapter().getItemCount() == 2));

            // Row 0 has to be 丙's request, the first one made, since 丙 is expected to join; the
            // remaining request then moves to row 0 and is rejected.
            row(requests, 0).findViewById(R.id.tv_yes).performClick();
            assertTrue(waitFor(() -> s().groupMembers(group).contains(p[2])));
            assertNotNull(received(b, m -> "6".equals(str(m, "messageType"))));
            assertTrue(waitFor(() -> requests.getAdapter().getItemCount() == 1));
            row(requests, 0).findViewById(R.id.tv_no).performClick();
            assertTrue(waitFor(() -> requests.getAdapter().getItemCount() == 0));
            assertEquals(Collections.emptyList(), s().pendingGroupInvites(group));
            assertEquals(Arrays.asList(p[0], p[1], p[2]), s().groupMembers(group));
        }
    }

    @Test
    public void ownerRenamesTheGroupAndOthersCannot() {
        String[] p = accounts("13806000501", "13806000502", "13806000503");
        String mine = s().createGroup("旧名字", p[0], p[1], p[2]);
        String theirs = s().createGroup("乙的群", p[1], p[0]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1]); Peer c = Peer.connect(s(), p[2])) {
            MainActivity main = app.login(p[0], PWD);
            GroupDetailsActivity details = details(app, mine, "旧名字");
            // linEdit opens an input dialog whose views carry the common module's ids, editText
            // and txtConfirm.
            details.binding.linEdit.performClick();
            Dialog input = ShadowDialog.getLatestDialog();
            ((EditText) input.findViewById(com.alrelix.common.R.id.editText)).setText("新名字");
            input.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();

            assertTrue(waitFor(() -> "新名字".equals(s().groupName(mine))));
            for (Peer peer : new Peer[]{b, c}) {
                assertNotNull(received(peer, m -> "9".equals(str(m, "messageType"))));
                // Each member's own group list from the server already shows the new name.
                assertTrue(peer.call("GET", "/api/sys/groups/allGroups", null).contains("新名字"));
            }
            // The open details page updates its name, and the chat list shows it after the main
            // screen resumes.
            assertTrue(waitFor(() -> "新名字".equals(details.binding.tvName.getText().toString())));
            app.main.pause().resume();
            assertTrue(waitFor(() -> chatListNames(main).contains("新名字")));

            GroupDetailsActivity other = details(app, theirs, "乙的群");
            other.binding.linEdit.performClick();
            assertEquals("非群主不可修改群聊名称", ShadowToast.getTextOfLatestToast());
            assertEquals("乙的群", s().groupName(theirs));
        }
    }

    @Test
    public void viewAllMembersSearchAndRemoveOne() {
        String[] p = accounts("13806000601", "13806000602", "13806000603");
        String group = s().createGroup("成员群", p[0], p[1], p[2]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1])) {
            app.login(p[0], PWD);
            GroupDetailsActivity details = details(app, group, "成员群");
            details.binding.layoutViewAll.performClick();
            ViewAllMemberActivity all = app.follow(ViewAllMemberActivity.class);
            RecyclerView members = all.binding.recyclerView;
            // All three members show before the search.
            assertEquals(3, members.getAdapter().getItemCount());

            all.binding.editSearch.setText("乙");
            all.binding.txtSearch.performClick();
            assertTrue(waitFor(() -> members.getAdapter().getItemCount() == 1));
            row(members, 0).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutRemove).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();

            assertTrue(waitFor(() -> s().groupMembers(group).equals(Arrays.asList(p[0], p[2]))));
            JsonObject notice = received(b, m -> "7".equals(str(m, "messageType")));
            assertNotNull(notice);
            assertEquals(group, str(notice, "chatId"));
            // The filtered list empties once its only match is removed.
            assertTrue(waitFor(() -> members.getAdapter().getItemCount() == 0));
            assertFalse(b.call("GET", "/api/sys/groups/allGroups", null).contains(group));
        }
    }

    @Test
    public void memberExitsAndOwnerDissolves() {
        String[] p = accounts("13806000701", "13806000702", "13806000703");
        String left = s().createGroup("乙的群", p[1], p[0], p[2]);
        String dissolved = s().createGroup("甲的群", p[0], p[1], p[2]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1]); Peer c = Peer.connect(s(), p[2])) {
            MainActivity main = app.login(p[0], PWD);

            GroupDetailsActivity member = details(app, left, "乙的群");
            assertEquals(View.GONE, member.binding.txtDisbandGroup.getVisibility());
            member.binding.tvExit.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(member::isFinishing));
            assertEquals(Arrays.asList(p[1], p[2]), s().groupMembers(left));
            assertNotNull(received(b, m -> "7".equals(str(m, "messageType"))));
            // -1 from getFriend means the group has left the app's local cache.
            assertEquals(-1, DataCacheUtil.getInstance().getFriend(left));

            GroupDetailsActivity owner = details(app, dissolved, "甲的群");
            assertEquals(View.GONE, owner.binding.tvExit.getVisibility());
            owner.binding.txtDisbandGroup.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(owner::isFinishing));
            // A dissolved group has no name on the server.
            assertEquals(null, s().groupName(dissolved));
            for (Peer peer : new Peer[]{b, c}) {
                assertNotNull(received(peer, m -> "8".equals(str(m, "messageType"))));
                assertFalse(peer.call("GET", "/api/sys/groups/allGroups", null).contains(dissolved));
            }
            assertEquals(-1, DataCacheUtil.getInstance().getFriend(dissolved));
            app.main.pause().resume();
            assertTrue(waitFor(() -> !chatListNames(main).contains("甲的群") && !chatListNames(main).contains("乙的群")));
        }
    }

    @Test
    public void memberGetsTheOwnersMessagesRenameRemovalAndDissolve() throws Exception {
        String[] p = accounts("13806001001", "13806001002");
        String group = s().createGroup("乙的群", p[1], p[0]);
        String other = s().createGroup("另一个群", p[1], p[0]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1])) {
            MainActivity main = app.login(p[0], PWD);
            ActivityController<GroupChatActivity> screen = openFromChatList(app, main, "乙的群");
            GroupChatActivity chat = screen.get();
            RecyclerView messages = chat.findViewById(R.id.recycler_view);
            // Rows already shown are counted so new messages are checked relative to them.
            int before = messages.getAdapter().getItemCount();

            b.send("2", groupText(b, "乙", group, "早上好"));
            assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == before + 1));
            String[] kinds = {"1", "3", "4"};
            for (int k = 0; k < kinds.length; k++) {
                JsonObject m = groupText(b, "乙", group, "");
                m.addProperty("messageType", kinds[k]);
                m.addProperty("fileName", "file" + kinds[k] + ".bin");
                m.addProperty("fileUrl", upload(b, "file" + kinds[k] + ".bin"));
                m.addProperty("fileSize", 2048);
                b.send("2", m);
                // Each message adds one row: text gives before+1, then kinds 1, 3 and 4 give
                // before+2, before+3 and before+4.
                int shown = before + 2 + k;
                assertTrue(waitFor(() -> messages.getAdapter().getItemCount() == shown));
            }
            // each kind is shown in its own bubble of the other member's side
            int[] bubbles = {R.id.tv_contentLeft, R.id.lin_ImgLeft, R.id.lin_FileLeft, R.id.lin_speechLeft};
            for (int i = 0; i < bubbles.length; i++) {
                // Scrolls first because row only returns views whose holders are bound.
                messages.scrollToPosition(before + i);
                assertEquals(View.VISIBLE, row(messages, before + i).findViewById(bubbles[i]).getVisibility());
            }
            assertEquals("file3.bin", ((TextView) row(messages, before + 2).findViewById(R.id.tv_fileLeft)).getText().toString());
            // the file is downloaded on a tap (the first one asks for storage access, granted here)
            ShadowEnvironment.addExternalDir("sdcard");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
            row(messages, before + 2).findViewById(R.id.lin_FileLeft).performClick();
            // The second tap starts the download once the first has dealt with storage access.
            row(messages, before + 2).findViewById(R.id.lin_FileLeft).performClick();
            assertTrue(waitFor(() -> "下载成功".equals(ShadowToast.getTextOfLatestToast())));
            // The conversation's message at before+2 is the file, and its downloaded flag is set.
            assertTrue(U.getConversation(group).getMsgList().get(before + 2).isFileDownLoad());

            // 乙 renames the group through the API, and the app's cached conversation picks up the
            // new name.
            b.call("POST", "/api/sys/groups/" + group + "/UpdateGroup", "{\"name\":\"乙的新群\"}");
            assertTrue(waitFor(() -> "乙的新群".equals(U.getConversation(group).getGroupsBean().getName())));

            // the chat is left before conversations go: it reads its conversation by the index it opened with
            screen.pause().stop().destroy();
            // Removing the app's user from the other group drops that group from the cache.
            b.call("DELETE", "/api/sys/groups/" + other + "/delUsers", "[\"" + s().userId(p[0]) + "\"]");
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(other) == -1));

            // Dissolving the group the chat had open removes it too.
            b.call("DELETE", "/api/sys/groups/" + group, null);
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) == -1));
        }
    }

    @Test
    public void aDissolvedGroupFirstInTheConversationListGoesToo() {
        // no friends, so the first group is the first conversation
        s().createAccount("13806001101", PWD, "甲");
        s().createAccount("13806001102", PWD, "乙");
        String first = s().createGroup("头一个群", "13806001102", "13806001101");
        String second = s().createGroup("第二个群", "13806001102", "13806001101");
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), "13806001102")) {
            app.login("13806001101", PWD);
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(second) != -1));
            // getFriend gives the group's index in the conversation list, here 0 for the first
            // group.
            assertEquals(0, DataCacheUtil.getInstance().getFriend(first));

            b.call("DELETE", "/api/sys/groups/" + first, null);

            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(first) == -1));
            assertEquals(0, DataCacheUtil.getInstance().getFriend(second));
        }
    }

    @Test
    public void clearGroupHistoryLocally() {
        String[] p = accounts("13806000801", "13806000802");
        String group = s().createGroup("聊天群", p[1], p[0]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1])) {
            app.login(p[0], PWD);
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) != -1));
            ConversationBean conversation = U.getConversation(group);
            JsonObject m = groupText(b, "乙", group, "早上好");
            String appMessId = str(m, "appMessId");
            b.send("2", m);
            // Polls the conversation object fetched before the message arrived, which the incoming
            // message updates.
            assertTrue(waitFor(() -> conversation.getMsgList().size() == 1));
            UserDaoDataBase db = UserDaoDataBase.getInstance(RuntimeEnvironment.getApplication());
            assertNotNull(db.getMessageDao().getMessage(appMessId));

            GroupDetailsActivity details = details(app, group, "聊天群");
            // The tap clears at once without a dialog, so the toast and empty state are checked
            // without waiting.
            details.binding.tvClearMsg.performClick();

            assertEquals("清空完毕", ShadowToast.getTextOfLatestToast());
            assertTrue(U.getConversation(group).getMsgList().isEmpty());
            assertEquals(null, db.getMessageDao().getMessage(appMessId));
        }
    }

    @Test
    public void theLastGroupDissolvedLeavesTheShownChatList() {
        String[] p = accounts("13806001201", "13806001202");
        String group = s().createGroup("唯一的群", p[1], p[0]);
        try (AppDriver app = new AppDriver(server); Peer b = Peer.connect(s(), p[1])) {
            MainActivity main = app.login(p[0], PWD);
            // A message from 乙 makes the group's conversation appear in the chat list.
            b.send("2", groupText(b, "乙", group, "早上好"));
            assertTrue(waitFor(() -> chatListNames(main).contains("唯一的群")));

            // the server's group list is empty now: the shown list follows without leaving the screen
            b.call("DELETE", "/api/sys/groups/" + group, null);
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) == -1));
            assertTrue(waitFor(() -> !chatListNames(main).contains("唯一的群")));
        }
    }

    @Test
    public void anEncryptedFileOfAMemberWhoIsNoFriendShowsInTheGroup() {
        String[] p = accounts("13806001301");
        s().createAccount("13806001302", PWD, "戊");
        String group = s().createGroup("加密群", "13806001302", p[0]);
        try (AppDriver app = new AppDriver(server); Peer e = Peer.connect(s(), "13806001302")) {
            app.login(p[0], PWD);
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) != -1));
            JsonObject m = groupText(e, "戊", group, "");
            m.addProperty("messageType", "3");
            m.addProperty("encryptionType", 1);
            m.addProperty("fileName", "密.bin");
            m.addProperty("fileSize", 2048);
            e.send("2", m);
            assertTrue(waitFor(() -> U.getConversation(group).getMsgList().size() == 1));
            assertEquals(str(m, "appMessId"), U.getConversation(group).getMsgList().get(0).getAppMessId());
        }
    }

    @Test
    public void groupListSyncsOnRefreshAndShowsInGroupList() throws Exception {
        String[] p = accounts("13806000901", "13806000902");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login(p[0], PWD);
            String group = s().createGroup("新来的群", p[1], p[0]);
            FriendListFragment friends = fragment(main, FriendListFragment.class);
            // The lists the login asked for are answered first: one answered before the group was
            // made could land after the pull's.
            assertTrue(AppDriver.waitForIo());
            // Reaches SwipeRefreshLayout's private mListener and calls onRefresh directly, as a
            // pull would.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(friends.binding.swipeRefreshLayout)).onRefresh();
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) != -1));

            GroupListActivity list = app.start(GroupListActivity.class, new Intent(main, GroupListActivity.class)).get();
            RecyclerView groups = list.findViewById(R.id.recyclerView);
            // The group list shows one row with the new group's name; tapping it starts the chat
            // with the group id in extra "id".
            assertTrue(waitFor(() -> groups.getAdapter().getItemCount() == 1));
            assertEquals("新来的群", ((TextView) row(groups, 0).findViewById(R.id.tv_name)).getText().toString());
            row(groups, 0).performClick();
            Intent chat = AppDriver.waitForStarted(GroupChatActivity.class);
            assertNotNull(chat);
            assertEquals(group, chat.getStringExtra("id"));
        }
    }

    /* ==================== helpers ==================== */

    /** Opens the group's details page as the group chat's more button does. */
    private static GroupDetailsActivity details(AppDriver app, String group, String name) {
        // Waits until the app's cache holds the group, then starts details with extras userId and
        // name.
        assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(group) != -1));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailsActivity.class)
                .putExtra("userId", group).putExtra("name", name);
        return app.start(GroupDetailsActivity.class, intent).get();
    }

    /** From the group's details page, the member grid's "+" and the friend picked by name. */
    private static void invite(AppDriver app, String group, String name, String friend) {
        GroupDetailsActivity details = details(app, group, name);
        RecyclerView grid = details.binding.recyclerView;
        // the grid lists the members, then "+" (id -1)
        row(grid, U.getConversation(group).getGroupUserList().size()).performClick();
        InviteToJoinGroupsActivity invite = app.follow(InviteToJoinGroupsActivity.class);
        RecyclerView friends = invite.binding.recyclerView;
        assertTrue(waitFor(() -> friends.getAdapter().getItemCount() > 0));
        // Taps every row whose name matches, then done; waiting for the invite screen to finish
        // marks the request as sent.
        for (int i = 0; i < friends.getAdapter().getItemCount(); i++) {
            View r = row(friends, i);
            if (friend.equals(((TextView) r.findViewById(R.id.tv_name)).getText().toString())) r.performClick();
        }
        invite.binding.txtComplete.performClick();
        assertTrue(waitFor(invite::isFinishing));
    }

    /** Opens the group's conversation by its row in the chat list. */
    private static ActivityController<GroupChatActivity> openFromChatList(AppDriver app, MainActivity main, String name) {
        // Waits for the name to show, taps the first row with it, then launches the recorded
        // intent through the driver, since Robolectric only records started activities.
        assertTrue(waitFor(() -> chatListNames(main).contains(name)));
        RecyclerView list = fragment(main, ChatListFragment.class).binding.recyclerView;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            View r = row(list, i);
            if (name.equals(((TextView) r.findViewById(R.id.tv_name)).getText().toString())) {
                r.performClick();
                break;
            }
        }
        Intent chat = AppDriver.waitForStarted(GroupChatActivity.class);
        assertNotNull(chat);
        return app.start(GroupChatActivity.class, chat);
    }

    /** The picker returns a file of the Downloads provider's raw form, as a file manager gives it. */
    private static void pick(Activity chat, String name) throws Exception {
        // The file holds its own name as content; the latest request for result is answered with a
        // raw: document URI pointing at the file's path.
        File f = new File(chat.getCacheDir(), name);
        Files.write(f.toPath(), name.getBytes(StandardCharsets.UTF_8));
        Intent request = shadowOf(chat).getNextStartedActivityForResult().intent;
        Intent data = new Intent().setData(Uri.parse("content://com.android.providers.downloads.documents/document/raw:" + f.getPath()));
        shadowOf(chat).receiveResult(request, Activity.RESULT_OK, data);
    }

    private static java.util.List<String> chatListNames(MainActivity main) {
        RecyclerView list = fragment(main, ChatListFragment.class).binding.recyclerView;
        java.util.List<String> names = new java.util.ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Only bound rows are read; rows without a bound holder are skipped, so their names
            // are missing from the list.
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            if (h != null) names.add(((TextView) h.itemView.findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView list, int i) {
        // Waits for row i to be bound, failing with its index when it never is.
        assertTrue("no row " + i, waitFor(() -> list.findViewHolderForAdapterPosition(i) != null));
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static <T extends Fragment> T fragment(MainActivity main, Class<T> cls) {
        // Returns the first fragment of the class attached to the main screen, and fails when none
        // is.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    /** The first message (code 2) the peer got that matches, running the app's main looper meanwhile. */
    private static JsonObject received(Peer peer, Predicate<JsonObject> match) {
        // Each poll scans every frame with code "2" and keeps the last matching message; null is
        // returned if waitFor gives up.
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject f : peer.frames()) {
                if ("2".equals(str(f, "code")) && f.has("message") && match.test(f.getAsJsonObject("message"))) {
                    found[0] = f.getAsJsonObject("message");
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static String str(JsonObject m, String key) {
        // Returns the value as a string, or null when the key is missing or holds JSON null.
        return m.has(key) && !m.get(key).isJsonNull() ? m.get(key).getAsString() : null;
    }

    /** Uploads a small file under the peer's login as the app does; returns its URL. */
    private String upload(Peer from, String name) throws Exception {
        // A multipart form with one part named "file" holding the name's UTF-8 bytes, posted with
        // the peer's token; the URL is read from data.url of the JSON reply.
        okhttp3.MultipartBody body = new okhttp3.MultipartBody.Builder().setType(okhttp3.MultipartBody.FORM)
                .addFormDataPart("file", name, okhttp3.RequestBody.create(name.getBytes(StandardCharsets.UTF_8),
                        okhttp3.MediaType.get("application/octet-stream"))).build();
        okhttp3.Request request = new okhttp3.Request.Builder().url(s().baseUrl() + "common/app_upload_minio")
                .header("Authorization", from.token).post(body).build();
        try (okhttp3.Response response = new okhttp3.OkHttpClient().newCall(request).execute()) {
            return com.google.gson.JsonParser.parseString(response.body().string())
                    .getAsJsonObject().getAsJsonObject("data").get("url").getAsString();
        }
    }

    /** A text message of the peer into the group, as the app builds one. */
    private static JsonObject groupText(Peer from, String fromName, String group, String text) {
        // appMessId joins sender id, group id and timestamp: sender 5 in group g at 1000 gives
        // 5&g5&1000.
        long ts = System.currentTimeMillis();
        JsonObject m = new JsonObject();
        m.addProperty("fromId", String.valueOf(from.userId));
        m.addProperty("fromName", fromName);
        m.addProperty("chatId", group);
        m.addProperty("type", "1");
        m.addProperty("messageType", "0");
        // Content is an array of UTF-8 bytes: "ab" becomes [97,98], and an empty text gives [].
        m.add("content", bytes(text));
        m.addProperty("timestamp", ts);
        m.addProperty("encryptionType", 0);
        m.addProperty("appMessId", from.userId + "&" + group + from.userId + "&" + ts);
        return m;
    }

    private static JsonArray bytes(String text) {
        JsonArray a = new JsonArray();
        // Bytes stay signed, so non-ASCII text such as Chinese gives negative numbers, e.g. 0xE4
        // as -28.
        for (byte x : text.getBytes(StandardCharsets.UTF_8)) {
            a.add(x);
        }
        return a;
    }

    /** The text of a message, whose content is sent as an array of UTF-8 bytes. */
    private static String text(JsonObject m) {
        // Reverses bytes: each element is read back as a signed byte and the result decoded as
        // UTF-8.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (JsonElement e : m.getAsJsonArray("content")) {
            out.write(e.getAsByte());
        }
        return out.toString(StandardCharsets.UTF_8);
    }
}

/*
 * Logs in through AppDriver against a per-test stub server, starts one screen at a time with an
 * intent built from MainActivity, fills its fields and clicks its button, then checks both the
 * server's records and the app's local state. Each test uses its own phone numbers and sets up
 * friendships on the server before login where it needs them. Results arrive asynchronously, so
 * effects are awaited with waitFor or waitForStarted rather than read right after the click, and
 * try-with-resources closes the driver, and any Peer, when each test ends.
 */
package com.alrelix.xxwsim.ui.activity;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static com.alrelix.xxwsim.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.ui.activity.customer.service.mass.send.MassSendActivity;
import com.alrelix.xxwsim.ui.activity.group.create.InviteToJoinGroupsActivity;
import com.alrelix.xxwsim.ui.activity.group.create.NewGroupActivity;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The screens of another version that the build keeps: each opens when started and does its job.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionScreensTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @Test
    public void changePwdActivityChecksTheOldPasswordAndChangesIt() {
        server.server().createAccount("13812000021", "abc12345");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13812000021", "abc12345");
            ChangePWDActivity screen = app.start(ChangePWDActivity.class, new Intent(main, ChangePWDActivity.class)).get();
            ((EditText) screen.findViewById(R.id.ed_pwd)).setText("wrong999");
            ((EditText) screen.findViewById(R.id.ed_pwd2)).setText("new12345");
            ((EditText) screen.findViewById(R.id.ed_pwd3)).setText("new12346");
            screen.findViewById(R.id.btn_login).performClick();
            // Asserted at once without waiting, so the mismatch between the second and third
            // fields is reported synchronously by the screen.
            assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
            ((EditText) screen.findViewById(R.id.ed_pwd3)).setText("new12345");
            screen.findViewById(R.id.btn_login).performClick();
            // Once the new passwords match, the rejection of the wrong old password arrives
            // asynchronously, hence the wait for this exact toast.
            assertTrue(waitFor(() -> "修改密码失败，旧密码错误".equals(ShadowToast.getTextOfLatestToast())));

            ((EditText) screen.findViewById(R.id.ed_pwd)).setText("abc12345");
            screen.findViewById(R.id.btn_login).performClick();

            // A successful change sends the user back to LoginActivity with the login flag
            // cleared.
            assertNotNull(waitForStarted(LoginActivity.class));
            assertFalse(MyApplication.getLoginTag());
        }
        // A fresh driver logs in with the new password, so the change must have been stored on the
        // server.
        try (AppDriver app = new AppDriver(server)) {
            app.login("13812000021", "new12345");
        }
    }

    @Test
    public void setFriendRemarkActivitySavesTheRemark() {
        server.server().createAccount("13812000022", "abc12345");
        server.server().createAccount("13812000023", "abc12345", "小李");
        server.server().makeFriends("13812000022", "13812000023");
        String friendId = String.valueOf(server.server().userId("13812000023"));
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13812000022", "abc12345");
            // getFriend returns -1 until the friend is in the local cache; otherwise its result is
            // an index into getConversationBeanList, as the check below uses.
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(friendId) != -1));
            SetFriendRemarkActivity screen = app.start(SetFriendRemarkActivity.class, new Intent(main, SetFriendRemarkActivity.class)
                    .putExtra("userId", friendId).putExtra("userName", "小李")).get();
            ((EditText) screen.findViewById(R.id.ed_remark)).setText("同事");
            screen.findViewById(R.id.tv_save).performClick();

            // The screen finishes once the save is done, and then the remark is checked both on
            // the server and in the cached friend's bz field.
            assertTrue(waitFor(screen::isFinishing));
            assertEquals("同事", server.server().remarkOf("13812000022", "13812000023"));
            assertEquals("同事", DataCacheUtil.getInstance().getConversationBeanList()
                    .get(DataCacheUtil.getInstance().getFriend(friendId)).getFriend().getBz());
        }
    }

    @Test
    public void newGroupActivityCreatesTheGroupAndGoesOnToInvite() {
        server.server().createAccount("13812000024", "abc12345");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13812000024", "abc12345");
            NewGroupActivity screen = app.start(NewGroupActivity.class, new Intent(main, NewGroupActivity.class)).get();
            ((EditText) screen.findViewById(R.id.ed_name)).setText("周末爬山");
            screen.findViewById(R.id.btn_next).performClick();

            Intent invite = waitForStarted(InviteToJoinGroupsActivity.class);
            assertNotNull(invite);
            // The id extra passed to the invite screen is the new group's server id, and its first
            // member is the creator's phone number.
            assertEquals("周末爬山", server.server().groupName(invite.getStringExtra("id")));
            assertEquals("13812000024", server.server().groupMembers(invite.getStringExtra("id")).get(0));
            assertTrue(screen.isFinishing());
        }
    }

    @Test
    public void massSendActivitySendsTheTextToTheFriend() {
        server.server().createAccount("13812000025", "abc12345");
        server.server().createAccount("13812000026", "abc12345");
        server.server().makeFriends("13812000025", "13812000026");
        String friendId = String.valueOf(server.server().userId("13812000026"));
        // The Peer is connected as the friend so the frames it receives can be inspected; both
        // resources close at the end of the block.
        try (AppDriver app = new AppDriver(server); Peer friend = Peer.connect(server.server(), "13812000026")) {
            MainActivity main = app.login("13812000025", "abc12345");
            assertTrue(waitFor(() -> DataCacheUtil.getInstance().getFriend(friendId) != -1));
            MassSendActivity screen = app.start(MassSendActivity.class, MassSendActivity.getStartClearTopIntent(main, friendId)).get();
            ((EditText) screen.findViewById(R.id.editContent)).setText("通知：明天放假");
            screen.findViewById(R.id.btn_send).performClick();

            JsonObject[] got = new JsonObject[1];
            // Polls the peer's received frames for the first whose code field is "2" and keeps its
            // message object in a one-element array, which the lambda can assign where a plain
            // local could not.
            assertTrue(waitFor(() -> (got[0] = friend.frames().stream().filter(f -> "2".equals(f.get("code").getAsString()))
                    .map(f -> f.getAsJsonObject("message")).findFirst().orElse(null)) != null));
            assertEquals("0", got[0].get("messageType").getAsString());
            // The message's fromId must equal the sender's server user id, rendered as a string.
            assertEquals(String.valueOf(server.server().userId("13812000025")), got[0].get("fromId").getAsString());
        }
    }
}

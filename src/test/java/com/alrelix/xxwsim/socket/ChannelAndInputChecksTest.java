package com.alrelix.xxwsim.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.RegisterActivity;
import com.alrelix.xxwsim.ui.activity.SetFriendRemarkActivity;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * The message channel after login (connect, heartbeat, reconnect, forced logout) and the input
 * checks on the login and register screens that stop before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelAndInputChecksTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    private ServiceController<WebSocketService> service;

    @After
    public void stopService() {
        if (service != null) {
            service.destroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
    }

    /** Idles the main looper (and moves the clock a little, for the socket thread's delayed tasks) until done. */
    static boolean waitFor(BooleanSupplier done) {
        return AppDriver.waitFor(done);
    }

    /** Waits for an activity of this class to be started; other started activities are skipped. */
    static boolean waitForStarted(Class<? extends Activity> cls) {
        return AppDriver.waitForStarted(cls) != null;
    }

    private static LoginActivity typeAndLogin(String phone, String password, boolean agree) {
        return typeAndLogin(Robolectric.buildActivity(LoginActivity.class).setup(), phone, password, agree);
    }

    private static LoginActivity typeAndLogin(ActivityController<LoginActivity> controller, String phone, String password, boolean agree) {
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.ed_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText(password);
        if (agree) activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    /** Logs in on the login screen, which closes once the main page is started. */
    private static void login(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        typeAndLogin(controller, phone, password, true);
        assertTrue(waitForStarted(MainActivity.class));
        assertTrue(controller.get().isFinishing());
        controller.pause().stop().destroy();
    }

    /** Logs in and runs the message service AppManager starts for the login. */
    private void loginAndStartChannel(String phone, String password) {
        server.server().createAccount(phone, password);
        login(phone, password);
        Intent[] started = new Intent[1];
        assertTrue(waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
        assertEquals(WebSocketService.class.getName(), started[0].getComponent().getClassName());
        service = Robolectric.buildService(WebSocketService.class, started[0]).create();
    }

    /** A plain WebSocket client on the channel with a login's token, as another device would open one. */
    private static final class OtherDevice extends WebSocketClient {
        OtherDevice(String token) {
            super(URI.create(LocalConfigUtils.WS_URL + "?token=" + token));
        }

        @Override public void onOpen(ServerHandshake handshake) { }
        @Override public void onMessage(String message) { }
        @Override public void onClose(int code, String reason, boolean remote) { }
        @Override public void onError(Exception ex) { }
    }

    /** Logs the account in on another device (the plain login endpoint) and returns its token. */
    private String loginElsewhere(String phone, String password) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phonenumber", phone);
        body.addProperty("password", password);
        body.addProperty("uuid", "other-device");
        Request request = new Request.Builder()
                .url(server.server().baseUrl() + "login")
                .post(RequestBody.create(body.toString(), MediaType.get("application/json")))
                .build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            JsonObject json = JsonParser.parseString(response.body().string()).getAsJsonObject();
            return json.getAsJsonObject("data").get("remark").getAsString();
        }
    }

    @Test
    public void channelConnectsKeepsAliveAndReconnects() throws Exception {
        String phone = "13800000101";
        loginAndStartChannel(phone, "abc12345");
        assertTrue(waitFor(() -> server.server().isOnline(phone)));
        assertTrue(waitFor(() -> WebSocketService.socketClientState == WebSocketService.SOCKET_CLIENT_STATE_CONNECT_OPENED));

        // the heartbeat is due after a minute; the channel stays open across it
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(waitFor(() -> server.server().isOnline(phone)));

        // the server drops the app's connection (it takes the same login's newer one instead)
        WebSocketClient connection = ReflectionHelpers.getField(service.get(), "client");
        OtherDevice stale = new OtherDevice(MyApplication.userBean.getRemark());
        assertTrue(stale.connectBlocking());
        stale.closeBlocking();
        // the app finds its connection closed, and at its next heartbeat connects again with the login
        assertTrue(waitFor(connection::isClosed));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(waitFor(() -> server.server().isOnline(phone)));
        assertTrue(MyApplication.getLoginTag());
    }

    @Test
    public void loginElsewhereLogsOutWithTheReason() throws Exception {
        String phone = "13800000102";
        loginAndStartChannel(phone, "abc12345");
        assertTrue(waitFor(() -> server.server().isOnline(phone)));

        OtherDevice other = new OtherDevice(loginElsewhere(phone, "abc12345"));
        try {
            assertTrue(other.connectBlocking());
            assertTrue(waitFor(() -> !MyApplication.getLoginTag()));
            assertTrue(waitFor(() -> "在其他设备登录，如非本人操作，请尽快修改密码".equals(ShadowToast.getTextOfLatestToast())));
        } finally {
            other.closeBlocking();
        }
    }

    @Test
    public void unknownTokenOnAnApiCallLogsOut() {
        String phone = "13800000103";
        server.server().createAccount(phone, "abc12345");
        int friend = server.server().createAccount("13800000113", "abc12345", "小红");
        server.server().makeFriends(phone, "13800000113");
        login(phone, "abc12345");

        // the login ends on the server (as when it is logged out elsewhere); the app still holds its token
        U.getApi().logout(U.getToken()).blockingFirst();

        // the app comes to the front with the friend's remark page, and asks for the user's VIP state
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SetFriendRemarkActivity.class)
                .putExtra("userId", String.valueOf(friend))
                .putExtra("userName", "小红");
        Robolectric.buildActivity(SetFriendRemarkActivity.class, intent).setup();

        assertTrue(waitForStarted(LoginActivity.class));
        assertEquals("登录失效，请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(MyApplication.getLoginTag());
    }

    @Test
    public void loginScreenChecksPhoneAndAgreementBeforeSending() {
        String phone = "13800000104";
        server.server().createAccount(phone, "abc12345");

        LoginActivity empty = typeAndLogin("", "abc12345", true);
        assertEquals("请输入11位账号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        typeAndLogin("1380000010", "abc12345", true);
        assertEquals("请输入11位账号", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();

        LoginActivity unticked = typeAndLogin(phone, "abc12345", false);
        assertEquals("请阅读并同意《服务协议》和《隐私协议》", ShadowToast.getTextOfLatestToast());

        // no request went out: the buttons were not disabled (a login disables it before it sends) and no page was opened
        assertTrue(empty.findViewById(R.id.btn_login).isEnabled());
        assertTrue(unticked.findViewById(R.id.btn_login).isEnabled());
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            assertFalse(MainActivity.class.getName().equals(next.getComponent().getClassName()));
        }
    }

    @Test
    public void registerScreenChecksPasswordLengthBeforeSending() {
        String phone = "13800000105";
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.editCode)).setText("123456");
        ((EditText) activity.findViewById(R.id.ed_name)).setText("小明");
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText("12345");
        ((EditText) activity.findViewById(R.id.ed_pwd2)).setText("12345");
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        assertEquals("请输入6-18位密码", ShadowToast.getTextOfLatestToast());
        assertEquals(-1, server.server().userId(phone));
        assertNull(server.server().lastSmsCode(phone));
        assertFalse(activity.isFinishing());
    }
}

/*
 * Drives the app under Robolectric against the test server to check voice and video calling:
 * starting a call from the chat and person-details screens, answering call ctrl messages sent by a
 * Peer connected as the friend, and the calls the call page's JS makes on CommonNativeModule. Each
 * test logs two fresh accounts in through loginWithFriend. It then either reads the Intent that
 * started VideoCallByRnActivity or checks what reached the peer, the server, a toast or the chat
 * list. nativeModule builds the module from the React Native host's own packages inside a context
 * whose bridge is a reflection proxy, so every emit lands in jsEvents. The USB key is unplugged
 * after every test.
 */
package com.alrelix.xxwsim.webRtc;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.Action;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.bean.common.chat.msg.SocketMsgBean;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.CtrlBean;
import com.alrelix.xxwsim.bean.video.ActionParamRequestVideoCall;
import com.alrelix.xxwsim.encrypt.Encryptor;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.manager.UKeyJobsTest;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.rn.module.CommonNativeModule;
import com.alrelix.xxwsim.storage.ram.MapStorage;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.adapter.sub.MsgViewHolder4AudioVideoCall;
import com.alrelix.xxwsim.util.app.U;
import com.alrelix.xxwsim.webRtc.activity.VideoCallByRnActivity;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.TurboReactPackage;
import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.MessageQueueThreadImpl;
import com.facebook.react.bridge.queue.MessageQueueThreadSpec;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.MyTool;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

/**
 * Voice and video calls with two accounts on the stand-in, up to the call screen's host: the call
 * screen runs on React Native's native stand-ins (stubs/rn), whose JavaScript engine does not start,
 * so the React Native bundle (component VideoCallPage) and the WebRTC engine do not run; the tests
 * call CommonNativeModule as its JS would and take the events it emits to the JS.
 */
@RunWith(RobolectricTestRunner.class)
public class CallJobsTest {
    /**
     * The test server each test talks to; AppDriver and Peer.connect are both built on it, and
     * each test uses its own pair of account names.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * One password for every account loginWithFriend creates.
     */
    private static final String PWD = "abc12345";

    /** Logs the app in as me with friend as its friend, and waits for the friend's conversation. */
    private MainActivity loginWithFriend(AppDriver app, String me, String friend) {
        // Both accounts must exist and be friends on the server before login, so the data the app
        // loads after login already holds the friend.
        server.server().createAccount(me, PWD);
        server.server().createAccount(friend, PWD);
        server.server().makeFriends(me, friend);
        MainActivity main = app.login(me, PWD);
        main.findViewById(R.id.RadioButton2).performClick();
        // Conversations are looked up by the server's user id in string form, so the account name
        // is mapped through userId first.
        String friendId = String.valueOf(server.server().userId(friend));
        assertTrue("friend not loaded", waitFor(() -> U.getConversation(friendId) != null));
        return main;
    }

    /** The events the native side emitted to the call page's JS (RCTDeviceEventEmitter.emit): name and data. */
    private final List<Object[]> jsEvents = new CopyOnWriteArrayList<>();

    /** The app's native library directory, from which SoLoader loads React Native's libraries (stubs/rn). */
    @Before
    public void installNativeLibraries() {
        // Robolectric gives each test a new application, so the directory is set again before
        // every test and before any test creates the React Native host.
        RuntimeEnvironment.getApplication().getApplicationInfo().nativeLibraryDir = System.getProperty("java.library.path");
    }

    @After
    public void unplug() {
        // Removes the key state set by UKeyJobsTest.keyReady, so a key made ready in one test does
        // not carry into the next.
        UKeyJobsTest.unplugKey();
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, BiFunction<Method, Object[], Object> calls) {
        // Every call on the proxy goes to calls with its Method and arguments; the proxy object
        // itself is dropped. type must be an interface, or Proxy.newProxyInstance throws
        // IllegalArgumentException.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, args) -> calls.apply(m, args));
    }

    /**
     * The CommonNativeModule that the React Native host's packages create once the host's
     * ReactInstanceManager exists, as RN would, in a context whose bridge hands what is sent to the JS
     * modules to jsEvents (the JS that would take it does not run here).
     */
    private CommonNativeModule nativeModule() throws Exception {
        ReactNativeHost host = ((ReactApplication) RuntimeEnvironment.getApplication()).getReactNativeHost();
        // Called only for its side effect; the returned manager is not kept.
        host.getReactInstanceManager();
        // A message queue on the main looper; an exception raised on it is rethrown wrapped in a
        // RuntimeException, which surfaces it in the test.
        MessageQueueThread main = MessageQueueThreadImpl.create(MessageQueueThreadSpec.mainThreadSpec(), e -> {
            throw new RuntimeException(e);
        });
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // The proxy answers two methods: getReactQueueConfiguration gives a configuration whose
        // every method returns the main queue, and getJSModule gives a proxy of the requested
        // module interface. Every other method answers null, so only methods with object or void
        // results may be called on it.
        context.initializeWithInstance(proxy(CatalystInstance.class, (m, args) -> {
            if (m.getName().equals("getReactQueueConfiguration")) return proxy(ReactQueueConfiguration.class, (q, none) -> main);
            // args[0] is the JS module's interface class; on its proxy each emit call adds its
            // argument array (event name, then data) to jsEvents, and any other method does
            // nothing.
            if (m.getName().equals("getJSModule")) return proxy((Class<?>) args[0], (js, event) -> {
                if (js.getName().equals("emit")) jsEvents.add(event);
                return null;
            });
            return null;
        }));
        // getPackages is protected on ReactNativeHost, so it is reached by reflection and made
        // accessible; invoke still runs the app's override.
        Method getPackages = ReactNativeHost.class.getDeclaredMethod("getPackages");
        getPackages.setAccessible(true);
        for (Object p : (List<?>) getPackages.invoke(host)) {
            // Packages of type TurboReactPackage are skipped; the others are asked for their
            // modules in order and the first CommonNativeModule found is returned.
            if (p instanceof TurboReactPackage) continue;
            for (NativeModule m : ((ReactPackage) p).createNativeModules(context)) {
                if (m instanceof CommonNativeModule) return (CommonNativeModule) m;
            }
        }
        throw new AssertionError("CommonNativeModule is not registered");
    }

    private long jsEvents(String name, Object data) {
        // Counts recorded emits whose name and data both match by equals; two ticks of a 1000 ms
        // interval over 2000 ms give 2.
        return jsEvents.stream().filter(e -> name.equals(e[0]) && data.equals(e[1])).count();
    }

    /** A call ctrl (code 100, ctrl type 1) as the JS or a peer sends it. */
    private static JsonObject callCtrl(String chatId, int actionType, int compatVer, ActionParamRequestVideoCall param) {
        // The first argument is fixed at 3; the tests pass actionType 100 for a request, 110 for
        // busy and 200 for hang-up, with compatVer 2, or 4 for a request the app must refuse.
        Action action = new Action(3, compatVer, actionType);
        action.setFirstSend(true);
        // param travels as its Gson JSON text inside the ctrl, or null for busy and hang-up; the
        // bean is round-tripped through Gson into a JsonObject so Peer.send and the assertions
        // handle it as JSON.
        MessageBean message = new MessageBean(null, chatId,
                new CtrlBean<>("1", action, param == null ? null : new Gson().toJson(param)));
        return JsonParser.parseString(new Gson().toJson(message)).getAsJsonObject();
    }

    private static String ctrlType(JsonObject message) {
        // getAsJsonObject gives null when ctrl is absent, so this and actionType throw
        // NullPointerException on a message without a ctrl.
        return message.getAsJsonObject("ctrl").get("type").getAsString();
    }

    private static int actionType(JsonObject message) {
        return message.getAsJsonObject("ctrl").getAsJsonObject("action").get("type").getAsInt();
    }

    private static TextView dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog has been shown or the latest one has no txtTitle; callers check it
        // inside waitFor, which retries until the dialog appears.
        return d == null ? null : d.findViewById(R.id.txtTitle);
    }

    @Test
    public void callFromChatPassesVipGateSheetAndPermissionsThenStartsTheCallScreen() {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000001", "13811000002");
            String friendId = String.valueOf(server.server().userId("13811000002"));
            ChatActivity chat = app.start(ChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", friendId)).get();

            // unpaid: the VIP dialog
            chat.findViewById(R.id.layoutChatVideoCall).performClick();
            // With no VIP on the server the first click must end at the VIP dialog.
            assertTrue(waitFor(() -> dialogTitle() != null
                    && "尊敬的用户，此为特定会员功能，请开通后使用".contentEquals(dialogTitle().getText())));
            ShadowDialog.getLatestDialog().dismiss();
            // Drains every Intent started so far; none may target VideoCallByRnActivity, which
            // shows the VIP gate stopped the call.
            for (Intent started; (started = AppDriver.nextStarted()) != null; ) {
                assertFalse(String.valueOf(started.getComponent()).contains(VideoCallByRnActivity.class.getName()));
            }

            // paid: the video/audio sheet, then the permission hint, then the call screen
            server.server().setVip("13811000001", System.currentTimeMillis() + 86_400_000L);
            // VIP was just granted for one day (86,400,000 ms from now); the app's cached VIP info
            // is cleared so the second click reads the new state.
            VipManager.clearCurrentUserVipInfoCache();
            chat.findViewById(R.id.layoutChatVideoCall).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.layoutVideoCall) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutVideoCall).performClick();
            assertTrue(waitFor(() -> dialogTitle() != null && "获取权限：访问摄像头、访问麦克风".contentEquals(dialogTitle().getText())));
            // Robolectric's shadow application grants both permissions without any system prompt
            // before the hint is confirmed.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();

            Intent call = AppDriver.waitForStarted(VideoCallByRnActivity.class);
            assertNotNull(call);
            assertEquals(friendId, call.getStringExtra("friendId"));
            assertEquals(String.valueOf(server.server().userId("13811000001")), call.getStringExtra("myId"));
            // An outgoing call carries actionVer 3, video on, encryption off and an empty peerId.
            assertEquals(3, call.getIntExtra("actionVer", 0));
            ActionParamRequestVideoCall param = (ActionParamRequestVideoCall) call.getSerializableExtra("actionParam");
            assertTrue(param.isShowVideo());
            assertFalse(param.isEncryptCall());
            assertEquals("", param.getPeerId());
        }
    }

    @Test
    public void audioCallFromPersonDetailsStartsTheCallScreen() {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000011", "13811000012");
            server.server().setVip("13811000011", System.currentTimeMillis() + 86_400_000L);
            VipManager.clearCurrentUserVipInfoCache();
            // Only RECORD_AUDIO is granted, and this test waits for no permission hint before the
            // call screen.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
            String friendId = String.valueOf(server.server().userId("13811000012"));
            PersonDetailsActivity details = app.start(PersonDetailsActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), PersonDetailsActivity.class).putExtra("userId", friendId)).get();

            // layoutVideoCall opens the video/audio sheet here as in the chat screen; choosing
            // audio gives isShowVideo false.
            details.findViewById(R.id.layoutVideoCall).performClick();
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null
                    && ShadowDialog.getLatestDialog().findViewById(R.id.layoutAudioCall) != null));
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutAudioCall).performClick();

            Intent call = AppDriver.waitForStarted(VideoCallByRnActivity.class);
            assertNotNull(call);
            assertEquals(friendId, call.getStringExtra("friendId"));
            assertFalse(((ActionParamRequestVideoCall) call.getSerializableExtra("actionParam")).isShowVideo());
        }
    }

    @Test
    public void incomingCallRequestStartsTheCallScreenAndATooNewOneIsAnsweredVersionTooLow() {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000021", "13811000022");
            String me = String.valueOf(server.server().userId("13811000021"));
            try (Peer caller = Peer.connect(server.server(), "13811000022")) {
                // A video request with compatVer 2 and peerId peer-22; the ringing screen must get
                // the caller as friendId and actionVer 3.
                caller.send("100", callCtrl(me, 100, 2, new ActionParamRequestVideoCall("peer-22", true, false, null)));
                Intent call = AppDriver.waitForStarted(VideoCallByRnActivity.class);
                assertNotNull("no ringing call screen", call);
                assertEquals(String.valueOf(caller.userId), call.getStringExtra("friendId"));
                assertEquals(3, call.getIntExtra("actionVer", 0));
                ActionParamRequestVideoCall param = (ActionParamRequestVideoCall) call.getSerializableExtra("actionParam");
                assertEquals("peer-22", param.getPeerId());
                assertTrue(param.isShowVideo());

                // the older request (code 8, actionVer below 2)
                JsonObject legacy = new JsonObject();
                // The older request is a flat JSON object on code 8 rather than a ctrl; its peerId
                // and actionVer 1 pass straight into the intent.
                legacy.addProperty("chatId", me);
                legacy.addProperty("peerId", "peer-22c");
                legacy.addProperty("actionVer", 1);
                caller.send("8", legacy);
                Intent old = AppDriver.waitForStarted(VideoCallByRnActivity.class);
                assertNotNull(old);
                assertEquals("peer-22c", ((ActionParamRequestVideoCall) old.getSerializableExtra("actionParam")).getPeerId());
                assertEquals(1, old.getIntExtra("actionVer", 0));

                // a request this app version cannot take (compatVer above 3) is answered with ctrl -30
                caller.send("100", callCtrl(me, 100, 4, new ActionParamRequestVideoCall("peer-22b", true, false, null)));
                assertNotNull(caller.awaitMessage("100", m -> "-30".equals(ctrlType(m))));
            }
        }
    }

    @Test
    public void callerGetsBusyFromTheCalleeAndShowsIt() throws Exception {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000031", "13811000032");
            String me = String.valueOf(server.server().userId("13811000031"));
            try (Peer callee = Peer.connect(server.server(), "13811000032")) {
                // the call page's JS sends the request through the native module
                nativeModule().sendIMMsg("{\"code\":\"100\",\"message\":"
                        + callCtrl(String.valueOf(callee.userId), 100, 2, new ActionParamRequestVideoCall("peer-31", false, false, null)) + "}");
                // The callee must receive a ctrl of type 1 with action 100 whose fromId is the
                // logged-in caller.
                JsonObject request = callee.awaitMessage("100", m -> "1".equals(ctrlType(m)) && actionType(m) == 100);
                assertNotNull(request);
                assertEquals(me, request.get("fromId").getAsString());

                // the callee is in another call: busy
                callee.send("100", callCtrl(me, 110, 2, null));
                // Action 110 from the callee shows the busy toast; waitFor polls because the
                // message arrives asynchronously.
                assertTrue(waitFor(() -> "对方正在通话中，请稍后重试".equals(ShadowToast.getTextOfLatestToast())));
            }
        }
    }

    @Test
    public void callerHangsUpAndTheCallScreenClosesAfterItsDelayAndTheRecordIsSaved() throws Exception {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000041", "13811000042");
            String me = String.valueOf(server.server().userId("13811000041"));
            String friendId = String.valueOf(server.server().userId("13811000042"));
            ChatActivity chat = app.start(ChatActivity.class,
                    new Intent(RuntimeEnvironment.getApplication(), ChatActivity.class).putExtra("id", friendId)).get();
            try (Peer peer = Peer.connect(server.server(), "13811000042")) {
                // An incoming request while the chat screen is open; app.follow returns the
                // started call screen, which must also be the static currentActivity.
                peer.send("100", callCtrl(me, 100, 2, new ActionParamRequestVideoCall("peer-41", true, false, null)));
                VideoCallByRnActivity screen = app.follow(VideoCallByRnActivity.class);
                assertSame(screen, VideoCallByRnActivity.currentActivity);

                // the caller hangs up: callFinish closes the screen 2 s later
                long hungUp = SystemClock.uptimeMillis();
                // The clock is read before the hang-up (action 200) is sent, so a difference of at
                // least 2000 ms of uptime shows the screen waited its delay instead of finishing
                // at once.
                peer.send("100", callCtrl(me, 200, 2, null));
                assertTrue(waitFor(screen::isFinishing));
                assertTrue(SystemClock.uptimeMillis() - hungUp >= 2000);

                // the page's JS saves the record through the native module: a call-record message (type 15) and the call's stats
                CommonNativeModule module = nativeModule();
                // A record from me to the friend; appMessId joins me, friend, me again and the
                // timestamp, so ids 7 and 8 with timestamp T give 7&87&T.
                MessageBean record = new MessageBean(me, friendId);
                record.setType("0");
                record.setMessageType("15");
                record.setShowVideo(true);
                record.setContent("通话时长 00:12".getBytes(StandardCharsets.UTF_8));
                record.setTimestamp(System.currentTimeMillis());
                record.setAppMessId(me + "&" + friendId + me + "&" + record.getTimestamp());
                // Sent as a SocketMsgBean with code 2, the code the peer then awaits the type 15
                // message on.
                module.sendIMMsg(new Gson().toJson(new SocketMsgBean("2", record)));
                // The call's stats with duration 12; the server's call record for the caller must
                // hold that pair verbatim.
                module.uploadSpeedRateInfo("{\"friendId\":\"" + friendId + "\",\"duration\":12}");

                assertNotNull(peer.awaitMessage("2", m -> "15".equals(m.get("messageType").getAsString())));
                assertTrue(waitFor(() -> server.server().callRecords("13811000041").size() == 1));
                assertTrue(server.server().callRecords("13811000041").get(0).contains("\"duration\":12"));
                RecyclerView list = chat.findViewById(R.id.recycler_view);
                // Unchecked cast so createViewHolder and bindViewHolder accept a plain ViewHolder.
                RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
                assertTrue(waitFor(() -> adapter.getItemCount() > 0));
                // The last item is created and bound directly through the adapter, without laying
                // the list out, and must render as the audio/video call row showing the record's
                // text.
                int last = adapter.getItemCount() - 1;
                RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(last));
                adapter.bindViewHolder(holder, last);
                assertTrue(holder instanceof MsgViewHolder4AudioVideoCall);
                assertEquals("通话时长 00:12", ((MsgViewHolder4AudioVideoCall) holder).txtCallStatusStr.getText().toString());
            }
        }
    }

    @Test
    public void nativeModuleMethodsWorkAgainstTheStandIn() throws Exception {
        try (AppDriver app = new AppDriver(server)) {
            loginWithFriend(app, "13811000051", "13811000052");
            CommonNativeModule module = nativeModule();

            AtomicReference<Object> time = new AtomicReference<>();
            long before = System.currentTimeMillis();
            // The callback's first argument arrives as a Double; it is cut to a long and compared
            // with the clock read before the call.
            module.getServerTimeMillis(args -> time.set(args[0]));
            assertTrue(waitFor(() -> time.get() != null));
            assertTrue(((Double) time.get()).longValue() >= before);

            // the run config, as the app keeps it once loaded (dropped again for the other tests)
            try {
                // blockingFirst waits on this thread for the API's first result before the config
                // is stored.
                ConfigManager.INSTANCE.setAndSaveConfigInfo(U.getApi().getConfig().blockingFirst().getData());
                AtomicReference<Object> config = new AtomicReference<>();
                module.getServerConfig(args -> config.set(args[0]));
                // config is read right after the call without waitFor, so getServerConfig must
                // answer synchronously, with callVideoSpeedRateInterval 20 from the server's
                // config.
                assertTrue(((String) config.get()).contains("\"callVideoSpeedRateInterval\":20"));
            } finally {
                MapStorage.save(MapStorage.CONFIG_INFO, null);
            }

            // without an enabled USB key there is no session key to send
            AtomicReference<Object> key = new AtomicReference<>();
            // The answer without a ready key is the empty string, not null.
            module.tryGetSessionKey4Send2Friend(String.valueOf(server.server().userId("13811000052")), args -> key.set(args[0]));
            assertEquals("", key.get());
            // With a null key, true turns Encryptor's encryption on and false turns it off again.
            module.setCurrentSessionKey(true, null);
            assertTrue(Encryptor.getInstance().isEnableEncrypt());
            module.setCurrentSessionKey(false, null);
            assertFalse(Encryptor.getInstance().isEnableEncrypt());

            // With the second argument true both times, version 2 sets MyTool.enableV2Crypto and
            // version 3 clears it.
            module.initWebRTC(2, true);
            assertTrue(MyTool.enableV2Crypto);
            module.initWebRTC(3, true);
            assertFalse(MyTool.enableV2Crypto);

            // the page's timer: a tick to the JS each interval until the JS clears it
            module.setInterval(1000, "stats");
            // idleFor moves the main looper's clock forward 2000 ms, so a 1000 ms interval ticks
            // at 1000 and 2000.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(2, jsEvents("onIntervalNativeCallback", "stats"));
            // After clearInterval another 2000 ms adds no tick, so the count stays 2.
            module.clearInterval("stats");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
            assertEquals(2, jsEvents("onIntervalNativeCallback", "stats"));

            // the key's state for an encrypted call: no key, then the key behind its licence check
            AtomicReference<Object> state = new AtomicReference<>();
            // Before keyReady the map reports isUKeyEnabled false and the connect-key toast is
            // shown.
            module.getUKeyEnableStateWithFailAction(args -> state.set(args[0]));
            assertFalse(((ReadableMap) state.get()).getBoolean("isUKeyEnabled"));
            assertTrue(waitFor(() -> "请连接加密盘".equals(ShadowToast.getTextOfLatestToast())));
            // keyReady makes the key ready, so the second call's map reports it enabled; unplug
            // removes it after the test.
            UKeyJobsTest.keyReady();
            module.getUKeyEnableStateWithFailAction(args -> state.set(args[0]));
            assertTrue(((ReadableMap) state.get()).getBoolean("isUKeyEnabled"));
        }
    }
}

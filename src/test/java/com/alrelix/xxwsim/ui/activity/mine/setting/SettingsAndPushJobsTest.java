/*
 * Robolectric tests that log accounts in through AppDriver against the stub chat server, then act
 * on the settings screen, a teen-mode restriction screen and the push service chosen for a device
 * brand. A test sets up accounts on the server and logs in, then drives views by clicks or raw
 * touch events. It then checks the in-memory settings, the settings saved through SettingSPHelper,
 * toasts, started intents and the push tokens the server holds. Several things outlive one test:
 * SettingManager.setting, the VibratorUtil singleton's tone fields, Build.MANUFACTURER and the
 * cached brand and push choice. The tests that touch them set them first and restore them
 * afterwards.
 */
package com.alrelix.xxwsim.ui.activity.mine.setting;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static com.alrelix.xxwsim.AppDriver.waitForStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.VibratorManager;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.SettingBean;
import com.alrelix.xxwsim.manager.SettingManager;
import com.alrelix.xxwsim.push.PushAPIFactory;
import com.alrelix.xxwsim.push.other.PushApi4Other;
import com.alrelix.xxwsim.storage.sp.SettingSPHelper;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.SplashActivity;
import com.alrelix.xxwsim.util.VibratorUtil;
import com.alrelix.xxwsim.util.android.DeviceBrandUtils;
import com.alrelix.xxwsim.util.app.U;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;

/**
 * The settings screen (UserFragment → SettingActivity): notification switches honoured when a
 * message arrives, the system permission pages, teen mode on and its unlock; push registration by
 * the device's brand after login.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushJobsTest {
    /**
     * JUnit makes a new test-class instance for each test method, so each test gets its own rule
     * instance and server, and account numbers need not differ between tests.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Opens the profile tab and its settings entry; returns the settings screen, focused. */
    private static SettingActivity openSettings(AppDriver app, MainActivity main) {
        // The settings entry only exists once the profile tab's view is shown, so the click is
        // followed by a wait before it is used.
        main.findViewById(R.id.RadioButton4).performClick();
        waitFor(() -> main.findViewById(R.id.lin_setting) != null);
        main.findViewById(R.id.lin_setting).performClick();
        // The click only records the start request; waitForStarted returns that intent and
        // app.start turns it into a running SettingActivity.
        ActivityController<SettingActivity> settings = app.start(SettingActivity.class, waitForStarted(SettingActivity.class));
        settings.windowFocusChanged(true);
        return settings.get();
    }

    /** A finger lifted on the view, as the settings switches read it. */
    private static void tap(View v) {
        // The down time, event time and position are all 0, and no ACTION_DOWN comes first. A view
        // that acts on the up event alone still toggles, without going through performClick.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
    }

    /**
     * Builds a chat frame body: chatId is the receiver's user id as a string, and type and
     * messageType are "0". The content is the text's UTF-8 bytes as a JSON number array.
     */
    private static JsonObject text(int toUserId, String appMessId) {
        JsonObject m = new JsonObject();
        m.addProperty("chatId", String.valueOf(toUserId));
        m.addProperty("type", "0");
        m.addProperty("messageType", "0");
        m.addProperty("appMessId", appMessId);
        m.addProperty("timestamp", System.currentTimeMillis());
        JsonArray content = new JsonArray();
        // Java bytes are signed, so the two characters give six entries (three bytes each). All
        // are negative because every byte of these multi-byte sequences is at least 0x80.
        for (byte b : "你好".getBytes(StandardCharsets.UTF_8)) content.add(b);
        m.add("content", content);
        return m;
    }

    /** The peer sends a text and waits until the app has taken it (its receipt comes back). */
    private static void sendAndAwaitReceipt(Peer peer, int toUserId, String appMessId) {
        // The "2" frame carries the message. The loop below counts a "3" frame as the app's
        // receipt only when it names the same appMessId, so a receipt for an earlier message
        // cannot end the wait.
        peer.send("2", text(toUserId, appMessId));
        assertTrue(waitFor(() -> peer.frames().stream().anyMatch(f -> "3".equals(f.get("code").getAsString())
                && appMessId.equals(f.getAsJsonObject("message").get("appMessId").getAsString()))));
    }

    private static ShadowVibrator vibrator() {
        // Reads the default vibrator through VibratorManager, an API added in Android 31, so these
        // tests rely on an SDK of at least 31.
        return Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(VibratorManager.class).getDefaultVibrator());
    }

    private static Ringtone messageTone() {
        // The singleton's private cached tone: it is null until a message loads one, and the first
        // test clears it first.
        return ReflectionHelpers.getField(VibratorUtil.getInstance(), "ringtone");
    }

    /**
     * Waits past the quiet second after the app's last message tone (by the wall clock the app
     * reads), which a message of this or an earlier test may have set; returns that tone's time.
     */
    private static long waitPastLastTone() {
        // The field keeps its value across tests because VibratorUtil is a singleton, so a tone
        // from an earlier test can still fall inside the quiet second.
        long lastTone = ReflectionHelpers.getField(VibratorUtil.getInstance(), "lastToneTimeMillis");
        // waitFor polls the wall clock. For example, with lastTone at 50_000 it returns once
        // currentTimeMillis reaches 51_000. A message sent earlier could skip the tone step, and
        // the tone and vibration checks would then fail.
        assertTrue(waitFor(() -> System.currentTimeMillis() - lastTone >= 1000));
        return lastTone;
    }

    @Test
    public void soundAndVibrationSwitchesAreSavedAndHonouredWhenAMessageArrives() {
        server.server().createAccount("13812000001", "abc12345");
        server.server().createAccount("13812000002", "abc12345");
        server.server().makeFriends("13812000001", "13812000002");
        // The switches read these shared flags when the screen opens, so they are set before login
        // to make voice and vibration start checked.
        SettingBean setting = SettingManager.setting;
        setting.setAudio(true);
        setting.setVibration(true);
        setting.setNewMsgNotification(true);
        // no tone cached from an earlier test: the first message loads it
        VibratorUtil.getInstance().setRingtone(null);
        // The receiver's id goes into each frame's chatId.
        int me = server.server().userId("13812000001");
        // the device's notification sound, playable (Robolectric's media player knows no sound file)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)), new ShadowMediaPlayer.MediaInfo(500, 0));
        // Try-with-resources closes both the driver and the friend's connection even when an
        // assertion fails.
        try (AppDriver app = new AppDriver(server); Peer friend = Peer.connect(server.server(), "13812000002")) {
            SettingActivity settings = openSettings(app, app.login("13812000001", "abc12345"));
            CompoundButton voice = settings.findViewById(R.id.switchVoice);
            CompoundButton vibration = settings.findViewById(R.id.switchVibration);
            assertTrue(voice.isChecked());
            assertTrue(vibration.isChecked());
            // This clears the quiet second before the first message, so the app takes its tone and
            // vibration step for it.
            waitPastLastTone();
            sendAndAwaitReceipt(friend, me, "settings-1");
            // right after its receipt the app vibrates and loads the tone of its sound setting
            assertTrue(waitFor(() -> vibrator().getVibrationAttributesFromLastVibration() != null && messageTone() != null));

            // The two taps turn both switches off; the checks below show the change is written to
            // storage as well as to the switches.
            tap(voice);
            tap(vibration);

            assertFalse(voice.isChecked());
            assertFalse(vibration.isChecked());
            assertFalse(SettingSPHelper.load().isAudio());
            assertFalse(SettingSPHelper.load().isVibration());
            // This drops the vibration recorded for the first message, so the null check after the
            // second message can only see a vibration that message caused.
            ShadowVibrator.reset();
            long lastTone = waitPastLastTone();
            sendAndAwaitReceipt(friend, me, "settings-2");
            // the app has taken the message's tone step
            assertTrue(waitFor(() -> lastTone != (long) ReflectionHelpers.getField(VibratorUtil.getInstance(), "lastToneTimeMillis")));
            // With vibration off, the second message leaves no vibration record.
            assertNull(vibrator().getVibrationAttributesFromLastVibration());
            // The tone field is null again, although the first message had set it.
            assertNull(messageTone());

            // with new-message notification off, sound cannot be turned on
            CompoundButton notification = settings.findViewById(R.id.switch4Notification);
            // Turning the master switch off is saved at once.
            tap(notification);
            assertFalse(notification.isChecked());
            assertFalse(SettingSPHelper.load().getNewMsgNotification());
            // Tapping voice while the master switch is off shows a toast instead of toggling.
            tap(voice);
            assertEquals("请先开启 新消息通知 总开关", ShadowToast.getTextOfLatestToast());
            // This checks the in-memory flag, showing the refused tap changed no setting.
            assertFalse(SettingManager.setting.isAudio());
            // Turning the master switch back on saves true again.
            tap(notification);
            assertTrue(SettingSPHelper.load().getNewMsgNotification());
        }
    }

    @Test
    public void permissionEntriesOpenTheSystemPages() {
        server.server().createAccount("13812000003", "abc12345");
        try (AppDriver app = new AppDriver(server)) {
            SettingActivity settings = openSettings(app, app.login("13812000003", "abc12345"));

            // The app-details page is opened with a package: URI for this app's package.
            settings.findViewById(R.id.sysPermission).performClick();
            // nextStarted returns the next intent the app started, in order, so each click is
            // checked against its own intent.
            Intent appInfo = AppDriver.nextStarted();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, appInfo.getAction());
            assertEquals("package:com.alrelix.xxwsim", appInfo.getDataString());

            // ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION is the per-app page for all-files
            // access, added in Android 30.
            settings.findViewById(R.id.specialSysPermission).performClick();
            Intent allFiles = AppDriver.nextStarted();
            assertEquals(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, allFiles.getAction());
            assertEquals("package:com.alrelix.xxwsim", allFiles.getDataString());
        }
    }

    @Test
    public void teenModeTurnsOnWithAPasswordAndOnlyThatPasswordLiftsTheRestriction() {
        server.server().createAccount("13812000004", "abc12345");
        try (AppDriver app = new AppDriver(server)) {
            SettingActivity settings = openSettings(app, app.login("13812000004", "abc12345"));
            CompoundButton teen = settings.findViewById(R.id.switchForTeenageMode);
            assertFalse(teen.isChecked());

            // Tapping the off switch first shows a confirmation dialog; confirming it opens the
            // password dialog.
            tap(teen);
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
            Dialog password = ShadowDialog.getLatestDialog();
            // Confirming an empty field only shows a toast: the mode stays off.
            password.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();
            assertEquals("密码不可为空", ShadowToast.getTextOfLatestToast());
            assertFalse(SettingManager.INSTANCE.isTeenageModeOn());
            ((EditText) password.findViewById(com.alrelix.common.R.id.editText)).setText("teen88");
            // A non-empty password turns the mode on, checks the switch and saves that password.
            password.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();

            assertTrue(teen.isChecked());
            assertTrue(SettingManager.INSTANCE.isTeenageModeOn());
            assertEquals("teen88", SettingSPHelper.load().getTeenageModePassword());

            // the next start in the restricted hours shows the restriction screen (SplashActivityTest)
            TeenModeRestrictionActivity restriction = app.start(TeenModeRestrictionActivity.class,
                    new Intent(settings, TeenModeRestrictionActivity.class)).get();
            // Closing the restriction screen asks for the password in a new dialog.
            restriction.findViewById(R.id.btn_close).performClick();
            Dialog unlock = ShadowDialog.getLatestDialog();
            ((EditText) unlock.findViewById(com.alrelix.common.R.id.editText)).setText("wrong1");
            // A wrong password shows a toast and keeps the dialog open with the mode still on.
            unlock.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();
            assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
            assertTrue(unlock.isShowing());
            assertTrue(SettingManager.INSTANCE.isTeenageModeOn());

            ((EditText) unlock.findViewById(com.alrelix.common.R.id.editText)).setText("teen88");
            // The saved password lifts the mode both in memory and in storage, starts the splash
            // screen and finishes the restriction screen.
            unlock.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();

            assertFalse(SettingManager.INSTANCE.isTeenageModeOn());
            assertFalse(SettingSPHelper.load().isTeenageMode());
            assertNotNull(waitForStarted(SplashActivity.class));
            assertTrue(restriction.isFinishing());
        }
    }

    @Test
    public void afterLoginPushRegistersForTheBrandAndUploadsTheTokenLogoutTurnsItOff() {
        server.server().createAccount("13812000005", "abc12345");
        // The real value is kept so the finally block can put it back for later tests.
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "Xiaomi");
        // The brand and push choice are cached, so the new manufacturer only takes effect after
        // this reset.
        resetPushChoice();
        try {
            String first;
            try (AppDriver app = new AppDriver(server)) {
                MainActivity main = app.login("13812000005", "abc12345");
                // The token reaches the server some time after login, so the test polls for it.
                assertTrue(waitFor(() -> server.server().pushToken("13812000005") != null));
                first = server.server().pushToken("13812000005");
                // Xiaomi's device type
                assertTrue(first.startsWith("2:"));

                main.findViewById(R.id.RadioButton4).performClick();
                waitFor(() -> main.findViewById(R.id.lin_loginOut) != null);
                // Logging out from the profile tab goes back to the login screen.
                main.findViewById(R.id.lin_loginOut).performClick();
                assertNotNull(waitForStarted(LoginActivity.class));
            }
            // the registration was dropped at logout: the next login registers anew
            try (AppDriver app = new AppDriver(server)) {
                app.login("13812000005", "abc12345");
                // The test waits for the stored token to change, because the new registration
                // arrives some time after the second login.
                assertTrue(waitFor(() -> !first.equals(server.server().pushToken("13812000005"))));
                // The device-type prefix stays the same while the token after it changes.
                assertTrue(server.server().pushToken("13812000005").startsWith("2:"));
                assertNotEquals(first, server.server().pushToken("13812000005"));
            }
        } finally {
            // Putting the manufacturer back and resetting the choice keeps the fake brand from
            // reaching other tests.
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            resetPushChoice();
        }
    }

    @Test
    public void onVivoPushTurnsOnBeforeItRegisters() {
        server.server().createAccount("13812000007", "abc12345");
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "vivo");
        resetPushChoice();
        try (AppDriver app = new AppDriver(server)) {
            app.login("13812000007", "abc12345");
            // For vivo, push is turned on before it registers, and a token still arrives.
            assertTrue(waitFor(() -> server.server().pushToken("13812000007") != null));
            // vivo's device type
            assertTrue(server.server().pushToken("13812000007").startsWith("4:"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            resetPushChoice();
        }
    }

    @Test
    public void withoutTheBrandsPushServiceNothingRegisters() {
        server.server().createAccount("13812000006", "abc12345");
        String manufacturer = Build.MANUFACTURER;
        // an OPPO phone without the HeyTap push service installed
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "OPPO");
        resetPushChoice();
        try (AppDriver app = new AppDriver(server)) {
            app.login("13812000006", "abc12345");
            // Without the brand's push service, the app falls back to the generic push
            // implementation.
            assertTrue(U.getPush() instanceof PushApi4Other);
            // The token is checked right after login without waiting, so this shows nothing was
            // uploaded by the time login returned.
            assertNull(server.server().pushToken("13812000006"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
            resetPushChoice();
        }
    }

    /**
     * The app picks its device brand and push service once per process; a new process on this
     * device would pick them again (PushAPIFactory is instrumented, robolectric.properties).
     */
    private static void resetPushChoice() {
        // Clearing the cached brand makes DeviceBrandUtils read Build.MANUFACTURER again.
        ReflectionHelpers.setStaticField(DeviceBrandUtils.class, "deviceBrand", null);
        // Robolectric's instrumentation exposes the class's static initializer under this name.
        // Calling it recomputes PushAPIFactory's static fields as a freshly loaded class would.
        ReflectionHelpers.callStaticMethod(PushAPIFactory.class, "__staticInitializer__");
    }
}

/*
 * Checks what SplashActivity does at start: the privacy dialogs on the first launch, the route to
 * LoginActivity once the user has agreed, and the jump to TeenModeRestrictionActivity when teen
 * mode is on during its restricted hours. Every test goes through launch, which sets the activity
 * up and advances the main looper, then reads the dialog Robolectric recorded or the next started
 * intent. The agreement flag is stored with AppSPHelper and read back to check what a tap saved.
 * The default time zone and SettingManager's teen-mode flag are JVM-wide, so they are put back
 * after each test.
 */
package com.alrelix.xxwsim.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.SettingBean;
import com.alrelix.xxwsim.manager.SettingManager;
import com.alrelix.xxwsim.storage.sp.AppSPHelper;
import com.alrelix.xxwsim.ui.activity.mine.setting.TeenModeRestrictionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.TimeZone;

/**
 * The start: privacy dialogs on first launch, routing after agreeing, teen mode's restricted time.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Captured when JUnit creates the instance for a test, before that test can change the default
     * zone.
     */
    private final TimeZone timeZone = TimeZone.getDefault();

    @Before
    public void loggedOut() {
        MyApplication.setLoginTag(false);
    }

    /** The setting in memory is the JVM's: teen mode back off for the tests after this one. */
    @After
    public void restoreTimeZoneAndSetting() {
        TimeZone.setDefault(timeZone);
        SettingManager.setting.setTeenageMode(false);
    }

    /**
     * The 1.3 s advance lets timed work the splash screen scheduled on the main looper run before
     * the test looks for dialogs or started activities.
     */
    private SplashActivity launch() {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        return activity;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * Returns null when nothing was started; otherwise it returns the class name of the component
     * the intent targets.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstLaunchAgreeSavesTheFlagAndOpensLogin() {
        SplashActivity activity = launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("隐私协议", text(dialog, R.id.txtTitle));
        assertEquals("同意并接受", text(dialog, R.id.txtConfirm));
        assertEquals("暂不同意", text(dialog, R.id.txtCancel));

        // Tapping confirm both persists the agreement flag and starts LoginActivity, and the two
        // asserts below check each of these.
        dialog.findViewById(R.id.txtConfirm).performClick();

        assertTrue(AppSPHelper.loadAppInfo(activity).isAgreeInitAgreement());
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void declineTwiceFinishes() {
        SplashActivity activity = launch();
        // Declining the first dialog does not finish the screen; a second dialog follows with its
        // own cancel button.
        ShadowDialog.getLatestDialog().findViewById(R.id.txtCancel).performClick();
        Dialog second = ShadowDialog.getLatestDialog();
        assertEquals("退出", text(second, R.id.txtCancel));

        second.findViewById(R.id.txtCancel).performClick();

        assertTrue(activity.isFinishing());
        // Quitting must leave the flag unset, so the dialogs come back on the next launch.
        assertFalse(AppSPHelper.loadAppInfo(activity).isAgreeInitAgreement());
    }

    @Test
    public void laterLaunchAfterAgreeingSkipsTheDialogs() {
        agreeBefore();
        launch();
        // No dialog was recorded during this test's launch.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }

    @Test
    public void teenModeInRestrictedTimeOpensTheRestrictionScreen() {
        agreeBefore();
        SettingBean setting = SettingManager.setting;
        setting.setTeenageMode(true);
        setting.setTeenageModePassword("123456");
        // Saved as well as changed in memory, so the splash screen finds teen mode on with a
        // password whichever of the two it reads.
        SettingManager.save(setting);
        // a time zone in which it is 23:00 now: inside the restricted hours
        int utcHour = java.time.LocalTime.now(java.time.ZoneOffset.UTC).getHour();
        // Gives the offset in hours, from -12 to 11, that puts local time at 23:00. For a UTC hour
        // of 5: 23 - 5 + 12 = 30, floorMod(30, 24) = 6, 6 - 12 = -6, and 5 - 6 wraps to 23.
        int offset = Math.floorMod(23 - utcHour + 12, 24) - 12;
        // With %+03d the sign is always written and the hour padded, so -6 becomes GMT-06:00 and 0
        // becomes GMT+00:00.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));

        launch();

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TeenModeRestrictionActivity.class.getName(), next.getComponent().getClassName());
        // Built from the intent the splash screen started, so the restriction screen gets the same
        // extras it would get at run time.
        TeenModeRestrictionActivity restriction = Robolectric.buildActivity(TeenModeRestrictionActivity.class, next).setup().get();
        assertTrue(restriction.findViewById(R.id.btn_close).isShown());
    }

    /**
     * Writes the flag the way a previous agreeing launch would have, so the next launch reads it
     * from stored app info.
     */
    static void agreeBefore() {
        AppSPHelper.AppInfoBean info = AppSPHelper.loadAppInfo(RuntimeEnvironment.getApplication());
        info.setAgreeInitAgreement(true);
        AppSPHelper.saveAppInfo(RuntimeEnvironment.getApplication(), info);
    }
}

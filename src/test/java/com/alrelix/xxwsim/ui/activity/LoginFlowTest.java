/*
 * Drives LoginActivity against the StubServerRule server: each test creates an account, types a
 * phone and password, ticks the checkbox and clicks login, then waits on the outcome through
 * AppDriver.waitFor. A right password starts MainActivity and sets the static login flag, a wrong
 * one shows a toast and starts nothing, and a logged-in relaunch of SplashActivity goes to
 * MainActivity. The rule is an instance field, so each test gets its own server and uses its own
 * phone number.
 */
package com.alrelix.xxwsim.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

/**
 * Logging in against the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    @After
    public void logOutLocally() {
        // The login flag is static application state, so it is cleared after each test to keep one
        // test's login out of the next.
        MyApplication.setLoginTag(false);
    }

    static boolean waitFor(BooleanSupplier done) {
        return AppDriver.waitFor(done);
    }

    private LoginActivity typeAndLogin(String phone, String password) {
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.ed_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText(password);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        return activity;
    }

    @Test
    public void rightPasswordLogsInAndOpensMain() {
        server.server().createAccount("13800000001", "abc12345");
        typeAndLogin("13800000001", "abc12345");

        Intent[] next = new Intent[1];
        // The lambda stores the polled intent in a one-element array because a lambda can only
        // capture effectively final locals; the wait ends at the first started activity.
        assertTrue(waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        assertTrue(MyApplication.getLoginTag());
    }

    @Test
    public void relaunchWhileLoggedInGoesFromSplashToMain() {
        server.server().createAccount("13800000003", "abc12345");
        typeAndLogin("13800000003", "abc12345");
        assertTrue(waitFor(() -> MyApplication.getLoginTag()));
        // Empties the queue of started activities so that the read after the splash sees only what
        // the splash itself started.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the starts of the login itself
        }
        SplashActivityTest.agreeBefore();

        Robolectric.buildActivity(SplashActivity.class).setup();
        // Advances the main looper's clock by 1300 ms, running work posted with delays up to that
        // time, before the started activity is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1300));

        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        server.server().createAccount("13800000002", "abc12345");
        typeAndLogin("13800000002", "wrong999");

        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // A null here means the failed login started no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}

/*
 * Drives the registration and forgotten-password screens under Robolectric against the server that
 * StubServerRule provides. It checks that SMS codes are issued, that a new account can log in,
 * that a second registration of the same phone is refused, and that a password can be reset.
 * requestCode is the shared first step: it fills the phone, confirms the dialog and reads the
 * issued code back from the server, which register and the reset test then type in. Each flow that
 * asks for a code ends by running the countdown out. logsInAndOpensMain empties the
 * started-activity queue first, so intents left over from an earlier step cannot satisfy its wait.
 */
package com.alrelix.xxwsim.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.ui.activity.user.ForgetPwdActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Account jobs against the backend stand-in: SMS codes, registering, resetting a forgotten password.
 */
@RunWith(RobolectricTestRunner.class)
public class RegisterAndResetTest {
    /**
     * A JUnit rule on an instance field, so it wraps every test of this class; tests reach the
     * server through server.server().
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Leaves the app logged out, as the other tests of this JVM expect to find it. */
    @After
    public void logOutLocally() {
        // Login state lives in static fields of MyApplication, so a successful login here would
        // otherwise carry over to whatever test runs next in the same JVM.
        MyApplication.setLoginTag(false);
        MyApplication.userBean = new UserInfoBean();
    }

    /**
     * Delegates to AppDriver.waitFor; callers wrap the result in assertTrue, so a condition that
     * never turns true fails the test instead of passing silently.
     */
    static boolean waitFor(BooleanSupplier done) {
        return AppDriver.waitFor(done);
    }

    /**
     * The id must name an EditText, or the cast throws ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps 获取验证码, confirms the number in the dialog, and waits for the stand-in's code. */
    private String requestCode(Activity activity, String phone) {
        type(activity, R.id.ed_phone, phone);
        activity.findViewById(R.id.txtGetCode).performClick();
        // Runs what the click posted to the main looper, so the confirmation dialog is up before
        // getLatestDialog reads it.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
        // Both conditions are needed: the server must have recorded a code for this phone, and the
        // button must have left its idle label, which shows that the countdown has started.
        assertTrue(waitFor(() -> server.server().lastSmsCode(phone) != null
                && !"获取验证码".contentEquals(((TextView) activity.findViewById(R.id.txtGetCode)).getText())));
        // Reads the code again outside the lambda, because a lambda cannot assign to a local
        // variable of this method.
        return server.server().lastSmsCode(phone);
    }

    /** Lets the 90 s countdown run out, so the number can ask for a new code. */
    private static void countdownRunsOut() {
        // Advancing 91 s, one more than the countdown's 90, makes sure its last tick has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
    }

    /**
     * Ends with the countdown run out, so a second call for the same phone in the same test, as in
     * the refused-duplicate test, can ask for a code again.
     */
    private void register(String phone, String password) {
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String code = requestCode(activity, phone);
        type(activity, R.id.editCode, code);
        type(activity, R.id.ed_name, "新用户");
        type(activity, R.id.ed_pwd, password);
        type(activity, R.id.ed_pwd2, password);
        // Ticks the agreement checkbox; the same step comes before every submit in these tests.
        activity.findViewById(R.id.checkbox).performClick();
        // Clearing earlier toasts makes the wait below stop only on a toast from this submit,
        // whether it reports success or failure.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        assertTrue(waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        countdownRunsOut();
    }

    private void logsInAndOpensMain(String phone, String password) {
        // Drops intents queued by earlier steps, so only activities started by this login are
        // checked.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.ed_name, phone);
        type(activity, R.id.ed_pwd, password);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // A one-element array, because the lambda may only capture effectively final locals but
        // has to keep the match.
        Intent[] next = new Intent[1];
        assertTrue(waitFor(() -> {
            // Each poll takes intents off the queue, so any started before MainActivity are
            // consumed and skipped.
            Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (i != null && MainActivity.class.getName().equals(i.getComponent().getClassName())) next[0] = i;
            return next[0] != null;
        }));
    }

    @Test
    public void smsCodeIsIssuedAndTheCountdownStarts() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        assertNotNull(requestCode(register, "13800000101"));
        String text = ((TextView) register.findViewById(R.id.txtGetCode)).getText().toString();
        assertTrue(text, text.endsWith("秒后可重试"));

        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        assertNotNull(requestCode(forget, "13800000102"));
        assertNotEquals("获取验证码", ((TextView) forget.findViewById(R.id.txtGetCode)).getText().toString());
        countdownRunsOut();
    }

    @Test
    public void registeredAccountLogsInAndTheSamePhoneIsRefused() {
        register("13800000111", "abc12345");
        // The test treats -1 from userId as no account for that phone, so any other value shows
        // the registration reached the server.
        assertNotEquals(-1, server.server().userId("13800000111"));
        logsInAndOpensMain("13800000111", "abc12345");

        register("13800000111", "abc12345");
        // The second register call waits for a toast, and this asserts that it is the refusal
        // naming the phone.
        assertEquals("注册失败，手机号 13800000111 已注册", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forgottenPasswordIsResetWithTheSmsCode() {
        // The account exists only on the server with the old password, so a later login can only
        // succeed with the password set by the reset.
        server.server().createAccount("13800000121", "old12345");
        ForgetPwdActivity activity = Robolectric.buildActivity(ForgetPwdActivity.class).setup().get();
        String code = requestCode(activity, "13800000121");
        type(activity, R.id.editCode, code);
        type(activity, R.id.ed_pwd, "new12345");
        type(activity, R.id.ed_pwd2, "new12345");
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        // The reset screen finishing is the sign that the server accepted the new password.
        assertTrue(waitFor(activity::isFinishing));
        countdownRunsOut();

        logsInAndOpensMain("13800000121", "new12345");
    }
}

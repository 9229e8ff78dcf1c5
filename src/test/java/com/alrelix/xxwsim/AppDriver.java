package com.alrelix.xxwsim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.manager.user.vip.VipManager;
import com.alrelix.xxwsim.socket.WebSocketService;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as its user would for the job tests: logs in on LoginActivity, opens the
 * MainActivity it starts and runs the message service the login starts (Robolectric only records
 * startService), and closes all of it again in close().
 */
public final class AppDriver implements AutoCloseable {
    private final StubServerRule server;
    private final List<ActivityController<?>> activities = new ArrayList<>();
    private ServiceController<WebSocketService> socket;
    public ActivityController<MainActivity> main;

    public AppDriver(StubServerRule server) {
        this.server = server;
    }

    /** Idles the main looper (moving the clock a little for delayed tasks) until done, up to 30 s (a busy machine is slow). */
    public static boolean waitFor(BooleanSupplier done) {
        return waitFor(done, 30_000);
    }

    /** Idles the main looper (moving the clock a little for delayed tasks) until done, up to millis. */
    public static boolean waitFor(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (done.getAsBoolean()) return true;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return done.getAsBoolean();
    }

    /**
     * Waits until the requests the app runs on its io pool are answered and the answers handled: a
     * refresh it began earlier, answered before the stand-in changed, would otherwise land after a
     * later one and bring the older state back.
     */
    public static boolean waitForIo() {
        ThreadPoolExecutor io = (ThreadPoolExecutor) ThreadManager.ioExecutor;
        return waitFor(() -> io.getActiveCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** The next activity the app started, or null. */
    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Waits for an activity of this class to be started (others started meanwhile are skipped); null when none. */
    public static Intent waitForStarted(Class<? extends Activity> cls) {
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent next;
            while ((next = nextStarted()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Starts the activity the intent names (set up and resumed), closed again in close(). */
    public <T extends Activity> ActivityController<T> start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        activities.add(c);
        return c;
    }

    /** Waits for the app to start an activity of this class and starts it. */
    public <T extends Activity> T follow(Class<T> cls) {
        Intent next = waitForStarted(cls);
        assertNotNull(cls.getSimpleName() + " was not started", next);
        return start(cls, next).get();
    }

    /**
     * Logs the account in (creating it on the stand-in first when it has none), opens MainActivity
     * and the message channel, and waits until the stand-in has the app online.
     */
    public MainActivity login(String phone, String password) {
        if (server.server().userId(phone) < 0) server.server().createAccount(phone, password);
        ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = login.get();
        ((EditText) activity.findViewById(R.id.ed_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText(password);
        activity.findViewById(R.id.checkbox).performClick();
        activity.findViewById(R.id.btn_login).performClick();
        Intent next = waitForStarted(MainActivity.class);
        assertNotNull("login of " + phone + " failed", next);
        login.pause().stop().destroy();
        // With no other page open the app went to the back, and MainActivity brings it to the front
        // again, where it loads the VIP info.
        boolean toFront = (main == null || main.get().isDestroyed()) && activities.stream().allMatch(c -> c.get().isDestroyed());
        Intent[] service = new Intent[1];
        assertTrue(waitFor(() -> {
            Intent s;
            while ((s = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                if (WebSocketService.class.getName().equals(s.getComponent().getClassName())) service[0] = s;
            }
            return service[0] != null;
        }));
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        socket = Robolectric.buildService(WebSocketService.class, service[0]).create();
        assertTrue("app not online", waitFor(() -> server.server().isOnline(phone)));
        assertEquals(WebSocketService.SOCKET_CLIENT_STATE_CONNECT_OPENED, waitForOpened());
        // A test that makes the account VIP later would otherwise have that first answer land after
        // it and stand in the cache.
        if (toFront) assertTrue("VIP info not loaded", waitFor(() -> VipManager.getUserVipInfoCache() != null));
        return main.get();
    }

    private static int waitForOpened() {
        waitFor(() -> WebSocketService.socketClientState == WebSocketService.SOCKET_CLIENT_STATE_CONNECT_OPENED);
        return WebSocketService.socketClientState;
    }

    /** Closes the started activities and the message channel, and logs out locally. */
    @Override
    public void close() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            try {
                activities.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        if (main != null) {
            try {
                main.pause().stop().destroy();
            } catch (RuntimeException ignored) {
            }
        }
        if (socket != null) socket.destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MyApplication.setLoginTag(false);
    }
}

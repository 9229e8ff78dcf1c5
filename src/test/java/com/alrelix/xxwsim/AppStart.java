package com.alrelix.xxwsim;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alrelix.stub.server.StubServer;
import com.alrelix.xxwsim.ui.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * The app's start: SplashActivity under Robolectric, with the manifest's Application and the
 * backend stand-in (stubs/server) on the ports the build points the app's URL settings at.
 * Prints the activity shown and the texts on screen, dialogs included.
 * Run by the README's start command (mvn ... exec:exec@start); not a test of the suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(AppStart.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() {
        StubServer.shared();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity shown = splash;
        android.content.Intent next = Shadows.shadowOf(splash).getNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            System.out.println("started: " + next.getComponent().getClassName());
        }
        System.out.println("activity: " + shown.getClass().getName());
        printTexts(shown.getWindow().getDecorView(), "  ");
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog:");
                printTexts(dialog.getWindow().getDecorView(), "  ");
            }
        }
    }

    static void printTexts(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                System.out.println(indent + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i), indent);
            }
        }
    }
}

/*
 * Drives the profile tab's account actions end to end under Robolectric, against the server held
 * by StubServerRule. Each test first creates an account on that server. It then logs in through
 * LoginActivity, opens MainActivity's fourth tab and finds its UserFragment. Finally it clicks one
 * row and checks both the UI and the server's state. Asynchronous work is awaited with waitFor.
 * Started activities are read from the application's shadow queue, where each read removes one
 * intent. The static login flag and userBean in MyApplication are checked after the app has
 * changed them.
 */
package com.alrelix.xxwsim.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.socket.WebSocketService;
import com.alrelix.xxwsim.ui.activity.EditUserActivity;
import com.alrelix.xxwsim.ui.activity.LoginActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.yalantis.ucrop.view.UCropView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The account jobs of the profile tab (UserFragment in MainActivity's 4th tab) against the
 * backend stand-in: password change, profile edit, AML id copy, logout and account deletion.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFragmentJobsTest {
    /**
     * JUnit builds a new instance of the class for each test, so each test gets its own rule
     * object; the tests still use distinct phone numbers for their accounts.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** Runs the main looper (its clock too, for the app's delayed posts) until done or 30 s. */
    static boolean waitFor(BooleanSupplier done) {
        // Returns whether the condition became true before the limit; callers wrap it in
        // assertTrue where the outcome matters, while login ignores it and relies on its own null
        // result.
        return AppDriver.waitFor(done);
    }

    /**
     * getNextStartedActivity removes the oldest recorded start, so repeated calls walk the queue
     * and return null once it is empty.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Logs in through LoginActivity; returns the intent it starts next (MainActivity on success), or null. */
    private Intent login(String phone, String password) {
        ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity activity = controller.get();
        ((EditText) activity.findViewById(R.id.ed_name)).setText(phone);
        ((EditText) activity.findViewById(R.id.ed_pwd)).setText(password);
        // The checkbox is clicked and the looper idled before the login click, so anything posted
        // by that click has already run.
        activity.findViewById(R.id.checkbox).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clears earlier toasts, because the wait below also ends on any toast and must only see
        // one raised by this attempt.
        ShadowToast.reset();
        activity.findViewById(R.id.btn_login).performClick();
        Intent[] next = new Intent[1];
        // A one-slot array lets the lambda keep the intent it popped; a rejected login ends the
        // wait with a toast and leaves the slot null, which is what the password and deletion
        // tests expect.
        waitFor(() -> (next[0] = nextStarted()) != null || ShadowToast.getTextOfLatestToast() != null);
        // Each call tears its LoginActivity down, so a later login builds a fresh one.
        controller.pause().stop().destroy();
        return next[0];
    }

    /**
     * Set by loginAndShowUserTab; the profile-edit test pauses and resumes MainActivity through it
     * around EditUserActivity.
     */
    private ActivityController<MainActivity> mainController;

    /** Logs in and shows MainActivity on its 4th tab; returns the UserFragment. */
    private UserFragment loginAndShowUserTab(String phone, String password) {
        Intent next = login(phone, password);
        // The failure message carries the latest toast, so a rejected login reports the reason the
        // app showed.
        assertNotNull("login: " + ShadowToast.getTextOfLatestToast(), next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Built from the login intent, so MainActivity receives whatever extras login put in it.
        mainController = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = mainController.get();
        main.findViewById(R.id.RadioButton4).performClick();
        // Idling lets the tab switch commit its fragment before the fragment list is scanned.
        shadowOf(Looper.getMainLooper()).idle();
        UserFragment fragment = null;
        // The loop keeps the last UserFragment it finds, and the assert below fails if there is
        // none.
        for (androidx.fragment.app.Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) fragment = (UserFragment) f;
        }
        assertNotNull(fragment);
        return fragment;
    }

    private static void waitForLoginPage() {
        Intent[] next = new Intent[1];
        // Each poll pops one intent, so starts of other activities are consumed and skipped until
        // one targets LoginActivity.
        assertTrue(waitFor(() -> (next[0] = nextStarted()) != null
                && LoginActivity.class.getName().equals(next[0].getComponent().getClassName())));
        assertFalse(MyApplication.getLoginTag());
    }

    @Test
    public void amlIdIsShownAndCopied() {
        server.server().createAccount("13800000031", "abc12345");
        UserFragment fragment = loginAndShowUserTab("13800000031", "abc12345");
        TextView amlId = fragment.binding.txtAmlId;
        // The AML id is filled in asynchronously after the tab loads, so the click waits for
        // non-empty text.
        assertTrue(waitFor(() -> amlId.getText().length() > 0));

        amlId.performClick();

        ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(amlId.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutEndsTheSessionAndShowsTheLoginPage() {
        server.server().createAccount("13800000032", "abc12345");
        UserFragment fragment = loginAndShowUserTab("13800000032", "abc12345");
        // the message channel the app starts after login (Robolectric only records startService)
        ServiceController<WebSocketService> socket = Robolectric.buildService(WebSocketService.class).create();
        // The account counts as online only once the service's connection reaches the server.
        assertTrue(waitFor(() -> server.server().isOnline("13800000032")));

        fragment.binding.linLoginOut.performClick();

        waitForLoginPage();
        // Logout must have stopped the socket service; getNextStoppedService pops the oldest
        // recorded stopService.
        assertEquals(WebSocketService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
        // The server drops the online state once the socket is closed.
        assertTrue(waitFor(() -> !server.server().isOnline("13800000032")));
        socket.destroy();
    }

    @Test
    public void changePasswordChecksTheOldOneAndLogsOut() {
        server.server().createAccount("13800000033", "abc12345");
        UserFragment fragment = loginAndShowUserTab("13800000033", "abc12345");

        fragment.binding.linEditPWD.performClick();
        // The password form opens as the most recent dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        ((EditText) sheet.findViewById(R.id.editCurrent)).setText("wrong999");
        ((EditText) sheet.findViewById(R.id.editNew)).setText("new12345");
        ((EditText) sheet.findViewById(R.id.editNewAgain)).setText("new12345");
        sheet.findViewById(R.id.txtConfirm).performClick();
        assertTrue(waitFor(() -> "修改密码失败，旧密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // A wrong old password leaves the form open so the user can retry.
        assertTrue(sheet.isShowing());

        ((EditText) sheet.findViewById(R.id.editCurrent)).setText("abc12345");
        // Only the current-password field is changed; both new fields still hold new12345.
        sheet.findViewById(R.id.txtConfirm).performClick();
        waitForLoginPage();
        assertFalse(sheet.isShowing());

        // After the change the old password is refused (null) and the new one leads to
        // MainActivity.
        assertNull(login("13800000033", "abc12345"));
        Intent next = login("13800000033", "new12345");
        assertNotNull(next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void editProfileUploadsTheAvatarAndSavesNameAndSex() throws Exception {
        server.server().createAccount("13800000034", "abc12345", "老名字");
        UserFragment fragment = loginAndShowUserTab("13800000034", "abc12345");

        fragment.binding.linEditUser.performClick();
        // Paused as the system would when EditUserActivity covers it; the resume at the end makes
        // the tab show the saved profile.
        mainController.pause();
        Intent edit = nextStarted();
        assertEquals(EditUserActivity.class.getName(), edit.getComponent().getClassName());
        ActivityController<EditUserActivity> controller = Robolectric.buildActivity(EditUserActivity.class, edit).setup();
        EditUserActivity activity = controller.get();

        // all-files access granted, as the user would in the system settings
        ShadowEnvironment.addExternalDir("sdcard");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.MANAGE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.layoutAvatar).performClick();
        // Clicking the avatar starts ACTION_PICK for a result, which is answered by hand below.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // the gallery hands back a photo; uCrop's crop screen opens with the app's square 400×400 options, shows the
        // photo and crops it (Robolectric's legacy graphics decode no pixels from a file descriptor: uCrop gets a
        // blank 100×100 bitmap for it, so the crop is a square smaller than 400×400)
        File photo = new File(activity.getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (OutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // receiveResult delivers the pick to the activity as if the gallery had returned the
        // photo's file URI.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(400, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, 0));
        assertEquals(400, crop.intent.getIntExtra(UCrop.EXTRA_MAX_SIZE_Y, 0));
        ActivityController<UCropActivity> cropController = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup();
        UCropActivity cropActivity = cropController.get();
        UCropView cropView = cropActivity.findViewById(com.yalantis.ucrop.R.id.ucrop);
        // Waits until the crop view is fully opaque before the crop menu item is clicked.
        assertTrue(waitFor(() -> cropView.getAlpha() == 1f));
        shadowOf(cropActivity).clickMenuItem(com.yalantis.ucrop.R.id.menu_crop);
        assertTrue(waitFor(cropActivity::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(cropActivity).getResultCode());
        Intent cropped = shadowOf(cropActivity).getResultIntent();
        // The crop result is handed back to EditUserActivity by hand, since the two activities are
        // separate controllers.
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, cropped);
        cropController.pause().stop().destroy();
        // Waits until the most recent dialog has closed before the name and sex are edited.
        assertTrue(waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        ((EditText) activity.findViewById(R.id.editNickName)).setText("新名字");
        activity.findViewById(R.id.layoutSex).performClick();
        ViewGroup items = ShadowDialog.getLatestDialog().findViewById(R.id.layoutList);
        // Item index 1 in the sex list shows 女 and is saved as sex "1", as the asserts below
        // check.
        items.getChildAt(1).performClick();
        assertEquals("女", ((TextView) activity.findViewById(R.id.txtSex)).getText().toString());
        activity.findViewById(R.id.txtSave).performClick();
        // The save click ends with the activity finishing; userBean is checked only after that.
        assertTrue(waitFor(activity::isFinishing));

        assertEquals("新名字", MyApplication.userBean.getNickName());
        assertEquals("1", MyApplication.userBean.getSex());
        String avatar = MyApplication.userBean.getAvatar();
        // The avatar URL must point under the server's files/ path.
        assertTrue(avatar.startsWith(server.server().baseUrl() + "files/"));
        BitmapFactory.Options uploaded = new BitmapFactory.Options();
        try (InputStream in = new URL(avatar).openStream()) {
            // Only the size fields are used; decoding the bytes fills outWidth and outHeight.
            BitmapFactory.decodeStream(in, null, uploaded);
        }
        // The uploaded image's width must equal the width uCrop reports in its result, and the
        // image must be square.
        assertEquals(cropped.getIntExtra(UCrop.EXTRA_OUTPUT_IMAGE_WIDTH, 0), uploaded.outWidth);
        assertEquals(uploaded.outWidth, uploaded.outHeight);
        controller.pause().stop().destroy();
        mainController.resume();
        assertEquals("新名字", fragment.binding.tvName.getText().toString());
        // the avatar Glide loads (its request names the URL)
        Object request = fragment.binding.ivImg.getTag(com.bumptech.glide.R.id.glide_custom_view_target_tag);
        // Glide's request text names its model, so the URL check shows the fragment loaded the new
        // avatar.
        assertTrue(String.valueOf(request).contains("[model=" + avatar + ","));
    }

    @Test
    public void deleteAccountAfterTypingTheConfirmationPhrase() {
        server.server().createAccount("13800000035", "abc12345");
        UserFragment fragment = loginAndShowUserTab("13800000035", "abc12345");

        fragment.binding.linSignOut.performClick();
        // A first confirmation dialog is accepted with tv_yes, and the phrase input dialog then
        // becomes the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        ((EditText) input.findViewById(com.alrelix.common.R.id.editText)).setText("确认注销");
        // the button labelled 确定
        input.findViewById(com.alrelix.common.R.id.txtCancel).performClick();

        waitForLoginPage();
        // The server reports -1 for a phone with no account, so the account is gone; logging in
        // again also fails.
        assertEquals(-1, server.server().userId("13800000035"));
        assertNull(login("13800000035", "abc12345"));
    }
}

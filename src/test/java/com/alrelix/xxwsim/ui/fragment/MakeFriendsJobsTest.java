/*
 * Drives the make-friends screens end to end under Robolectric. AppDriver logs the app in against
 * the stub server from StubServerRule, and Peer objects act as other accounts that call the same
 * server over HTTP. Before each test, reflection resets static location and cache fields, so the
 * app behaves as if freshly started. Helpers create peers placed at coordinates or passed through
 * verification, and locate keeps feeding a GPS fix until a condition holds. Each test then clicks
 * through the tab, its dialogs and pages, and checks list rows, toasts, dialog texts and what the
 * server recorded.
 */
package com.alrelix.xxwsim.ui.fragment;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity;
import com.alrelix.xxwsim.manager.stranger.PeopleNearbyManager;
import com.alrelix.xxwsim.storage.sp.user.UserSpStorage;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.ui.activity.PersonDetailsActivity;
import com.alrelix.xxwsim.ui.activity.make.friends.nearby.people.PeopleNearbyActivity;
import com.alrelix.xxwsim.ui.activity.make.friends.verify.RealNameVerifyActivity;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The make-friends tab (MakeFriendsFragment, MainActivity's 3rd tab while no USB key is enabled):
 * people nearby with the location from Android's LocationManager, the filters and hiding, the
 * VIP-gated special/sincere lists, and the real-name and face verification they need.
 */
@RunWith(RobolectricTestRunner.class)
public class MakeFriendsJobsTest {
    /**
     * Each test gets its own stub server; server.server() creates accounts, grants VIP, befriends
     * users and reports stored locations and verification state.
     */
    @Rule
    public final StubServerRule server = new StubServerRule();

    /**
     * Every account created or logged in here shares this password.
     */
    private static final String PWD = "abc12345";
    /**
     * The simulated GPS fix and every nearbyOf query use LAT/LON; the other users are placed at
     * small offsets from it.
     */
    private static final double LAT = 39.9087;
    private static final double LON = 116.3975;

    /** As in a new app process: no location known or uploaded yet, the last try long ago, no user data cached. */
    @Before
    public void newProcessLocationState() throws Exception {
        set(PeopleNearbyManager.class, "alreadyUploadData", false);
        set(PeopleNearbyManager.class, "lastLocation", null);
        set(PeopleNearbyManager.class, "lastInitLocationInfoTimeMillis", SystemClock.uptimeMillis() - 60_000);
        set(UserSpStorage.class, "userExpandCache", null);
    }

    /**
     * Writes a static field through reflection. f.set(null, ...) only works on static fields, and
     * getDeclaredField sees only fields declared on cls itself, so a renamed field fails the test
     * with NoSuchFieldException.
     */
    private static void set(Class<?> cls, String field, Object value) throws Exception {
        Field f = cls.getDeclaredField(field);
        // Lets non-public fields be written too.
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * Grants fine location through Robolectric's shadow application, so the app's permission check
     * passes without asking; tests that skip this run with the permission not granted.
     */
    private static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** The device's GPS reports LAT/LON (to every request made meanwhile) until done. */
    private static void locate(BooleanSupplier done) {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // A GPS-provider fix at LAT/LON with 10 m accuracy, stamped with the current wall-clock
        // and elapsed-realtime time rather than zero.
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(LAT);
        l.setLongitude(LON);
        l.setAccuracy(10);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Each waitFor pass simulates the fix again before checking done, so requests registered
        // after the first pass also receive it.
        assertTrue(waitFor(() -> {
            shadowOf(lm).simulateLocation(l);
            return done.getAsBoolean();
        }));
    }

    /** Another user, logged in on its own phone. */
    private Peer person(String phone, String name, String sex) {
        // Creates the account, then Peer.connect logs in as that phone.
        server.server().createAccount(phone, PWD, name);
        Peer p = Peer.connect(server.server(), phone);
        // sex is sent as a string; as the first test shows, "1" is displayed as 女 and "0" as 男.
        p.call("PUT", "/system/user/changeNameIco", "{\"sex\":\"" + sex + "\"}");
        return p;
    }

    /** Another user who uploaded this location. */
    private Peer at(String phone, String name, String sex, double lat, double lon) {
        Peer p = person(phone, name, sex);
        // The coordinates go into the JSON as plain numbers through double-to-string
        // concatenation.
        p.call("POST", "/api/sys/users/pushDeviceInfo", "{\"latitude\":" + lat + ",\"longitude\":" + lon + "}");
        return p;
    }

    /** A user who passed the real-name check (showing this age range) on its phone, and the face check if face. */
    private Peer verified(String phone, String name, String sex, String idNumber, int ageRange, boolean face) {
        Peer p = person(phone, name, sex);
        // Real-name check with the given ID number and age range type; range 2 is what the lists
        // below show as "35-45岁".
        p.call("POST", "/cloudAuth/threeElementsVerification", "{\"name\":\"张三\",\"certCode\":\"" + idNumber + "\",\"ageRangeType\":" + ageRange + "}");
        if (face) {
            // The face check takes two calls: init returns a certifyId under data, and
            // describeFaceVerify with that id completes it.
            String init = p.call("POST", "/cloudAuth/initFaceVerify", "{\"metaInfo\":\"{}\"}");
            String certifyId = JsonParser.parseString(init).getAsJsonObject().getAsJsonObject("data").get("certifyId").getAsString();
            p.call("POST", "/cloudAuth/describeFaceVerify", "{\"certifyId\":\"" + certifyId + "\"}");
        }
        return p;
    }

    private void paid(String phone) {
        // VIP valid until one day (86,400,000 ms) from now.
        server.server().setVip(phone, System.currentTimeMillis() + 86_400_000L);
    }

    private static void openMakeFriendsTab(MainActivity main) {
        // RadioButton3 is the third tab; idling the main looper runs the pending fragment work so
        // the tab's cards exist before tests click them.
        main.findViewById(R.id.RadioButton3).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** "name sex - interval" of each row shown. */
    private static List<String> rows(RecyclerView list) {
        List<String> rows = new ArrayList<>();
        // Only rows currently laid out as children are read, not the adapter's full count.
        for (int i = 0; i < list.getChildCount(); i++) {
            // The nickname and the sex view's text joined by a space; the sex view also carries
            // the distance or age part, giving e.g. "近邻 女 - 500米以内".
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtNickname)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.txtSex)).getText());
        }
        return rows;
    }

    /** Picks an entry of the page's more-menu (its button takes a click once its throttle, by the wall clock, has passed). */
    private static void more(PeopleNearbyActivity page, int entry) {
        // The dialog shown before clicking; a different latest dialog means the menu opened.
        Dialog before = ShadowDialog.getLatestDialog();
        assertTrue(waitFor(() -> {
            // The click is repeated until the menu dialog appears, since the button ignores clicks
            // within its throttle.
            page.findViewById(R.id.layoutMore).performClick();
            return ShadowDialog.getLatestDialog() != before;
        }));
        // The entry is clicked in the menu dialog, which is the latest one.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        // Null when no dialog is shown yet or it lacks the view, so the callers' predicates, which
        // put the literal first, never dereference a null.
        TextView v = d == null ? null : d.findViewById(id);
        return v == null ? null : v.getText().toString();
    }

    private static String nearbyOf(Peer p) {
        // Asks as that peer from LAT/LON; tests search the raw JSON reply for a "userId":"..."
        // fragment.
        return p.call("POST", "/api/sys/users/getNearbyPeople", "{\"latitude\":" + LAT + ",\"longitude\":" + LON + "}");
    }

    @Test
    public void peopleNearbyListsOthersWithTheirDistanceAndOpensTheProfile() {
        grantLocation();
        // 0.002° of latitude is about 222 m, shown as "500米以内"; 0.03° is about 3.3 km, shown as
        // "5公里以内"; the third user is hundreds of kilometres away and is not listed, so two rows
        // are expected.
        at("13809000102", "近邻", "1", LAT + 0.002, LON);
        at("13809000103", "城里人", "0", LAT + 0.03, LON);
        at("13809000104", "远方", "0", 31.23, 121.47);
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000101", PWD);
            openMakeFriendsTab(main);
            main.findViewById(R.id.cardNearby).performClick();
            // The card click only records the start intent; app.start creates the page from it.
            ActivityController<PeopleNearbyActivity> shown = app.start(PeopleNearbyActivity.class, AppDriver.waitForStarted(PeopleNearbyActivity.class));
            // a rotation restores the page with its list
            shown.recreate();
            PeopleNearbyActivity page = shown.get();
            RecyclerView list = page.findViewById(R.id.listPeopleNearby);

            // Rows appear only once the location is known, so the fix is fed until both are
            // listed.
            locate(() -> list.getChildCount() == 2);

            // The nearer user comes first.
            assertEquals(Arrays.asList("近邻 女 - 500米以内", "城里人 男 - 5公里以内"), rows(list));
            // Tapping a row opens that user's profile.
            list.getChildAt(0).findViewById(R.id.layoutItem).performClick();
            PersonDetailsActivity details = app.follow(PersonDetailsActivity.class);
            assertEquals("近邻", ((TextView) details.findViewById(R.id.txtName)).getText().toString());
        }
    }

    @Test
    public void peopleNearbyWithLocationDeniedShowsTheHint() {
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000111", PWD);
            // The dialog left over from login, so the wait below needs a newer one.
            Dialog atLogin = ShadowDialog.getLatestDialog();
            openMakeFriendsTab(main);
            main.findViewById(R.id.cardNearby).performClick();
            PeopleNearbyActivity page = app.follow(PeopleNearbyActivity.class);

            // Without the permission, the page first shows a rationale dialog.
            assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != atLogin && "App会在交友中使用定位权限".equals(dialogText(R.id.txtTitle))));
            // Confirming makes the app request the permission through
            // TransparentHandlePageResultActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
            ActivityController<TransparentHandlePageResultActivity> ask =
                    app.start(TransparentHandlePageResultActivity.class, AppDriver.waitForStarted(TransparentHandlePageResultActivity.class));
            // The request the helper made; answering it with its own code and PERMISSION_DENIED
            // mimics the user refusing.
            ShadowActivity.PermissionsRequest request = shadowOf(ask.get()).getLastRequestedPermission();
            ask.get().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            // The helper page is taken down, as the system would do after the answer.
            ask.pause().stop().destroy();

            // The refusal ends in a dialog pointing to the system settings, with the refresh
            // stopped and nothing listed.
            assertTrue(waitFor(() -> "未获得定位权限，需要前往系统权限管理获取授权".equals(dialogText(R.id.txtContent))));
            assertFalse(((SwipeRefreshLayout) page.findViewById(R.id.layoutRefresh4PeopleNearby)).isRefreshing());
            assertEquals(0, ((RecyclerView) page.findViewById(R.id.listPeopleNearby)).getChildCount());
        }
    }

    @Test
    public void mainPageResumeUploadsTheLocation() {
        grantLocation();
        try (AppDriver app = new AppDriver(server)) {
            // No tab is opened: logging in and resuming the main page alone uploads the location.
            app.login("13809000121", PWD);

            // Feeds the fix until the server holds a location for this account.
            locate(() -> server.server().locationOf("13809000121") != null);

            // The exact coordinates the fix reported, within 1e-9.
            assertArrayEquals(new double[]{LAT, LON}, server.server().locationOf("13809000121"), 1e-9);
        }
    }

    @Test
    public void filterBySexAndHideMyselfFromOthers() {
        grantLocation();
        // She (sex "1") is about 111 m north and he (sex "0") about 111 m south, both within 500
        // m.
        at("13809000132", "她", "1", LAT + 0.001, LON);
        Peer him = at("13809000133", "他", "0", LAT - 0.001, LON);
        // createAccount returns the new id; this fragment is how the account appears in another
        // user's nearby reply.
        String me = "\"userId\":\"" + server.server().createAccount("13809000131", PWD) + "\"";
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000131", PWD);
            openMakeFriendsTab(main);
            main.findViewById(R.id.cardNearby).performClick();
            PeopleNearbyActivity page = app.follow(PeopleNearbyActivity.class);
            RecyclerView list = page.findViewById(R.id.listPeopleNearby);
            // Also waits for this account's own upload, since other users can only find it once
            // its location is stored.
            locate(() -> list.getChildCount() == 2 && server.server().locationOf("13809000131") != null);

            // Each filter reloads the list; the wait checks the exact remaining rows.
            more(page, R.id.layoutOnlyFemale);
            assertTrue(waitFor(() -> rows(list).equals(Arrays.asList("她 女 - 500米以内"))));
            more(page, R.id.layoutOnlyMale);
            assertTrue(waitFor(() -> rows(list).equals(Arrays.asList("他 男 - 500米以内"))));
            more(page, R.id.layoutViewAll);
            assertTrue(waitFor(() -> list.getChildCount() == 2));

            // Before hiding, the other user's nearby reply includes this account.
            assertTrue(nearbyOf(him).contains(me));
            // Hiding is confirmed by the "设置成功" toast, after which this account drops out of the
            // other user's results.
            more(page, R.id.layoutHideFromSearch);
            assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(nearbyOf(him).contains(me));
        }
    }

    @Test
    public void specialAndSincereAskUnpaidUsersToBuyVip() {
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000141", PWD);
            openMakeFriendsTab(main);
            for (int card : new int[]{R.id.cardSpecial, R.id.cardSincere}) {
                Dialog before = ShadowDialog.getLatestDialog();
                main.findViewById(card).performClick();
                // For a non-VIP account, each of both cards opens a dialog asking to buy
                // membership, with a confirm button reading "开通会员".
                assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && "尊敬的用户，此为特定会员功能，请开通后使用".equals(dialogText(R.id.txtTitle))));
                assertEquals("开通会员", dialogText(R.id.txtConfirm));
                // Dismissed so that the next card's dialog is a newer latest dialog.
                ShadowDialog.getLatestDialog().dismiss();
            }
        }
    }

    @Test
    public void realNameVerificationHintsEmptyFieldsAndChecksTheIdNumber() {
        // VIP, but not yet verified.
        server.server().createAccount("13809000151", PWD);
        paid("13809000151");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000151", PWD);
            openMakeFriendsTab(main);
            // For an unverified account, the special card shows a toast and starts
            // RealNameVerifyActivity.
            main.findViewById(R.id.cardSpecial).performClick();
            Intent start = AppDriver.waitForStarted(RealNameVerifyActivity.class);
            assertNotNull(start);
            assertEquals("请先完成实名认证", ShadowToast.getTextOfLatestToast());
            RealNameVerifyActivity page = app.start(RealNameVerifyActivity.class, start).get();
            EditText name = page.findViewById(R.id.editRealName);
            EditText idNumber = page.findViewById(R.id.editIdCardNum);

            // Pressing start with fields missing shows the hint for the first empty one: i=0, with
            // nothing filled, gives the name hint; i=1, after the name, gives the ID hint; i=2,
            // after the ID, gives the age range hint.
            String[] hints = {"请输入真实姓名", "请输入身份证号", "请选择展示年龄段"};
            for (int i = 0; i < hints.length; i++) {
                if (i == 1) name.setText("王小明");
                if (i == 2) idNumber.setText("110105194912310021");
                page.findViewById(R.id.txtStart).performClick();
                // Copied into a final local so the lambda can use it.
                String hint = hints[i];
                assertTrue(hint, waitFor(() -> hint.equals(ShadowToast.getTextOfLatestToast())));
            }
            // The age range comes from a picker dialog; picking 35-45 fills the field.
            page.findViewById(R.id.layoutSelectAgeRange).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.layoutAge35To45).performClick();
            assertEquals("35-45岁", ((TextView) page.findViewById(R.id.txtAgeRange)).getText().toString());

            // a wrong check digit is refused
            page.findViewById(R.id.txtStart).performClick();
            // By the ID check-digit rule, the weighted sum of the first 17 digits here is 167, and
            // 167 mod 11 = 2 maps to X. So ...0021 fails and the page stays open, while ...002X
            // passes and the page closes.
            assertTrue(waitFor(() -> "实名认证失败：身份证号码无效".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(page.isFinishing());
            idNumber.setText("11010519491231002X");
            page.findViewById(R.id.txtStart).performClick();
            // On success the page finishes itself.
            assertTrue(waitFor(page::isFinishing));
            assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void profileOfAFriendWhoPassedTheRealNameCheckShowsItsBadge() {
        // A verified peer without the face check; its connection is closed since it is no longer
        // needed.
        verified("13809000182", "实名者", "1", "11010519491231002X", 2, false).close();
        server.server().createAccount("13809000181", PWD);
        // The friendship is set directly on the server.
        server.server().makeFriends("13809000181", "13809000182");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000181", PWD);
            // The second tab shows the friend list; the wait below lets the friend load before the
            // profile opens.
            main.findViewById(R.id.RadioButton2).performClick();
            FriendListFragment friends = (FriendListFragment) main.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FriendListFragment).findFirst().get();
            assertTrue(waitFor(() -> friends.getList().size() == 1));
            // Opens the profile by the friend's server id as a string.
            PersonDetailsActivity.startActivity(String.valueOf(server.server().userId("13809000182")), "实名者");
            PersonDetailsActivity details = app.follow(PersonDetailsActivity.class);
            // The real-name badge shows but the face badge stays gone, matching face=false above.
            assertTrue(waitFor(() -> details.findViewById(R.id.layoutRealNameVerifyFlag).getVisibility() == View.VISIBLE));
            assertEquals(View.GONE, details.findViewById(R.id.layoutFaceVerifyFlag).getVisibility());
        }
    }

    @Test
    public void specialAndSincereListTheVerifiedOfTheChosenAgeRange() {
        // The logged-in account: verified with face, sex "0", no name, and VIP.
        verified("13809000161", null, "0", "440301199003030041", 1, true).close();
        paid("13809000161");
        // Two users with age range 2, one of them face-verified, plus one with range 4 who never
        // matches 35-45.
        verified("13809000162", "实名者", "1", "11010519491231002X", 2, false);
        Peer both = verified("13809000163", "双认证", "1", "110101198001010010", 2, true);
        verified("13809000164", "年长者", "0", "310101198506150024", 4, true);
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000161", PWD);
            openMakeFriendsTab(main);
            int[] cards = {R.id.cardSpecial, R.id.cardSincere};
            // Special lists every real-name-verified user of the range, so both; sincere also
            // needs the face check, so only 双认证.
            List<List<String>> expected = Arrays.asList(
                    Arrays.asList("实名者 女 - 35-45岁", "双认证 女 - 35-45岁"), Arrays.asList("双认证 女 - 35-45岁"));
            for (int i = 0; i < cards.length; i++) {
                Dialog before = ShadowDialog.getLatestDialog();
                main.findViewById(cards[i]).performClick();
                // For a VIP account, each card opens an age-range dialog.
                assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing()));
                ShadowDialog.getLatestDialog().findViewById(R.id.layoutAge35To45).performClick();
                // Picking the range opens the list page.
                PeopleNearbyActivity page = app.follow(PeopleNearbyActivity.class);
                RecyclerView list = page.findViewById(R.id.listPeopleNearby);
                List<String> rows = expected.get(i);
                // The expected rows double as the failure message.
                assertTrue(rows.toString(), waitFor(() -> rows.equals(rows(list))));
                if (i == 0) {
                    // hiding here leaves me out of the special lists of others
                    String me = "\"userId\":\"" + server.server().userId("13809000161") + "\"";
                    // The query another user makes, with idCardFlag 1 and ageType 0.
                    String all = "{\"idCardFlag\":1,\"ageType\":0}";
                    // Before hiding, the other user sees this account.
                    assertTrue(both.call("POST", "/api/sys/users/getHeartPeople", all).contains(me));
                    more(page, R.id.layoutHideFromSearch);
                    assertTrue(waitFor(() -> "设置成功".equals(ShadowToast.getTextOfLatestToast())));
                    assertFalse(both.call("POST", "/api/sys/users/getHeartPeople", all).contains(me));
                }
                // Closes this list before the next card is tried.
                page.finish();
            }
        }
    }

    @Test
    public void faceVerificationRunsThroughTheSdkAndIsRecorded() {
        // Real-name verified, no face check yet.
        verified("13809000171", null, "0", "11010519491231002X", 3, false).close();
        paid("13809000171");
        try (AppDriver app = new AppDriver(server)) {
            MainActivity main = app.login("13809000171", PWD);
            openMakeFriendsTab(main);
            // The sincere card also needs the face check, so the account is sent to
            // RealNameVerifyActivity.
            main.findViewById(R.id.cardSincere).performClick();
            Intent start = AppDriver.waitForStarted(RealNameVerifyActivity.class);
            assertNotNull(start);
            // The extras name the list that asked and mark the face check as still due; the
            // default of true makes the false check meaningful.
            assertEquals("sincere", start.getStringExtra("type"));
            assertFalse(start.getBooleanExtra("faceVerifySuccess", true));

            RealNameVerifyActivity page = app.start(RealNameVerifyActivity.class, start).get();

            // With the real-name part already done, the page goes straight through the face check
            // and closes.
            assertTrue(waitFor(page::isFinishing));
            assertEquals("实名+人脸认证成功", ShadowToast.getTextOfLatestToast());
            // The server records the face check for the account.
            assertTrue(server.server().faceVerified("13809000171"));
        }
    }
}

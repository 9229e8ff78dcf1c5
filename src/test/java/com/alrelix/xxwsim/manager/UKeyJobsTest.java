package com.alrelix.xxwsim.manager;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.alrelix.xxwsim.Peer;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.ConversationBean;
import com.alrelix.xxwsim.bean.MessageBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.ui.activity.BinDingUKeyActivity;
import com.alrelix.xxwsim.ui.activity.ChatActivity;
import com.alrelix.xxwsim.ui.activity.InitActivity;
import com.alrelix.xxwsim.ui.activity.LicenseActivity;
import com.alrelix.xxwsim.ui.activity.RegisterActivity;
import com.alrelix.xxwsim.ui.activity.ViewLargeImageActivity;
import com.alrelix.xxwsim.ui.adapter.FragmentAdapter;
import com.alrelix.xxwsim.ui.fragment.UserFragment;
import com.alrelix.xxwsim.ui.fragment.secrecy.folder.SecrecyFolderFragment;
import com.example.jindemo.JnaLibText;
import com.example.jindemo.charReference;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.alrelix.xxwsim.util.app.U;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.alrelix.app.utils.UsbDeviceUtil;
import com.alrelix.xxwsim.AppDriver;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.StubServerRule;
import com.alrelix.xxwsim.bean.CommonResult;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.encrypt.Encryptor;
import com.alrelix.xxwsim.manager.crypto.AutoDecryptInputStream;
import com.alrelix.xxwsim.manager.encrypt.CryptoManager;
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.manager.sub.UKeyType;
import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.ui.activity.EditPinCodeActivity;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.util.codec.HexUtils;
import com.example.jindemo.JnaLibText;
import com.example.jindemo.charReference;
import com.sun.jna.Library;
import com.sun.jna.Native;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.webrtc.MyTool;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.Predicate;

/** The USB key's jobs, against the key's native stand-in (stubs/ukey) and the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class UKeyJobsTest {
    @Rule
    public final StubServerRule server = new StubServerRule();

    /** The stand-in's test controls. */
    interface KeyStub extends Library {
        KeyStub INSTANCE = Native.load("jindemo", KeyStub.class);

        void jindemo_stub_reset();

        void jindemo_stub_set_type(int type);
    }

    /** The SN the app reads from the stand-in's key (the hex of its 32-character text). */
    static final String KEY_SN = HexUtils.encode(HexUtils.encode("XXWSUKEY20240001".getBytes()).getBytes());
    private static final String PIN = "123456";

    private static final UsbDevice key = keyDevice();
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void unplug() {
        unplugKey();
    }

    /** Unplugs the key and leaves the stand-in as new (for the tests that use the key). */
    public static void unplugKey() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(key);
        UsbDeviceUtil.getInstance().close();
        UKeyManager.resetUKeyState();
        KeyStub.INSTANCE.jindemo_stub_reset();
        SettingManager.setting.setSecrecyFolderSaveInApp(null);
    }

    private static UsbDevice keyDevice() {
        UsbInterface intf = new UsbInterface(0, 0, "ukey", 8, 6, 80);
        intf.setEndpoints(new Parcelable[]{new UsbEndpoint(0x81, 2, 512, 0), new UsbEndpoint(0x02, 2, 512, 0)});
        UsbConfiguration conf = new UsbConfiguration(1, "ukey", 0x80, 50);
        conf.setInterfaces(new Parcelable[]{intf});
        return new UsbDevice.Builder("/dev/bus/usb/001/002", 0x1234, 0x5678, 0, 0, 0, "xxws", "UKey", "1.0",
                new UsbConfiguration[]{conf}, "1", false, false, false, false, false).build(new IUsbSerialReader.Stub() {
            @Override
            public String getSerial(String packageName) {
                return "1";
            }
        });
    }

    /** Plugs the key in and allows the app to use it, as the system does when the user agrees. */
    private static void plugIn() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(key, true);
        app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_ATTACHED).putExtra(UsbManager.EXTRA_DEVICE, key));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, key).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    private static Dialog pinDialog() {
        waitFor(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d != null && d.isShowing() && d.findViewById(com.alrelix.common.R.id.editText) != null;
        });
        return ShadowDialog.getLatestDialog();
    }

    private static void enterPin(String pin) {
        Dialog d = pinDialog();
        ShadowToast.reset();
        ((EditText) d.findViewById(com.alrelix.common.R.id.editText)).setText(pin);
        d.findViewById(com.alrelix.common.R.id.txtConfirm).performClick();
    }

    private static boolean toastShown(String text) {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Asks the key again, as the system does when the user allows access once more. */
    private void allowAgain(MainActivity main) {
        // MainActivity takes a new attempt 2 s after its last enumeration, by the wall clock
        long enumerated = ReflectionHelpers.getField(main, "initCFunTime");
        assertTrue(waitFor(() -> System.currentTimeMillis() - enumerated >= 2000));
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, key).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    /** Connects the key bound to the account and leaves it as a passed licence check does. */
    public static void keyReady() {
        MyApplication.userBean.setuKeySN(KEY_SN);
        plugIn();
        passCheck();
    }

    /** Enters the PIN (the chain ends at the licence) and sets what a passed licence check leaves. */
    private static void passCheck() {
        enterPin(PIN);
        assertTrue(waitFor(UKeyManager::isPinCheckSuccess));
        assertTrue(toastShown("许可证书验证未通过，请联系客服"));
        UKeyManager.setLicenseValidToC(true);
        UKeyManager.setCryptoKeyInitToC(true);
    }

    /** The user grants the app all-files access in the system settings. */
    private void allowAllFilesAccess() {
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getAbsolutePath());
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_ALLOWED);
    }

    private static UserFragment userTab(MainActivity main) {
        main.findViewById(R.id.RadioButton4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof UserFragment) return (UserFragment) f;
        }
        throw new AssertionError("no UserFragment");
    }

    /** The other party's key, a second key of the stand-in's kind: its public key and its cipher. */
    static final class PeerKey {
        final byte[] pub = new byte[132];
        final String sn = HexUtils.encode(HexUtils.encode("XXWSUKEY20240002".getBytes()).getBytes());

        PeerKey() {
            pub[1] = 1;
            for (int i = 0; i < 32; i++) {
                pub[36 + i] = (byte) (0x21 + i * 7);
                pub[100 + i] = (byte) (0x45 + i * 3);
            }
        }

        /** Binds this key to the peer's account, as BinDingUKeyActivity does. */
        void bindTo(Peer peer) {
            JsonObject req = new JsonObject();
            req.addProperty("userId", String.valueOf(peer.userId));
            req.addProperty("publicKey", HexUtils.encode(pub));
            req.addProperty("businessCard", "myBusinessCard 用户\t用户\t" + HexUtils.encode(pub) + "\t用户:" + sn);
            req.addProperty("uKeySN", sn);
            req.addProperty("uKeyType", 1);
            assertTrue(peer.call("POST", "/bindkey", req.toString()).contains("200"));
        }

        private byte[] shared(byte[] appPub) {
            byte[] k = new byte[16];
            for (int i = 0; i < 16; i++) k[i] = (byte) (appPub[36 + i] ^ pub[36 + i]);
            return k;
        }

        /** Text as the app's message cipher has it: 16-byte groups under the key, the rest XOR 0x77. */
        private static byte[] crypt(byte[] data, byte[] key) {
            byte[] out = data.clone();
            int aligned = out.length - out.length % 16;
            for (int i = 0; i < out.length; i++) out[i] ^= i < aligned ? key[i % 16] : 0x77;
            return out;
        }

        /** The key block (the session key is the shared one) followed by the ciphertext. */
        byte[] encryptText(byte[] appPub, String text) {
            byte[] block = new byte[112];
            System.arraycopy(pub, 36, block, 16, 16);
            System.arraycopy(appPub, 36, block, 32, 16);
            byte[] cipher = crypt(text.getBytes(StandardCharsets.UTF_8), shared(appPub));
            byte[] out = Arrays.copyOf(block, 112 + cipher.length);
            System.arraycopy(cipher, 0, out, 112, cipher.length);
            return out;
        }

        String decryptText(byte[] appPub, byte[] content) {
            return new String(crypt(Arrays.copyOfRange(content, 112, content.length), shared(appPub)), StandardCharsets.UTF_8);
        }

        /** A file as the key encrypts it for the app: the card header, then 32K groups under the shared key. */
        byte[] encryptFile(byte[] appPub, byte[] data) {
            byte[] out = new byte[4096 + data.length];
            byte[] head = {'Z', 0, 'Z', 0, 'X', 0, 'X', 0, 2};
            System.arraycopy(head, 0, out, 0, head.length);
            System.arraycopy(sn.substring(0, 32).getBytes(), 0, out, 9, 32);
            System.arraycopy(pub, 0, out, 41, pub.length);
            System.arraycopy(appPub, 36, out, 41 + pub.length, 16);
            System.arraycopy(cryptGroups(data, shared(appPub)), 0, out, 4096, data.length);
            return out;
        }

        byte[] decryptFile(byte[] appPub, byte[] file) {
            return cryptGroups(Arrays.copyOfRange(file, 4096, file.length), shared(appPub));
        }

        private static byte[] cryptGroups(byte[] data, byte[] key) {
            byte[] out = new byte[data.length];
            for (int from = 0; from < data.length; from += 32768) {
                byte[] group = crypt(Arrays.copyOfRange(data, from, Math.min(data.length, from + 32768)), key);
                System.arraycopy(group, 0, out, from, group.length);
            }
            return out;
        }
    }

    /** The peer sends the app an encrypted text message; returns its appMessId. */
    private String sendEncrypted(Peer peer, int appUserId, byte[] content) {
        return sendEncrypted(peer, appUserId, content, new JsonObject());
    }

    private String sendEncrypted(Peer peer, int appUserId, byte[] content, JsonObject m) {
        long time = System.currentTimeMillis();
        m.addProperty("chatId", String.valueOf(appUserId));
        m.addProperty("type", "0");
        if (!m.has("messageType")) m.addProperty("messageType", "0");
        m.addProperty("encryptionType", 1);
        m.addProperty("timestamp", time);
        String appMessId = Math.min(appUserId, peer.userId) + "&" + Math.max(appUserId, peer.userId) + peer.userId + "&" + time;
        m.addProperty("appMessId", appMessId);
        if (content != null) {
            JsonArray bytes = new JsonArray();
            for (byte b : content) bytes.add(b);
            m.add("content", bytes);
        }
        peer.send("2", m);
        return appMessId;
    }

    /** The message of the peer's first frame of code 2 that matches, idling the app meanwhile (30 s). */
    private static JsonObject delivered(Peer peer, Predicate<JsonObject> match) {
        JsonObject[] found = new JsonObject[1];
        waitFor(() -> {
            for (JsonObject f : peer.frames()) {
                if ("2".equals(f.get("code").getAsString()) && f.has("message") && match.test(f.getAsJsonObject("message"))) {
                    found[0] = f.getAsJsonObject("message");
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    private static byte[] download(JsonObject fileMsg) throws IOException {
        try (InputStream in = new URL(fileMsg.get("fileUrl").getAsString()).openStream()) {
            return in.readAllBytes();
        }
    }

    private static MessageBean received(String appMessId) {
        MessageBean[] found = new MessageBean[1];
        waitFor(() -> {
            for (ConversationBean c : DataCacheUtil.getInstance().getConversationBeanList()) {
                for (MessageBean m : c.getMsgList()) {
                    if (m != null && appMessId.equals(m.getAppMessId())) found[0] = m;
                }
            }
            return found[0] != null;
        });
        assertNotNull("message " + appMessId + " not received", found[0]);
        return found[0];
    }

    private static byte[] bytes(JsonArray a) {
        byte[] out = new byte[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsByte();
        return out;
    }

    @Test
    public void connectKeyAsksForPin() {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000001", "abc12345");
            plugIn();
            Dialog d = pinDialog();
            assertTrue(d.isShowing());
            assertEquals("请输入PIN", ((TextView) d.findViewById(com.alrelix.common.R.id.txtTitle)).getText().toString());
            assertTrue(UKeyManager.isUKeyConnected());
            assertEquals(KEY_SN, UKeyManager.getSn());
        }
    }

    @Test
    public void enterpriseKeyAndOtherAccountsKeyAreRefused() throws Exception {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000003", "abc12345");
            KeyStub.INSTANCE.jindemo_stub_set_type(0);
            plugIn();
            assertTrue(toastShown("企业版加密盘不可在本应用上使用"));
            assertEquals(UKeyType.TO_B, UKeyManager.getUKeyType());

            KeyStub.INSTANCE.jindemo_stub_set_type(1);
            MyApplication.userBean.setuKeySN(KEY_SN.replace('5', '6'));
            allowAgain(driver.main.get());
            assertTrue(toastShown("非账号绑定加密盘，若要使用请重新绑定"));
            assertFalse(UKeyManager.isSnCheckSuccess());
        }
    }

    @Test
    public void pinCountsRetriesThenRunsBindAndLicenceChain() {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000004", "abc12345");
            plugIn();
            enterPin("654321");
            assertTrue(toastShown("PIN码错误,剩余次数：5"));
            enterPin(PIN);
            assertTrue(toastShown("许可证书验证未通过，请联系客服"));
            assertTrue(UKeyManager.isPinCheckSuccess());
            assertTrue(UKeyManager.isUKeyBindDevice());
            assertFalse(UKeyManager.isLicenseValidToC());
            assertFalse(UKeyManager.isUKeyEnabled());
        }
    }

    @Test
    public void lastWrongPinLocksTheKey() {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000005", "abc12345");
            plugIn();
            for (int left = 5; left > 0; left--) {
                enterPin("000000");
                assertTrue(toastShown("PIN码错误,剩余次数：" + left));
            }
            enterPin("000000");
            assertTrue(toastShown("PIN码错误次数达到上限，请联系管理员"));
            enterPin(PIN);
            assertTrue(toastShown("PIN码错误次数达到上限，请联系管理员"));
            assertFalse(UKeyManager.isPinCheckSuccess());
        }
    }

    @Test
    public void behindTheCheckFolderTabAndStoredMessagesUntilUnplugged() {
        server.server().createAccount("13807000006", "abc12345");
        server.server().createAccount("13807000016", "abc12345");
        server.server().makeFriends("13807000006", "13807000016");
        try (AppDriver driver = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13807000016")) {
            MainActivity main = driver.login("13807000006", "abc12345");
            MyApplication.userBean.setuKeySN(KEY_SN);
            plugIn();
            pinDialog();
            byte[] appPub = UsbDeviceUtil.getInstance().getPublicPassword();
            String id = sendEncrypted(peer, server.server().userId("13807000006"), new PeerKey().encryptText(appPub, "密聊消息：钥匙插好之后才能读到这一句"));
            MessageBean stored = received(id);
            assertFalse(stored.isDecodeState());

            passCheck();
            main.onPinCheckSuccessAndUKeyEnabled();
            MainActivity.decodeMsg();
            TextView tab3 = main.findViewById(R.id.RadioButton3);
            assertTrue(waitFor(() -> "密件夹".contentEquals(tab3.getText())));
            assertTrue(((FragmentAdapter) main.binding.viewPager.getAdapter()).getItem(2) instanceof SecrecyFolderFragment);
            assertEquals("密聊消息：钥匙插好之后才能读到这一句", stored.getDecodeText());

            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(key);
            app.sendBroadcast(new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, key));
            assertTrue(waitFor(() -> main.getString(R.string.peopleNearbySmall).contentEquals(tab3.getText())));
            assertFalse(UKeyManager.isUKeyConnected());
            assertFalse(UKeyManager.isUKeyEnabled());
        }
    }

    @Test
    public void registerWithKeySendsItsCardAndSn() {
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        try {
            RegisterActivity activity = c.get();
            shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).addOrUpdateUsbDevice(key, true);
            UsbDeviceUtil usb = UsbDeviceUtil.getInstance();
            usb.initJavaUsbDeviceUtil(11);
            assertEquals(0, usb.enumDev());
            assertEquals(0, usb.connectDev(key.getDeviceName()));

            ((EditText) activity.findViewById(R.id.ed_phone)).setText("13807000009");
            activity.findViewById(R.id.txtGetCode).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowDialog.getLatestDialog().findViewById(R.id.txtConfirm).performClick();
            assertTrue(waitFor(() -> server.server().lastSmsCode("13807000009") != null));
            ((EditText) activity.findViewById(R.id.editCode)).setText(server.server().lastSmsCode("13807000009"));
            ((EditText) activity.findViewById(R.id.ed_name)).setText("带盘用户");
            ((EditText) activity.findViewById(R.id.ed_pwd)).setText("abc12345");
            ((EditText) activity.findViewById(R.id.ed_pwd2)).setText("abc12345");
            activity.findViewById(R.id.checkbox).performClick();
            activity.findViewById(R.id.btn_login).performClick();

            assertTrue(waitFor(() -> server.server().userId("13807000009") >= 0 && server.server().uKeyOf("13807000009")[2] != null));
            String[] stored = server.server().uKeyOf("13807000009");
            assertEquals(HexUtils.encode(usb.getPublicPassword()), stored[1]);
            assertTrue(stored[2], stored[2].startsWith("myBusinessCard") && stored[2].endsWith("\t用户:" + KEY_SN));

            // the open key answers a send, and a name that is not attached opens nothing
            assertEquals(3, usb.sendData(new byte[]{1, 2, 3}));
            assertEquals(-1, usb.open("/dev/bus/usb/001/009"));
        } finally {
            c.pause().stop().destroy();
            // Lets the SMS code's 90 s countdown run out, which ends CountdownManager's timer:
            // Robolectric drops its pending tick after the test, and a manager left without one
            // would never count down a later test's code request.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(91));
        }
    }

    @Test
    public void bindAndUnbindTheKey() {
        try (AppDriver driver = new AppDriver(server)) {
            MainActivity main = driver.login("13807000010", "abc12345");
            plugIn();
            passCheck();
            UserFragment user = userTab(main);
            user.binding.linBinding.performClick();
            BinDingUKeyActivity bind = driver.follow(BinDingUKeyActivity.class);
            bind.findViewById(R.id.btn_click).performClick();
            assertTrue(toastShown("绑定成功"));
            assertEquals(KEY_SN, server.server().uKeyOf("13807000010")[0]);
            assertEquals(KEY_SN, MyApplication.userBean.getuKeySN());
            assertTrue(UKeyManager.isUKeyEnabled());

            user.binding.linRelieveUKey.performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
            assertTrue(toastShown("解绑成功"));
            assertNull(server.server().uKeyOf("13807000010")[0]);
            assertEquals("", MyApplication.userBean.getuKeySN());
            assertFalse(UKeyManager.isUKeyEnabled());
        }
    }

    @Test
    public void changePinChecksTheOldOne() {
        try (AppDriver driver = new AppDriver(server)) {
            MainActivity main = driver.login("13807000011", "abc12345");
            keyReady();
            userTab(main).binding.linEditPinCode.performClick();
            Dialog sheet = ShadowDialog.getLatestDialog();
            ((EditText) sheet.findViewById(R.id.editCurrent)).setText("111111");
            ((EditText) sheet.findViewById(R.id.editNew)).setText("654321");
            ((EditText) sheet.findViewById(R.id.editNewAgain)).setText("654321");
            sheet.findViewById(R.id.txtConfirm).performClick();
            assertTrue(toastShown("修改设备密码失败，剩余次数为：5"));
            assertTrue(sheet.isShowing());

            ((EditText) sheet.findViewById(R.id.editCurrent)).setText(PIN);
            sheet.findViewById(R.id.txtConfirm).performClick();
            assertTrue(toastShown("修改成功"));
            assertFalse(sheet.isShowing());
            charReference pin = new charReference();
            pin.Init("654321".getBytes());
            assertEquals(0, JnaLibText.INSTANCE.checkPinPerson(pin, 6));
        }
    }

    @Test
    public void initActivityWritesTheLicencePublicKeyFile() {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000012", "abc12345");
            plugIn();
            pinDialog();
            allowAllFilesAccess();
            InitActivity init = driver.start(InitActivity.class, new Intent(app, InitActivity.class)).get();
            init.findViewById(R.id.btn_click).performClick();
            assertTrue(waitFor(init::isFinishing));
            File pk = new File(Environment.getExternalStorageDirectory(), "芯信卫士/密钥/密钥.pk");
            assertEquals(256, pk.length());
        }
    }

    @Test
    public void licenseActivityShowsNoLicenceAndTakesNoFile() throws Exception {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000013", "abc12345");
            plugIn();
            pinDialog();
            allowAllFilesAccess();
            LicenseActivity license = driver.start(LicenseActivity.class, new Intent(app, LicenseActivity.class)).get();
            TextView state = license.findViewById(R.id.tv_text);
            assertTrue(waitFor(() -> "未初始化".contentEquals(state.getText())));

            license.findViewById(R.id.btn_click).performClick();
            Intent pick = shadowOf(license).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
            File file = new File(app.getFilesDir(), "licence.lic");
            Files.write(file.toPath(), new byte[40]);
            ShadowToast.reset();
            shadowOf(license).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("file:///document/raw:" + file.getAbsolutePath())));
            assertTrue(toastShown("解析出错"));
        }
    }

    @Test
    public void largeImageShowsAnEncryptedImageThroughTheGlideModel() throws Exception {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000014", "abc12345");
            keyReady();
            File plain = new File(app.getFilesDir(), "photo.png");
            File sealed = new File(app.getFilesDir(), "photo.sealed");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            try (OutputStream out = new FileOutputStream(plain)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            assertTrue(sealed.createNewFile());
            CommonResult[] result = new CommonResult[1];
            FileCryptoManager.localEncrypt(new AndroidFile(plain), new AndroidFile(sealed), null, r -> result[0] = r);
            assertTrue(waitFor(() -> result[0] != null && result[0].isSuccess()));

            ViewLargeImageActivity view = driver.start(ViewLargeImageActivity.class,
                    new Intent(app, ViewLargeImageActivity.class).putExtra("secrecyUrl", sealed.getAbsolutePath())).get();
            ImageView image = view.findViewById(R.id.iv_img);
            assertTrue(waitFor(() -> image.getDrawable() != null));
            assertTrue((view.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        }
    }

    /** Opens the chat with the peer and switches it to secret chat. */
    private ChatActivity secretChat(AppDriver driver, Peer peer) {
        // the conversation is there once the app has loaded its friends
        assertTrue(waitFor(() -> U.getConversation(String.valueOf(peer.userId)) != null));
        ChatActivity chat = driver.start(ChatActivity.class,
                new Intent(app, ChatActivity.class).putExtra("id", String.valueOf(peer.userId))).get();
        chat.findViewById(R.id.lin_move_encryption).performClick();
        assertTrue(waitFor(() -> U.getConversation(String.valueOf(peer.userId)).getEncryptionState()));
        return chat;
    }

    /** Sends the text in the secret chat; the content the peer gets, sent as encrypted. */
    private byte[] sendSecretText(ChatActivity chat, Peer peer, String text) {
        ((EditText) chat.findViewById(R.id.editContent)).setText(text);
        chat.findViewById(R.id.btn_send).performClick();
        JsonObject sent = delivered(peer, m -> "0".equals(m.get("messageType").getAsString()));
        assertNotNull(sent);
        assertEquals(1, sent.get("encryptionType").getAsInt());
        return bytes(JsonParser.parseString(sent.get("content").toString().replace("\"", "")).getAsJsonArray());
    }

    @Test
    public void secretChatCarriesOnlyCiphertext() throws Exception {
        server.server().createAccount("13807000015", "abc12345");
        server.server().createAccount("13807000025", "abc12345");
        server.server().makeFriends("13807000015", "13807000025");
        PeerKey peerKey = new PeerKey();
        try (AppDriver driver = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13807000025")) {
            peerKey.bindTo(peer);
            driver.login("13807000015", "abc12345");
            keyReady();
            byte[] appPub = UsbDeviceUtil.getInstance().getPublicPassword();
            ChatActivity chat = secretChat(driver, peer);

            String text = "今晚八点，老地方见。The quick brown fox jumps.";
            byte[] content = sendSecretText(chat, peer, text);
            assertFalse(new String(content, StandardCharsets.UTF_8).contains("老地方"));
            assertEquals(text, peerKey.decryptText(appPub, content));

            File doc = new File(app.getFilesDir(), "plan.txt");
            byte[] docBytes = "机密附件：只给你一个人看。".repeat(300).getBytes(StandardCharsets.UTF_8);
            Files.write(doc.toPath(), docBytes);
            chat.compressAndThenSendFile(false, Uri.fromFile(doc));
            JsonObject fileMsg = delivered(peer, m -> "3".equals(m.get("messageType").getAsString()));
            assertNotNull(ShadowToast.getTextOfLatestToast(), fileMsg);
            assertEquals(1, fileMsg.get("encryptionType").getAsInt());
            byte[] uploaded = download(fileMsg);
            assertEquals(4096 + docBytes.length, uploaded.length);
            assertFalse(new String(uploaded, StandardCharsets.UTF_8).contains("机密附件"));
            assertArrayEquals(docBytes, peerKey.decryptFile(appPub, uploaded));

            File photo = new File(app.getFilesDir(), "photo.png");
            Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            try (OutputStream out = new FileOutputStream(photo)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            chat.compressAndThenSendFile(true, Uri.fromFile(photo));
            JsonObject imageMsg = delivered(peer, m -> "1".equals(m.get("messageType").getAsString()));
            assertNotNull(ShadowToast.getTextOfLatestToast(), imageMsg);
            assertEquals(1, imageMsg.get("encryptionType").getAsInt());
            byte[] image = download(imageMsg);
            assertArrayEquals(new byte[]{'Z', 0, 'Z', 0, 'X', 0, 'X', 0, 2}, Arrays.copyOf(image, 9));

            File voice = new File(app.getFilesDir(), "voice.amr");
            byte[] voiceBytes = new byte[5000];
            for (int i = 0; i < voiceBytes.length; i++) voiceBytes[i] = (byte) (i * 13 + 1);
            Files.write(voice.toPath(), voiceBytes);
            chat.showSendMp3Dialog(3000, voice);
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
            JsonObject voiceMsg = delivered(peer, m -> "4".equals(m.get("messageType").getAsString()));
            assertNotNull(ShadowToast.getTextOfLatestToast(), voiceMsg);
            assertEquals(1, voiceMsg.get("encryptionType").getAsInt());
            assertArrayEquals(voiceBytes, peerKey.decryptFile(appPub, download(voiceMsg)));

            String reply = "收到，准时到。See you there, my friend!";
            MessageBean in = received(sendEncrypted(peer, server.server().userId("13807000015"), peerKey.encryptText(appPub, reply)));
            assertTrue(waitFor(in::isDecodeState));
            assertEquals(reply, in.getDecodeText());
        }
    }

    @Test
    public void secretTextWithATailUnderSixteenBytesPast512IsKeyedBothWays() {
        server.server().createAccount("13807000018", "abc12345");
        server.server().createAccount("13807000028", "abc12345");
        server.server().makeFriends("13807000018", "13807000028");
        PeerKey peerKey = new PeerKey();
        try (AppDriver driver = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13807000028")) {
            peerKey.bindTo(peer);
            driver.login("13807000018", "abc12345");
            keyReady();
            byte[] appPub = UsbDeviceUtil.getInstance().getPublicPassword();
            ChatActivity chat = secretChat(driver, peer);

            String text = "Meet at eight. ".repeat(34) + "Bring map.";
            assertEquals(520, text.length());
            byte[] content = sendSecretText(chat, peer, text);
            byte[] xor77 = UsbDeviceUtil.encryption77(Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 512));
            assertFalse(Arrays.equals(xor77, Arrays.copyOfRange(content, 112, 112 + 512)));
            assertEquals(text, peerKey.decryptText(appPub, content));

            String reply = "Got it, see you. ".repeat(30) + "Bye, then.";
            assertEquals(520, reply.length());
            MessageBean in = received(sendEncrypted(peer, server.server().userId("13807000018"), peerKey.encryptText(appPub, reply)));
            assertTrue(waitFor(in::isDecodeState));
            assertEquals(reply, in.getDecodeText());
        }
    }

    @Test
    public void receivedEncryptedFileIsSavedIntoTheSecrecyFolder() throws Exception {
        server.server().createAccount("13807000017", "abc12345");
        server.server().createAccount("13807000027", "abc12345");
        server.server().makeFriends("13807000017", "13807000027");
        PeerKey peerKey = new PeerKey();
        try (AppDriver driver = new AppDriver(server); Peer peer = Peer.connect(server.server(), "13807000027")) {
            peerKey.bindTo(peer);
            driver.login("13807000017", "abc12345");
            keyReady();
            File vault = new File(app.getFilesDir(), "密件夹");
            assertTrue(vault.mkdirs());
            SettingManager.setting.setSecrecyFolderSaveInApp(true);
            SettingManager.setting.setSecrecyFolderSavePath(vault.getAbsolutePath());
            byte[] appPub = UsbDeviceUtil.getInstance().getPublicPassword();
            byte[] plain = "对方发来的机密文件。".repeat(4000).getBytes(StandardCharsets.UTF_8);
            String url = peer.upload("secret.txt", peerKey.encryptFile(appPub, plain));
            JsonObject m = new JsonObject();
            m.addProperty("messageType", "3");
            m.addProperty("fileUrl", url);
            m.addProperty("fileName", "secret.txt");
            m.addProperty("fileSize", plain.length);
            MessageBean msg = received(sendEncrypted(peer, server.server().userId("13807000017"), null, m));

            ChatActivity chat = driver.start(ChatActivity.class,
                    new Intent(app, ChatActivity.class).putExtra("id", String.valueOf(peer.userId))).get();
            chat.downLoadFile(msg, 0);
            assertTrue(toastShown("下载成功, 已保存到保密文件夹"));
            File saved = new File(msg.getLocalFileUrl());
            assertTrue(saved.getAbsolutePath(), saved.getAbsolutePath().startsWith(vault.getAbsolutePath()));
            try (InputStream in = AutoDecryptInputStream.createLocalDecryptInputStream(new AndroidFile(saved))) {
                assertArrayEquals(plain, in.readAllBytes());
            }

            // an encrypted voice message is kept locally encrypted and played from there
            byte[] voice = new byte[5000];
            for (int i = 0; i < voice.length; i++) voice[i] = (byte) (i * 7 + 3);
            JsonObject v = new JsonObject();
            v.addProperty("messageType", "4");
            v.addProperty("fileUrl", peer.upload("voice.amr", peerKey.encryptFile(appPub, voice)));
            v.addProperty("fileName", "voice.amr");
            v.addProperty("fileSize", voice.length);
            MessageBean voiceMsg = received(sendEncrypted(peer, server.server().userId("13807000017"), null, v));
            chat.downLoadFile(voiceMsg, 1);
            assertTrue(waitFor(() -> CryptoManager.isCryptoVoiceV2Msg(voiceMsg)));
            try (InputStream in = AutoDecryptInputStream.createLocalDecryptInputStream(new AndroidFile(new File(voiceMsg.getLocalFileUrl())))) {
                assertArrayEquals(voice, in.readAllBytes());
            }
        }
    }

    @Test
    public void localEncryptRoundTrips() throws Exception {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000002", "abc12345");
            keyReady();
            byte[] data = new byte[40_000];
            for (int i = 0; i < data.length; i++) data[i] = (byte) (i * 31 + 7);
            File plain = new File(app.getFilesDir(), "plain.bin");
            File sealed = new File(app.getFilesDir(), "sealed.bin");
            Files.write(plain.toPath(), data);
            assertTrue(sealed.createNewFile());
            CommonResult[] result = new CommonResult[1];
            FileCryptoManager.localEncrypt(new AndroidFile(plain), new AndroidFile(sealed), null, r -> result[0] = r);
            assertTrue(waitFor(() -> result[0] != null));
            assertTrue(result[0].isSuccess());
            byte[] stored = Files.readAllBytes(sealed.toPath());
            assertEquals(4096 + data.length, stored.length);
            assertFalse(Arrays.equals(data, Arrays.copyOfRange(stored, 4096, stored.length)));
            try (InputStream in = AutoDecryptInputStream.createLocalDecryptInputStream(new AndroidFile(sealed))) {
                assertArrayEquals(data, in.readAllBytes());
            }
        }
    }

    @Test
    public void editPinCodeActivityChangesTheKeyPin() {
        try (AppDriver driver = new AppDriver(server)) {
            MainActivity main = driver.login("13807000006", "abc12345");
            keyReady();
            EditPinCodeActivity screen = driver.start(EditPinCodeActivity.class, new Intent(main, EditPinCodeActivity.class)).get();
            ((EditText) screen.findViewById(R.id.ed_pwd1)).setText(PIN);
            ((EditText) screen.findViewById(R.id.ed_pwd2)).setText("246810");
            ((EditText) screen.findViewById(R.id.ed_pwd3)).setText("246810");
            screen.findViewById(R.id.btn_confirm).performClick();

            assertTrue(toastShown("修改成功"));
            assertTrue(screen.isFinishing());
            charReference newPin = new charReference();
            newPin.Init("246810".getBytes());
            assertEquals(0, JnaLibText.INSTANCE.checkPinPerson(newPin, 6));
        }
    }

    @Test
    public void callCipherRoundTripsAnIdrPayloadThroughMyTool() {
        try (AppDriver driver = new AppDriver(server)) {
            driver.login("13807000011", "abc12345");
            keyReady();
            // the friend's 128-byte session key, as tryGetSessionKey4Send2Friend hands it on
            byte[] sessionKey = new byte[128];
            for (int i = 0; i < sessionKey.length; i++) sessionKey[i] = (byte) (i * 13 + 5);
            Encryptor.getInstance().setCurrentSessionKey(sessionKey);
            // an IDR slice (NAL type 5) after its start code: MyTool ciphers its payload from byte 20 on
            byte[] frame = new byte[5 + 20 + 64];
            frame[3] = 1;
            frame[4] = 0x65;
            for (int i = 5; i < frame.length; i++) frame[i] = (byte) (i + 2);
            ByteBuffer buffer = ByteBuffer.wrap(frame.clone());
            try {
                MyTool.encryptOrDecrypt(buffer, "encode", true);
                assertArrayEquals(Arrays.copyOf(frame, 25), Arrays.copyOf(buffer.array(), 25));
                assertFalse(Arrays.equals(frame, buffer.array()));
                MyTool.encryptOrDecrypt(buffer, "decode", false);
                assertArrayEquals(frame, buffer.array());
            } finally {
                Encryptor.getInstance().setCurrentSessionKey(null);
            }
        }
    }
}

package com.alrelix.xxwsim.manager;

import static com.alrelix.xxwsim.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import com.alrelix.xxwsim.manager.encrypt.FileCryptoManager;
import com.alrelix.xxwsim.manager.sub.UKeyType;
import com.alrelix.xxwsim.ui.activity.MainActivity;
import com.alrelix.xxwsim.util.codec.HexUtils;
import com.sun.jna.Library;
import com.sun.jna.Native;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.webrtc.MyTool;

import java.io.File;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Arrays;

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

    private final Application app = RuntimeEnvironment.getApplication();
    private final UsbDevice key = keyDevice();

    @After
    public void unplug() {
        shadowOf((UsbManager) app.getSystemService(Context.USB_SERVICE)).removeUsbDevice(key);
        UsbDeviceUtil.getInstance().close();
        UKeyManager.resetUKeyState();
        KeyStub.INSTANCE.jindemo_stub_reset();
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
    private void plugIn() {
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
    private void allowAgain() throws InterruptedException {
        Thread.sleep(2100); // MainActivity takes a new attempt 2 s after the last enumeration
        app.sendBroadcast(new Intent("com.android.example.USB_PERMISSION").setPackage(app.getPackageName())
                .putExtra(UsbManager.EXTRA_DEVICE, key).putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
    }

    /** Connects the key bound to the account and leaves it as a passed licence check does. */
    private void keyReady() {
        MyApplication.userBean.setuKeySN(KEY_SN);
        plugIn();
        enterPin(PIN);
        assertTrue(waitFor(UKeyManager::isPinCheckSuccess));
        assertTrue(toastShown("许可证书验证未通过，请联系客服"));
        UKeyManager.setLicenseValidToC(true);
        UKeyManager.setCryptoKeyInitToC(true);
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
            allowAgain();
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

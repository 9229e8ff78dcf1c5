/*
 * Drives a USB crypto key from Android through one shared instance. open finds a device by name in
 * UsbManager, opens it and calls openPort, which claims interface 0 and picks its bulk in and out
 * endpoints. The send and read helpers then move raw bytes over those endpoints, and most of them
 * call close when a transfer returns -1, which also runs the static close callback. Nearly all
 * cryptography lives in native methods of the library loaded by the static block. The Java side
 * adds decryptOneGroupData, which runs device decryption on the UKey thread and waits up to five
 * seconds, and sdkSelfCheck, which compares the native library's hash with a value read from an
 * asset file. The connection and endpoint fields are shared by every transfer method, so open, or
 * the five-argument setDevice, must run before any send or read.
 */
package com.alrelix.app.utils;

import android.content.Context;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.hardware.usb.UsbRequest;

import com.example.jindemo.JnaLibText;
import com.example.jindemo.charReference;
import com.sun.jna.Memory;
import com.sun.jna.Pointer;
import com.alrelix.app.listener.UsbCallMsgListener;
import com.alrelix.app.utils.sub.UKeyException;
import com.alrelix.xxwsim.bean.CallbackSimple;
import com.alrelix.xxwsim.manager.TimerManager;
import com.alrelix.xxwsim.manager.UKeyBaseManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.ArrUtils;
import com.alrelix.xxwsim.util.ByteUtils;
import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.JSONUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.MapUtils;
import com.alrelix.xxwsim.util.PrintUtils;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.StringByteUtil;
import com.alrelix.xxwsim.util.StringConvertUtil;
import com.alrelix.xxwsim.util.android.ApplicationUtils;
import com.alrelix.xxwsim.util.android.ndk.SoUtils;
import com.alrelix.xxwsim.util.codec.HexUtils;

import dalvik.annotation.optimization.FastNative;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

public class UsbDeviceUtil {

    public static final int CRYPTO_ONE_PACKAGE_SIZE_MAX = 32768;
    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    private static volatile UsbDeviceUtil mInstance;


    /**
     * Uses the whole array. A null array throws NullPointerException here, because its length is
     * read before the null guard of the two-argument overload runs.
     */
    public static byte[] decryptOneGroupData(byte[] data) throws UKeyException {
        return decryptOneGroupData(data, data.length);
    }
    /**
     * Null, empty or non-positive lengths give an empty array without any device call. A len
     * larger than the array is clamped, so data of 20 bytes with len 50 decrypts 20 bytes.
     */
    public static byte[] decryptOneGroupData(byte[] data, int len) throws UKeyException {
        if (data == null || data.length == 0 || len <= 0) {
            return new byte[0];
        }
        len = Math.min(data.length, len);

        // On the UKey thread the work runs inline, rather than being posted back to the same
        // thread and then waited on.
        if (ThreadManager.isRunInUKeyThread()) {
            return decryptOneGroupDataExec(data, len);
        } else {
            final int len_ = len;
            // The two references carry either the result or the failure from the UKey task back to
            // this caller; obj is only the monitor for wait and notify.
            AtomicReference<byte[]> resultRef = new AtomicReference<>();
            AtomicReference<Throwable> resultErrRef = new AtomicReference<>();
            Object obj = new Object();
            ThreadManager.postUKeyThread(() -> {
                try {
                    byte[] result = decryptOneGroupDataExec(data, len_);
                    resultRef.set(result);
                } catch (Throwable e) {
                    resultErrRef.set(e);
                }
                // Notify runs after success and after failure alike, so the waiting caller wakes
                // in both cases.
                synchronized (obj) {
                    obj.notify();
                }
            });
            // The wait is split into 500 ms slices, up to 10 of them for the 5000 ms limit. The
            // references are checked after every slice, so a notify sent before the caller reaches
            // wait is not lost; it only costs one slice.
            int timeout = 5 * 1000;
            int info = 500;
            try {
                synchronized (obj) {
                    int time = 0;
                    while (time < timeout) {
                        obj.wait(info);
                        time += info;
                        byte[] result = resultRef.get();
                        Throwable err = resultErrRef.get();
                        // The error is checked before the result, so a failure from the task is
                        // rethrown as a UKeyException and never mixed up with a stale null result.
                        if (err != null) {
                            UKeyException.throwWrapOtherThrowable(err);
                        }
                        if (result != null) {
                            return result;
                        }
                    }
                    // Reached after ten slices with neither a result nor an error.
                    throw new UKeyException("");
                }
            } catch (InterruptedException e) {
                LogUtil.w(e);
                throw new UKeyException("解加密被中断");
            }
        }
    }
    /**
     * Splits the input at the last multiple of 16. The aligned prefix goes to the native decrypt
     * and the tail is XORed. For len 37, rem is 5 and pos is 32: bytes 0 to 31 are decrypted by
     * the device, bytes 32 to 36 are XORed, and the two parts are merged. Callers must hold to the
     * precondition that len is at most data.length; decryptOneGroupData ensures this by clamping.
     */
    private static byte[] decryptOneGroupDataExec(byte[] data, final int len) throws UKeyException
    {
        if (data == null || len <= 0) {
            LogUtil.w("data == null || length <= 0");
            return new byte[0];
        }
        if (len > data.length) {
            LogUtil.e("result is empty");
            throw new UKeyException("");
        }
        byte[] result;
        int rem = len % 16;
        UsbDeviceUtil usbDeviceUtil = UsbDeviceUtil.getInstance();
        // A length such as 32 or 48 is whole blocks only, so the full range goes to the native
        // call in one piece.
        if (rem == 0) {
            result = usbDeviceUtil.decrypt(data, len);
        } else {
            int pos = len - rem;
            byte[] data1 = Arrays.copyOf(data, pos);
            byte[] data2 = Arrays.copyOfRange(data, pos, len);

            byte[] result1 = null;
            if (ByteUtils.notEmpty(data1)) {
                // The connection check is made only when an aligned prefix exists. For len below
                // 16, such as 5, data1 is empty, no device call happens and result1 stays null.
                if (!UKeyBaseManager.isUKeyConnected()) {
                    throw new UKeyException("");
                }
                result1 = usbDeviceUtil.decrypt(data1);
            }
            // data2 is a fresh copy from copyOfRange, so the in-place XOR leaves the caller's
            // array untouched.
            byte[] result2 = encryption77(data2);
            result = ArrUtils.merge(result1, result2);
        }
        // An empty result from either path is treated as failure instead of being returned.
        if (ArrUtils.isEmpty(result)) {
            LogUtil.e("result is empty");
            throw new UKeyException("");
        }
        return result;
    }
    /**
     * Overwrites each byte in place with its XOR against one fixed constant and returns the same
     * array. Running it twice gives back the input, so it works both ways. A null array throws
     * NullPointerException.
     */
    public static byte[] encryption77(byte[] data){
        for (int i = 0; i < data.length; i++) {
            // 异或运算
            data[i] = (byte) (data[i] ^ (byte) 0x77);
        }
        return data;
    }
    /**
     * Reads bytes 0, 2, 4 and 6, hex-encodes them and decodes the hex back into text. It then
     * looks at the first ';'-separated piece. Input shorter than 7 bytes returns 0 before any
     * index is read.
     */
    public static int checkHead(int type, byte[] b) {
        // 需要读取下标 0、2、4、6
        if(b.length<7) {
            return 0;
        }
        // 将字节数组转换为字符串
        String str = new String(b);
        String str2 = StringConvertUtil.byte2HexStr(new byte[]{b[0],
                b[2], b[4], b[6]});
        String resultString = StringConvertUtil.hexStr2Str(str2.replace(" ",
                ""));
        String[] str3=resultString.split(";");
        // For type 1 the result is 1 only if the first piece is empty and the input is at least
        // 4096 bytes; otherwise it falls through to 0.
        if(type==1){
            if (str3[0].equals("") && b.length >= 4096) {
                return 1;
            }
        }else {
            // Other types apply the same empty-piece and 4096-byte test and then ask the native
            // checkHeader for a tag.
            if (str3[0].equals("") && b.length >= 4096) {
                UsbDeviceUtil util = UsbDeviceUtil.getInstance();
                int tag = util.checkHeader(b);
                LogUtil.e("FILE_TAG", "tag="+tag);
                if (tag == 1) {
                    return 1;
                } else if (tag == 2) {
                    return 2;
                } else if (tag == 3) {
                    return 3;
                } else if (tag == 4) {
                    return 4;
                } else if (tag == -2) {
                    return -4;
                } else if (tag == -3) {
                    return -3;
                }else {
                    return 0;
                }
            } else {
                LogUtil.e("FILE_TAG", "b.length="+b.length);
                return 0;
            }

        }
        return 0;
    }
    public native void initJavaUsbDeviceUtil(int mode);

    public native int checkSn();


    private static final boolean LOG_ENABLE = true;
    /**
     * 读写加密模块非公开接口
     *
     */
    public native void cleanJniState();

    /**
     * 读写枚举设备
     *
     */
    public native void EnumDev();

    static {
        // Runs once when the class loads. Every native method in this class depends on it, and a
        // missing library makes class initialisation fail with UnsatisfiedLinkError.
        System.loadLibrary("jindemo");
    }

    private String TAG = "UsbDeviceUtil";
    private UsbCallMsgListener listener;
    public UsbDevice device;
    private UsbEndpoint usbEndpointIn;
    private UsbEndpoint usbEndpointOut;
    private UsbInterface usbInterface;
    private UsbDeviceConnection usbConnection;
    public byte[] devAuthData = {}; //用于设备认证的数据
    private UsbDevicePassBackListener usbDeviceCallListener;
    private String openDeviceName;
    private UsbRequest usbRequestIn;
    private UsbRequest usbRequestOut;
    private boolean sTag = false;
    /**
     * Loop flag for readThread; setting it to false ends the polling after the current pass.
     */
    boolean isReading = true;
    // 循环读取设备数据并打印
    Thread readThread = new Thread(new Runnable() {
        @Override
        public void run() {
            while (isReading) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                byte[] buffer = new byte[512];
                LogUtil.vNoLocation("TAG", "" + bulkTransferIn(buffer, 512, 1000));
                LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(buffer));
            }
        }
    });

    private UsbDeviceUtil() {
    }

    /**
     * Lazy singleton built with double-checked locking on the class. All device state lives in
     * this one object.
     */
    public static UsbDeviceUtil getInstance() {
        if (mInstance == null) {
            synchronized (UsbDeviceUtil.class) {
                if (mInstance == null) {
                    mInstance = new UsbDeviceUtil();
                }
            }
        }
        return mInstance;
    }

    /**
     * Static, so one callback is shared by all users. close runs it every time, even when no
     * connection was open.
     */
    private static CallbackSimple closeListener;

    /**
     * open, checkOpen and getDeviceList get UsbManager from this context, so they depend on a
     * current activity being available.
     */
    public Context getContext() {
        return ApplicationUtils.getCurrentActivity();
    }

    public void setListener(UsbCallMsgListener listener) {
        this.listener = listener;
    }

    /**
     * Sets the connection and endpoints directly, without open or openPort. openDeviceName stays
     * as it was, so checkOpen does not see a device installed this way.
     */
    public void setDevice(UsbDevice device, UsbDeviceConnection usbConnection, UsbEndpoint usbEndpointOut, UsbEndpoint usbEndpointIn, UsbInterface usbInterface) {
        this.usbInterface = usbInterface;
        this.device = device;
        this.usbConnection = usbConnection;
        this.usbEndpointOut = usbEndpointOut;
        this.usbEndpointIn = usbEndpointIn;
    }

    /**
     * Sets only the device and the connection. The endpoints keep whatever values they had, so
     * transfers need openPort or the five-argument overload before they work.
     */
    public void setDevice(UsbDevice device, UsbDeviceConnection usbConnection) {
        this.device = device;
        this.usbConnection = usbConnection;
    }


    /**
     * 枚举设备，底层使用
     *
     * @return
     */
    public int enumDev() {
        return SKFEnumDev();
    }
    private native int SKFEnumDev();

    /**
     * 链接设备，底层使用
     *
     * @param szDevName
     * @return
     */
    public int connectDev(String szDevName){
        // The device name is converted to bytes and wrapped in a charReference for the JNA call.
        // An encoding failure returns -1 without calling the library.
        charReference phandle = new charReference();
        try {
            phandle.Init(StringByteUtil.getBytes(szDevName));
        } catch (UnsupportedEncodingException e) {
            LogUtil.e(e);
            return -1;
        }
        return JnaLibText.INSTANCE.SKF_ConnectDev(phandle, 0);
    }

    /**
     * 返回设备的序列号
     *
     * @return
     */
    public String getDeviceSn(){
        LogUtil.v("getDeviceSn()");
        // Allocates 32 bytes of native memory for the library to fill. All 32 bytes are
        // hex-encoded, whatever the library actually wrote.
        Pointer pointer = new Memory(32);
        JnaLibText.INSTANCE.getDeviceInfoSN(pointer);
        byte[] sn = pointer.getByteArray(0, 32);
        String snString = com.alrelix.xxwsim.util.StringConvertUtil.byte2HexStr2(sn);
        return snString;
    }

    /**
     * The native call fills the caller's array and returns its status code unchanged.
     */
    public int getDeviceSnSafely(final byte[] sn, final int len) {
        LogUtil.v("getDeviceSnSafe(...)");
        return nativeGetDeviceSnSafely(sn, len);
    }
    private native int nativeGetDeviceSnSafely(final byte[] sn, final int len);

    private native String getCurrentAbi();


    /**
     * SDK自检，用于验证加密组件是否被篡改
     *
     * @return 返回值为0表示自检成功，否则自检失败。
     */
    public int sdkSelfCheck(Context context, final byte[] lid) {
        // The library file's hash is taken from disk for the current ABI. The expected value is
        // the hex string stored for that ABI in the asset file. Both go to the native check as
        // bytes, together with lid.
        LogUtil.vFormat("sdkSelfCheck(Context %s)", PrintUtils.objToStringNoPack(context));

        String currentLoadSoHash = null;
        byte[] curSoHash = null;
        // A null context only logs. The native check still runs, with curSoHash null and the
        // expected hash decoded from null.
        if (context == null) {
            LogUtil.e("context is null");
        } else {
            String currentAbi = getCurrentAbi();
            TimerManager.startTimer("calcCurrentAbiSoFileSha256");
            curSoHash = SoUtils.calcCurrentAbiSoFileSha256(context, currentAbi, "jindemo");
            TimerManager.endTimer("calcCurrentAbiSoFileSha256");
            // -2 means the library file could not be hashed; -1 means no expected hash exists for
            // this ABI.
            if (ArrUtils.isEmpty(curSoHash)) {
                LogUtil.e("curSoHash is empty");
                return -2;
            }
            currentLoadSoHash = getCurrentLoadSoHash(context, currentAbi);
            if (StrUtils.isEmpty(currentLoadSoHash)) {
                LogUtil.e("currentLoadSoHash is empty");
                return -1;
            }
        }
        LogUtil.vFormat("currentLoadSoHash: %s", currentLoadSoHash);
        LogUtil.vFormat("curSoHash: %s", HexUtils.encode(curSoHash));
        return nativeSdkSelfCheck(curSoHash, HexUtils.decode(currentLoadSoHash), lid);
    }
    /** 新的检查方式 */
    private native int nativeSdkSelfCheck(final byte[] curSoHash, final byte[] currentLoadSoHash, final byte[] lid);

    /** 旧的检测 */
    public int sdkSelfCheckOld(Context context) {
        // Older check. It passes the expected hash as a hex string and the library file's path to
        // native code, instead of hashes the Java side has computed.
        LogUtil.vFormat("sdkSelfCheck(Context %s)", PrintUtils.objToStringNoPack(context));
        String currentLoadSoHash = null;
        String loadSoFile = null;
        File soFile = null;
        if (context == null) {
            LogUtil.e("context is null");
        } else {
            String currentAbi = getCurrentAbi();
            currentLoadSoHash = getCurrentLoadSoHash(context, currentAbi);
            if (StrUtils.isEmpty(currentLoadSoHash)) {
                LogUtil.e("currentLoadSoHash is empty");
                return -1;
            }

            soFile = SoUtils.findCurrentAbiSo(context, currentAbi, "jindemo");
            // When no file is found, loadSoFile stays null and the native call still runs with it.
            if (FileUtils.isEmpty(soFile)) {
                LogUtil.e("jindemoSoFile is empty");
            } else {
                loadSoFile = soFile.getAbsolutePath();
            }
        }


        int result = nativeSdkSelfCheckOld(currentLoadSoHash, loadSoFile);
        // The file found is deleted after the native call, whatever the call returned.
        if (FileUtils.notEmpty(soFile)) {
            boolean deleted = soFile.delete();
            LogUtil.vFormat("soFile.delete() result: %s", deleted);
        }
        return result;
    }
    private native int nativeSdkSelfCheckOld(final String currentLoadSoHash, final String loadSoFile);

    /**
     * Returns the expected hash string for the given ABI. It returns null when the asset cannot be
     * read or the ABI is empty. The empty string passed to MapUtils.get serves as the fallback,
     * and callers treat an empty result as failure (-1).
     */
    private String getCurrentLoadSoHash(Context context, String currentAbi) {
        Map<String, Object> soHashMap = getSoHashMapFromAssets(context);
        if (soHashMap == null) {
            LogUtil.e("soHashMap is null");
            return null;
        }
        String currentLoadSoAbi = currentAbi;
        if (!StrUtils.notEmpty(currentLoadSoAbi)) {
            LogUtil.e("currentLoadSoAbi is empty");
            return null;
        }
        return MapUtils.get(soHashMap, currentLoadSoAbi, "");
    }

    /**
     * Reads the whole build_config.json asset into memory, parses it as JSON and returns its
     * "soHashMap" entry. Any failure is logged and turns into null: a missing asset, bad JSON, or
     * an entry that is not a map (the cast then throws and is caught). available() only sizes the
     * first buffer.
     */
    private static Map<String, Object> getSoHashMapFromAssets(Context context) {
        try {
            String soHashJson;
            try (InputStream inputStream = context.getAssets().open("build_config.json");
                 ByteArrayOutputStream buff = new ByteArrayOutputStream(inputStream.available())) {
                StreamUtils.readAndWrite(inputStream, buff);
                soHashJson = StrUtils.toStr(buff.toByteArray());
            }
            if (!StrUtils.notEmpty(soHashJson)) {
                LogUtil.e("soHashJson is empty");
                return null;
            }
            return (Map<String, Object>) MapUtils.get(JSONUtils.toMap(soHashJson), "soHashMap");
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * 底层不打开需要指定端口
     *
     * @param str
     * @return
     */
    public int open(String str)
    {
        // Looks for an attached device whose name equals str exactly, opens it and claims it
        // through openPort. On success it returns the connection's file descriptor, so a
        // non-negative value means open; every failure returns -1.
        UsbManager manager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        if (deviceList.size() == 0) {
            LogUtil.vNoLocation("deviceList.size()==0");
            return -1;
        } else {
            // Cleared before the search, so a name that is not found also drops the device chosen
            // earlier.
            device = null;
            for (UsbDevice device1 : deviceList.values()) {
                if (StrUtils.equals(str, device1.getDeviceName())) {
                    device = device1;
                    break;
                }
            }
            if (device == null) {
                LogUtil.v("device==null");
                return -1;
            }
            try {
                usbConnection = manager.openDevice(device);
            } catch (Throwable e) {
                LogUtil.eNoLocation(e);
            }
            if (usbConnection == null) {
                LogUtil.v("");
                return -1;
            } else {
                LogUtil.v("");
            }
            // Recorded only after openDevice succeeds; checkOpen later uses it to test whether the
            // device is still attached.
            openDeviceName = str;
            LogUtil.v("DEVICE", "device=" + device.toString());
            if (openPort()){
                return usbConnection.getFileDescriptor();
            } else {
                return -1;
            }
        }
    }
    /**
     * Checks only that a connection reference exists, not that the device is still plugged in;
     * checkOpen checks that.
     */
    public boolean isOpen() {
        return usbConnection != null;
    }
    public int getFD() {
        if (usbConnection == null) {
            return -1;
        }
        return usbConnection.getFileDescriptor();
    }
    /**
     * Clears the recorded name, closes and drops the connection if there is one, and then runs the
     * close callback even when nothing was open. Returns whether a connection existed. The
     * transfer helpers call this on failure, so the callback hears about those failures too.
     */
    public boolean close(){
        LogUtil.v("close()", 1);
        openDeviceName = null;
        boolean result = usbConnection != null;
        if (result) {
            usbConnection.close();
            usbConnection = null;
        }
        if (closeListener != null) {
            closeListener.run();
        }
        return result;
    }
    /**
     * True only if the name recorded by open still appears in UsbManager's device list. The
     * connection field is not checked.
     */
    public boolean checkOpen(){
        LogUtil.vNoLocation("checkOpen() openDeviceName: “" + openDeviceName + "");
        if (openDeviceName == null) {
            return false;
        }
        UsbManager manager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        for (UsbDevice device1 : manager.getDeviceList().values()) {
            if (StrUtils.equals(openDeviceName, device1.getDeviceName())) {
                return true;
            }
        }
        return false;
    }
    /**
     * Builds the in-request only once; later calls leave the existing request alone, even if the
     * connection or endpoint has changed since.
     */
    private void initUsbReqIn() {
        if (usbRequestIn == null) {
            usbRequestIn = new UsbRequest();
        } else {
            return;
        }
        usbRequestIn.initialize(usbConnection, usbEndpointIn);
    }
    /**
     * Same create-once rule as initUsbReqIn, but for the out endpoint.
     */
    private void initUsbReqOut() {
        if (usbRequestOut == null) {
            usbRequestOut = new UsbRequest();
        } else {
            return;
        }
        usbRequestOut.initialize(usbConnection, usbEndpointOut);
    }
    /**
     * Joins the device names, each followed by a comma, so two devices give "a,b,". With no
     * devices it returns null, not an empty string.
     */
    public String getDeviceList(){
        LogUtil.vNoLocation("getDeviceList");
        UsbManager manager = (UsbManager) getContext().getSystemService(Context.USB_SERVICE);
        HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
        String deviceString = "";
        if (deviceList.size() == 0) {
            LogUtil.vNoLocation("deviceList.size()==0");
            return null;
        } else {
            LogUtil.vNoLocation("deviceList.size()==" + deviceList.size());
            for (UsbDevice device1 : deviceList.values()) {
                LogUtil.vNoLocation("getDeviceList() item: “" + device1.getDeviceName() + "");
                deviceString = deviceString + device1.getDeviceName() + ",";
            }
        }
        return deviceString;
    }
    public void getDeviceList2(){
        LogUtil.vNoLocation("getDeviceList");
    }

    //注册
    public void setUsbDeviceCallListener(UsbDevicePassBackListener usbDeviceCallListener) {
        this.usbDeviceCallListener = usbDeviceCallListener;
    }
    //在java中获取到数据后回传给底层处理
    public void passBackJavaData(byte[] bytes) {
        LogUtil.vNoLocation("passBackJavaData=" + bytes.length);
        if (usbDeviceCallListener != null) {
            usbDeviceCallListener.passBackData(bytes);
        }
    }

    /**
     * 加密数据
     *
     * @param input
     * @param inputLen
     * @return
     */
    @FastNative
    public native byte[] encrypt(byte input[], int inputLen);

    /**
     * 加密数据
     *
     * @param input
     * @return
     */
    public byte[] encrypt(final byte[] input) {
        // An empty input returns an empty array without calling native code. A null input throws
        // NullPointerException.
        if (input.length == 0) {
            return new byte[0];
        }
        return encrypt(input, input.length);
    }

    /**
     * 解密
     *
     * @param input
     * @param length
     * @return
     */
    @FastNative
    public native byte[] decrypt(byte input[], int length);

    /**
     * 解密
     *
     * @param input
     * @return
     */
    public byte[] decrypt(final byte[] input) {
        // Unlike the encrypt wrapper, there is no shortcut for empty input, so an empty array
        // still reaches the native decrypt.
        return decrypt(input, input.length);
    }


    public native byte[] cardEncrypt(byte input[], int inputLen);

    public native byte[] cardDecrypt(byte input[], int inputLen);

    /**
     *
     * @param whiteBoxData 白盒数据
     * @param dataLen 白盒数据长度
     * @param szKey 密钥
     * @param KeyLen 密钥长度
     */
    public native int initCardEncrypt(byte whiteBoxData[], int dataLen, byte szKey[] , int KeyLen);

    /**
     *
     * @param whiteBoxData 白盒数据
     * @param szKey 密钥
     * @return 返回值成功0 错误-1
     */
    public int initCardEncrypt(final byte[] whiteBoxData, final byte[] szKey) {
        // Both lengths come from the arrays themselves, so neither array may be null.
        return initCardEncrypt(whiteBoxData, whiteBoxData.length, szKey, szKey.length);
    }

    /**
     * 设置是否每次都强制执行加解密模块初始化流程
     * @param mustExec
     */
    public native void setConfigCryptoModuleMustExec(boolean mustExec);

    /**
     * 数据写入协盾，用于证书或私钥上传
     *
     * @param input
     * @param inputLen
     * @return 返回最终写入数据大小
     */
    public native int nativeInitCryptoKey(String type, byte[] input, int[] inputLen);


    public native byte[] getPublicPassword();


    /**
     * 获取登录随机数
     *
     * @return
     */
    public native byte[] getHeader(int length);


    /**
     * 导入会话密钥
     *
     * @param inputData
     * @param length
     * @return
     */
    public native int imImportSessionKey(byte[] inputData, int length);


    /**
     * 会话加密 数据
     *
     * @param encode
     * @param length
     * @return
     */
    public native byte[] imEncrypt(byte[] encode, int length);


    /**
     * 解密 数据
     *
     * @param encode
     * @param length
     * @return
     */
    public native byte[] imDecrypt(byte[] encode, int length);


    /**
     * IM本地加密(AB加密）
     *
     * @param data
     * @param len
     * @return
     */
    public native byte[] imLocalityDecode(byte[] data, int len);


    /**
     * 返回导入密钥钱包key值
     *
     * @return
     */
    public native int getImportKeyIndex();


    /**
     * 壳加密算法接口 （返回数据都是base64文本）
     *
     * @param data
     * @param dataLength
     * @return
     */
    public native byte[] groupEncrypt(byte[] data, int dataLength);


    /**
     * 按照每组512字节长度解密 （输入输出都是16进制编码的字节）
     *
     * @param data
     * @param dataLength
     * @return
     */
    public native byte[] groupDecode(byte[] data, int dataLength);


    public native int initLocalEncrypt();


    /**
     * 未实现，始终返回 -1
     *
     * @param Data
     * @return
     */
    public int enCode(byte[] Data) {
        return -1;
    }

    /**
     * 初始化加密组件
     *
     * @return
     */
    public native int imCardInit(byte[] data);

    /**
     * 写入授权码文件
     *
     * @param ImportLicence
     * @return
     */
    public native int nativeImportLicense(byte[] ImportLicence);

    /**
     * 更新授权时间
     *
     * @return
     */
    public native int nativeUpdateLicenseTime();

    /**
     * 检查文件头部
     *
     * @param data
     * @return
     */
    public native int checkHeader(byte[] data);

    public native byte[] getCardKey(byte[] data, int size);
    public native byte[] getCardKey2(byte[] data, int size);


    /**
     * 打开端口
     *
     * @return
     */
    public boolean openPort() {
        // 获取 USB 设备接口
        UsbInterface intf = device.getInterface(0);
        // Always uses interface 0 of the device and stores it before the connection check. A null
        // device throws NullPointerException here.
        usbInterface = intf;
        if (usbConnection == null) {
            LogUtil.v(TAG, "usbConnection为空");
            return false;
        }
        // 声明要使用的设备接口
        TimerManager.startTimer("claimInterface");
        // The claim uses force true, which on Android detaches any kernel driver bound to the
        // interface. A failed claim closes the connection and returns false.
        if (!usbConnection.claimInterface(intf, true)) {
            LogUtil.v(TAG, "");
            TimerManager.endTimer("claimInterface");
            usbConnection.close();
            return false;
        }
        LogUtil.v(TAG, "");
        TimerManager.endTimer("claimInterface");
        // 声明要使用的设备接口
        TimerManager.startTimer("claimInterface2");
        // The interface is claimed a second time; a failure here also closes the connection and
        // returns false.
        if (usbConnection.claimInterface(intf, true)) {
            LogUtil.v(TAG, "找到 USB 设备接口");
            TimerManager.endTimer("claimInterface2");
        } else {
            LogUtil.v(TAG, "没有找到 USB 设备接口");
            TimerManager.endTimer("claimInterface2");
            usbConnection.close();
            return false;
        }
        // 获取要读写的端点
        for (int i = 0; i < intf.getEndpointCount(); i++) {
            UsbEndpoint ep = intf.getEndpoint(i);
            if (ep.getDirection() == UsbConstants.USB_DIR_IN) {
                UsbEndpoint usbEndpointHead1 = intf.getEndpoint(i);
                usbEndpointIn = usbEndpointHead1;
                LogUtil.v("TAG", "获取读入数据的UsbEndpoint" + intf.getEndpointCount());
            } else {
                UsbEndpoint usbEndpointHead = intf.getEndpoint(i);
                usbEndpointOut = usbEndpointHead;
            }
        }

        return true;
    }

    /**
     * 发送数据并读取响应
     *
     * @param sendArr
     */
    public int sendData(byte[] sendArr) {
        // Writes the whole array and then reads one reply with readByte(0), which keeps only the
        // bytes actually received. Returns the number of bytes sent, or -1 when no reply arrived.
        int sendByteSize = sendByte(sendArr);
        LogUtil.vNoLocation("TAG", "" + sendByteSize);
        byte[] result = readByte(0);
        if(result==null||result.length==0){
            LogUtil.vNoLocation("TAG","");
            return -1;
        }
        LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(result));
        return sendByteSize;
    }
    public void encapsulation() {
        byte[] a = {};
        byte[] cmdKey = {};
        byte[] c = {
                (byte) (0x80),
        };
        //合并结果
        byte[] result1 = StringConvertUtil.concatAll(a, cmdKey, cmdKey, c);
    }
    /**
     * 发送校验数据
     *
     * @return
     */
    public int sendDevAuthTest() {
        byte[] mDatas = {
        };
        int sendByteSize = sendByte(mDatas);
        LogUtil.vNoLocation("TAG", "" + sendByteSize);
        byte[] result = readByte(0);
        if(result==null||result.length==0){
            LogUtil.vNoLocation("TAG","");
            return -1;
        }
        LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(result));
        return sendByteSize;
    }
    /**
     * 发送测试数据
     *
     * @return
     */
    public int sendTabTest() {
        byte[] mDatas = {

        };
        int sendByteSize = sendByte(mDatas);
        LogUtil.vNoLocation("TAG", "" + sendByteSize);
        byte[] result = readByte(0);
        if(result==null||result.length==0){
            LogUtil.vNoLocation("TAG","");
            return -1;
        }
        LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(result));
        return sendByteSize;
    }

    /**
     * 发送测试数据
     *
     * @return
     */
    public int sendDataTest() {
        byte[] mDatas = {

        };
        int sendByteSize = sendByte(mDatas);
        byte[] result = readByte(0);
        if(result==null||result.length==0){
            LogUtil.vNoLocation("TAG","");
            return -1;
        }
        try {
            String text = new String(result, "");
            return sendByteSize;
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * 两个数据合并
     *
     * @param array1
     * @param array2
     * @return
     */
    public static byte[] mergeByteArrays(byte[] array1, byte[] array2) {
        // The result is as long as both arrays together. For arrays of 3 and 2 bytes, array2
        // starts at index 3 of the 5-byte result. A null argument throws NullPointerException.
        byte[] mergedArray = new byte[array1.length + array2.length];
        System.arraycopy(array1, 0, mergedArray, 0, array1.length);
        System.arraycopy(array2, 0, mergedArray, array1.length, array2.length);
        return mergedArray;
    }

    /**
     * Throughput run: sends a 65536-byte buffer of ones 1600 times through sendByte2, which is
     * 104857600 bytes in all. It logs start, end and elapsed whole seconds; the integer division
     * drops any fraction.
     */
    public void textEnCode() {
        byte[] bytes = new byte[65536];
        for (int i = 0; i < 65536; i++) {
            bytes[i] = (byte) 1;
        }
        Long start = System.currentTimeMillis();
        LogUtil.vNoLocation("" + start);
        for (int i = 0; i < 1600; i++) {
            sendByte2(bytes);
        }
        Long end = System.currentTimeMillis();
        LogUtil.vNoLocation("" + end);
        LogUtil.vNoLocation("" + (end - start) / 1000);
    }
    /**
     * Runs a staged exchange with fixed command blocks. Reads of 13 bytes come between stages, the
     * payload goes out, and the last stage reads back up to data.length bytes. result1 keeps only
     * the most recent write result, so only the last write's outcome decides whether close runs.
     * When nothing is open, result1 stays -1 and close is called.
     */
    public int sendByte2(byte[] data) {
        byte[] data1 = new byte[]{};
        byte[] data2 = {-77, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 16, 16, 16,
                16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                16, 16, 16, 0, 0, 1, 0};
        int result1 = -1;
        readByte(13);
        if (isOpen()) {
            result1 = bulkTransferOut(data1, (31), 100);
            result1 = bulkTransferOut(data2, (64), 100);
            //
            readByte(13);
            result1 = bulkTransferOut(data1, (31), 100);
            result1 = bulkTransferOut(data, (data.length), 100);
            readByte(13);
            //
            result1 = bulkTransferOut(new byte[]{}, (31), 100);
            readByte2(data.length);
        }
        //
        if (result1 == -1) {
            LogUtil.vNoLocation("TAG", "sendByte2" + result1);
            close();
        }
        return result1;
    }
    /**
     * Runs the same staged pattern as sendByte2 with a different fixed block. It ends with a
     * 512-byte read that is only logged, and returns the result of the last write.
     */
    public int deCodeData() {
        byte[] setbyte = new byte[]{};
        byte[] data1 = {-77, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 16, 0, 0, 0, 16, 16, 16,
                16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16, 16,
                16, 16, 16, 16, 0, 0, 0};
        byte[] data2 = {};
        byte[] data3 = new byte[]{};
        int result1 = -1;
        readByte(13);
        if (isOpen()) {
            result1 = bulkTransferOut(setbyte, (31), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(setbyte));
            LogUtil.vNoLocation("TAG", "" + result1);
            result1 = bulkTransferOut(data1, (64), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data1));
            LogUtil.vNoLocation("TAG", "" + result1);
            //
            readByte(13);
            result1 = bulkTransferOut(data2, (31), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data2));
            LogUtil.vNoLocation("TAG", "" + result1);
            result1 = bulkTransferOut(data3, (16), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data3));
            LogUtil.vNoLocation("TAG", "" + result1);
            //
            readByte(13);
            result1 = bulkTransferOut(data3, (31), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data3));
            LogUtil.vNoLocation("TAG", "" + result1);
            //
            readByte(512);
        }
        //
        if (result1 == -1) {
            close();
        }
        return result1;
    }



    /**
     * The null and 4608-byte limits apply only while a connection is open. Without one, the method
     * falls through to close and returns -1.
     */
    public int sendByteTest(byte[] data) {
        byte[] data1 = new byte[]{};
        byte[] data2 = {};
        byte[] data3 = new byte[]{};
        int result1 = -1;
        if (isOpen()) {
            if (data == null) {
                return -1;
            } else if (data.length > 4608) {
                return -1;
            }
            result1 = bulkTransferOut(data1, (31), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data1));
            LogUtil.vNoLocation("TAG", "" + result1);
            bulkTransferOut(data2, (4), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data2));
            //
            readByte(13);
            //
            result1 = bulkTransferOut(data3, (31), 100);
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data3));
        }
        //
        if (result1 == -1) {
            close();
        }
        LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data));
        return result1;
    }
    /**
     * 发送数据
     *
     * @param data
     */
    public int sendByte(byte[] data) {
        // Writes the whole array in one bulk transfer with a 100 ms timeout. When nothing is open,
        // result1 stays -1, so close runs and the close callback fires.
        int result1 = -1;
        if (isOpen()) {
            if (data == null) {
                return -1;
            }
            result1 = bulkTransferOut(data, (data.length), 100);
        }
        LogUtil.vNoLocation("TAG", "" + data.length);
        LogUtil.vNoLocation("TAG", "" + result1);
        // Hex logging is limited to 1024 bytes so large payloads do not flood the log.
        if(data.length<=1024) {
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(data));
        }else {
            LogUtil.vNoLocation("TAG", "发送数据过长暂不打印");
        }
        if (result1 == -1) {
            close();
        }
        return result1;
    }

    /**
     * 读取数据
     *
     * @param castLength
     * @return
     */
    public byte[] readByte(int castLength) {
        // 读取缓冲区至少 512 字节
        int bufferLength = 512;
        // The buffer is at least 512 bytes, so a short request such as 13 still reads up to 512
        // bytes in one transfer. A request of 600 uses a 600-byte buffer.
        if (castLength >= 512) {
            bufferLength = castLength;
        }

        if (!isOpen()) {
            LogUtil.vNoLocation("");
            return null;
        }
        LogUtil.vNoLocation("TAG", "读取 length=" + castLength);
        byte[] buffer = new byte[bufferLength];
        int ret = bulkTransferIn(buffer, bufferLength, 100);
        LogUtil.vNoLocation("TAG", "" + ret);
        // The size test uses the returned count, but the hex dump covers the whole buffer,
        // including the unfilled zeros.
        if(ret<=1024) {
            LogUtil.vNoLocation("TAG", "" + StringConvertUtil.byte2HexStr(buffer));
        }else {
            LogUtil.vNoLocation("TAG", "读取数据过长暂不打印");
        }
        // Only -1 is treated as failure here; it closes the connection and returns null.
        if (ret == -1) {
            close();
            return null;
        }
        // A length of 0 takes what was read
        int length = castLength == 0 ? ret : castLength;
        byte[] trimmedArray = new byte[length];
        System.arraycopy(buffer, 0, trimmedArray, 0, length);
        return trimmedArray;
    }

    /**
     * 读取数据
     *
     * @return
     */
    private int bulkTransferIn(byte[] resp, int len, int timeout) {
        try {
            // Negative results are logged and returned unchanged. Any exception, such as from a
            // null connection, becomes -1, which matches the -1 failure checks in the callers.
            int returnVal = usbConnection.bulkTransfer(usbEndpointIn, resp, len, timeout);
            if (returnVal < 0) {
                LogUtil.e("bulkTransferIn ret = " + returnVal);
            }
            return returnVal;
        } catch (Throwable e) {
            LogUtil.e(e);
            return -1;
        }
    }
    private int bulkTransferOut(byte[] resp, int len, int timeout) {
        try {
            // Write-side twin of bulkTransferIn, with the same logging and the same mapping of
            // exceptions to -1.
            int returnVal = usbConnection.bulkTransfer(usbEndpointOut, resp, len, timeout);
            if (returnVal < 0) {
                LogUtil.e("bulkTransferOut ret = " + returnVal);
            }
            return returnVal;
        } catch (Throwable e) {
            LogUtil.e(e);
            return -1;
        }
    }

    /**
     * 读取数据，返回实际读取到的字节
     *
     * @param castLength
     * @return
     */
    public byte[] readByte2(int castLength) {
        // A non-positive request becomes 512. Unlike readByte, the buffer is exactly the requested
        // size and the result holds only the bytes received.
        if (castLength <= 0) {
            castLength = 512;
        }
        if (!isOpen()) {
            LogUtil.vNoLocation("");
            return null;
        }
        byte[] buffer = new byte[castLength];
        int ret = bulkTransferIn(buffer, castLength, 100);
        if (ret != -1) {
            byte[] trimmedArray = new byte[ret];
            System.arraycopy(buffer, 0, trimmedArray, 0, ret);
            return trimmedArray;
        } else {
            close();
        }
        return null;
    }

    /**
     * Writes once and reads once, with one-second timeouts, and only logs the reply. A failed read
     * returns quietly without calling close.
     */
    public void readData() {
        byte[] setbyte = new byte[]{};
        if (usbConnection != null) {
            bulkTransferOut(setbyte, 31, 1000);
        }

        byte[] result = new byte[512];
        int respLen = bulkTransferIn(result, 512, 1000);
        if (respLen == -1) {
            return;
        }
        byte[] trimmedArray = new byte[respLen];
        System.arraycopy(result, 0, trimmedArray, 0, respLen);
        String text;
        try {
            text = new String(trimmedArray, "");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        LogUtil.vNoLocation("TAG", "" + respLen);
        LogUtil.vNoLocation("TAG", "".concat(text));
        LogUtil.vNoLocation("TAG", "" + StringConvertUtil.hexStr2Str(StringConvertUtil.byte2HexStr(result)));
    }

    /**
     * Uses reflection on the class loader's path list. It removes every dex element whose toString
     * contains libraryName and keeps the others in order. Only dexElements changes, so classes
     * already loaded and native libraries already loaded stay in place. Any reflection failure is
     * printed and ignored.
     */
    public static void unloadLibrary(String libraryName, Context context) {
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> baseDexClassLoaderClass = Class.forName("dalvik.system.BaseDexClassLoader");
            Field pathListField = baseDexClassLoaderClass.getDeclaredField("pathList");
            pathListField.setAccessible(true);
            Object pathList = pathListField.get(classLoader);
            Class<?> dexPathListClass = Class.forName("dalvik.system.DexPathList");
            Field dexElementsField = dexPathListClass.getDeclaredField("dexElements");
            dexElementsField.setAccessible(true);
            Object[] dexElements = (Object[]) dexElementsField.get(pathList);
            Object[] newDexElements = dexElements.clone();
            int index = 0;
            for (Object element : dexElements) {
                if (!element.toString().contains(libraryName)) {
                    newDexElements[index++] = element;
                }
            }
            dexElementsField.set(pathList, Arrays.copyOf(newDexElements, index));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces any callback registered before, so only one is kept at a time for all callers.
     */
    public static void registerCloseListener(CallbackSimple closeListener) {
        UsbDeviceUtil.closeListener = closeListener;
    }
    /**
     * After this, close still closes the connection but notifies no one.
     */
    public static void unregisterCloseListener() {
        UsbDeviceUtil.closeListener = null;
    }
}

package com.alrelix.xxwsim.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.alrelix.xxwsim.util.android.ApplicationUtils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.UUID;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Device identifiers. No IMEI is read (that needs a privileged permission); the identifiers come
 * from ANDROID_ID, which is stable for this app on this device until a factory reset.
 */
public class ImeiUtils {

    private static final String SP_NAME = "device_id";
    private static final String KEY_RANDOM_ID = "randomId";

    private static volatile String longId;

    /**
     * 设备的长 ID（36 位 UUID 格式），登录、注册和 WebSocket 连接时作为 uuid 上报
     * <p>
     * Derived from ANDROID_ID, so it stays the same across reinstalls. When ANDROID_ID cannot be
     * read, a random UUID is made once and kept in SharedPreferences, which is stable until the
     * app data is cleared. Returns "" only when there is no application context yet.
     */
    @Nonnull
    public static String getLongId() {
        String id = longId;
        if (id != null) {
            return id;
        }
        synchronized (ImeiUtils.class) {
            if (longId != null) {
                return longId;
            }
            String androidId = getAndroidID();
            if (!androidId.isEmpty()) {
                id = UUID.nameUUIDFromBytes(("android_id:" + androidId).getBytes(StandardCharsets.UTF_8)).toString();
            } else {
                id = getOrCreateRandomId();
            }
            if (!id.isEmpty()) {
                longId = id;
            }
            return id;
        }
    }

    /**
     * Settings.Secure.ANDROID_ID。没有应用 Context 或读取失败时返回 ""
     */
    @SuppressLint("HardwareIds")
    @Nonnull
    public static String getAndroidID() {
        Context context = ApplicationUtils.getApplicationContext();
        if (context == null) {
            LogUtil.e("getAndroidID: application context is null");
            return "";
        }
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            return androidId == null ? "" : androidId;
        } catch (Throwable e) {
            LogUtil.e(e);
            return "";
        }
    }

    /**
     * 计算 MD5，返回 32 位小写十六进制文本的字节（ASCII），用作加密盘绑定设备的标识
     * <p>
     * The hex text rather than the raw 16-byte digest is returned, so the value contains no zero
     * byte and can be handed to the native side as a C string. The same input always gives the
     * same bytes, which the device binding relies on. Null is read as "".
     */
    @Nonnull
    public static byte[] md5(@Nullable String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest((str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString().getBytes(StandardCharsets.US_ASCII);
        } catch (Throwable e) {
            // MD5 is always present on Android; this is only reached on a broken runtime.
            LogUtil.e(e);
            return new byte[0];
        }
    }

    /**
     * 手机号脱敏，例如 "13812341234" 得 "138****1234"
     * <p>
     * The first 3 and last 4 characters are kept and everything between becomes '*'. Text of 7
     * characters or fewer is returned unchanged; null gives "".
     */
    @Nonnull
    public static String mobileEncrypt(@Nullable String phone) {
        if (phone == null) {
            return "";
        }
        if (phone.length() <= 7) {
            return phone;
        }
        StringBuilder sb = new StringBuilder(phone.substring(0, 3));
        for (int i = 3; i < phone.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(phone.substring(phone.length() - 4)).toString();
    }

    @Nonnull
    private static String getOrCreateRandomId() {
        Context context = ApplicationUtils.getApplicationContext();
        if (context == null) {
            return "";
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_RANDOM_ID, null);
        if (id == null || id.isEmpty()) {
            id = UUID.randomUUID().toString();
            sp.edit().putString(KEY_RANDOM_ID, id).apply();
        }
        return id;
    }
}

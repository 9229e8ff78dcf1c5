package com.alrelix.xxwsim.storage.sp.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.reflect.TypeToken;
import com.alrelix.xxwsim.bean.common.chat.msg.sub.SysHomeMsg;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

import java.lang.reflect.Type;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * Methods taking spName append LocalConfigUtils.ENV_SUFFIX, while the FinalSpName variants expect
 * the name already combined. Passing a combined name to the spName form opens a different file.
 */
public class SPStorage extends BaseSPHelper {

    private static final String SP_NAME = "spStorage"; // 全局SharedPreference文件名
    public static final String SYS_HOME_MSG_LIST_INFO = "sysHomeMsgListInfo"; // 系统公告消息列表SP Key


    /**
     * context内保存一个对象（String -> 转为json字符串）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param o
     * @return
     */
    public static boolean save(Context context, String key, Object o) {
        return save(context, SP_NAME, key, o);
    }

    /**
     * context内保存一个指定文件名的对象（String ->转为json字符串）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param o
     * @return
     */
    public static boolean save(Context context, String spName, String key, Object o) {
        // If the object serializes to empty JSON, nothing is written, false is returned and any
        // earlier value under key stays.
        String objJsonStr = U.toJson(o);
        if (U.isEmpty(objJsonStr)) {
            return false;
        }
        // objJsonStr is a String, so this resolves to the String overload rather than back into
        // this method.
        return save(context, spName, key, objJsonStr);
    }

    /**
     * context内保存一个字符串（String）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param str
     * @return
     */
    public static boolean save(Context context, String key, String str) {
        return save(context, SP_NAME, key, str);
    }

    /**
     * context内保存一个指定文件名的字符串（String）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param str 若str == null时，实际是个清除value的动作
     * @return
     */
    public static boolean save(Context context, String spName, String key, String str) {
        return saveFinalSpName(context, getFinalSpName(spName), key, str);
    }

    /**
     * context内保存一个指定文件名的字符串（String）。
     *
     * @param context
     * @param finalSpName 由spName和 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param str 若str == null时，实际是个清除value的动作
     * @return
     */
    public static boolean saveFinalSpName(Context context, String finalSpName, String key, String str) {
        // False only for a null context or empty key. True means the change was queued, not
        // written: apply() returns before the disk write.
        if (context == null || U.isEmpty(key)) {
            LogUtil.e("saveFinalSpName(...) String, context == null || U.isEmpty(key)");
            return false;
        } else {
            SharedPreferences spe = context.getSharedPreferences(finalSpName, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spe.edit();
            // A null str removes the key instead of storing null, so save(..., null) acts as a
            // delete.
            if (str != null) {
                editor.putString(key, str);
            } else {
                editor.remove(key);
            }
            editor.apply();
            return true;
        }
    }

    /**
     * context内保存一个布尔值（boolean）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param b
     * @return
     */
    public static boolean save(Context context, String key, boolean b) {
        return save(context, SP_NAME, key, b);
    }

    /**
     * context内保存一个指定文件名的布尔值（boolean）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param b
     * @return
     */
    public static boolean save(Context context, String spName, String key, boolean b) {
        return saveFinalSpName(context, getFinalSpName(spName), key, b);
    }

    /**
     * context内保存一个指定文件名的布尔值（boolean）。
     *
     * @param context
     * @param finalSpName 由spName和 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param b
     * @return
     */
    public static boolean saveFinalSpName(Context context, String finalSpName, String key, boolean b) {
        if (context == null || U.isEmpty(key)) {
            LogUtil.e("saveFinalSpName(...) boolean, context == null || U.isEmpty(key)");
            return false;
        } else {
            SharedPreferences spe = context.getSharedPreferences(finalSpName, context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spe.edit();
            // Overwrites any value under key whatever its earlier type. Reading that key later
            // with another type throws ClassCastException.
            editor.putBoolean(key, b);
            editor.apply();
            return true;
        }
    }

    /**
     * 删除context内一个字符串（String）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @return
     */
    public static boolean del(Context context, String spName, String key) {
        return delFinalSpName(context, getFinalSpName(spName), key);
    }

    /**
     * 删除context内一个字符串（String）。
     *
     * @param context
     * @param finalSpName 由spName和 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @return
     */
    public static boolean delFinalSpName(Context context, String finalSpName, String key) {
        if (context == null || U.isEmpty(key)) {
            LogUtil.e("delFinalSpName(...) context == null || U.isEmpty(key)");
            return false;
        } else {
            SharedPreferences spe = context.getSharedPreferences(finalSpName, context.MODE_PRIVATE);
            // A missing key counts as success, and no editor is opened for it.
            if (!spe.contains(key)) {
                return true;
            }
            SharedPreferences.Editor editor = spe.edit();
            editor.remove(key);
            editor.apply();
            return true;
        }
    }

    /**
     * 获取最后的SharedPreferences名称
     *
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @return
     */
    public static String getFinalSpName(String spName) {
        // Plain concatenation: if ENV_SUFFIX were "_x", "spStorage" becomes "spStorage_x". A null
        // spName gives "null" followed by the suffix.
        return spName + LocalConfigUtils.ENV_SUFFIX;
    }

    /**
     * 获取context内保存对象（）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param clazz
     * @return
     */
    public static <T> T load(Context context, String key, @Nonnull Class<T> clazz) {
        return load(context, SP_NAME, key, clazz);
    }

    /**
     * 获取context内保存对象（）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param clazz
     * @return
     */
    public static <T> T load(Context context, String spName, String key, @Nonnull Class<T> clazz) {
        // Reads with "" as the default, so a missing key and a stored empty string both give null.
        String objStr = load(context, spName, key, "");
        if (U.isEmpty(objStr)) {
            return null;
        } else {
            return U.fromJson(objStr, clazz);
        }
    }

    /**
     * 获取context内保存对象（）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param type
     * @return
     */
    public static <T> T load(Context context, String key, @Nonnull Type type) {
        return load(context, SP_NAME, key, type);
    }

    /**
     * 获取context内保存对象（）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param type
     * @return
     */
    public static <T> T load(Context context, String spName, String key, @Nonnull Type type) {
        String objStr = load(context, spName, key, "");
        if (U.isEmpty(objStr)) {
            return null;
        } else {
            return U.fromJson(objStr, type);
        }
    }

    /**
     * 获取context内一个字符串（String）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static String load(Context context, String key, String defValue) {
        return load(context, SP_NAME, key, defValue);
    }

    /**
     * 获取context内一个字符串（String）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param defValue
     * @return
     */
    public static String load(Context context, String spName, String key, String defValue) {
        return loadFinalSpName(context, getFinalSpName(spName), key, defValue);
    }

    /**
     * 获取context内一个字符串（String）。
     *
     * @param context
     * @param finalSpName 由spName和 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param defValue
     * @return
     */
    public static String loadFinalSpName(Context context, String finalSpName, String key, String defValue) {
        if (context == null || U.isEmpty(key)) {
            LogUtil.e("loadFinalSpName(...) String, context == null || U.isEmpty(key)");
            // The fallback here is defValue unchanged. The read path below first passes it through
            // StrUtils.get.
            return defValue;
        } else {
            SharedPreferences spe = context.getSharedPreferences(finalSpName, context.MODE_PRIVATE);
            String s = spe.getString(key, StrUtils.get(defValue));
            // Every read logs the file name, key and full value at verbose level.
            LogUtil.vFormat("loadFinalSpName(...) String, spName: %s, key: %s, value: \"%s\"", finalSpName, key, s);
            return s;
        }
    }

    /**
     * 获取context内一个布尔值（boolean）。
     * 存储于应用的{@link #SP_NAME}
     *
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static boolean load(Context context, String key, boolean defValue) {
        return load(context, SP_NAME, key, defValue);
    }

    /**
     * 获取context内一个布尔值（boolean）。
     *
     * @param context
     * @param spName 会与 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param defValue
     * @return
     */
    public static boolean load(Context context, String spName, String key, boolean defValue) {
        return loadFinalSpName(context, getFinalSpName(spName), key, defValue);
    }

    /**
     * 获取context内一个布尔值（boolean）。
     *
     * @param context
     * @param finalSpName 由spName和 {@link LocalConfigUtils#ENV_SUFFIX} 组合
     * @param key
     * @param defValue
     * @return
     */
    public static boolean loadFinalSpName(Context context, String finalSpName, String key, boolean defValue) {
        try {
            if (context == null || U.isEmpty(key)) {
                LogUtil.e("loadFinalSpName(...) boolean, context == null || U.isEmpty(key)");
                return defValue;
            } else {
                SharedPreferences spe = context.getSharedPreferences(finalSpName, context.MODE_PRIVATE);
                boolean b = spe.getBoolean(key, defValue);
                LogUtil.vFormat("loadFinalSpName(...) boolean, spName: %s, key: %s, value: \"%s\"", finalSpName, key, b);
                return b;
            }
        } catch (ClassCastException e) {
            LogUtil.e(e);
            return defValue;
        }
    }

    /**
     * 获取当前应用的{@link SharedPreferences}对象
     *
     * @return
     */
    public static SharedPreferences getCurrentSP() {
        // Same file the SP_NAME overloads use, since the suffix is appended here as well.
        return getSP(getFinalSpName(SP_NAME));
    }

    /**
     * 设置系统消息
     *
     * @param sp SharedPreferences
     * @param list 系统消息列表
     */
    public static void setSysHomeMsgList(SharedPreferences sp, List<SysHomeMsg> list) {
        // No-op on null. Writes straight into the given sp, so the caller's choice of file
        // applies, not SP_NAME.
        if (sp == null) {
            return;
        }
        String listStr = U.toJson(U.get(list));
        // If serialization yields null, nothing is written and the previously stored list stays.
        if (listStr != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putString(SYS_HOME_MSG_LIST_INFO, listStr);
            editor.apply();
        }
    }

    /**
     * 获取系统消息列表
     *
     * @param sp SharedPreferences
     * @return 系统消息列表
     */
    public static List<SysHomeMsg> getSysHomeMsgList(SharedPreferences sp) {
        List<SysHomeMsg> sysHomeMsgList = null;
        // Any Throwable from reading or parsing is logged. The result is then U.get of whatever
        // was assigned before the failure.
        try {
            if (sp != null) {
                String listStr = sp.getString(SYS_HOME_MSG_LIST_INFO, "");
                sysHomeMsgList = U.fromJson(listStr, new TypeToken<List<SysHomeMsg>>() {
                }.getType());
            }
        } catch (Throwable e) {
            LogUtil.w(e);
        }
        return U.get(sysHomeMsgList);
    }
}

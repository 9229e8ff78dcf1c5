/*
 * Static helpers for the signed-in user, whose bean, login flag and token live on MyApplication.
 * Sex codes and names are mapped for display, and the phone number is kept in a private
 * SharedPreferences file named "login" plus the environment suffix, which savePhone and getPhone
 * must share. Every logout overload ends in the four-argument form, which may send a logout
 * request and then posts execLogout to the main thread, where session state is wiped and the login
 * screen is opened.
 */
package com.alrelix.xxwsim.util.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.alrelix.app.utils.FileEncryptionDecodeUtil;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.FriendBean;
import com.alrelix.xxwsim.bean.GroupMemberBean;
import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.db.DataCacheUtil;
import com.alrelix.xxwsim.manager.AppManager;
import com.alrelix.xxwsim.manager.UKeyManager;
import com.alrelix.xxwsim.storage.sp.LoginSPHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;

import java.util.ArrayList;

public class UserUtils {

    /**
     * True only when a user bean exists and its identity flag is "1"; a null bean gives false.
     */
    public static boolean amICustomerServicePerson() {
        UserInfoBean userBean = getMine();
        if (userBean != null)
            return U.equals("1", userBean.getIdentityFlag());
        else return false;
    }

    public static boolean isLogin() {
        return MyApplication.getLoginTag();
    }

    public static String getToken() {
        return MyApplication.getToken();
    }

    /**
     * Returns -1 only for a null bean; execLogout leaves an empty UserInfoBean rather than null,
     * so -1 does not mark a logged-out state.
     */
    public static int getMineId() {
        UserInfoBean userInfoBean = MyApplication.userBean;
        if (userInfoBean == null) return -1;
        return userInfoBean.getUserId();
    }

    public static String getMineIdStr() {
        UserInfoBean userInfoBean = MyApplication.userBean;
        if (userInfoBean == null) return "";
        return U.toStr(userInfoBean.getUserId());
    }

    public static UserInfoBean getMine() {
        return MyApplication.userBean;
    }

    public static String getAvatarForVideoCall(String originAvatar, String sex) {
        // When the fallback applies, sex "0" picks the male icon name and any other value, null
        // included, picks the female one.
        String avatar = U.notEmpty(originAvatar) ? originAvatar : "0".equals(sex) ? "icon_head_men" : "icon_head_women";
        return avatar;
    }

    public static String getSexStr(Integer sex) {
        return getSexStr(StrUtils.get(sex));
    }

    public static String getSexStr(String sex) {
        // "0" maps to 男 (male) and "1" to 女 (female); any other code, null included, gives an
        // empty string.
        return "0".equals(sex) ? "男" : "1".equals(sex) ? "女" : "";
    }





    public static String getName(GroupMemberBean bean) {
        return bean == null ? "" : getName(bean.getName(), bean.getBz());
    }

    public static String getName(FriendBean bean) {
        return bean == null ? "" : getName(bean.getName(), bean.getBz());
    }

    public static String getName(String name, String bz) {
        return U.get(bz, name);
    }

    public static void savePhone(Context context, String user) {
        SharedPreferences loginSp = context.getSharedPreferences("login" + LocalConfigUtils.ENV_SUFFIX, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = loginSp.edit();
        editor.putString("phone", user);
        editor.apply();
    }

    public static String getPhone(Context context) {
        SharedPreferences loginSp = context.getSharedPreferences("login" + LocalConfigUtils.ENV_SUFFIX, Context.MODE_PRIVATE);
        return loginSp.getString("phone", "");
    }

    public static void logout(boolean normalLogout) {
        logout(normalLogout, true);
    }

    public static void logout(boolean normalLogout, String hintStr) {
        logout(normalLogout, true, hintStr);
    }

    public static void logout(boolean normalLogout, boolean callApiWhenNormal) {
        logout(normalLogout, callApiWhenNormal, null);
    }

    public static void logout(boolean normalLogout, boolean callApiWhenNormal, String hintStr) {
        // The request is sent only for a normal logout that asks for it, and it is built here,
        // before the posted reset runs.
        if (normalLogout && callApiWhenNormal) {
            U.access(U.getApi().logout(U.getToken()), bean -> null, bean -> null, e -> {
                LogUtil.e(e);
                return null;
            });
        }
        // The reset shows a toast and starts an activity, so it is posted to the main looper and
        // logout can be called from any thread; the current activity is the preferred context,
        // with the application context as fallback.
        new Handler(Looper.getMainLooper()).post(() -> {
            Activity activity = MyApplication.Companion.getCurrentActivity();
            if (activity != null) execLogout(activity, normalLogout, hintStr);
            else execLogout(MyApplication.context, normalLogout, hintStr);
        });
    }

    private static void execLogout(
            Context context,
            boolean normalLogout,
            String hintStr
    ) {
        MyApplication.userBean = new UserInfoBean();
        MyApplication.setLoginTag(false);
        LoginSPHelper.deleteAll(context);
        // 取消usbKey密钥校验标志
        UKeyManager.setPinCheckSuccess(false);
        DataCacheUtil.getInstance().clearList();
        MyApplication.friendList.clear();
        MyApplication.groupList.clear();
        MyApplication.groupList = new ArrayList<>();
        FileEncryptionDecodeUtil.getInstance().getUsbDeviceUtil().close();
        // A hint appears for any abnormal logout, or for a normal one when hintStr passes
        // U.notEmpty; the fixed text (login expired, please log in again) is the other argument to
        // U.get.
        if (!normalLogout || U.notEmpty(hintStr)) {
            U.toastLong(U.get(hintStr, "登录失效，请重新登录"));
        }
        AppManager.logout(context);
        // 跳转登录页面
        PageUtils.gotoLoginActivityClearTask(context);
    }

}

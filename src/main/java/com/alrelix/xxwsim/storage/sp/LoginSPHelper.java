/*
 * Stores one UserInfoBean as a JSON string in the private preference file named "login" plus the
 * environment suffix. loadLoginInfo reads it back, and deleteAll clears it.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alrelix.xxwsim.bean.UserInfoBean;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

public class LoginSPHelper {
    private static final String COLUMN_USER_BEAN = "userBean";
    private static final String NAME = "login" + LocalConfigUtils.ENV_SUFFIX;

    public static void saveLoginInfo(Context context, UserInfoBean userBean) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (userBean != null) {
            String singleAppInfo = U.toJson(userBean);
            // An empty conversion result returns before apply, keeping any earlier record.
            if (U.isEmpty(singleAppInfo)) {
                return;
            }
            edit.putString(COLUMN_USER_BEAN, singleAppInfo);
        } else {
            edit.remove(COLUMN_USER_BEAN);
        }
        edit.apply();
    }

    @Nullable
    public static UserInfoBean loadLoginInfo(Context context) {
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        LogUtil.v("SP NAME = " + NAME);
        String data = sp.getString(COLUMN_USER_BEAN, null);
        // Null means no user is stored; otherwise the result is whatever fromJson yields for the
        // stored text.
        if (data == null) {
            return null;
        }
        UserInfoBean result = U.fromJson(data, UserInfoBean.class);
        return result;
    }

    public static void deleteAll(Context context) {
        // Passing null takes the remove branch of saveLoginInfo, so only the user key is cleared.
        // With a null context the call does nothing.
        saveLoginInfo(context, null);
    }
}

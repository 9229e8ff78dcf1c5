/*
 * Persists a small app-level flag bean as one JSON string in the private SharedPreferences file
 * named "app" plus the environment suffix. saveAppInfo writes the bean or, for null, removes it.
 * loadAppInfo reads it back and never returns null, substituting a fresh bean.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

public class AppSPHelper {
    private static final String COLUMN_APP_BEAN = "AppBean";
    private static final String NAME = "app" + LocalConfigUtils.ENV_SUFFIX;

    public static void saveAppInfo(Context context, AppSPHelper.AppInfoBean appInfo) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (appInfo != null) {
            String singleAppInfo = U.toJson(appInfo);
            // When the conversion result counts as empty, the method returns before apply, so the
            // previously stored value stays.
            if (U.isEmpty(singleAppInfo)) {
                return;
            }
            edit.putString(COLUMN_APP_BEAN, singleAppInfo);
        } else {
            edit.remove(COLUMN_APP_BEAN);
        }
        // apply commits asynchronously, so the write may not be on disk yet when this returns.
        edit.apply();
    }

    public static AppSPHelper.AppInfoBean loadAppInfo(Context context) {
        if (context == null) {
            return new AppInfoBean();
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        LogUtil.v("SP NAME = " + NAME);
        String data = sp.getString(COLUMN_APP_BEAN, null);
        AppSPHelper.AppInfoBean result = U.fromJson(data, AppSPHelper.AppInfoBean.class);
        // A null context, a missing key or a null result from fromJson all give a fresh bean, so
        // callers need no null check.
        if (result == null) {
            result = new AppInfoBean();
        }
        return result;
    }

    public static class AppInfoBean{
        /**
         * False in a freshly built bean, so the fallback from loadAppInfo reads as not agreed.
         */
        boolean agreeInitAgreement;

        public boolean isAgreeInitAgreement() {
            return agreeInitAgreement;
        }

        public void setAgreeInitAgreement(boolean confirmInitAgreement) {
            this.agreeInitAgreement = confirmInitAgreement;
        }
    }
}

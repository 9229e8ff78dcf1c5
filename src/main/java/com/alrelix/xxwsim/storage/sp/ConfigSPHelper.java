/*
 * Stores the ConfigBean as one JSON string in the preference file named "config" plus the
 * environment suffix, reached through getEdit and getSP from BaseSPHelper. MapStorage calls
 * loadConfigInfo on a cache miss and saveConfigInfo when the bean is set.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alrelix.xxwsim.bean.config.ConfigBean;
import com.alrelix.xxwsim.storage.sp.base.BaseSPHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

public class ConfigSPHelper extends BaseSPHelper {
    private static final String COLUMN_CONFIG_INFO = "configInfo";
    private static final String NAME = "config" + LocalConfigUtils.ENV_SUFFIX;

    public static boolean saveConfigInfo(ConfigBean configBean) {
        SharedPreferences.Editor edit = getEdit(NAME);
        // getEdit can return null, and the save then reports false.
        if (edit == null) {
            return false;
        }
        if (configBean != null) {
            String data = U.toJson(configBean);
            // An empty conversion result returns false without writing. A null bean instead
            // removes the key and returns true.
            if (U.isEmpty(data)) {
                return false;
            }
            edit.putString(COLUMN_CONFIG_INFO, data);
        } else {
            edit.remove(COLUMN_CONFIG_INFO);
        }
        edit.apply();
        return true;
    }

    @Nullable
    public static ConfigBean loadConfigInfo() {
        SharedPreferences sp = getSP(NAME);
        LogUtil.v("SP NAME = " + NAME);
        if (sp == null) {
            return null;
        }
        String data = sp.getString(COLUMN_CONFIG_INFO, null);
        // Null here means nothing is stored yet, and the caller picks the default.
        if (data == null) {
            return null;
        }
        return U.fromJson(data, ConfigBean.class);
    }
}

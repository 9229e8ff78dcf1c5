/*
 * Stores the SettingBean as JSON in the preference file named "setting" plus the environment
 * suffix. When nothing readable is stored, load builds a default bean and copies the vibration and
 * audio flags from the "config" file, the same name ConfigSPHelper uses. It fills a null
 * notification setting from whether the app may post notifications. If it filled in anything, it
 * saves the bean before returning it.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.core.app.NotificationManagerCompat;

import com.alrelix.xxwsim.bean.SettingBean;
import com.alrelix.xxwsim.storage.sp.base.BaseSPHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

public class SettingSPHelper extends BaseSPHelper {
    private static final String COLUMN_SETTING_BEAN = "settingBean";
    private static final String NAME = "setting" + LocalConfigUtils.ENV_SUFFIX;
    private static final String OLD_NAME = "config" + LocalConfigUtils.ENV_SUFFIX;

    private static final String COLUMN_VIBRATION = "vibration";
    private static final String COLUMN_AUDIO = "audio";

    public static void save(SettingBean settingBean) {
        SharedPreferences.Editor edit = getEdit(NAME);
        if (edit == null) {
            return;
        }
        String data = U.toJson(settingBean);
        // An empty conversion result skips the write, so the earlier stored bean stays.
        if (U.notEmpty(data)) {
            edit.putString(COLUMN_SETTING_BEAN, data);
            edit.apply();
        }
    }

    public static SettingBean load() {
        SharedPreferences settingSP = getSP(NAME);
        LogUtil.v("SP NAME = " + NAME);
        // Set whenever load fills in a value, so the bean it built is saved once at the end.
        boolean shouldWriteToSP = false;
        String data = null;
        if (settingSP != null) {
            data = settingSP.getString(COLUMN_SETTING_BEAN, null);
        }
        SettingBean result = null;
        if (data != null) {
            result = U.fromJson(data, SettingBean.class);
        }
        if (result == null) {
            result = new SettingBean();
            shouldWriteToSP = true;
            // migrate the old settings that used to live in the config file
            SharedPreferences oldSP = getSP(OLD_NAME);
            if (oldSP != null) {
                // Fallbacks when the old file lacks these keys are vibration on and audio off.
                boolean vibration = oldSP.getBoolean(COLUMN_VIBRATION, true);
                boolean audio = oldSP.getBoolean(COLUMN_AUDIO, false);
                result.setVibration(vibration);
                result.setAudio(audio);
            }
        }
        // This also runs for a bean read from storage whose notification field is null, so a
        // stored record gets the value added and saved.
        if (result.getNewMsgNotification() == null) {
            Context applicationContext = U.getApplicationContext();
            boolean enabled = NotificationManagerCompat.from(applicationContext).areNotificationsEnabled();
            result.setNewMsgNotification(enabled);
            shouldWriteToSP = true;
        }
        if (shouldWriteToSP) {
            // save silently skips writing when getEdit returns null. The filled bean is still
            // returned, but the same filling repeats on the next load.
            save(result);
        }
        return result;
    }
}

/*
 * Holds user settings: sound and vibration flags, teenage mode with its password, new-message
 * notification, where the secrecy folder is saved, call ringtone and call vibration flags, and a
 * sound uri. Every field has a plain getter and setter with no checks, and toString defers to
 * U.objToString. Defaults differ by field, so a fresh instance is not all false.
 */
package com.alrelix.xxwsim.bean;

import com.alrelix.xxwsim.util.app.U;

public class SettingBean {
    /**
     * Starts false, while vibration starts true, so a new instance has vibration on but audio off.
     */
    private boolean audio;
    private boolean vibration = true;

    private boolean teenageMode;//是否处于青少年模式

    private String teenageModePassword;//青少年模式密码

    /**
     * A boxed Boolean starting at true; unlike the primitive flags it can be set to null, and
     * unboxing null throws a NullPointerException.
     */
    private Boolean newMsgNotification = true;//新消息通知

    /**
     * No initializer, so it is null until set; null here is distinct from false.
     */
    private Boolean secrecyFolderSaveInApp;

    private String secrecyFolderSavePath;

    /**
     * Both call flags start true, so call ringtone and call vibration are on by default.
     */
    private boolean callRingtoneEnable = true;
    private boolean callVibrationEnable = true;

    private String soundUri;

    @Override
    public String toString() {
        return U.objToString(this);
    }

    public boolean isCallRingtoneEnable() {
        return callRingtoneEnable;
    }

    public void setCallRingtoneEnable(boolean callRingtoneEnable) {
        this.callRingtoneEnable = callRingtoneEnable;
    }

    public boolean isCallVibrationEnable() {
        return callVibrationEnable;
    }

    public void setCallVibrationEnable(boolean callVibrationEnable) {
        this.callVibrationEnable = callVibrationEnable;
    }

    public String getSoundUri() {
        return soundUri;
    }

    public void setSoundUri(String soundUri) {
        this.soundUri = soundUri;
    }

    public String getSecrecyFolderSavePath() {
        return secrecyFolderSavePath;
    }

    public void setSecrecyFolderSavePath(String secrecyFolderSavePath) {
        this.secrecyFolderSavePath = secrecyFolderSavePath;
    }

    public Boolean getSecrecyFolderSaveInApp() {
        return secrecyFolderSaveInApp;
    }

    public void setSecrecyFolderSaveInApp(Boolean secrecyFolderSaveInApp) {
        this.secrecyFolderSaveInApp = secrecyFolderSaveInApp;
    }

    public Boolean getNewMsgNotification() {
        return newMsgNotification;
    }

    public void setNewMsgNotification(Boolean newMsgNotification) {
        this.newMsgNotification = newMsgNotification;
    }


    public String getTeenageModePassword() {
        return teenageModePassword;
    }

    public void setTeenageModePassword(String teenageModePassword) {
        this.teenageModePassword = teenageModePassword;
    }

    public boolean isTeenageMode() {
        return teenageMode;
    }

    public void setTeenageMode(boolean teenageMode) {
        this.teenageMode = teenageMode;
    }

    public boolean isAudio() {
        return audio;
    }

    public void setAudio(boolean audio) {
        this.audio = audio;
    }

    public boolean isVibration() {
        return vibration;
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
    }
}

package com.alrelix.xxwsim.bean;

/**
 * 整个设备的提醒配置
 * Saved in the "config" preferences under the keys "audio" and "vibration".
 */
public class DeviceConfig {
    //新消息声音
    private boolean audio;
    //新消息震动
    private boolean vibration;

    @Override
    public String toString() {
        return "DeviceConfig{" +
                "audio=" + audio +
                ", vibration=" + vibration +
                '}';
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

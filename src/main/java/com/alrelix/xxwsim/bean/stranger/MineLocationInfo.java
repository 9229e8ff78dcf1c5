package com.alrelix.xxwsim.bean.stranger;

/**
 * 上报自己的位置信息 (/api/sys/users/pushDeviceInfo)
 * Any value may be null, and Gson leaves null values out of the body.
 */
public class MineLocationInfo {
    //当前Wi-Fi的名称
    private final String ssid;
    //当前Wi-Fi的MAC地址
    private final String bssid;
    private final Double latitude;
    private final Double longitude;
    //1:不让附近的人看到自己 0:可以看到
    private final String delFlag;

    public MineLocationInfo(String ssid, String bssid, Double latitude, Double longitude, String delFlag) {
        this.ssid = ssid;
        this.bssid = bssid;
        this.latitude = latitude;
        this.longitude = longitude;
        this.delFlag = delFlag;
    }

    @Override
    public String toString() {
        return "MineLocationInfo{" +
                "ssid='" + ssid + '\'' +
                ", bssid='" + bssid + '\'' +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", delFlag='" + delFlag + '\'' +
                '}';
    }
}

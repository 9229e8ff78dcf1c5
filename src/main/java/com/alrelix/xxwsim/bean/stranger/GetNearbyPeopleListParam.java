/*
 * Immutable nearby-people query: the caller's coordinates plus an optional sex filter, all set
 * once by the constructor.
 */
package com.alrelix.xxwsim.bean.stranger;

/**
 * 附近的人查询参数
 */
public class GetNearbyPeopleListParam {
    /**
     * Latitude and longitude are plain doubles, so both must be supplied; unlike MineLocationInfo
     * they cannot be left null.
     */
    private final double latitude;
    private final double longitude;
    /**
     * Sex filter: "0" men only, "1" women only, null everyone.
     */
    private final String queryType;

    public GetNearbyPeopleListParam(double latitude, double longitude, String queryType) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.queryType = queryType;
    }

    @Override
    public String toString() {
        return "GetNearbyPeopleListParam{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", queryType='" + queryType + '\'' +
                '}';
    }
}

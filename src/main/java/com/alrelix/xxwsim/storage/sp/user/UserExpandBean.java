/*
 * Per-user state for the 'people nearby' feature: whether location permission was asked for, and
 * when location info was last requested. UserSpStorage stores it as JSON through SPStorage under
 * one key per user id. When nothing is stored, a new bean is used, which holds false and 0.
 */
package com.alrelix.xxwsim.storage.sp.user;

import com.alrelix.xxwsim.util.StrUtils;

public class UserExpandBean {
    @Override
    public String toString() {
        return StrUtils.objToString(this);
    }

    /**
     * 是否请求过'附近的人'所需的地理位置权限
     */
    private boolean requestedLocation4PeopleNearby;

    /**
     * 上次获取'附近的人'的地址信息的时间（发起的获取地址请求）
     */
    private long lastGetLocationInfo4PeopleNearbyTimeMillis;

    public boolean isRequestedLocation4PeopleNearby() {
        return requestedLocation4PeopleNearby;
    }

    public void setRequestedLocation4PeopleNearby(boolean requestedLocation4PeopleNearby) {
        this.requestedLocation4PeopleNearby = requestedLocation4PeopleNearby;
    }

    public long getLastGetLocationInfo4PeopleNearbyTimeMillis() {
        // Stays 0 until a request time is saved, as in a newly created fallback bean.
        return lastGetLocationInfo4PeopleNearbyTimeMillis;
    }

    public void setLastGetLocationInfo4PeopleNearbyTimeMillis(long lastGetLocationInfo4PeopleNearbyTimeMillis) {
        this.lastGetLocationInfo4PeopleNearbyTimeMillis = lastGetLocationInfo4PeopleNearbyTimeMillis;
    }
}

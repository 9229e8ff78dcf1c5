package com.alrelix.xxwsim.bean.user.vip;

import java.util.Map;

/**
 * 用户会员信息 (/api/sys/vip/getVipUsers)
 * Cached inside AllUserVipFeature.UserVipFeature, so it is also saved as JSON.
 */
public class UserVipInfoBean {
    //会员商品编码，非会员时为空
    private String vipSkuCode;
    private Boolean vip;
    /**
     * Feature key to value. When the server sends none, VipManager builds the map from the
     * features of the vip goods.
     */
    private Map<String, Object> vipFeatureMap;
    //会员到期时间，毫秒时间戳
    private Long vipEndTime;

    @Override
    public String toString() {
        return "UserVipInfoBean{" +
                "vipSkuCode='" + vipSkuCode + '\'' +
                ", vip=" + vip +
                ", vipFeatureMap=" + vipFeatureMap +
                ", vipEndTime=" + vipEndTime +
                '}';
    }

    public String getVipSkuCode() {
        return vipSkuCode;
    }

    public Boolean getVip() {
        return vip;
    }

    public Map<String, Object> getVipFeatureMap() {
        return vipFeatureMap;
    }

    public Long getVipEndTime() {
        return vipEndTime;
    }
}

/*
 * One VIP product: its name and the features it unlocks, each named by a key. When the server
 * sends no feature map, VipManager builds one from these keys.
 */
package com.alrelix.xxwsim.bean.user.vip;

import java.util.List;

/**
 * 会员商品信息及其包含的功能
 */
public class VipGoodsInfoBean {
    private String skuName;
    private List<VipFeatureModel> lstVipFeatureModels;

    @Override
    public String toString() {
        return "VipGoodsInfoBean{" +
                "skuName='" + skuName + '\'' +
                ", lstVipFeatureModels=" + lstVipFeatureModels +
                '}';
    }

    public String getSkuName() {
        return skuName;
    }

    public List<VipFeatureModel> getLstVipFeatureModels() {
        return lstVipFeatureModels;
    }

    /**
     * 会员功能
     */
    public static class VipFeatureModel {
        //功能标识，如FRIEND_BIDIRECTIONAL_DELETE
        private String featureKey;

        /**
         * Returned as stored, with no check against known feature names.
         */
        public String getFeatureKey() {
            return featureKey;
        }
    }
}

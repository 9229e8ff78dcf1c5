/*
 * Groups VIP feature records in a string-keyed map. Each record holds a VIP flag, a
 * UserVipInfoBean, a free-form feature map, a creation date string and an optional SKU name. The
 * outer object only wraps the map it is given, so callers read and replace entries through getMap
 * and setMap.
 */
package com.alrelix.xxwsim.bean.user.vip;

import com.alrelix.xxwsim.util.app.U;

import java.util.Map;

/**
 * 用户vip对应的特性数据
 */
public class AllUserVipFeature {

	/**
	 * The constructor assigns the caller's map directly, so later changes through that reference
	 * are seen here.
	 */
	private Map<String, UserVipFeature> map;

	public AllUserVipFeature(Map<String, UserVipFeature> map) {
		this.map = map;
	}

	public Map<String, UserVipFeature> getMap() {
		return map;
	}

	public void setMap(Map<String, UserVipFeature> map) {
		this.map = map;
	}

	public static class UserVipFeature {
		private String skuName;

		private boolean isVip;

		private UserVipInfoBean userVipInfoBean;

		private Map<String, Object> vipFeatureMap;

		private String createDate;

		/**
		 * skuName is not a constructor argument, so it stays null until setSkuName is called.
		 */
		public UserVipFeature(boolean isVip, UserVipInfoBean userVipInfoBean, Map<String, Object> vipFeatureMap, String createDate) {
			this.isVip = isVip;
			this.userVipInfoBean = userVipInfoBean;
			this.vipFeatureMap = vipFeatureMap;
			this.createDate = createDate;
		}

		@Override
		public String toString() {
			return U.objToString(this);
		}

		public String getSkuName() {
			return skuName;
		}

		public void setSkuName(String skuName) {
			this.skuName = skuName;
		}

		public boolean isVip() {
			return isVip;
		}

		public void setVip(boolean vip) {
			isVip = vip;
		}

		public UserVipInfoBean getUserVipInfoBean() {
			return userVipInfoBean;
		}

		public void setUserVipInfoBean(UserVipInfoBean userVipInfoBean) {
			this.userVipInfoBean = userVipInfoBean;
		}

		public Map<String, Object> getVipFeatureMap() {
			return vipFeatureMap;
		}

		public void setVipFeatureMap(Map<String, Object> vipFeatureMap) {
			this.vipFeatureMap = vipFeatureMap;
		}

		public String getCreateDate() {
			return createDate;
		}

		public void setCreateDate(String createDate) {
			this.createDate = createDate;
		}
	}

}

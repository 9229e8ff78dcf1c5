/*
 * Decides whether the signed-in user may use a member-only feature, caching the server's
 * membership data per user id for the current day. vipCheck asks loadUserVipInfo for the record.
 * That method returns a same-day entry from MixStorage, or else calls getUserVipInfo and, for
 * members, getVipGoodsInfo for the sku code. createUserVipFeature builds the record and writes the
 * whole user-id map back under one storage key. Every public method that loads or clears data
 * returns early, or returns null, when nobody is logged in, and its callback is then not invoked.
 */
package com.alrelix.xxwsim.manager.user.vip;

import android.content.Context;

import androidx.annotation.StringDef;

import com.alrelix.xxwsim.R;
import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.CallbackSimple;
import com.alrelix.xxwsim.bean.user.vip.AllUserVipFeature;
import com.alrelix.xxwsim.bean.user.vip.UserVipInfoBean;
import com.alrelix.xxwsim.bean.user.vip.VipGoodsInfoBean;
import com.alrelix.xxwsim.storage.MixStorage;
import com.alrelix.xxwsim.ui.widget.dialog.CommonDialog;
import com.alrelix.xxwsim.util.BooleanUtils;
import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.PageUtils;
import com.alrelix.xxwsim.util.app.U;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 会员相关管理类
 */
public class VipManager {

    /**
     * Feature keys, looked up in the feature map of the cached membership record.
     */
    public static final String HEART_PERSON = "HEART_PERSON";
    public static final String FATED_PERSON = "FATED_PERSON";
    public static final String MSG_BIDIRECTIONAL_DELETE = "MSG_BIDIRECTIONAL_DELETE";
    public static final String READ_AND_BURN = "READ_AND_BURN";
    public static final String VIDEO_CALL = "VIDEO_CALL";
    public static final String FRIEND_BIDIRECTIONAL_DELETE = "FRIEND_BIDIRECTIONAL_DELETE";

    /**
     * Restricts the key parameter of vipCheck to the six constants above, at source level only.
     */
    @StringDef({HEART_PERSON, FATED_PERSON,
            MSG_BIDIRECTIONAL_DELETE,
            READ_AND_BURN, VIDEO_CALL,
            FRIEND_BIDIRECTIONAL_DELETE
    })
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipFeatureKey {
    }

    /**
     * Storage key for one object that maps user id strings to cached membership records.
     */
    private static final String allUserVipFeatureInfoKey = "allUserVipFeature";

    /**
     * 会员功能检查框模板
     *
     * @param isVipFeature 是否是会员功能
     * @param key          会员功能key{@link VipFeatureKey}
     * @param callback     检查通过回调
     */
    public static void vipCheck(boolean isVipFeature, @VipFeatureKey String key, CallbackSimple callback) {
        // A feature that is not member-only runs immediately, without loading membership data.
        if (!isVipFeature) {
            callback.run();
            return;
        }
        loadUserVipInfo(userVipFeature -> {
            if (userVipFeature.isVip()) {
                Object feature = userVipFeature.getVipFeatureMap().get(key);
                boolean hasKey;
                // A Boolean value is used as is. A Map is judged by its "enable" entry through
                // BooleanUtils.notFalse. Any other non-null value counts as granted, and a missing
                // key counts as denied.
                if (feature instanceof Boolean) {
                    hasKey = (Boolean) feature;
                } else if (feature instanceof Map) {
                    hasKey = BooleanUtils.notFalse(((Map<?, ?>) feature).get("enable"));
                } else {
                    hasKey = feature != null;
                }
                if (hasKey) {
                    callback.run();
                    return;
                }
            }
            // Reached when the user is not a member or the feature is not granted. The dialog's
            // confirm action opens the VIP center.
            CommonDialog.init("尊敬的用户，此为特定会员功能，请开通后使用", null, dialog -> PageUtils.gotoVipCenter())
                    .setConfirmText("开通会员")
                    .setConfirmTextColor(U.getApplicationContext().getColor(R.color.colorPrimary))
                    .show();
        });
    }

    /**
     * 获取用户会员信息,优先使用当天的缓存
     *
     * @param callback 回调函数
     */
    public static void loadUserVipInfo(Callback<AllUserVipFeature.UserVipFeature> callback) {
        // Not logged in: returns without calling the callback.
        if (U.notLogin()) {
            return;
        }
        // 尝试从缓存获取
        AllUserVipFeature.UserVipFeature userVipFeature = getUserVipInfoCache();
        // Only a record for the current user id that was created today counts as a hit.
        if (userVipFeature != null) {
            callback.onSuccess(userVipFeature);
            return;
        }
        // 从服务端获取
        loadUserVipInfoFromServer(callback);
    }

    /**
     * 清除当前用户的会员信息缓存
     */
    public static void clearCurrentUserVipInfoCache() {
        if (U.notLogin()) {
            return;
        }
        AllUserVipFeature allUserVipFeatureCache = getAllUserVipFeatureCache();
        // Removes only the current user's entry, and rewrites storage only when one was removed,
        // so the next load goes to the server.
        if (allUserVipFeatureCache == null
                || !U.notEmpty(allUserVipFeatureCache.getMap())) {
            return;
        }
        Map<String, AllUserVipFeature.UserVipFeature> map = allUserVipFeatureCache.getMap();
        if (map.containsKey(U.getMineIdStr())) {
            map.remove(U.getMineIdStr());
            MixStorage.saveMapAndSp(U.getApplicationContext(), allUserVipFeatureInfoKey, allUserVipFeatureCache);
        }
    }

    /**
     * 获取用户会员信息缓存,存在缓存且为当天数据则返回
     */
    public static AllUserVipFeature.UserVipFeature getUserVipInfoCache() {
        if (U.notLogin()) {
            return null;
        }
        // Any exception while reading or date-checking the cache is logged and treated as a cache
        // miss.
        try {
            AllUserVipFeature allUserVipFeatureCache = getAllUserVipFeatureCache();
            if (allUserVipFeatureCache == null
                    || !U.notEmpty(allUserVipFeatureCache.getMap())) {
                return null;
            }
            AllUserVipFeature.UserVipFeature userVipFeature = allUserVipFeatureCache.getMap().get(U.getMineIdStr());
            // A record from an earlier day is ignored but stays in storage until
            // createUserVipFeature overwrites it.
            if (userVipFeature != null && DateUtils.isToday(userVipFeature.getCreateDate())) {
                return userVipFeature;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return null;
    }

    /**
     * 从服务端加载用户会员信息
     *
     * @param callback 回调
     */
    public static void loadUserVipInfoFromServer(Callback<AllUserVipFeature.UserVipFeature> callback) {
        if (U.notLogin()) {
            return;
        }
        U.access(U.getApi().getUserVipInfo(), userVipInfoResultBean -> {
                    // A missing response code defaults to 0 and is treated as failure, like any
                    // code other than 200.
                    int code = U.get(userVipInfoResultBean.getCode(), 0);
                    UserVipInfoBean data = userVipInfoResultBean.getData();
                    if (code != 200 || data == null) {
                        callback.onFailure();
                        return null;
                    }
                    String vipSkuCode = data.getVipSkuCode();
                    // The user counts as a non-member only when the sku code is empty and the vip
                    // flag is not true. That record is still built and cached for the day. For
                    // example, vip true with an empty sku code still goes on to the goods lookup.
                    if (U.isEmpty(vipSkuCode)
                            && BooleanUtils.notTrue(data.getVip())) {
                        callback.onSuccess(createUserVipFeature(false, data, null));
                        return null;
                    }
                    U.access(U.getApi().getVipGoodsInfo(vipSkuCode), bean -> {
                                int codeIn = U.get(bean.getCode(), 0);
                                List<VipGoodsInfoBean> dataIn = bean.getData();
                                // Only the code is checked. A null goods list still yields a
                                // member record, whose features come from the server's map or stay
                                // empty.
                                if (codeIn != 200) {
                                    callback.onFailure();
                                    return null;
                                }
                                callback.onSuccess(createUserVipFeature(true, data, dataIn));
                                return null;
                            },
                            () -> {
                                callback.onFailure();
                                return null;
                            });
                    return null;
                },
                () -> {
                    // 获取会员功能信息时发生错误
                    callback.onFailure();
                    return null;
                }, false);
    }

    /**
     * Loads the whole all-users object stored under allUserVipFeatureInfoKey.
     */
    private static AllUserVipFeature getAllUserVipFeatureCache() {
        return MixStorage.loadMapOrSp(U.getApplicationContext(), allUserVipFeatureInfoKey, AllUserVipFeature.class);
    }

    /**
     * 创建并保存UserVipFeature
     * {@link UserVipInfoBean#getVipFeatureMap()} 为null时,从会员商品信息中生成会员功能
     *
     * @param isVip            是否是会员
     * @param userVipFeature   会员功能基本信息
     * @param vipGoodsInfoList 会员商品信息
     */
    private static AllUserVipFeature.UserVipFeature createUserVipFeature(boolean isVip, UserVipInfoBean userVipFeature, List<VipGoodsInfoBean> vipGoodsInfoList) {
        Context applicationContext = U.getApplicationContext();
        AllUserVipFeature allUserVipFeatureCache = getAllUserVipFeatureCache();

        // Creates the container or its map when absent, so that the put below always has a map to
        // write into.
        if (allUserVipFeatureCache == null) {
            allUserVipFeatureCache = new AllUserVipFeature(new HashMap<>());
        } else if (allUserVipFeatureCache.getMap() == null) {
            allUserVipFeatureCache.setMap(new HashMap<>());
        }

        Map<String, Object> vipFeatureMap = userVipFeature.getVipFeatureMap();
        String skuName = "";
        if (vipFeatureMap == null) {// 接口未返回会员功能时,用第一个会员商品的功能列表
            vipFeatureMap = new HashMap<>();
            // Only members get features from goods. Example: goods [A with skuName "X" and feature
            // keys k1, null, ""] gives map {k1: true} and skuName "X". skuName stays empty
            // whenever the server supplied its own feature map.
            if (isVip && U.notEmpty(vipGoodsInfoList)) {
                VipGoodsInfoBean vipGoodsInfoBean = vipGoodsInfoList.get(0);
                if (vipGoodsInfoBean != null) {
                    List<VipGoodsInfoBean.VipFeatureModel> lstVipFeatureModels = vipGoodsInfoBean.getLstVipFeatureModels();
                    skuName = U.get(vipGoodsInfoBean.getSkuName(), "");
                    if (U.notEmpty(lstVipFeatureModels)) {
                        Map<String, Object> finalVipFeatureMap = vipFeatureMap;
                        lstVipFeatureModels.forEach(vipFeatureModel -> {
                            if(vipFeatureModel!=null){
                                String featureKey = vipFeatureModel.getFeatureKey();
                                if (U.notEmpty(featureKey)) {
                                    finalVipFeatureMap.put(featureKey, true);
                                }
                            }
                        });
                    }
                }
            }
        }
        // The record is stamped with the current date, which getUserVipInfoCache later tests with
        // DateUtils.isToday.
        AllUserVipFeature.UserVipFeature userVipFeatureCopy = new AllUserVipFeature.UserVipFeature(isVip, userVipFeature, vipFeatureMap, DateUtils.getCurrentDateFormat());
        userVipFeatureCopy.setSkuName(skuName);

        // Replaces only the current user's entry; other users' entries are kept and saved again
        // with it.
        allUserVipFeatureCache.getMap().put(U.getMineIdStr(), userVipFeatureCopy);
        MixStorage.saveMapAndSp(applicationContext, allUserVipFeatureInfoKey, allUserVipFeatureCache);
        return userVipFeatureCopy;
    }
}

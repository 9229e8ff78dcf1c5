package com.alrelix.xxwsim.storage.sp.user;

import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.app.U;

/**
 * @describe 用户SP存储
 */

public class UserSpStorage {

    private static final String userExpandSpName = "userSp";
    /**
     * One cache for the process, tagged with the user id it was loaded or saved for. It is
     * returned only while U.getMineIdStr() still matches that id.
     */
    private static UserExpandBean userExpandCache = null;
    private static String userExpandCacheId = null;

    public static boolean saveUserExpandInfo(UserExpandBean userExpandBean) {
        String mineIdStr = U.getMineIdStr();
        if (U.isEmpty(mineIdStr)) {
            return false;
        }
        // Key is "userExpand-" plus the user id, e.g. "userExpand-42", in file "userSp" plus the
        // suffix. The cache is replaced only when save reports success.
        boolean isSuc = SPStorage.save(U.getApplicationContext(), userExpandSpName, "userExpand-" + mineIdStr, userExpandBean);
        if (isSuc) {
            userExpandCache = userExpandBean;
            userExpandCacheId = mineIdStr;
        }
        return isSuc;
    }

    public static UserExpandBean loadUserExpandInfo() {
        String mineIdStr = U.getMineIdStr();
        if (userExpandCache != null && mineIdStr != null && mineIdStr.equals(userExpandCacheId)) {
            return userExpandCache;
        }
        UserExpandBean userExpandBean = null;
        if (U.notEmpty(mineIdStr)) {
            userExpandBean = SPStorage.load(U.getApplicationContext(), userExpandSpName, "userExpand-" + mineIdStr, UserExpandBean.class);
        }
        // Never returns null. The empty fallback bean is cached too, so storage is not read again
        // until a save replaces it or the user id changes.
        if (userExpandBean == null) {
            userExpandBean = new UserExpandBean();
        }
        userExpandCache = userExpandBean;
        userExpandCacheId = mineIdStr;
        return userExpandBean;
    }
}

package com.alrelix.xxwsim.storage.sp.user;

import com.alrelix.xxwsim.storage.sp.base.SPStorage;
import com.alrelix.xxwsim.util.app.U;

/**
 * @describe 用户SP存储
 */

public class UserSpStorage {

    private static final String userExpandSpName = "userSp";
    /**
     * One cache for the process, not keyed by user id. Once set, it is returned even if
     * U.getMineIdStr() changes later.
     */
    private static UserExpandBean userExpandCache = null;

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
        }
        return isSuc;
    }

    public static UserExpandBean loadUserExpandInfo() {
        if (userExpandCache != null) {
            return userExpandCache;
        }
        UserExpandBean userExpandBean = null;
        String mineIdStr = U.getMineIdStr();
        if (U.notEmpty(mineIdStr)) {
            userExpandBean = SPStorage.load(U.getApplicationContext(), userExpandSpName, "userExpand-" + mineIdStr, UserExpandBean.class);
        }
        // Never returns null. The empty fallback bean is cached too, so storage is not read again
        // until a save replaces it.
        if (userExpandBean == null) {
            userExpandBean = new UserExpandBean();
        }
        userExpandCache = userExpandBean;
        return userExpandBean;
    }
}

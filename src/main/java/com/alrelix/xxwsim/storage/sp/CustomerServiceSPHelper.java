/*
 * Persists customer-service data in the preference file named "customerService" plus the
 * environment suffix, reached through MyApplication.context. It stores one person bean as JSON and
 * two JSON lists of user ids, a "show" list and an "added" list. Each list change reads the whole
 * list, edits it in memory and writes the whole list back through the private setters. Every
 * public method returns early when the context is null, and the id methods also return early, or
 * give false, for negative ids.
 */
package com.alrelix.xxwsim.storage.sp;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.reflect.TypeToken;
import com.alrelix.xxwsim.MyApplication;
import com.alrelix.xxwsim.bean.customer.service.CustomerServiceBean;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.LocalConfigUtils;
import com.alrelix.xxwsim.util.app.U;

import java.util.List;

public class CustomerServiceSPHelper {
    private static final String COLUMN_CUSTOMER_SERVICE_PERSON_BEAN = "customerServicePersonBean";
    private static final String COLUMN_SHOW_CUSTOMER_SERVICE_USER_ID_LIST = "showCustomerServiceUserIdList";
    private static final String COLUMN_ADDED_CUSTOMER_SERVICE_USER_ID_LIST = "addedCustomerServiceUserIdList";
    private static final String NAME = "customerService" + LocalConfigUtils.ENV_SUFFIX;

    /**
     * Writes the bean as JSON, or removes the key when given null. An empty conversion result
     * returns before apply and leaves the stored value untouched.
     */
    public static void saveCustomerServicePersonInfo(CustomerServiceBean.CustomerServicePersonBean customerServicePersonBean) {
        Context context = MyApplication.context;
        if (context == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        if (customerServicePersonBean != null) {
            String singleAppInfo = U.toJson(customerServicePersonBean);
            if (U.isEmpty(singleAppInfo)) {
                return;
            }
            edit.putString(COLUMN_CUSTOMER_SERVICE_PERSON_BEAN, singleAppInfo);
        } else {
            edit.remove(COLUMN_CUSTOMER_SERVICE_PERSON_BEAN);
        }
        edit.apply();
    }
    @Nullable
    public static CustomerServiceBean.CustomerServicePersonBean loadCustomerServicePersonInfo() {
        Context context = MyApplication.context;
        if (context == null) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        LogUtil.v("SP NAME = " + NAME);
        String data = sp.getString(COLUMN_CUSTOMER_SERVICE_PERSON_BEAN, null);
        if (data == null) {
            return null;
        }
        CustomerServiceBean.CustomerServicePersonBean result = U.fromJson(data, CustomerServiceBean.CustomerServicePersonBean.class);
        return result;
    }

    /**
     * Adds the id only if it is absent, and writes nothing when it is already there. For example,
     * stored [3, 7] plus 7 stays [3, 7] with no write, while plus 9 becomes [3, 7, 9].
     */
    public static void addToShowCustomerServiceUserIdList(int userId) {
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        List<Integer> list = getShowCustomerServiceIdList(sp);
        if (list.contains(userId)) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        list.add(userId);
        setShowCustomerServiceIdList(edit, list);
    }

    /**
     * Same add-once rule as the show list, applied to the added list under its own key.
     */
    public static void addToAddedCustomerServiceUserIdList(int userId) {
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        List<Integer> list = getAddedCustomerServiceIdList(sp);
        if (list.contains(userId)) {
            return;
        }
        SharedPreferences.Editor edit = sp.edit();
        list.add(userId);
        setAddedCustomerServiceIdList(edit, list);
    }

    public static void removeFromShowCustomerServiceUserIdList(int userId) {
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        List<Integer> list = getShowCustomerServiceIdList(sp);
        // Integer.valueOf selects remove(Object). Passing the int would call remove(int index) and
        // drop whatever sits at that position. The list is written back even when the id was not
        // in it.
        list.remove(Integer.valueOf(userId));
        setShowCustomerServiceIdList(edit, list);
    }

    public static boolean isInShowCustomerServiceUserIdList(int userId) {
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        List<Integer> list = getShowCustomerServiceIdList(sp);
        return list.contains(userId);
    }

    /**
     * Same check as the overload above, but it uses the id from getMineId and gives false when
     * that id is negative.
     */
    public static boolean isInShowCustomerServiceUserIdList() {
        int userId = U.getMineId();
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        List<Integer> list = getShowCustomerServiceIdList(sp);
        return list.contains(userId);
    }

    /**
     * Membership test against the added list, not the show list.
     */
    public static boolean isInAddedCustomerServiceUserIdList(int userId) {
        Context context = MyApplication.context;
        if (context == null || userId < 0) {
            return false;
        }
        SharedPreferences sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
        List<Integer> list = getAddedCustomerServiceIdList(sp);
        return list.contains(userId);
    }


    @NonNull
    private static List<Integer> getShowCustomerServiceIdList(SharedPreferences sp) {
        String json = sp.getString(COLUMN_SHOW_CUSTOMER_SERVICE_USER_ID_LIST, null);
        List<Integer> list = U.fromJson(json, new TypeToken<List<Integer>>(){}.getType());
        return U.get(list);
    }

    @NonNull
    private static List<Integer> getAddedCustomerServiceIdList(SharedPreferences sp) {
        String json = sp.getString(COLUMN_ADDED_CUSTOMER_SERVICE_USER_ID_LIST, null);
        List<Integer> list = U.fromJson(json, new TypeToken<List<Integer>>(){}.getType());
        return U.get(list);
    }

    /**
     * Rewrites the whole list under its key, or removes the key when toJson returns null. The
     * editor is applied here, so callers only pass it in after changing the list.
     */
    private static void setShowCustomerServiceIdList(SharedPreferences.Editor edit, List<Integer> list) {
        String json = U.toJson(list);
        if (json != null) {
            edit.putString(COLUMN_SHOW_CUSTOMER_SERVICE_USER_ID_LIST, json);
        } else {
            edit.remove(COLUMN_SHOW_CUSTOMER_SERVICE_USER_ID_LIST);
        }
        edit.apply();
    }

    /**
     * Same write rule as the show-list setter, for the added-list key.
     */
    private static void setAddedCustomerServiceIdList(SharedPreferences.Editor edit, List<Integer> list) {
        String json = U.toJson(list);
        if (json != null) {
            edit.putString(COLUMN_ADDED_CUSTOMER_SERVICE_USER_ID_LIST, json);
        } else {
            edit.remove(COLUMN_ADDED_CUSTOMER_SERVICE_USER_ID_LIST);
        }
        edit.apply();
    }
}

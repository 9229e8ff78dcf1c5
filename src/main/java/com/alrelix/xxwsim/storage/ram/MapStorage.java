/*
 * Keeps objects in a process-wide concurrent map keyed by string, and uses one entry of it as the
 * cache for the config bean. save stores an entry or, for null data, deletes it; load reads an
 * entry back with an unchecked cast. getConfigInfo fills the config entry on first use from
 * ConfigSPHelper, falling back to a new ConfigBean. setAndSaveConfigInfo updates both the map and
 * the preference file.
 */
package com.alrelix.xxwsim.storage.ram;

import com.alrelix.xxwsim.bean.config.ConfigBean;
import com.alrelix.xxwsim.manager.ConfigManager;
import com.alrelix.xxwsim.storage.sp.ConfigSPHelper;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.app.U;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class MapStorage {
    public static final String CONFIG_INFO = "configInfo";
    private static final ConcurrentMap<String, Object> map = new ConcurrentHashMap<>();

    public static boolean save(String key, Object data) {
        if (U.isEmpty(key)) {
             return false;
        }
        // Null data removes the key instead of storing it, because ConcurrentHashMap rejects null
        // values.
        if (data != null) {
            map.put(key, data);
        } else {
            map.remove(key);
        }
        return true;
    }

    public static <T> T load(String key) {
        if (U.isEmpty(key)) {
            return null;
        }
        try {
            return (T) map.get(key);
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    public static <T> T load(String key, T defaultData) {
        if (U.isEmpty(key)) {
            return defaultData;
        }
        Object result = map.getOrDefault(key, defaultData);
        // An exact class match is required. A stored Integer with a String default returns the
        // default, and so does a stored subclass of the default's class.
        if (result != null && result.getClass().equals(defaultData.getClass())) {
            return (T) result;
        } else {
            return defaultData;
        }
    }

    public static ConfigBean getConfigInfo() {
        ConcurrentMap<String, Object> factory = map;
        ConfigBean result;
        if (factory.containsKey(CONFIG_INFO)) {
            result = (ConfigBean) factory.get(CONFIG_INFO);
        } else {
            result = ConfigSPHelper.loadConfigInfo();
            if (result == null) {
                result = new ConfigBean();
            }
            // If another thread inserted a config between the containsKey check and here,
            // putIfAbsent keeps that one and this call returns it instead of its own bean.
            Object existing = factory.putIfAbsent(CONFIG_INFO, result);
            if (existing != null) {
                result = (ConfigBean) existing;
            }
        }
        // This runs on every call, whether the bean came from the map or was just loaded.
        ConfigManager.setDefaultForConfig(result);
        return result;
    }

    public static boolean setAndSaveConfigInfo(ConfigBean configBean) {
        // The map is updated before the preference write, so later map reads see the new bean even
        // when saveConfigInfo returns false.
        map.put(CONFIG_INFO, configBean);
        return ConfigSPHelper.saveConfigInfo(configBean);
    }
}

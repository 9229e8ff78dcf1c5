/*
 * Static helpers that open SharedPreferences files and editors in private mode, using the
 * application-wide context held in MyApplication.context. Both getSP and the name-based getEdit go
 * through getContext and return null while that context is null. The overload that takes a
 * SharedPreferences passes a null through, so every caller must check for null.
 */
package com.alrelix.xxwsim.storage.sp.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrelix.xxwsim.MyApplication;

/**
 * @description: 使用SharedPreference存储工具类的父类
 */
public class BaseSPHelper {

    /**
     * 获取上下文
     *
     * @return
     */
    public static Context getContext() {
        return MyApplication.context;
    }

    /**
     * 获取一个SharedPreference对象
     *
     * @param spName
     * @return
     */
    public static SharedPreferences getSP(String spName) {
        Context context = getContext();
        // Returns null instead of throwing when there is no context.
        if (context == null) return null;
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    /**
     * 通过文件名获取SharedPreferences.Editor对象
     *
     * @param spName
     * @return
     */
    public static SharedPreferences.Editor getEdit(String spName) {
        Context context = getContext();
        if (context == null) return null;
        // Each call opens the file again and starts a new editor; nothing is written until the
        // caller applies or commits it.
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
    }

    /**
     * 通过SharedPreference对象获取SharedPreferences.Editor对象
     *
     * @param sp
     * @return
     */
    public static SharedPreferences.Editor getEdit(SharedPreferences sp) {
        // Accepts getSP's possibly-null result directly, so getEdit(getSP(name)) yields null
        // instead of throwing.
        if (sp == null) return null;
        return sp.edit();
    }
}

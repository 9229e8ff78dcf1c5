/*
 * Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.qw.soul.permission.bean;

import android.content.pm.PackageManager;

/**
 * One permission name with its grant state at the time it was checked.
 */
public class Permission {

    private final String permissionName;

    /**
     * PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED
     */
    private final int grantResult;

    public Permission(String permissionName, int grantResult) {
        this.permissionName = permissionName;
        this.grantResult = grantResult;
    }

    @Override
    public String toString() {
        return permissionName + (grantResult == PackageManager.PERMISSION_GRANTED ? " granted" : " denied");
    }
}

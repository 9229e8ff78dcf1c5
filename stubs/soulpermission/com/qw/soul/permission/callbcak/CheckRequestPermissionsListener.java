/*
 * Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.qw.soul.permission.callbcak;

import com.qw.soul.permission.bean.Permission;

/**
 * Result of SoulPermission.checkAndRequestPermissions: exactly one of the two methods is called,
 * on the main thread.
 */
public interface CheckRequestPermissionsListener {

    /**
     * Every requested permission is granted.
     */
    void onAllPermissionOk(Permission[] allPermissions);

    /**
     * At least one permission is still not granted; only those are passed.
     */
    void onPermissionDenied(Permission[] refusedPermissions);
}

/*
 * Stand-in for the SoulPermission library (com.qw.soul.permission), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.qw.soul.permission.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The permission names of one request.
 */
public class Permissions {

    private final String[] permissionNames;

    private Permissions(String[] permissionNames) {
        this.permissionNames = permissionNames;
    }

    /**
     * Null or empty names are left out.
     */
    public static Permissions build(String... permissions) {
        List<String> names = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (permission != null && !permission.isEmpty() && !names.contains(permission)) {
                    names.add(permission);
                }
            }
        }
        return new Permissions(names.toArray(new String[0]));
    }

    public String[] getPermissionNames() {
        return permissionNames.clone();
    }
}

/*
 * Checks and requests Android runtime permissions, and opens the system settings pages for overlay
 * and all-files access. Status checks use ContextCompat against a given context or the application
 * context. Missing permissions are requested through SoulPermission or through the transparent
 * activity helper. Callers get their outcome through onOk/onDenied lambdas or a CallbackSFValue.
 * The getPermission overloads request only when at least one listed permission is not yet granted.
 */
package com.alrelix.xxwsim.util.android

import android.Manifest
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings

import androidx.core.content.ContextCompat

import com.qw.soul.permission.SoulPermission
import com.qw.soul.permission.bean.Permission
import com.qw.soul.permission.bean.Permissions
import com.qw.soul.permission.callbcak.CheckRequestPermissionsListener
import com.alrelix.xxwsim.bean.CallbackSFValue
import com.alrelix.xxwsim.manager.TransparentHandlePageResultActivity
import com.alrelix.xxwsim.util.LogUtil

import java.util.Arrays

object PermissionUtils {

    @JvmStatic
    fun hasOverlayPermission(context: Context?): Boolean {
        // A null context reports no permission instead of throwing.
        if (context == null) return false
        return Settings.canDrawOverlays(context)
    }


    @JvmStatic
    fun getPermissionV2(context: Context, callback: CallbackSFValue<Void?, String?>, vararg permissions: String?) {
        // When every non-empty permission is already granted, success is reported at once with
        // null and no request UI appears. Otherwise the transparent activity helper runs the
        // request and reports to the same callback.
        if (checkPermission(context, *permissions)) {
            callback.onSuccess(null)
        } else {
            TransparentHandlePageResultActivity.ActivityResult2DirectCallHelper.requestPermission(context, callback, permissions)
        }
    }

    @JvmStatic
    fun getWritePermission(onOk: () -> Unit, onDenied: (() -> Unit)?) {
        // onOk runs only once both the read and the write storage permissions are granted.
        getPermission(onOk, onDenied, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
    }

    /**
     * 有多个权限，必须全部同意，才能回调
     */
    @JvmStatic
    fun getPermission(onOk: () -> Unit, vararg permissions: String?) {
        // The explicit null cast selects the three-argument overload, so a denial only produces
        // log output.
        getPermission(onOk, null as (() -> Unit)?, *permissions)
    }

    /**
     * 有多个权限，必须全部同意，才能回调
     */
    @JvmStatic
    fun getPermission(onOk: () -> Unit, onDenied: (() -> Unit)?, vararg permissions: String?) {
        // The check runs against the application context. When everything is granted, onOk runs
        // synchronously. Otherwise it runs later from the SoulPermission result, and onDenied runs
        // there only if it is non-null.
        if (checkPermission(*permissions)) {
            LogUtil.v("有 ${Arrays.toString(permissions)} 权限")
            onOk()
        } else {
            LogUtil.v("无 ${Arrays.toString(permissions)} 权限，需要申请")
            requestPermission({
                LogUtil.v("${Arrays.toString(permissions)} 权限，申请成功")
                onOk()
            }, {
                LogUtil.v("${Arrays.toString(permissions)} 权限，申请失败")
                onDenied?.invoke()
            }, *permissions)
        }
    }

    /**
     * 获取所有文件读写权限
     */
    fun gotoManagerAllFileAccessPage(context: Context) {
        val intent = Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION)
        // The package: URI opens the settings entry for this app's own package.
        intent.data = Uri.parse("package:" + context.packageName)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            e.printStackTrace()
            // If no activity handles the app-specific page, the general all-files access list
            // opens instead, without package data. An exception from this second start is not
            // caught.
            context.startActivity(Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION))
        }
    }

    /**
     * 申请权限
     */
    fun requestPermission(onOk: () -> Unit, vararg permissions: String?) {
        // The empty lambda makes a denial a no-op for callers that only care about success.
        requestPermission(onOk, {}, *permissions)
    }

    fun requestPermission(onOk: () -> Unit, onDenied: () -> Unit, vararg permissions: String?) {
        LogUtil.v("requestPermission(onOk: () -> Unit, onDenied: () -> Unit, vararg ${Arrays.toString(permissions)}: String?)")
        // SoulPermission checks and requests the whole set. It calls onAllPermissionOk when all
        // are granted, and onPermissionDenied with the refused ones otherwise.
        SoulPermission.getInstance()
            .checkAndRequestPermissions(
                Permissions.build(*permissions),
                object : CheckRequestPermissionsListener {
                    override fun onAllPermissionOk(allPermissions: Array<out Permission>?) {
                        LogUtil.v("requestPermission(...) { onAllPermissionOk(${Arrays.toString(allPermissions)}: Array<out Permission>?) }")
                        onOk()
                    }

                    override fun onPermissionDenied(refusedPermissions: Array<out Permission>?) {
                        LogUtil.v("requestPermission(...) { onPermissionDenied(${Arrays.toString(refusedPermissions)}: Array<out Permission>?) }")
                        onDenied()
                    }
                }
            )
    }

    @JvmStatic
    fun checkPermission(context: Context, vararg permissions: String?): Boolean {
        for (permission in permissions) {
            // Null or empty entries are skipped, so an empty list or a list of only blank entries
            // counts as granted.
            if (!permission.isNullOrEmpty()) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // Returns at the first permission not granted, without checking the rest.
                    return false
                }
            }
        }
        return true
    }

    @JvmStatic
    fun checkPermission(vararg permissions: String?): Boolean {
        return checkPermission(ApplicationUtils.getApplicationContext(), *permissions)
    }
}

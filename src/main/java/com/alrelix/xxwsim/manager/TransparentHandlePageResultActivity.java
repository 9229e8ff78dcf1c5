/*
 * Runs a system flow on behalf of a caller and hands the outcome to a callback, so the caller only
 * needs a Context. The flows are a folder-tree grant, a file or image pick, a runtime permission
 * request and a camera shot. The nested helper registers the caller's callback under a new id in a
 * static map, then starts this activity with "type" and "callbackId" extras. onCreate dispatches
 * on type and launches the target with request code 1000 + type. The result handlers store the
 * outcome through callback() and finish. The stored callback is invoked only from onDestroy,
 * through callbackExec, which removes it from the map and drops the map once it is empty.
 */
package com.alrelix.xxwsim.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import com.alrelix.xxwsim.bean.CallbackSFValue;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 透明的页面，启动其它 Activity， 然后获取 onActivityResult 的结果
 */
public class TransparentHandlePageResultActivity extends Activity {

    /**
     * Holds one of the TYPE_* values, or -1 when the extra is absent. It selects both the flow and
     * the request code.
     */
    int type;


    /** 获取文件夹管理权限 */
    public final static int TYPE_GET_FOLDER_PERMISSION = 1;
    /** 选择文件 */
    public final static int TYPE_SELECT_FILE = 2;
    /** 选择图片文件 */
    public final static int TYPE_SELECT_IMG_FILE = 3;
    /** 申请权限 */
    public final static int TYPE_REQUEST_PERMISSIONS = 4;
    /** 选择图片 */
    public final static int TYPE_SELECT_TEMP_IMG = 5;
    /** 使用相机拍摄 */
    public final static int TYPE_TAKE_PHOTO = 6;

    public final static String EXTRA_INITIAL_URI = "extra_initial_uri";

    /**
     * Key into ActivityResult2DirectCallHelper.callBackMap. Ids are handed out from 1 upward, so
     * zero or below means the extra was missing.
     */
    private int callbackId;

    /**
     * A Boolean, not a boolean, so that null can mean no outcome has been recorded. onDestroy
     * delivers a callback only when this is non-null.
     */
    private Boolean isSuccess;
    private Intent resultData;
    private String failMsg;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        onHandleInputParam();
    }

    private void onHandleInputParam() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        type = intent.getIntExtra("type", -1);
        callbackId = intent.getIntExtra("callbackId", -1);
        // A missing callbackId reads as -1. In that case nothing is launched.
        if (callbackId <= 0) {
            LogUtil.w("callbackId 异常");
            return;
        }
        switch (type) {
            case TYPE_GET_FOLDER_PERMISSION:
                // The starting location for the tree picker. It may be null.
                Uri initialUri = intent.getParcelableExtra(EXTRA_INITIAL_URI);
                getFolderManagerPermission(initialUri);
                break;
            case TYPE_SELECT_FILE:
                selectFile(false);
                break;
            case TYPE_SELECT_IMG_FILE:
                selectFile(true);
                break;
            case TYPE_SELECT_TEMP_IMG:
                selectTempImg();
                break;
            case TYPE_REQUEST_PERMISSIONS:
                String[] permissions = intent.getStringArrayExtra("permissions");
                requestPermissions(permissions);
                break;
            case TYPE_TAKE_PHOTO:
                Uri saveUri = intent.getParcelableExtra("saveUri");
                takePhoto(saveUri);
                break;
            default:
                LogUtil.w("type 异常");
                // An unknown type finishes without recording an outcome, so onDestroy invokes no
                // callback.
                finish();
                break;
        }
    }

    private void takePhoto(Uri saveUri) {
        try {
            // The helper's onSuccess decides success by whether a file exists at saveUri. A file
            // that was already there would make that check pass even if no photo was taken, so
            // that case is refused up front.
            if (saveUri == null) {
                callbackFailAndFinish("拍摄保存地址为空，拍摄失败");
                return;
            }
            if (new AndroidFile(this, saveUri).exists()) {
                callbackFailAndFinish("拍摄失败，请稍后重试");
                return;
            }
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // resolveActivity returns null when no installed app handles ACTION_IMAGE_CAPTURE.
            if (takePictureIntent.resolveActivity(getPackageManager()) == null) {
                // 没有应用程序可以处理这个Intent
                callbackFailAndFinish("没有找到相机应用，拍摄失败");
                return;
            }
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, saveUri);
            // These grants let the camera app write the photo into saveUri and read it.
            takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(takePictureIntent, getRequestCodeByType());
        } catch (Throwable e) {
            LogUtil.e(e);
            callbackFailAndFinish("拍摄失败");
        }
    }

    private void callbackFailAndFinish(String failMsg) {
        // This only records the outcome. The caller's callback runs later, in onDestroy.
        callback(false, null, failMsg);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.vFormat("onActivityResult(int %d, int %d, Intent %s)", requestCode, resultCode, PrintUtils.getSimpleName(data));
        // Results that carry another request code are ignored, and the page stays open.
        int targetRequestCode = getRequestCodeByType();
        if (requestCode == targetRequestCode) {
            if (type == TYPE_TAKE_PHOTO) { // 拍摄是例外，用户主动取消不会回调失败
                // On cancel the callback is removed without being called, so the caller gets
                // neither success nor failure. isSuccess stays null, so onDestroy delivers
                // nothing.
                if (resultCode == RESULT_CANCELED) { // 用户主动取消
                    // 不管、不回调
                    Map<Integer, CallbackSFValue<Intent, String>> tempCallBackMap = ActivityResult2DirectCallHelper.callBackMap;
                    if (tempCallBackMap != null) {
                        tempCallBackMap.remove(callbackId);
                        if (tempCallBackMap.isEmpty()) {
                            // The map is set to null when it empties, as callbackExec does, and
                            // registerCallback recreates it on the next registration.
                            ActivityResult2DirectCallHelper.callBackMap = null;
                        }
                    }
                } else { // 用户主动拍摄
                    callback(resultCode == RESULT_OK, data, null);
                }
            } else {
                // Any result other than RESULT_OK, including a cancelled picker, becomes a failure
                // with a null message.
                callback(resultCode == RESULT_OK, data, null);
            }
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        int targetRequestCode = getRequestCodeByType();
        if (requestCode == targetRequestCode) {
            // Any entry that is not granted ends the scan. For example, {PERMISSION_GRANTED,
            // PERMISSION_DENIED} gives false at the second entry.
            boolean isAllGrant = grantResults.length > 0;
            // An empty grantResults array (an interrupted request) is reported as failure.
            for (int grantResult : grantResults) {
                if (grantResult == PackageManager.PERMISSION_GRANTED) {
                    continue;
                }
                isAllGrant = false;
                break;
            }
            // No Intent is passed, because the permission helper's onSuccess ignores its data.
            callback(isAllGrant, null, null);
            finish();
        }
    }

    private int getRequestCodeByType() {
        // For example, TYPE_SELECT_FILE (2) gives 1002 and TYPE_TAKE_PHOTO (6) gives 1006. Each
        // flow's result is matched by this code.
        return 1000 + type;
    }

    private void getFolderManagerPermission(Uri initialUri) {
        // 创建打开文档树的意图
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
        // 如果有初始 Uri，则添加到意图中
        if (initialUri != null) {
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, initialUri);
        }
        LogUtil.vFormat("getFolderManagerPermission(Uri %s)", initialUri);
        // 启动意图，请求权限
        startActivityForResult(intent, getRequestCodeByType());
    }

    private void selectTempImg() {
        // ACTION_GET_CONTENT restricted to openable images. Unlike selectFile, the helper takes no
        // persistable grant for the returned Uri.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, getRequestCodeByType());
    }

    private void selectFile(boolean isSelectImg) {
        // ACTION_OPEN_DOCUMENT returns a document Uri. The helper later tries to persist read
        // access to it.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        if (isSelectImg) {
            intent.setType("image/*");
        } else {
            intent.setType("*/*");
        }
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, getRequestCodeByType());
    }

    private void requestPermissions(String[] permissions) {
        // A null array is reported as a failure at once, without showing any dialog.
        if (permissions == null) {
            callback(false, null, null);
            finish();
            return;
        }
        // Calls the Activity overload that takes a request code. The answer arrives in
        // onRequestPermissionsResult.
        requestPermissions(permissions, getRequestCodeByType());
    }

    private void callback(boolean isSuccess, Intent data, String failMsg) {
        this.isSuccess = isSuccess;
        this.resultData = data;
        this.failMsg = failMsg;
    }

    /**
     * Removing the entry by callbackId means each registered callback runs at most once. A failure
     * passes the failMsg stored by callback().
     */
    private void callbackExec(boolean isSuccess, Intent data) {
        Map<Integer, CallbackSFValue<Intent, String>> tempCallBackMap = ActivityResult2DirectCallHelper.callBackMap;
        if (tempCallBackMap != null) {
            CallbackSFValue<Intent, String> remove = tempCallBackMap.remove(callbackId);
            // If the id is no longer in the map, nothing is called.
            if (remove != null) {
                if (isSuccess) {
                    remove.onSuccess(data);
                } else {
                    remove.onFailure(failMsg);
                }
            }

            // The map is set to null once the last pending callback is delivered.
            if (tempCallBackMap.isEmpty()) {
                ActivityResult2DirectCallHelper.callBackMap = null;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Delivery waits until this page is being destroyed, so the caller's code runs only after
        // the page has been torn down.
        if (isSuccess != null) { // !=null 表示返回结果
            callbackExec(isSuccess, resultData);
        }
    }

    /**
     * Public entry points. Each wraps the caller's typed callback in an Intent/String callback,
     * registers it, and starts the transparent activity with the matching extras.
     */
    public static class ActivityResult2DirectCallHelper {


        /**
         * Ids count up from 1 and are not reused within the process.
         */
        private static int newCallbackId = 1;
        /**
         * Created lazily by registerCallback and set back to null by the activity once empty. The
         * activity removes entries from it directly.
         */
        private static Map<Integer, CallbackSFValue<Intent, String>> callBackMap;

        /**
         * Returns the current id and then increments it, so the first call returns 1 and the
         * second returns 2.
         */
        private static int registerCallback(CallbackSFValue<Intent, String> callback) {
            int nowCallbackId = newCallbackId;
            newCallbackId++;
            if (callBackMap == null) {
                callBackMap = new HashMap<>();
            }
            callBackMap.put(nowCallbackId, callback);
            return nowCallbackId;
        }

        /**
         * 使用相机拍摄
         *
         * @param saveUri 保存的照片位置
         * @param callback callback
         */
        public static void takePhoto(Context context, Uri saveUri, CallbackSFValue<Uri, String> callback) {
            LogUtil.vFormat("takePhoto(Context %s, Uri %s, Callback<Uri> %s)", PrintUtils.getSimpleName(context), String.valueOf(saveUri), PrintUtils.getSimpleName(callback));
            // A null callback means nothing is registered and no activity is started.
            if (callback == null) {
                return;
            }
            int tempCallbackId = registerCallback(new CallbackSFValue<Intent, String>() {
                @Override
                public void onSuccess(Intent data) {
                    LogUtil.vFormat("onSuccess(Intent %s) saveUri: %s", PrintUtils.getSimpleName(data), saveUri);
                    // Success is judged by the file at saveUri existing, not by the returned
                    // Intent, which this callback does not read.
                    boolean isExist = new AndroidFile(context, saveUri).exists();
                    if (isExist) {
                        callback.onSuccess(saveUri);
                    } else {
                        LogUtil.w("saveUri file not exist");
                        // A missing file is reported with a null message.
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });
            Intent startIntent = new Intent(context, TransparentHandlePageResultActivity.class);
            startIntent.putExtra("type", TYPE_TAKE_PHOTO);
            startIntent.putExtra("callbackId", tempCallbackId);
            startIntent.putExtra("saveUri", saveUri);
            context.startActivity(startIntent);
        }

        /**
         * 请求权限
         *
         * @param permissions permissions
         * @param callback callback
         */
        public static void requestPermission(Context context, CallbackSFValue<Void, String> callback, String[] permissions) {
            LogUtil.vFormat("requestPermission(String[] %s, Callback<Void> %s)", Arrays.toString(permissions), PrintUtils.getSimpleName(callback));

            if (callback == null) {
                return;
            }
            int callbackId = registerCallback(new CallbackSFValue<Intent, String>() {
                @Override
                public void onSuccess(Intent data) {
                    // A granted request carries no value, so Void is delivered as null.
                    callback.onSuccess(null);
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });
            Intent startIntent = new Intent(context, TransparentHandlePageResultActivity.class);
            startIntent.putExtra("type", TYPE_REQUEST_PERMISSIONS);
            startIntent.putExtra("callbackId", callbackId);
            startIntent.putExtra("permissions", permissions);
            context.startActivity(startIntent);
        }

        /**
         * 选取图片
         *
         * @param callback 结果回调
         */
        public static void selectTempImg(Context context, CallbackSFValue<Uri, String> callback) {
            LogUtil.vFormat("selectTempImg(Context %s, Callback<Uri> %s)", PrintUtils.getSimpleName(context), PrintUtils.getSimpleName(callback));

            if (callback == null) {
                return;
            }
            int callbackId = registerCallback(new CallbackSFValue<Intent, String>() {
                @Override
                public void onSuccess(Intent data) {
                    Uri uri = data.getData();
                    LogUtil.vFormat("onSuccess(Intent %s) uri: %s", PrintUtils.getSimpleName(data), uri == null ? "null" : uri.toString());

                    if (uri != null) {
                        callback.onSuccess(uri);
                    } else {
                        // A result with no Uri is reported as a failure with a null message.
                        callback.onFailure(null);
                    }
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });
            Intent startIntent = new Intent(context, TransparentHandlePageResultActivity.class);
            startIntent.putExtra("type", TYPE_SELECT_TEMP_IMG);
            startIntent.putExtra("callbackId", callbackId);
            context.startActivity(startIntent);
        }

        /**
         * 选取文件
         *
         * @param callback 结果回调，uri 为选择的文件
         */
        public static void selectFile(Context context, CallbackSFValue<Uri, String> callback) {
            // Uses isSelectImg = false, which maps to TYPE_SELECT_FILE.
            selectFile(context, false, callback);
        }

        /**
         * 选取文件
         *
         * @param isSelectImg 是图片文件
         * @param callback 结果回调，uri 为选择的文件
         */
        public static void selectFile(Context context, boolean isSelectImg, CallbackSFValue<Uri, String> callback) {
            LogUtil.vFormat("selectFile(Context %s, boolean %s, Callback<Uri> %s)", PrintUtils.getSimpleName(context), isSelectImg, PrintUtils.getSimpleName(callback));
            if (callback == null) {
                return;
            }
            int callbackId = registerCallback(new CallbackSFValue<Intent, String>() {
                @Override
                public void onSuccess(Intent data) {
                    Uri uri = data.getData();
                    LogUtil.vFormat("onSuccess(Intent %s) uri: %s", PrintUtils.getSimpleName(data), uri == null ? "null" : uri.toString());
                    if (uri == null) {
                        callback.onFailure(null);
                        return;
                    }
                    try {
                        // 获取永久性读权限
                        context.getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } catch (Throwable e) {
                        LogUtil.e(e);
                    }
                    callback.onSuccess(uri);
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });
            Intent startIntent = new Intent(context, TransparentHandlePageResultActivity.class);
            // An image selection maps to TYPE_SELECT_IMG_FILE (3); anything else maps to
            // TYPE_SELECT_FILE (2).
            startIntent.putExtra("type", isSelectImg ? TYPE_SELECT_IMG_FILE : TYPE_SELECT_FILE);
            startIntent.putExtra("callbackId", callbackId);
            context.startActivity(startIntent);
        }

        /**
         * 调用方法获取访问文件夹授权
         *
         * @param initialUri 可为null，为null时选择的文件夹位置无默认值
         * @param callback 结果回调
         */
        public static void getFolderManagerPermission(Context context, Uri initialUri, CallbackSFValue<Uri, String> callback) {
            LogUtil.vFormat("getFolderManagerPermission(Context %s, Uri %s, Callback<Uri> %s)", PrintUtils.getSimpleName(context), PrintUtils.getSimpleName(initialUri), PrintUtils.getSimpleName(callback));
            if (callback == null) {
                return;
            }
            int tempCallbackId = registerCallback(new CallbackSFValue<Intent, String>() {
                @Override
                public void onSuccess(Intent data) {
                    LogUtil.vFormat("onSuccess(Intent %s)", PrintUtils.getSimpleName(data));
                    // 用户授予权限，Uri将包含新存储区域的路径
                    Uri uri = data.getData();
                    if (uri == null) {
                        callback.onFailure(null);
                        return;
                    }
                    try {
                        // 获取永久性权限
                        context.getContentResolver().takePersistableUriPermission(uri,
                                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    } catch (Throwable e) {
                        LogUtil.e(e);
                    }
                    LogUtil.vFormat("onSuccess(...) intent data: %s", uri);
                    callback.onSuccess(uri);
                }

                @Override
                public void onFailure(String msg) {
                    callback.onFailure(msg);
                }
            });

            Intent startIntent = new Intent(context, TransparentHandlePageResultActivity.class);
            startIntent.putExtra("type", TYPE_GET_FOLDER_PERMISSION);
            startIntent.putExtra("callbackId", tempCallbackId);
            // A null initialUri still goes in as an extra. onCreate then reads it back as null,
            // and no starting location is set.
            startIntent.putExtra(EXTRA_INITIAL_URI, initialUri);
            context.startActivity(startIntent);
        }
    }
}

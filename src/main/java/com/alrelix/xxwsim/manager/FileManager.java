/*
 * Exports a file into a fixed folder under the public Downloads directory and creates folders
 * there, with one path for Android versions before 10 and another for 10 and later. Before 10 the
 * work runs only after PermissionUtils grants write permission, and it uses plain java.io files
 * under the real Downloads path. From 10 on it goes through MediaStore with no permission step: it
 * inserts a Downloads entry with a relative path, then writes to or deletes that entry. Results go
 * to a success/failure callback, never to a return value. On export success the callback gets a
 * path relative to storage, not an absolute one.
 */
package com.alrelix.xxwsim.manager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.alrelix.xxwsim.bean.CallbackSFCValue;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StreamUtils;
import com.alrelix.xxwsim.util.android.AndroidVersionUtils;
import com.alrelix.xxwsim.util.android.PermissionUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class FileManager {

    /**
     * 导出文件存放在外部存储 download 目录下的指定子目录
     */
    public static final String BASE_DOWNLOAD_SUB_FOLDER_NAME = "艾米聊";
    /**
     * A nested path inside the base folder: the export folder sits one level below the folder that
     * createDownloadSubFolder(Context, callback) creates.
     */
    public static final String BASE_DOWNLOAD_EXPORT_FOLDER_NAME = BASE_DOWNLOAD_SUB_FOLDER_NAME + File.separator + "导出";

    public static void exportFile(Context context, AndroidFile file, CallbackSFCValue<String, String> callback) {
        // A null callback is swapped for a no-op, so later code can call it without null checks.
        if (callback == null) callback = (fileName) -> {
        };
        String fileName = file.getName();

        if (AndroidVersionUtils.isBelowAndroid_10()) {
            //Android 10 以下需要 WRITE_EXTERNAL_STORAGE 权限
            CallbackSFCValue<String, String> exportCallback = callback;
            PermissionUtils.getWritePermission(
                    () -> {
                        File downloadRealPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File downloadSubFolderRealPath = new File(downloadRealPath, BASE_DOWNLOAD_EXPORT_FOLDER_NAME);
                        // The exists check comes first because mkdirs returns false for a folder
                        // that already exists, which would otherwise be reported as a failure.
                        if (!downloadSubFolderRealPath.exists()) {
                            if (!downloadSubFolderRealPath.mkdirs()) {
                                exportCallback.onFailure("导出文件失败#3");
                                return null;
                            }
                        }

                        File destFile = new File(downloadSubFolderRealPath, fileName);

                        // FileOutputStream truncates an existing file of the same name, so on this
                        // path a repeat export overwrites the earlier file. Try-with-resources
                        // closes both streams whether the copy succeeds or fails.
                        try (InputStream input = file.getInputStream();
                             OutputStream output = new FileOutputStream(destFile)) {
                            StreamUtils.readAndWriteThrow(input, output);
                            exportCallback.onSuccess(getExportFileRelativePath(fileName));
                        } catch (Throwable e) {
                            LogUtil.e(e);
                            exportCallback.onFailure("导出文件失败#4");
                        }
                        return null;
                    },
                    () -> {
                        exportCallback.onFailure("读写文件权限获取失败");
                        return null;
                    }
            );
        } else {
            ContentResolver contentResolver = context.getContentResolver();
            // The relative path gives MediaStore the target folder; it creates the folder if
            // needed, which is why no mkdirs step is required here.
            String downloadSubPath = Environment.DIRECTORY_DOWNLOADS + File.separator + BASE_DOWNLOAD_EXPORT_FOLDER_NAME;
            ContentValues values = new ContentValues();
            values.put(MediaStore.Downloads.DISPLAY_NAME, fileName);
            values.put(MediaStore.Downloads.MIME_TYPE, "application/octet-stream");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, downloadSubPath);

            // A null Uri means no entry was created; nothing has been written, so there is nothing
            // to clean up before reporting failure.
            Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri == null) {
                callback.onFailure("导出文件失败");
                return;
            }

            try (InputStream input = file.getInputStream();
                 OutputStream output = contentResolver.openOutputStream(uri)) {
                StreamUtils.readAndWriteThrow(input, output);
                String exportedName = fileName;
                // The stored display name is read back because MediaStore may store a name that
                // differs from the requested one, for example when that name is already taken. If
                // the query gives nothing, the requested name is kept.
                try (Cursor cursor = contentResolver.query(uri, new String[]{MediaStore.MediaColumns.DISPLAY_NAME}, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) exportedName = cursor.getString(0);
                }
                callback.onSuccess(getExportFileRelativePath(exportedName));
            } catch (Throwable e) {
                LogUtil.e(e);
                // Deletes the inserted entry so a failed or partial copy does not remain visible
                // in Downloads.
                contentResolver.delete(uri, null, null);
                callback.onFailure("导出文件失败#2");
            }
        }
    }

    private static String getExportFileRelativePath(String fileName) {
        // For a file named log.txt this yields Download + separator + the export folder path +
        // separator + log.txt.
        return Environment.DIRECTORY_DOWNLOADS + File.separator + BASE_DOWNLOAD_EXPORT_FOLDER_NAME + File.separator + fileName;
    }

    /**
     * Creates the base folder only; the export subfolder inside it is created during export.
     */
    public static void createDownloadSubFolder(Context context, CallbackSFCValue<Void, String> callback) {
        createDownloadSubFolder(context, BASE_DOWNLOAD_SUB_FOLDER_NAME, callback);
    }

    /**
     * 在 download 目录下创建子目录，Android 10 以下和以上分别处理
     *
     * @param context       用于获取ContentResolver
     * @param folderName    要创建的目录名称
     * @param callback      回调，目录创建成功或失败
     */
    public static void createDownloadSubFolder(Context context, String folderName, CallbackSFCValue<Void, String> callback) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // Android 10 以下版本的逻辑
            PermissionUtils.getWritePermission(
                    () -> {
                        File downloadRealPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                        File subRealFileDirectory = new File(downloadRealPath, folderName);
                        if (!subRealFileDirectory.exists()) {
                            if (!subRealFileDirectory.mkdirs()) {
                                // Here, unlike exportFile, the callback may be null, so every call
                                // on it is guarded.
                                if (callback != null) callback.onFailure("创建目录失败");
                                return null;
                            }
                        }
                        if (callback != null) callback.onSuccess(null);
                        return null;
                    },
                    () -> {
                        if (callback != null) callback.onFailure("读写文件权限获取失败");
                        return null;
                    }
            );
        } else {
            // Android 10 及以上版本的逻辑
            createDownloadSubFolderForAndroid10(context, folderName, callback);
        }
    }

    /**
     * 使用MediaStore API在MediaStore的Downloads目录下创建子文件夹
     *
     * @param context    上下文
     * @param folderName 要创建的子文件夹名称
     * @param callback   回调，子文件夹创建成功或失败
     */
    public static void createDownloadSubFolderForAndroid10(Context context, String folderName, CallbackSFCValue<Void, String> callback) {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        // MediaStore cannot create an empty folder directly, so a placeholder entry is inserted
        // with the wanted relative path, and the folder comes into being as a side effect.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, ".temp_file"); // 创建一个临时文件
        values.put(MediaStore.MediaColumns.MIME_TYPE, "text/plain");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/" + folderName);

        try {
            Uri uri = contentResolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                // The placeholder is removed at once; success depends only on the insert returning
                // a Uri.
                contentResolver.delete(uri, null, null);
                if (callback != null) callback.onSuccess(null);
                return;
            }
        } catch (Exception e) {
            LogUtil.e(e);
        }
        // Reached both when insert returns null and when it throws, so both cases get the same
        // failure message.
        if (callback != null) callback.onFailure("创建目录失败");
    }
}

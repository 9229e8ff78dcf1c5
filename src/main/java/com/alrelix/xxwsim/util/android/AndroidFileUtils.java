/*
 * Saves a file into the shared Pictures or Downloads area, letting a caller write the bytes
 * through a callback. getSaveFileOutput picks the path by API level. From API 29 it inserts a
 * MediaStore row with a relative path and writes to the returned stream. Below that it checks the
 * storage permission, writes straight into the public directory, and then has the media scanner
 * index the file. Both paths delete the partial file when the callback reports failure or
 * something throws, and they return the callback's success.
 */
package com.alrelix.xxwsim.util.android;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;

import com.alrelix.xxwsim.bean.CallbackMustReturn;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.StreamUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class AndroidFileUtils {
    /**
     * Only the exact authority of the documents-based media provider counts. A null uri or any
     * other authority, including a plain media content uri, returns false.
     */
    public static boolean isMediaStoreUri(Uri uri) {
        Object[] objectArray = new Object[]{uri};
        LogUtil.vFormat("isMediaStoreUri(Uri \"%s\")", objectArray);
        if (uri == null) {
            LogUtil.vFormat("isMediaStoreUri(...) uri is null", new Object[0]);
            return false;
        }
        Object[] objectArray2 = new Object[1];
        String authority = uri.getAuthority();
        objectArray2[0] = authority;
        LogUtil.vFormat("isMediaStoreUri(...) authority = %s", objectArray2);
        return "com.android.providers.media.documents".equals(authority);
    }

    /**
     * The callback does the writing: it gets an open stream and returns true only when the content
     * is complete. The stream is closed here, not by the callback. An empty fileName or
     * folderName, or a null context, returns false without touching storage.
     */
    public static boolean getSaveFileOutput(Context context, boolean isPicture, String folderName, String fileName, CallbackMustReturn<OutputStream, Boolean> callback) {
        if (context == null || StrUtils.isAnyOneEmpty(fileName, folderName)) {
            return false;
        }
        String rootDirStr = isPicture ? Environment.DIRECTORY_PICTURES : Environment.DIRECTORY_DOWNLOADS;
        if (Build.VERSION.SDK_INT >= 29) {
            // For a picture saved to folder "Shots" this gives "Pictures/Shots/", the
            // relative_path form MediaStore expects.
            String relativePath = rootDirStr + File.separator + folderName + File.separator;
            return AndroidFileUtils.downloadFile(context, fileName, isPicture ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : MediaStore.Downloads.EXTERNAL_CONTENT_URI, relativePath, callback);
        }
        File dir = Environment.getExternalStoragePublicDirectory(rootDirStr);
        File saveDir = new File(dir, folderName);
        return AndroidFileUtils.saveToDownloadsLegacy(context, saveDir, fileName, callback);
    }

    private static boolean downloadFile(Context context, String displayName, Uri collection, String relativePath, CallbackMustReturn<OutputStream, Boolean> callback) {
        ContentResolver resolver = context.getContentResolver();
        Uri uri = null;
        OutputStream os = null;
        boolean success = false;
        try {
            ContentValues values = new ContentValues();
            values.put("_display_name", displayName);
            values.put("title", displayName);
            values.put("description", "");
            values.put("mime_type", MimeTypeUtils.getMimeType(displayName));
            // date_added and date_modified are in seconds while datetaken is in milliseconds,
            // hence the different divisions.
            values.put("date_added", System.currentTimeMillis() / 1000L);
            values.put("date_modified", System.currentTimeMillis() / 1000L);
            values.put("datetaken", System.currentTimeMillis());
            values.put("relative_path", relativePath);
            // is_pending set to 1 keeps the new row hidden from other apps while it is written. It
            // is set back to 0 only after the callback succeeds and the stream is flushed.
            values.put("is_pending", 1);
            // insert may return null; then nothing is written and false is returned.
            uri = resolver.insert(collection, values);
            if (uri != null) {
                os = resolver.openOutputStream(uri);
                if (os != null && callback != null) {
                    success = callback.onCallback(os);
                    if (success) {
                        os.flush();
                        values.clear();
                        values.put("is_pending", 0);
                        resolver.update(uri, values, null, null);
                        return true;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            LogUtil.e(throwable);
        }
        finally {
            StreamUtils.close(os);
            // drop the pending entry unless the callback reported a successful write
            if (!success && uri != null) {
                resolver.delete(uri, null, null);
            }
        }
        return false;
    }

    private static boolean saveToDownloadsLegacy(Context context, File saveDir, String displayName, CallbackMustReturn<OutputStream, Boolean> callback) {
        if (saveDir == null || displayName == null) {
            return false;
        }
        // Below API 29, writing to public external storage needs this runtime permission; without
        // it nothing is created.
        if (!PermissionUtils.checkPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
            return false;
        }
        boolean success = false;
        // mkdirs is only tried when the folder is missing, so an existing folder is not an error.
        if (!saveDir.exists() && !saveDir.mkdirs()) {
            LogUtil.e("saveDir.mkdirs fail");
            return false;
        }
        File file = new File(saveDir, displayName);
        // try-with-resources closes the stream before the catch and finally blocks run, so the
        // cleanup below deletes a file that is no longer open.
        try (FileOutputStream fos = new FileOutputStream(file)) {
            success = callback.onCallback(fos);
            if (success) {
                fos.flush();
                // Scanning registers the new file with the media index so it shows up in galleries
                // and file pickers. It is skipped on failure because the file is about to be
                // deleted.
                MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, new String[]{MimeTypeUtils.getMimeType(displayName)}, null);
            }
            return success;
        }
        catch (Throwable throwable) {
            LogUtil.e(throwable);
            return false;
        }
        finally {
            // This runs both when the callback returns false and on any exception, so no
            // half-written file is left behind.
            if (!success && file.exists()) {
                boolean deleted = file.delete();
                if (!deleted) {
                    LogUtil.w("after save fail, delete file fail");
                }
            }
        }
    }
}

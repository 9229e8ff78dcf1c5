package com.alrelix.xxwsim.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Turns a Uri returned by a file or media picker into a readable file path.
 */
public class FileUrlUtils {

    /**
     * 把选择文件返回的 Uri 转成可读取的文件绝对路径，失败时返回 null
     * <p>
     * In order: a file:// uri gives its path; document uris of the external storage, downloads
     * and media providers, and plain content uris, are resolved to the real file when that file
     * exists and can be read. Otherwise (for example a cloud document, or a file the app may not
     * read directly under scoped storage) the content is copied into the app cache, under
     * cache/uri_files/, keeping the display name, and that copy's path is returned.
     *
     * @return 文件路径；context 或 uri 为 null、或读取内容失败时返回 null
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try {
            if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme())) {
                return uri.getPath();
            }
            String path = null;
            if (DocumentsContract.isDocumentUri(context, uri)) {
                path = getDocumentPath(context, uri);
            } else if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
                path = queryDataColumn(context, uri, null, null);
            }
            if (isReadableFile(path)) {
                return path;
            }
            return copyToCache(context, uri);
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    private static String getDocumentPath(Context context, Uri uri) {
        String authority = uri.getAuthority();
        String docId = DocumentsContract.getDocumentId(uri);
        if ("com.android.externalstorage.documents".equals(authority)) {
            // docId "primary:Download/a.txt" is relative to the primary external storage.
            String[] split = docId.split(":", 2);
            if (split.length == 2 && "primary".equalsIgnoreCase(split[0])) {
                return new File(Environment.getExternalStorageDirectory(), split[1]).getAbsolutePath();
            }
            return null;
        }
        if ("com.android.providers.downloads.documents".equals(authority)) {
            // "raw:/storage/emulated/0/Download/a.txt" already holds the path.
            if (docId.startsWith("raw:")) {
                return docId.substring(4);
            }
            String numericId = docId.startsWith("msf:") ? null : docId;
            if (numericId != null && numericId.matches("\\d+")) {
                Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(numericId));
                String path = queryDataColumn(context, contentUri, null, null);
                if (path != null) {
                    return path;
                }
            }
            return queryDataColumn(context, uri, null, null);
        }
        if ("com.android.providers.media.documents".equals(authority)) {
            // docId "image:1234" names the media table and the row id.
            String[] split = docId.split(":", 2);
            if (split.length != 2) {
                return null;
            }
            Uri contentUri;
            switch (split[0]) {
                case "image":
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "video":
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                    break;
                case "audio":
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                    break;
                default:
                    contentUri = MediaStore.Files.getContentUri("external");
                    break;
            }
            return queryDataColumn(context, contentUri, "_id=?", new String[]{split[1]});
        }
        return queryDataColumn(context, uri, null, null);
    }

    /**
     * Reads the _data column (the file path on older storage models); null when there is none.
     */
    private static String queryDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{"_data"}, selection, selectionArgs, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("_data");
                if (index != -1) {
                    return cursor.getString(index);
                }
            }
        } catch (Throwable e) {
            // Many providers reject the _data projection; that only means no direct path.
            LogUtil.w(e.toString());
        }
        return null;
    }

    private static boolean isReadableFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        File file = new File(path);
        return file.isFile() && file.canRead();
    }

    /**
     * Copies the uri content to cache/uri_files/&lt;time&gt;/&lt;display name&gt;, so the name seen by the
     * caller stays the one the user picked.
     */
    private static String copyToCache(Context context, Uri uri) {
        String name = queryDisplayName(context, uri);
        if (name == null || name.isEmpty()) {
            name = uri.getLastPathSegment();
        }
        if (name == null || name.isEmpty()) {
            name = RandomUtils.getRandomName("file");
        }
        // Path separators in a provider-supplied name must not escape the target folder.
        name = name.replace('/', '_').replace('\\', '_');
        File dir = new File(new File(context.getCacheDir(), "uri_files"), String.valueOf(System.nanoTime()));
        if (!dir.exists() && !dir.mkdirs()) {
            LogUtil.e("mkdirs failed: " + dir);
            return null;
        }
        File file = new File(dir, name);
        try (InputStream is = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(file)) {
            if (is == null) {
                LogUtil.e("openInputStream returned null: " + uri);
                return null;
            }
            StreamUtils.readAndWriteThrow(is, os);
        } catch (Throwable e) {
            LogUtil.e(e);
            // A partial copy must not be handed out as the picked file.
            if (file.exists() && !file.delete()) {
                LogUtil.e("delete failed: " + file);
            }
            return null;
        }
        return file.getAbsolutePath();
    }

    private static String queryDisplayName(Context context, Uri uri) {
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                if (index != -1) {
                    return cursor.getString(index);
                }
            }
        } catch (Throwable e) {
            LogUtil.w(e.toString());
        }
        return null;
    }
}

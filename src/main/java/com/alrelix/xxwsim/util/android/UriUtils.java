package com.alrelix.xxwsim.util.android;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;

import java.io.File;

public class UriUtils {

    /**
     * @return a file path resolved from the uri if possible, otherwise the uri string
     */
    public static String tryGetFilePath(final Context context, final Uri uri) {
        final String uriStr= StrUtils.get(uri.toString());
        // Without a context no query can be made, so the raw string is returned.
        if(context==null) return uriStr;
        if(uriStr.startsWith("file://")) return Uri.decode(uriStr.substring("file://".length()));

        // A missing column is detected below by index -1, and a query that throws is caught and
        // logged.
        String[] projections = {"_data", "_display_name","relative_path"};
        try (final Cursor cursor=context.getContentResolver().query(uri, projections,
                null,null,null)) {
            if(cursor!=null&&cursor.moveToFirst()){
                int indexData=cursor.getColumnIndex("_data");
                if (indexData!=-1){
                    final String data=cursor.getString(indexData);
                    // An empty _data value falls through to the next strategy instead of being
                    // returned.
                    if(StrUtils.notEmpty(data)) return data;
                }
                // The relative_path column exists only from API 29, so older devices go straight
                // to the documents-Uri mapping.
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q){
                    int indexDisplayName=cursor.getColumnIndex("_display_name");
                    int indexRelativePath=cursor.getColumnIndex("relative_path");
                    if(indexDisplayName!=-1&&indexRelativePath!=-1){
                        final String displayName=cursor.getString(indexDisplayName);
                        final String relativePath=cursor.getString(indexRelativePath);
                        if(StrUtils.notEmpty(displayName)&&StrUtils.notEmpty(relativePath)){
                            // With relative_path "Pictures/Chat/" and display name "a.jpg", File
                            // collapses the doubled separator, giving <external
                            // storage>/Pictures/Chat/a.jpg.
                            File file=new File(Environment.getExternalStorageDirectory(),relativePath+
                                    File.separator+displayName);
                            return file.getAbsolutePath();
                        }
                    }
                }
            }
            // uriStr="content://com.android.externalstorage.documents/document/primary:Documents/Test1/test文件.txt"
            final String decodeUriStr=Uri.decode(uriStr);
            final String prefix="content://com.android.externalstorage.documents/document/primary:";
            // Other content Uris are returned undecoded.
            if(!decodeUriStr.startsWith(prefix)) return uriStr;

            final String externalStorageDirPath=Environment.getExternalStorageDirectory().getAbsolutePath();
            final String defaultFilePathPrefix=decodeUriStr.substring(prefix.length());
            // For the example above, "Documents/Test1/test文件.txt" is resolved under the external
            // storage directory.
            return new File(externalStorageDirPath,defaultFilePathPrefix).getAbsolutePath();
        }
        catch (Throwable e){
            LogUtil.e(e);
        }
        return uriStr;
    }

    /**
     * Tolerates null for logging and yields the literal text "null".
     */
    public static String getDecodeUriStr(final Uri uri){
        return uri==null?"null":Uri.decode(uri.toString());
    }

    /**
     * Returns a boxed Long so that "unknown" (null) stays distinct from a real size of 0; only the
     * first row's _size is read.
     */
    public static Long getFileSize(final Context context, final Uri uri) {
        if(context==null) return null;
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            if (cursor != null &&cursor.moveToFirst()) {
                int sizeIndex = cursor.getColumnIndex("_size");
                if (sizeIndex==-1) return null;
                return cursor.getLong(sizeIndex);
            }
        }
        catch (Throwable e){
            LogUtil.e(e);
        }
        return null;
    }

    public static String getFileName(final Context context, final Uri uri){
        if(context==null) return null;
        try(Cursor cursor=context.getContentResolver().query(uri,null,null,null,null)){
            // When the query returns no cursor, the method returns null without trying the path
            // fallback below.
            if(cursor!=null){
                int displayNameIndex=cursor.getColumnIndex("_display_name");
                // If the name column exists but the cursor has no rows, the path fallback is used.
                if(displayNameIndex!=-1&&cursor.moveToFirst()){
                    return cursor.getString(displayNameIndex);
                }

                String path=uri.getPath();
                if(path==null) return null;
                int lastInd=path.lastIndexOf('/');
                if(lastInd==-1) return null;
                // Takes the last segment of the decoded path, so
                // "/document/primary:Download/a.txt" yields "a.txt".
                return path.substring(lastInd+1);
            }
        }
        catch (Throwable e){
            LogUtil.e(e);
        }
        return null;
    }
}

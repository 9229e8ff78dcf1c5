/*
 * Resolves a MIME type for a URL or path, first from Android's extension table, then from the
 * JDK's name-based guess, then application/octet-stream.
 */
package com.alrelix.xxwsim.util.android;

import android.webkit.MimeTypeMap;

import com.alrelix.xxwsim.util.LogUtil;

import java.net.URLConnection;

public class MimeTypeUtils {

    public static String getMimeType(final String urlOrPath){
        final String fileExtension = MimeTypeMap.getFileExtensionFromUrl(urlOrPath);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        if(mimeType==null){
            mimeType= URLConnection.guessContentTypeFromName(urlOrPath);
            // The generic binary type means this method never returns null.
            if(mimeType==null) mimeType="application/octet-stream";
        }
        LogUtil.vFormat("getMimeType(String %s) mimeType: %s",urlOrPath,mimeType);
        return mimeType;
    }

}

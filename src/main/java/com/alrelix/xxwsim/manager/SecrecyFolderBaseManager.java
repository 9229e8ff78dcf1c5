/*
 * Classifies files by extension for the secure folder. The previewable set is pdf, txt, docx and
 * xlsx plus the image, video and audio sets checked below. Extensions are matched exactly and
 * case-sensitively, so "JPG" or ".jpg" is not an image. The AndroidFile overloads return false for
 * a null file, while the String overloads require a non-null extension because a String switch on
 * null throws NullPointerException.
 */
package com.alrelix.xxwsim.manager;

import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.util.FileUtils;

public class SecrecyFolderBaseManager {
    public static final int MIN_UNIT_LEN = 16;

    public static boolean supportPreviewFile(String fileName) {
        return supportPreviewFileExtension(FileUtils.getFileExtension(fileName));
    }

    protected static boolean supportPreviewFileExtension(String fileExtension) {
        // fileExtension must not be null here, for the same String switch reason.
        switch (fileExtension) {
            case "pdf":
            case "txt":
            case "docx":
            case "xlsx":
                return true;
            default:
                // For example "png" reaches this default branch and passes isImgFile, while "zip"
                // fails all three checks and returns false.
                return isImgFile(fileExtension)
                        || isVideoFile(fileExtension)
                        || isAudioFile(fileExtension);
        }
    }

    public static boolean isImgFile(AndroidFile androidFile) {
        if (androidFile == null) {
            return false;
        }

        return isImgFile(androidFile.getFileExtension());
    }

    public static boolean isImgFile(String fileExtension) {
        switch (fileExtension) {
            case "jpg":
            case "jpeg":
            case "png":
            case "webp":
            case "ico":
            case "bmp":
            case "gif":
                return true;
            default:
                return false;
        }
    }

    public static boolean isVideoFile(AndroidFile androidFile) {
        if (androidFile == null) {
            return false;
        }

        return isVideoFile(androidFile.getFileExtension());
    }

    public static boolean isVideoFile(String fileExtension) {
        switch (fileExtension) {
            case "mp4":
            case "avi":
                return true;
            default:
                return false;
        }
    }

    public static boolean isAudioFile(AndroidFile androidFile) {
        if (androidFile == null) {
            return false;
        }

        return isAudioFile(androidFile.getFileExtension());
    }

    public static boolean isAudioFile(String fileExtension) {
        switch (fileExtension) {
            case "mp3":
                return true;
            default:
                return false;
        }
    }

}

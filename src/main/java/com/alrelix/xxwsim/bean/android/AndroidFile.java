/*
 * Wraps either a plain java.io.File or a content Uri behind one API, so callers can query, list,
 * create, rename, delete and move entries without caring which storage model backs them. The isUri
 * flag is fixed at construction and picks the branch in nearly every method. The File branch uses
 * java.io and java.nio. The Uri branch prefers a cached DocumentFile and falls back to
 * ContentResolver queries through UriUtils when none was resolved. Children, parents and created
 * entries come back as new AndroidFile instances of the same kind, and equality compares canonical
 * paths for files and document ids for Uris.
 */
package com.alrelix.xxwsim.bean.android;

import android.content.ContentResolver;
import android.content.Context;
import android.content.UriPermission;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.OpenableColumns;

import androidx.documentfile.provider.DocumentFile;

import com.alrelix.xxwsim.util.DateUtils;
import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.StrUtils;
import com.alrelix.xxwsim.util.android.AndroidFileUtils;
import com.alrelix.xxwsim.util.android.MimeTypeUtils;
import com.alrelix.xxwsim.util.android.UriUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class AndroidFile {

    /**
     * Set only by the Context constructors; the File constructor leaves it null, so Uri operations
     * such as opening streams need an instance built with a Context. Being transient, it is
     * skipped by Java serialization.
     */
    private final transient Context context;
    private final File file;
    private final Uri uri;

    /**
     * True even when uri or docFile is null, so a Uri-backed instance without a DocumentFile still
     * falls back to ContentResolver lookups in exists, length and getName.
     */
    private final boolean isUri;

    /**
     * Resolved once in the Uri constructor or passed in. It stays null for MediaStore Uris and for
     * Uris outside every persisted tree grant, which disables finding, creating and listing
     * children.
     */
    private transient DocumentFile docFile;

    public AndroidFile(File file) {
        this.context = null;
        this.file = file;
        this.uri = null;
        this.isUri = false;
    }

    public AndroidFile(Context context, Uri uri) {
        this.context = context;
        if (uri != null && "file".equals(uri.getScheme())) {
            this.file = new File(uri.getPath());
            this.uri = null;
            isUri = false;
        } else {
            this.file = null;
            this.uri = uri;
            // getDocFile4Uri reads this.uri, so it must run after the field is assigned above.
            this.docFile = getDocFile4Uri(context);
            isUri = true;
        }
    }

    /**
     * Used for children and parents of a DocumentFile; a null docFile gives an instance with a
     * null uri, which isInvalidFile reports as invalid.
     */
    public AndroidFile(Context context, DocumentFile docFile) {
        this.context = context;
        this.file = null;
        this.uri = docFile == null ? null : docFile.getUri();
        this.docFile = docFile;
        this.isUri = true;
    }

    public static AndroidFile create(Context context, String path) {
        if (path != null && path.startsWith("content://")) {
            return new AndroidFile(context, Uri.parse(path));
        } else {
            return new AndroidFile(new File(path));
        }
    }

    /**
     * Renames in place within the same parent and refuses to overwrite: if a sibling with the
     * target name exists, it returns false and changes nothing. Any exception is logged and
     * reported as false.
     */
    public boolean rename(String displayName) {
        LogUtil.vFormat("rename(String %s)", displayName);
        boolean success = false;
        try {
            boolean exists1 = exists();
            if (exists1) {
                if (isUri) {
                    DocumentFile docFile = this.docFile;
                    DocumentFile parentFile = docFile.getParentFile();
                    if (parentFile != null) {
                        DocumentFile dstFile = parentFile.findFile(displayName);
                        if (dstFile != null && dstFile.exists()) {
                            return false;
                        }
                    }
                    success = docFile.renameTo(displayName);
                } else {
                    File dstFile = new File(file.getParent(), displayName);
                    if (dstFile.exists()) {
                        return false;
                    }
                    success = file.renameTo(dstFile);
                }
            }
            LogUtil.vFormat("rename(String %s), exists: %s, isUri: %s, success: %s", displayName, exists1, isUri, success);
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return success;
    }

    public static boolean notEmpty(AndroidFile file) {
        return !isEmpty(file);
    }

    /**
     * Treats a null reference and an instance whose target is absent alike, so callers have a
     * single presence test.
     */
    public static boolean isEmpty(AndroidFile file) {
        return file == null || !file.exists();
    }

    /**
     * Returns null rather than 0 when there is no backing object, so callers can tell an unknown
     * time from the epoch.
     */
    public Long lastModified() {
        if (isUri) {
            return docFile == null ? null : docFile.lastModified();
        } else {
            return file == null ? null : file.lastModified();
        }
    }

    /**
     * Without a DocumentFile, the size comes from UriUtils.getFileSize on the raw Uri, which is
     * the path MediaStore Uris always take.
     */
    public Long length() {
        if (isUri) {
            if (docFile != null) {
                return docFile.length();
            }
            return UriUtils.getFileSize(context, uri);
        } else {
            return file == null ? null : file.length();
        }
    }

    /**
     * 不为空，null 为0
     */
    public long lengthNotNull() {
        Long length = length();
        return length == null ? 0 : length;
    }

    /**
     * Null means unknown, which is why callers compare the result with Boolean.TRUE.equals instead
     * of unboxing it.
     */
    public Boolean isDirectory() {
        if (isUri) {
            return docFile == null ? null : docFile.isDirectory();
        } else {
            return file == null ? null : file.isDirectory();
        }
    }

    public boolean exists() {
        if (isUri) {
            // With no DocumentFile, existence is decided by querying the content provider in
            // isUriExists.
            return docFile == null ? isUriExists(context, uri) : docFile.exists();
        } else {
            return file != null && file.exists();
        }
    }

    /**
     * 判断 URI 对应的文件是否存在
     *
     * @param context 上下文对象
     * @param uri     要判断的 URI
     * @return 文件是否存在
     */
    public static boolean isUriExists(Context context, Uri uri) {
        if (uri == null) {
            return false;
        }
        // A Uri counts as present only when the provider returns at least one row; a null cursor,
        // an empty cursor or any exception means absent. try-with-resources closes the cursor on
        // every return path.
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            boolean bus = false;
            if (cursor != null && cursor.getCount() > 0) {
                bus = true;
            }
            if (!bus) {
                return false;
            }
            // 对于FileProvider URI，检查文件是否实际存在且大小不为0
            if (isFileProviderUri(uri)) {
                // 移动到第一行
                if (!cursor.moveToFirst()) {
                    return false;
                }

                // 尝试获取文件大小（检查文件是否存在且有内容）
                int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                // Example: a FileProvider row with SIZE 0 gives false, and one with SIZE 1024
                // gives true.
                if (sizeIndex >= 0) {
                    long size = cursor.getLong(sizeIndex);
                    // 如果文件大小为0，可能文件不存在或为空
                    return size > 0;
                }
                // 没有大小信息时视为不存在
                return false;
            }
            return true;
        } catch (Throwable e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * 判断是否是 FileProvider URI
     *
     * @param uri 要判断的 URI
     * @return 是否是 FileProvider URI
     */
    private static boolean isFileProviderUri(Uri uri) {
        if (uri == null) return false;

        String authority = uri.getAuthority();
        // The match is a case-sensitive substring test, so an authority ending in .fileprovider
        // qualifies, while one spelled FileProvider does not.
        if (authority == null) return false;

        // 检查是否包含 fileprovider 关键字
        return authority.contains("fileprovider");
    }

    /**
     * Returns a DocumentFile only when the Uri string starts with one of the app's persisted
     * permission Uris and fromTreeUri yields an existing document; MediaStore Uris skip the lookup
     * entirely. A failure on one grant is logged as a warning and the loop tries the next, so null
     * means no usable grant was found.
     */
    private DocumentFile getDocFile4Uri(Context context) {
        if (uri != null && context != null) {
            if (AndroidFileUtils.isMediaStoreUri(uri)) {
                return null;
            } else {
                for (UriPermission persistedUriPermission : context.getContentResolver().getPersistedUriPermissions()) {
                    Uri persistedUri = persistedUriPermission.getUri();
                    // Plain string prefix match, so a grant on a tree also covers every Uri whose
                    // text extends the tree Uri, such as documents inside it.
                    if (uri.toString().startsWith(persistedUri.toString())) {
                        try {
                            DocumentFile documentFile = DocumentFile.fromTreeUri(context, uri);
                            if (documentFile != null && documentFile.exists()) {
                                return documentFile;
                            }
                        } catch (Throwable e) {
                            LogUtil.w(e);
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns an empty array, never null, when there is no backing object or the listing is null.
     * Uri children carry this instance's Context.
     */
    public AndroidFile[] listFiles() {
        if (isUri) {
            if (docFile != null) {
                DocumentFile[] documentFiles = docFile.listFiles();
                if (documentFiles != null) {
                    return Arrays.stream(documentFiles).map(documentFile -> new AndroidFile(context, documentFile)).toArray(AndroidFile[]::new);
                }
            }
        } else {
            if (file != null) {
                File[] subFiles = file.listFiles();
                if (subFiles != null) {
                    return Arrays.stream(subFiles).map(AndroidFile::new).toArray(AndroidFile[]::new);
                }
            }
        }
        return new AndroidFile[]{};
    }

    public String getName() {
        if (isUri) {
            // Without a DocumentFile, the display name is looked up through UriUtils.getFileName.
            return this.docFile != null ? this.docFile.getName() : UriUtils.getFileName(context, uri);
        } else {
            return this.file != null ? this.file.getName() : null;
        }
    }

    public String getFileExtension() {
        return FileUtils.getFileExtension(getName());
    }

    /**
     * In the Uri branch, an existing child with that name is reused rather than duplicated, and a
     * null docFile yields an invalid instance. The File branch calls mkdirs, which also creates
     * missing parents and returns the wrapper whether or not the directory already existed.
     */
    public AndroidFile createDirectory(String displayName) {
        String displayName2 = StrUtils.get(displayName);
        if (isUri) {
            DocumentFile documentFile = null;
            if (docFile != null) {
                documentFile = docFile.findFile(displayName);
                if (documentFile == null || !documentFile.exists()) {
                    documentFile = docFile.createDirectory(displayName2);
                }
            }
            return new AndroidFile(this.context, documentFile);
        } else {
            // 创建新的文件对象，绑定到当前目录
            File newDir = new File(this.file, StrUtils.get(displayName2));
            newDir.mkdirs();
            return new AndroidFile(newDir);
        }
    }

    /**
     * Returns null, not an invalid instance, when the name is empty or nothing exists under it;
     * getNoDuplicateFileName passes the result through isEmpty, which treats null as absent.
     */
    public AndroidFile findFile(String displayName) {
        if (StrUtils.isEmpty(displayName)) {
            return null;
        }
        if (isUri) {
            if (docFile == null) {
                return null;
            }
            DocumentFile documentFile = docFile.findFile(displayName);
            if (documentFile == null || !documentFile.exists()) {
                return null;
            } else {
                return new AndroidFile(this.context, documentFile);
            }
        } else {
            // 创建新的文件对象，绑定到当前目录
            File findFile = new File(this.file, displayName);
            if (!findFile.exists()) {
                return null;
            }
            return new AndroidFile(findFile);
        }
    }

    /**
     * When this directory exists, a free name is chosen by getNoDuplicateFileName and handed to
     * createFile; otherwise createFile(null) runs, which returns an invalid instance.
     */
    public AndroidFile createFileNoDuplicate(String displayName) {
        String displayName2 = StrUtils.get(displayName);
        if (exists()) {
            String displayName3 = getNoDuplicateFileName(this, displayName2);
            return createFile(displayName3);
        } else {
            return createFile(null);
        }
    }

    /**
     * Finds a name not yet used in this entry's parent, starting from its own name. Since the
     * first candidate is the bare name and this entry exists, the result normally carries a (2)
     * suffix. It returns an empty string when this instance or its parent is invalid, or the name
     * is empty.
     */
    public String newNoDuplicateName() {
        if (isInvalidFile()) {
            return "";
        }
        String name = getName();
        AndroidFile parent = getParent();
        if (StrUtils.isEmpty(name) || parent.isInvalidFile()) {
            return "";
        }
        return getNoDuplicateFileName(parent, name);
    }

    /**
     * A Uri-backed instance is valid only with both a Uri and a DocumentFile, so one reaching its
     * target through ContentResolver alone still counts as invalid here.
     */
    public boolean isInvalidFile() {
        if (isUri) {
            return !(docFile != null && uri != null);
        } else {
            return file == null;
        }
    }

    /**
     * Never returns null; a missing parent, such as a root File whose getParentFile is null, is
     * represented by an invalid instance, so callers can chain isInvalidFile.
     */
    public AndroidFile getParent() {
        if (isUri) {
            return docFile == null ? new AndroidFile(context, (DocumentFile) null) : new AndroidFile(context, docFile.getParentFile());
        } else {
            return file == null ? new AndroidFile((File) null) : new AndroidFile(file.getParentFile());
        }
    }

    /**
     * Tries candidates in order until findFile in androidFile reports none. Index 1 uses the bare
     * name, indexes 2 to 99 append (2) to (99), and from 100 on a DateUtils timestamp is inserted.
     * For report.pdf the sequence is report.pdf, report(2).pdf, up to report(99).pdf, then
     * report_<time>.pdf at 100 and report_<time>(2).pdf at 101. The loop ends only when a
     * candidate is free.
     */
    private static String getNoDuplicateFileName(AndroidFile androidFile, String displayName) {
        String fileExcludeExtensionName = FileUtils.getFileExcludeExtensionName(displayName);
        String fileExtensionWithDot = FileUtils.getFileExtensionWithDot(displayName);
        int index = 1;
        String fullTimeWithoutSeparator = "";
        while (true) {
            String suffix;
            if (index < 2) {
                suffix = "";
            } else if (index < 100) {
                suffix = "(" + (index) + ")";
            } else if (index % 100 == 0) {
                // Refreshed at every multiple of 100, so indexes 201 to 299 reuse the time
                // captured at 200 and number from (2) to (100).
                fullTimeWithoutSeparator = DateUtils.formatFullTimeWithoutSeparator(System.currentTimeMillis());
                suffix = "_" + fullTimeWithoutSeparator;
            } else {
                suffix = "_" + fullTimeWithoutSeparator + "(" + (index - 100 + 1) + ")";
            }
            String fileName = fileExcludeExtensionName + suffix + fileExtensionWithDot;
            if (isEmpty(androidFile.findFile(fileName))) {
                return fileName;
            }
            index++;
        }
    }

    public AndroidFile createFile(String displayName) {
        // Creation needs an existing directory and a non-empty name. Otherwise, and on failure, it
        // returns an invalid instance of the same kind rather than null.
        if (!exists() || !Boolean.TRUE.equals(isDirectory()) || StrUtils.isEmpty(displayName)) {
            return isUri ? new AndroidFile(this.context, (DocumentFile) null) : new AndroidFile(null);
        }
        if (isUri) {
            // The MIME type passed to the provider is derived from the display name by
            // MimeTypeUtils.
            DocumentFile newFile = docFile != null ? docFile.createFile(MimeTypeUtils.getMimeType(displayName), displayName) : null;
            return new AndroidFile(this.context, newFile);
        } else {
            File newFile = new File(this.file, displayName);
            boolean success;
            try {
                // createNewFile returns false when the name already exists, so an existing file is
                // reported as a failure rather than reused.
                success = newFile.createNewFile();
            } catch (IOException e) {
                LogUtil.w(e);
                success = false;
            }
            return new AndroidFile(success ? newFile : null);
        }
    }

    /**
     * For Uris this is the Uri string, not a filesystem path; getAbsolutePath gives a resolved
     * path instead.
     */
    public String getPath() {
        if (isUri) {
            return uri == null ? "" : uri.toString();
        } else {
            return file == null ? "" : file.getPath();
        }
    }

    public String getAbsolutePath() {
        if (isUri) {
            // For Uris, the path is resolved through UriUtils.tryGetFilePath.
            return uri == null ? "" : UriUtils.tryGetFilePath(context, uri);
        } else {
            return file == null ? "" : file.getAbsolutePath();
        }
    }

    @Override
    public String toString() {
        return StrUtils.objToString(this);
    }

    /**
     * Unlike most methods here, errors are not swallowed: a null Context in the Uri branch or a
     * null File throws NullPointerException, and an unopenable target throws
     * FileNotFoundException. The caller owns and must close the stream; FileOutputStream truncates
     * an existing file.
     */
    public OutputStream getOutputStream() throws FileNotFoundException, NullPointerException {
        if (isUri) {
            return context.getContentResolver().openOutputStream(uri);
        } else {
            return new FileOutputStream(file);
        }
    }

    /**
     * Same contract as getOutputStream: failures propagate to the caller, who must close the
     * returned stream.
     */
    public InputStream getInputStream() throws FileNotFoundException, NullPointerException {
        if (isUri) {
            return context.getContentResolver().openInputStream(uri);
        } else {
            return new FileInputStream(file);
        }
    }

    /**
     * Directories are emptied first and removed only if every child was deleted. Without a
     * DocumentFile, the Uri is deleted through ContentResolver, and success means at least one row
     * was removed.
     */
    public boolean delete() {
        if (isUri) {
            if (docFile == null) {
                try {
                    return this.context.getContentResolver().delete(uri, null, null) > 0;
                } catch (Throwable e) {
                    LogUtil.e(e);
                }
                return false;
            } else if (!isDirectory()) {
                return docFile.delete();
            } else if (this.delete(docFile.listFiles())) {
                return this.docFile.delete();
            }
        } else {
            if (file == null) {
                return false;
            } else if (!isDirectory()) {
                return file.delete();
            } else if (this.delete(file.listFiles())) {
                return this.file.delete();
            }
        }
        return false;
    }

    /**
     * Recurses through subdirectories, deleting only their files, and stops at the first failure
     * with false. A null listing counts as success.
     */
    private boolean delete(DocumentFile[] documentFiles) {
        if (documentFiles == null) {
            return true;
        }
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isFile()) {
                if (!documentFile.delete()) {
                    return false;
                }
            } else if (documentFile.isDirectory()) {
                if (!delete(documentFile.listFiles())) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Empties each subdirectory recursively and then deletes it, so the caller can delete the
     * now-empty root. It stops at the first failure, which can leave the tree partly deleted.
     */
    private boolean delete(File[] files) {
        if (files == null) {
            return true;
        }
        for (File file : files) {
            if (file.isFile()) {
                if (!file.delete()) {
                    return false;
                }
            } else if (file.isDirectory()) {
                if (!delete(file.listFiles()) || !file.delete()) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Counts regular files across the whole subtree, not only direct children, and does not count
     * directories themselves. For example, a folder holding a.txt and sub/b.txt gives 2;
     * non-directories and unknown types give 0.
     */
    public int getSubFileCount() {
        if (!Boolean.TRUE.equals(isDirectory())) {
            return 0;
        }
        if (isUri) {
            if (docFile != null && docFile.exists()) {
                return getSubFileCount(docFile.listFiles());
            }
        } else {
            if (file != null && file.exists()) {
                return getSubFileCount(file.listFiles());
            }
        }
        return 0;
    }

    /**
     * Null listings count as 0, and entries that are neither files nor directories are skipped.
     */
    private int getSubFileCount(DocumentFile[] documentFiles) {
        if (documentFiles == null) {
            return 0;
        }
        int count = 0;
        for (DocumentFile documentFile : documentFiles) {
            if (documentFile.isFile()) {
                count++;
            } else if (documentFile.isDirectory()) {
                count += getSubFileCount(documentFile.listFiles());
            }
        }
        return count;
    }


    /**
     * Same recursion as the DocumentFile overload, over java.io listings.
     */
    private int getSubFileCount(File[] files) {
        if (files == null) {
            return 0;
        }
        int count = 0;
        for (File file : files) {
            if (file.isFile()) {
                count++;
            } else if (file.isDirectory()) {
                count += getSubFileCount(file.listFiles());
            }
        }
        return count;
    }

    /**
     * A null first argument is never equal to anything, not even another null.
     */
    public static boolean equals(AndroidFile file, AndroidFile compareTarget) {
        if (file == null) {
            return false;
        } else {
            return file.equals(compareTarget);
        }
    }

    /**
     * Uri-backed instances compare by DocumentsContract document id, so two Uris for the same
     * document under different tree prefixes are equal; File-backed ones compare canonical paths.
     * The receiver's isUri alone picks the branch. An exception, such as getDocumentId rejecting a
     * non-document Uri, is logged and yields false.
     */
    @Override
    public boolean equals(Object compareTarget) {
        LogUtil.vFormat("equals(@Nullable Object %s)", compareTarget);
        try {
            if (compareTarget instanceof AndroidFile) {
                AndroidFile compareTargetAndroidFile = (AndroidFile) compareTarget;
                if (isUri) {
                    if (uri != null && compareTargetAndroidFile.uri != null) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        String docId2 = DocumentsContract.getDocumentId(compareTargetAndroidFile.uri);
                        LogUtil.vFormat("equals(...) uri: %s, docId1: %s, compareTarget.uri: %s, docId2： %s", UriUtils.getDecodeUriStr(uri), docId, UriUtils.getDecodeUriStr(compareTargetAndroidFile.uri), docId2);
                        return StrUtils.equals(docId, docId2);
                    } else {
                        LogUtil.vFormat("equals(...) uri: %s, compareTarget.uri: %s", UriUtils.getDecodeUriStr(uri), UriUtils.getDecodeUriStr(compareTargetAndroidFile.uri));
                        return false;
                    }
                } else {
                    LogUtil.vFormat("equals(...) file: %s compareTarget.file: %s", file, compareTargetAndroidFile.file);
                    if (file != null && compareTargetAndroidFile.file != null) {
                        return (file.getCanonicalPath().equals(compareTargetAndroidFile.file.getCanonicalPath()));
                    } else {
                        return false;
                    }
                }
            } else {
                return false;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes the same key equals compares, the document id or canonical path; any failure
        // hashes to 0.
        try {
            if (isUri) {
                String docId = uri == null ? null : DocumentsContract.getDocumentId(uri);
                return docId == null ? 0 : docId.hashCode();
            } else {
                return file == null ? 0 : file.getCanonicalPath().hashCode();
            }
        } catch (Throwable e) {
            return 0;
        }
    }

    /**
     * Moves into dstDir keeping the name. The Uri branch passes the current parent's Uri to
     * moveDocument as the source parent, so the parent must resolve. The File branch's Files.move
     * without options fails rather than overwriting an existing target. Any error is logged and
     * returns false.
     */
    public boolean moveTo(AndroidFile dstDir) {
        if (isEmpty(this)) {
            return false;
        }
        try {
            if (isUri) {
                LogUtil.v("uri: " + UriUtils.getDecodeUriStr(uri));
                LogUtil.v("dir.uri: " + UriUtils.getDecodeUriStr(dstDir.uri));
                Uri newUri = DocumentsContract.moveDocument(context.getContentResolver(), this.uri, getParent().uri, dstDir.uri);
                LogUtil.v("newUri: " + UriUtils.getDecodeUriStr(newUri));
                return newUri != null;
            } else {
                String srcPath = file.getAbsolutePath();
                String dstPath = new File(dstDir.file, file.getName()).getPath();//拼接新的路径和文件名
                LogUtil.vFormat("srcPath: %s, dstPath: %s", srcPath, dstPath);
                Files.move(Paths.get(srcPath), Paths.get(dstPath));//移动
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * Moves under a new name. The Uri branch renames in place first and then moves the renamed
     * document, so a failed move leaves it renamed in its original folder. The File branch does
     * both in one Files.move.
     */
    public boolean moveTo(AndroidFile dstDir, String tempFileName) {
        if (isEmpty(this)) {
            return false;
        }
        try {
            if (isUri) {
                LogUtil.v("uri: " + UriUtils.getDecodeUriStr(uri));
                LogUtil.v("dir.uri: " + UriUtils.getDecodeUriStr(dstDir.uri));
                ContentResolver resolver = context.getContentResolver();
                // 重命名文档
                Uri renamedUri = DocumentsContract.renameDocument(resolver, uri, tempFileName);
                if (renamedUri == null) {
                    return false;
                }
                LogUtil.v("renamedUri: " + UriUtils.getDecodeUriStr(renamedUri));
                // 移动重命名后的文件
                Uri newUri = DocumentsContract.moveDocument(resolver, renamedUri, getParent().uri, dstDir.uri);
                LogUtil.v("newUri: " + UriUtils.getDecodeUriStr(newUri));
                return newUri != null;
            } else {
                String srcPath = file.getAbsolutePath();
                String dstPath = new File(dstDir.file, tempFileName).getPath();//拼接新的路径和文件名
                LogUtil.vFormat("srcPath: %s, dstPath: %s", srcPath, dstPath);
                Files.move(Paths.get(srcPath), Paths.get(dstPath));//移动
                return true;
            }
        } catch (Throwable e) {
            LogUtil.e(e);
            return false;
        }
    }
}

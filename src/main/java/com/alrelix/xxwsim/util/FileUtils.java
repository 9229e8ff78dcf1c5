/*
 * Static helpers for local files: whole-file reads and writes through byte streams, stream
 * copying, recursive deletion, extension splitting and joining of path parts. Failures come back
 * as null, false or an empty string instead of exceptions, and errors are passed to LogUtil.
 * newFile builds its text with newPath. The String overload of deleteFileOrFolder wraps its
 * argument in a File and calls the File overload, which recurses.
 */
package com.alrelix.xxwsim.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class FileUtils {
    /**
     * 该方法直接读取文件数据到内存里。文件过大时谨慎使用
     *
     * @param file
     * @return 读取到的文件数据。直接读完。读取失败则返回 null
     */
    public static byte[] readFileByteArr(File file) {
        // Returns null before any stream is opened when the argument is null, absent or a
        // directory, so callers get the same null for a missing file as for a read error.
        if (file == null || !file.exists() || !file.isFile()) {
            return null;
        }
        try (
                FileInputStream fis = new FileInputStream(file);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
        ) {
            // Copies in 4 KB chunks until read returns -1 at end of file; the whole content ends
            // up in one in-memory array, so memory use grows with the file size.
            byte[] buffer = new byte[1024 * 4];
            int readCount = 0;
            while ((readCount = fis.read(buffer)) >= 0) {
                out.write(buffer, 0, readCount);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 该方法一次性写入文件。因此不适合大文件的写入
     *
     * @param data     要写入的字节数据
     * @param size     要写入的字节数量
     * @param filePath 文件路径。
     * @param append   文件已存在时是否允许覆盖
     * @return 写入结果。 <br/>
     * true 文件写入成功 <br/>
     * false 文件写入失败
     */
    public static boolean saveFile(byte[] data, int size, String filePath, boolean append) {
        LogUtil.vFormat("saveFile(byte[] data(%s), int %d, String %s, boolean %s)", data == null ? "null" : data.length, size, filePath, append);
        if (filePath == null || filePath.trim().isEmpty() || data == null) {
            LogUtil.e("文件路径或数据为空，无法保存");
            return false;
        }
        // The existence check stops the write only when append is false. When append is true, an
        // existing file is opened below without the append flag, so its old contents are replaced.
        File file = new File(filePath);
        if (file.exists() && !append) {
            LogUtil.e("文件已存在，无法保存数据");
            return false;
        }
        try {
            File parent = file.getParentFile();
            // A bare name such as "a.txt" has no parent in its path, so it is rejected here
            // instead of being written to the working directory.
            if (parent == null) {
                LogUtil.e("父目录为空，创建失败");
                return false;
            }
            if (!parent.exists()) {
                if (!parent.mkdirs()) {
                    LogUtil.e("父目录创建失败");
                    return false;
                }
            } else if (parent.isFile()) {
                LogUtil.e("父目录是文件不是目录，创建失败");
                return false;
            }
            try (FileOutputStream fos = new FileOutputStream(file);) {
                // Writes the first size bytes of data; a size larger than data.length, or a
                // negative one, throws, and the catch below turns that into false.
                fos.write(data, 0, size);
                fos.flush();
            }
            LogUtil.v("文件保存成功: " + filePath);
            return true;
        } catch (Throwable e) {
            LogUtil.e(e);
            LogUtil.e("发生异常，无法保存数据");
            return false;
        }
    }

    /**
     * 如果目标文件已存在，那么会被覆盖掉。
     *
     * @param src
     * @param dest
     * @return 复制成功返回 true，失败返回 false
     */
    public static boolean copyFile(File src, File dest) {
        // Both paths are logged before the streams open. The destination is truncated if it
        // exists, and an IOException at any point returns false after logging.
        LogUtil.vFormat("copyFile(File %s, File %s)", src.getAbsolutePath(), dest.getAbsolutePath());
        try (
                FileInputStream fis = new FileInputStream(src);
                FileOutputStream fos = new FileOutputStream(dest);
        ) {
            byte[] buffer = new byte[1024 * 128];
            int readCount = 0;
            while ((readCount = fis.read(buffer)) >= 0) {
                fos.write(buffer, 0, readCount);
            }
            fos.flush();
            LogUtil.vFormat("copyFile(...) success");
            return true;
        } catch (IOException e) {
            LogUtil.vFormat("copyFile(...) failure");
            LogUtil.e(e);
            return false;
        }
    }

    /**
     * Returns the text from the last dot, keeping the dot: "a.tar.gz" gives ".gz", "name." gives
     * "." and a path without a dot gives an empty string.
     */
    public static String getFileExtensionWithDot(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        int index = path.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        if (index == path.length() - 1) {
            return ".";
        }
        return path.substring(index);
    }

    public static String getFileExcludeExtensionName(String fileName) {
        if (fileName == null || fileName.isEmpty()) {
            return "";
        }

        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return fileName;
        }

        return fileName.substring(0, dotIndex);
    }

    /**
     * Works like getFileExtensionWithDot but drops the dot and lowercases, so "A.TXT" gives "txt";
     * a trailing dot yields an empty string instead of ".".
     */
    @Nonnull
    public static String getFileExtension(String path) {
        if (path == null || path.isEmpty()) {
            return "";
        }
        int index = path.lastIndexOf('.');
        if (index == -1) {
            return "";
        }
        if (index == path.length() - 1) {
            return "";
        }
        return path.substring(index + 1).toLowerCase();
    }

    /**
     * 获取文件大小，单位字节
     *
     * @param path 文件路径
     * @return 文件大小，单位字节
     */
    @Nullable
    public static Long getSize(@Nullable String path) {
        // Stays null only for a null or empty path or a thrown exception; File.length returns 0
        // for a file that does not exist, so a missing file yields 0.
        Long size = null;
        if (path != null && !path.isEmpty()) {
            try {
                size = new File(path).length();
            } catch (Throwable e) {
                LogUtil.e(e);
            }
        }
        return size;
    }

    /**
     * 拼接路径并创建 File 对象
     */
    public static File newFile(String... pathList) {
        return new File(newPath(pathList));
    }

    /**
     * 自动拼接子目录或文件
     *
     * @param children 目录或者文件的名称
     */
    public static String newPath(String... children) {
        if (children == null || children.length == 0) {
            return "";
        }
        StringBuilder fullPath = new StringBuilder();
        String fileSeparator = File.separator;
        for (int i = 0; i < children.length; i++) {
            String childPath = children[i];
            if (childPath == null) {
                continue;
            }
            // Separators of the other style become the platform one: on "/" systems backslashes
            // become slashes, elsewhere slashes become the platform separator.
            String oldFileSeparator = "/";
            if ("/".equals(fileSeparator)) {
                oldFileSeparator = "\\";
            }
            childPath = childPath.replace(oldFileSeparator, fileSeparator);
            // Later parts lose one leading separator and non-last parts, except a first part that
            // is only the root separator, lose one trailing separator. The first part keeps its
            // leading one, so absolute paths stay absolute.
            // With "/": newPath("/data", "a/", "b.txt") gives "/data/a/b.txt".
            if (i != 0 && childPath.startsWith(fileSeparator)) {
                childPath = childPath.substring(1);
            }
            if (i != children.length - 1 && childPath.endsWith(fileSeparator)
                    && !(i == 0 && childPath.equals(fileSeparator))) {
                childPath = childPath.substring(0, childPath.length() - 1);
            }
            // A part left empty after trimming, such as "/" in a later position, adds nothing, so
            // no doubled separator appears.
            if (childPath.isEmpty()) {
                continue;
            }
            // No separator is added while the builder is empty or holds only the root separator,
            // so with "/" newPath("/", "data") gives "/data" and not "//data".
            if (fullPath.length() > 0 && !fileSeparator.contentEquals(fullPath)) {
                fullPath.append(fileSeparator);
            }
            fullPath.append(childPath);
        }
        return fullPath.toString();
    }

    /**
     * 尝试删除目录或文件。如果成功了或者目标文件原本就不存在，都会返回 true 代表成功。失败才会返回 false 代表失败
     */
    public static boolean deleteFileOrFolder(String path) {
        return deleteFileOrFolder(new File(path));
    }

    /**
     * 尝试删除目录或文件。如果成功了或者目标文件原本就不存在，都会返回 true 代表成功。失败才会返回 false 代表失败
     */
    public static boolean deleteFileOrFolder(File delFile) {
        // A null or non-existent target counts as already deleted and returns true.
        if (delFile == null) {
            return true;
        }
        if (!delFile.exists()) {
            return true;
        }
        if (delFile.isDirectory()) {
            // Children are deleted depth first and before the directory itself, because delete
            // fails on a non-empty directory. The first failing child stops the walk and leaves
            // the remaining entries in place; if listFiles returns null, the directory delete is
            // tried directly.
            File[] files = delFile.listFiles();
            if (files != null) {
                for (File f : files) {
                    if (!deleteFileOrFolder(f)) {
                        return false;
                    }
                }
            }
        }
        return delFile.delete();
    }

    public static boolean isEmpty(File file) {
        return !notEmpty(file);
    }

    /**
     * Checks only whether the file exists, not whether it has content; a null file counts as
     * empty.
     */
    public static boolean notEmpty(File file) {
        if (file == null) {
            return false;
        }
        return file.exists();
    }
}

/*
 * Three independent static helpers that each open an APK or other zip file from a path and walk
 * its entries in order through a ZipInputStream. One returns the SHA-256 of a single entry's
 * uncompressed bytes, one copies a single entry to a file, and one copies every file under a
 * directory prefix into a destination tree. Entry names are matched exactly, with '/' as the
 * separator. They share no state, and they report failure by logging and returning null or false
 * rather than throwing.
 */
package com.alrelix.xxwsim.util.file.compress;

import com.alrelix.xxwsim.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    /**
     * 从APK(zip文件)中计算指定路径文件的SHA-256
     * @param apkPath APK路径
     * @param targetRelativePath 资源路径(来自APK)
     * @return SHA-256摘要；找不到文件或发生错误时返回null
     */
    public static byte[] calculateFileSHA256FromZip(String apkPath, String targetRelativePath) {
        // ZipEntry的名称使用'/'作为路径分隔符，确保路径正确
        targetRelativePath = targetRelativePath.replace("\\", "/");

        try (FileInputStream fis = new FileInputStream(apkPath); // APK就是一个zip文件
             BufferedInputStream bis = new BufferedInputStream(fis);
             ZipInputStream zis = new ZipInputStream(bis)) {

            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            ZipEntry zipEntry;
            // The same buffer is reused for every read; while an entry is current, read returns
            // only that entry's inflated bytes and then -1.
            byte[] buffer = new byte[8192]; // 8KB 缓冲区

            // 遍历Zip文件中的所有条目
            while ((zipEntry = zis.getNextEntry()) != null) {
                // 如果找到了目标文件
                if (zipEntry.getName().equals(targetRelativePath) && !zipEntry.isDirectory()) {
                    // 直接从ZipInputStream中读取数据并更新摘要
                    int bytesRead;
                    // The loop stops on -1 at the end of the entry; the hash covers the
                    // decompressed content, not the stored compressed bytes.
                    while ((bytesRead = zis.read(buffer)) > 0) {
                        digest.update(buffer, 0, bytesRead);
                    }
                    // 计算并返回最终的哈希值
                    return digest.digest();
                }
                // 关闭当前条目以准备读取下一个条目
                zis.closeEntry();
            }
            // This is reached only when the walk ends without an exact name match, for example
            // "assets/a.txt" against an entry "Assets/a.txt".
            LogUtil.w("File not found in APK: " + targetRelativePath);
        } catch (Exception e) {
            // The broad catch also covers NoSuchAlgorithmException from getInstance and a missing
            // or corrupt archive, so every failure ends in the null below.
            LogUtil.w("Error calculating SHA256 from APK: " + e.getMessage());
            LogUtil.w(e);
        }

        return null; // 文件未找到或发生错误
    }


    /**
     * 解压APK(zip文件)中的指定文件到指定路径
     * @param apkPath APK文件的完整路径
     * @param targetInternalPath APK内部的目标文件路径 (例如 "assets/config.txt")
     * @param destinationFilePath 解压后保存到的文件完整路径 (例如 "/sdcard/Download/config.txt")
     * @return 如果成功解压并保存，返回true；如果找不到目标文件或发生错误，返回false
     */
    public static boolean unzipTargetFile(String apkPath, String targetInternalPath, File destinationFilePath) {
        // ZipEntry的名称使用'/'作为路径分隔符，确保路径正确
        targetInternalPath = targetInternalPath.replace("\\", "/");

        boolean fileFound = false;

        // 确保目标文件的父目录存在，如果不存在则创建
        File parentDir = destinationFilePath.getParentFile();
        // getParentFile is null for a bare file name such as new File("out.txt"), which is then
        // written relative to the working directory without creating anything.
        if (parentDir != null && !parentDir.exists()) {
            if (!parentDir.mkdirs()) {
                LogUtil.w("Failed to create parent directory: " + parentDir.getAbsolutePath());
                return false;
            }
        }

        // FileNotFoundException is a subclass of IOException, so its catch must stay ahead of the
        // IOException catch to compile and to log the more specific message.
        try (FileInputStream fis = new FileInputStream(apkPath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {

            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];

            // 遍历APK中的所有条目
            while ((zipEntry = zis.getNextEntry()) != null) {
                // 如果找到了目标文件
                if (zipEntry.getName().equals(targetInternalPath) && !zipEntry.isDirectory()) {
                    fileFound = true;

                    // 创建目标文件的输出流
                    try (FileOutputStream fos = new FileOutputStream(destinationFilePath);
                         BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length)) {

                        int bytesRead;
                        // 循环读取并写入数据，直到文件结束
                        while ((bytesRead = zis.read(buffer)) > 0) {
                            bos.write(buffer, 0, bytesRead);
                        }
                    }
                    zis.closeEntry();
                    // 文件成功解压并写入
                    return true;
                }
                // 关闭当前条目以准备读取下一个条目
                zis.closeEntry();
            }
        } catch (FileNotFoundException e) {
            LogUtil.w("APK file not found: " + apkPath);
            LogUtil.w(e);
            return false;
        } catch (IOException e) {
            LogUtil.w("An I/O error occurred during extraction.");
            LogUtil.w(e);
            return false;
        }

        // Every successful match has already returned true inside the loop, so this point is
        // reached only when no entry matched.
        if (!fileFound) {
            LogUtil.w("File not found in APK: " + targetInternalPath);
        }

        return fileFound;
    }


    /**
     * 将APK(zip文件)中的指定目录及其所有子内容解压到指定目标目录。
     * 保持在APK（zip）中原有的目录结构。
     *
     * @param apkPath      APK文件的完整路径
     * @param targetInternalPath  APK内部的目标目录路径 (例如 "asset/GLOT/")
     * @param destinationDir 解压后保存到的目标目录 (例如 "/sdcard/Download/extracted_glot/")
     * @return 如果找到目标目录下的文件，返回true；否则返回false
     */
    public static boolean unzipTargetDir(String apkPath, String targetInternalPath, File destinationDir) {
        // The trailing slash keeps "asset/GLOT" from also matching entries under a sibling such as
        // "asset/GLOTX/a.png".
        if (!targetInternalPath.endsWith("/")) {
            targetInternalPath += "/";
        }

        // 控制是否找到目标目录及其内容，默认为false
        boolean foundTarget = false;

        // 确保目标目录存在，如果不存在则创建
        if (!destinationDir.exists()) {
            if (!destinationDir.mkdirs()) {
                System.err.println("Failed to create destination directory: " + destinationDir.getAbsolutePath());
                return false;
            }
        }

        try (FileInputStream fis = new FileInputStream(apkPath);
             ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis))) {

            ZipEntry zipEntry;
            byte[] buffer = new byte[8192];
            // The separator is appended so the prefix test below rejects a sibling like
            // "/data/out2" when the destination is "/data/out".
            final String destinationDirPath = destinationDir.getCanonicalPath() + File.separator;

            // 遍历APK中的所有条目
            while ((zipEntry = zis.getNextEntry()) != null) {
                final String entryName = zipEntry.getName();

                // Directory entries are skipped, so empty directories inside the prefix are not
                // recreated; subdirectories appear only as parents of extracted files.
                if (entryName.startsWith(targetInternalPath) && !zipEntry.isDirectory()) {
                    // 找到了目标目录下的一个文件
                    foundTarget = true;

                    // 计算文件在目标目录中的相对路径
                    String relativeFileName = entryName.substring(targetInternalPath.length());
                    // 创建输出文件
                    File outputFile = new File(destinationDir, relativeFileName);

                    // 确保输出文件位于目标目录之内
                    if (!outputFile.getCanonicalPath().startsWith(destinationDirPath)) {
                        LogUtil.w("Entry is outside of the destination directory: " + entryName);
                        // Continuing bypasses the closeEntry below, but getNextEntry closes the
                        // current entry itself before moving on. foundTarget is already true, so a
                        // skipped entry still counts as a match.
                        continue; // 跳过当前文件
                    }

                    // 确保输出文件的父目录存在
                    File parentDir = outputFile.getParentFile();
                    if (parentDir != null && !parentDir.exists()) {
                        if (!parentDir.mkdirs()) {
                            LogUtil.w("Failed to create parent directory: " + parentDir.getAbsolutePath());
                            continue; // 跳过当前文件
                        }
                    }

                    LogUtil.v("Extracting: " + entryName + " -> " + outputFile.getAbsolutePath());

                    // 循环读取并写入数据，直到当前条目结束
                    try (FileOutputStream fos = new FileOutputStream(outputFile);
                         BufferedOutputStream bos = new BufferedOutputStream(fos, buffer.length)) {
                        int bytesRead;
                        // Each file's stream is closed before the walk continues, so a partly
                        // written file exists only if a read or write throws.
                        while ((bytesRead = zis.read(buffer)) > 0) {
                            bos.write(buffer, 0, bytesRead);
                        }
                    }
                }
                // 即使不是目标文件，也要关闭条目
                zis.closeEntry();
            }
        } catch (FileNotFoundException e) {
            // An error ends the walk early and false is returned, even after some files were
            // written.
            LogUtil.w("APK file not found: " + apkPath);
            LogUtil.e(e);
            return false;
        } catch (IOException e) {
            LogUtil.w("An I/O error occurred during unzipping.");
            LogUtil.e(e);
            return false;
        }

        // True if at least one file entry lay under the prefix, including entries that were
        // skipped by the checks above.
        return foundTarget;
    }
}

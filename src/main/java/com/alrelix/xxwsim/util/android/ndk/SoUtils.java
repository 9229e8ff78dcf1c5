/*
 * Finds a native library for a given ABI inside the app's own installed package archive, either
 * extracting it to a path under the cache directory or computing its SHA-256 from inside the
 * archive.
 */
package com.alrelix.xxwsim.util.android.ndk;

import android.content.Context;

import com.alrelix.xxwsim.util.FileUtils;
import com.alrelix.xxwsim.util.RandomUtils;
import com.alrelix.xxwsim.util.file.compress.ZipUtils;

import java.io.File;

public class SoUtils {


    public static File findCurrentAbiSo(Context context,String abi,String soName) {
        String zipFilePath = context.getPackageResourcePath();
        // Builds the entry path lib/<abi>/lib<soName>.so, so abi arm64-v8a with soName foo gives
        // lib/arm64-v8a/libfoo.so; both methods use this same layout.
        String entryPathInZip = String.format("lib/%s/%s", abi, String.format("lib%s.so",soName) );
        // A random name is part of the target path, so each call extracts to a different place
        // rather than overwriting an earlier copy.
        File file= FileUtils.newFile(context.getCacheDir().getAbsolutePath(), RandomUtils.getRandomName("temp_unzip"),String.format("lib%s.so",soName) );
        ZipUtils.unzipTargetFile(zipFilePath,entryPathInZip,file);
        // Returns null if no file exists after unzipping, such as when the entry is absent for
        // that ABI.
        return !file.exists()? null:file;
    }

    public static byte[] calcCurrentAbiSoFileSha256(Context context,String abi,String soName) {
        String zipFilePath = context.getPackageResourcePath();
        String entryPathInZip = String.format("lib/%s/%s", abi, String.format("lib%s.so",soName) );
        byte[] result = ZipUtils.calculateFileSHA256FromZip(zipFilePath,entryPathInZip );
        return result;
    }

}

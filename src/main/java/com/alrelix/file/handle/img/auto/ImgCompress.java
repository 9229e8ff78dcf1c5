/*
 * Decodes an image at a reduced resolution so its bitmap fits a memory cap, then re-encodes it as
 * a JPEG file and returns that file's Uri. execute runs on JavaThreadManager.postCalc and checks
 * the context and the file, passing GIFs through unchanged. It reads only the image bounds, picks
 * a power-of-two sample size with calculateInSampleSizeToFitMemory, decodes with
 * loadBitmapFromUri, and writes the result with compressBitmapToFile into the cache directory.
 * Each early exit and the final result are delivered through ThreadManager.postMain.
 */
package com.alrelix.file.handle.img.auto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alrelix.xxwsim.bean.Callback;
import com.alrelix.xxwsim.bean.android.AndroidFile;
import com.alrelix.xxwsim.manager.thread.JavaThreadManager;
import com.alrelix.xxwsim.manager.thread.ThreadManager;
import com.alrelix.xxwsim.util.LogUtil;
import com.alrelix.xxwsim.util.PrintUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 自动选择合适的分辨率加载选定的图片，进行内存的压缩
 */
public class ImgCompress {

    public static void execute(Context context, Uri uri, Callback<Uri> callback) {

        LogUtil.vFormat("execute(Context %s, Uri %s, Callback<File> %s)",
                        PrintUtils.objToStringNoPack(context),
                        uri,
                        PrintUtils.objToStringNoPack(callback));


        JavaThreadManager.postCalc(() -> {

            // 上下文为空时回调失败
            if (context == null) {
                ThreadManager.postMain(callback::onFailure);
                return;
            }

            // 文件不存在时回调失败
            AndroidFile file = new AndroidFile(context, uri);
            if (!file.exists()) {
                ThreadManager.postMain(callback::onFailure);
                return;
            }

            // gif 不压缩，直接返回原图
            if ("gif".equals(file.getFileExtension())) {
                ThreadManager.postMain(() -> callback.onSuccess(uri));
                return;
            }

            // 第一步：只获取图片的尺寸，不加载完整图片
            BitmapFactory.Options optionsJustSize = new BitmapFactory.Options();
            // With inJustDecodeBounds set, decodeStream allocates no pixels and only fills
            // outWidth and outHeight, so the size is known cheaply before choosing a sample size.
            optionsJustSize.inJustDecodeBounds = true;
            // This stream is used up by the bounds pass, so loadBitmapFromUri opens its own.
            try (InputStream inputStream = context.getContentResolver().openInputStream(uri)){
                BitmapFactory.decodeStream(inputStream, null, optionsJustSize);
            } catch (IOException e) {
                LogUtil.e(e);
                ThreadManager.postMain(callback::onFailure);
                return;
            }


            // These dimensions are checked against a 15 MiB cap, which is 15,728,640 bytes of
            // ARGB_8888 pixels.
            final int originalWidth = optionsJustSize.outWidth;
            final int originalHeight = optionsJustSize.outHeight;

            // 计算合适的 inSampleSize
            int inSampleSize = calculateInSampleSizeToFitMemory(originalWidth, originalHeight, 15L * 1024 * 1024);

            LogUtil.v("分辨率 = " + originalWidth + "x" + originalHeight);
            LogUtil.v("计算出的 inSampleSize = " + inSampleSize);
            if (inSampleSize > 1) {
                // Integer division gives the approximate decoded size: 4000x3000 with a sample
                // size of 2 logs 2000x1500.
                LogUtil.v("压缩分辨率 ≈ " + (originalWidth / inSampleSize) + "x" + (originalHeight / inSampleSize));
            }


            // 第二步：根据计算出的 inSampleSize 加载缩放后的图片
            Bitmap bitmap = loadBitmapFromUri(context, uri, inSampleSize);
            if (bitmap == null) {
                LogUtil.e("加载缩放后的图片失败");
                ThreadManager.postMain(callback::onFailure);
                return;
            }

            // 50 is the JPEG quality. The bitmap is recycled right after, since only the file is
            // needed from here on.
            File compressFile = compressBitmapToFile(context, bitmap, 50);
            bitmap.recycle(); // 释放内存

            // A null file and an empty file both count as failure.
            if (compressFile != null && compressFile.length() > 0) {
                LogUtil.v("图片压缩成功，保存至: " + compressFile.getAbsolutePath());
                // The callback receives a file Uri in the app cache, not the input uri.
                ThreadManager.postMain(() -> callback.onSuccess(Uri.fromFile(compressFile)));
            } else {
                LogUtil.v("图片压缩失败");
                ThreadManager.postMain(callback::onFailure);
            }
        });
    }

    /**
     * 根据计算出的 inSampleSize 加载图片。
     */
    private static Bitmap loadBitmapFromUri(Context context, Uri uri, int inSampleSize) {
        // On an IOException this logs and returns null, which execute treats as failure.
        // decodeStream can also yield null for data it cannot decode.
        try (InputStream inputStream = context.getContentResolver().openInputStream(uri)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = inSampleSize; // 应用计算出的采样率
            // ARGB_8888 takes 4 bytes per pixel, the same figure calculateInSampleSizeToFitMemory
            // assumes.
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return BitmapFactory.decodeStream(inputStream, null, options);
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
    }

    /**
     * 将 Bitmap 压缩为文件。
     */
    public static File compressBitmapToFile(Context context, Bitmap bitmap, int quality) {
        if (bitmap == null)
            return null;

        // Output goes to a compress subfolder of the cache directory. mkdirs is tried only when
        // the folder is missing, and its result is only logged.
        File folder = new File(context.getCacheDir(), "compress");

        if (!folder.exists()) {
            boolean mkdirs = folder.mkdirs();
            LogUtil.v("folder: " + folder.getParent() + " mkdirs: " + mkdirs);
        }
        // The suffix Math.round((r + 1) * 1000), with r in [0, 1), lies between 1000 and 2000.
        // Names look like img_<millis>_1437.jpg, which makes clashes within one millisecond less
        // likely.
        File compressedFile = new File(folder, "img" + "_" + System.currentTimeMillis() + "_" + Math.round((Math.random() + 1D) * 1000D) + ".jpg");

        try (FileOutputStream out = new FileOutputStream(compressedFile)) {
            // 以 JPEG 格式压缩
            boolean result = bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            // A false result from compress makes the method return null instead of the file.
            if (!result) {
                compressedFile = null;
            }
        } catch (IOException e) {
            LogUtil.e(e);
            return null;
        }
        return compressedFile;
    }

    /**
     * Doubles the sample size from 1 until (width / s) * (height / s) * 4 bytes is no more than
     * memorySize, so the result is a power of two. Example with the 15 MiB cap: 4000x3000 needs
     * 48,000,000 bytes at 1 and 12,000,000 at 2, so it returns 2.
     */
    public static int calculateInSampleSizeToFitMemory(int originalWidth, int originalHeight, long memorySize) {
        long reqMemorySize = memorySize;

        long inSampleSize = 1;

        while (true) {
            // Dividing by a long keeps the product below in long range. Zero or negative
            // dimensions give a size at or under the cap, so 1 is returned at once.
            long sizeWidth = originalWidth / inSampleSize;
            long sizeHeight = originalHeight / inSampleSize;
            // 按 ARGB_8888 计算的占用内存超出限制则继续加倍采样率
            long bitmapSize = sizeWidth * sizeHeight * 4;
            if (bitmapSize > reqMemorySize) {
                inSampleSize *= 2;
                continue;
            }
            break;
        }
        return (int) inSampleSize;
    }
}

package com.alrelix.xxwsim.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * Unique names for new files and folders.
 */
public class RandomUtils {

    private static final Random RANDOM = new Random();

    /**
     * 在名称后（扩展名前）加上时间和随机数，得到不易重复的文件名或文件夹名
     * <p>
     * 代码例子：
     * <code>
     * getRandomName("种子密钥.txt") → "种子密钥_20240102153045_4821.txt" <br/>
     * getRandomName("temp_unzip") → "temp_unzip_20240102153045_0937" <br/>
     * </code>
     * A name starting with a dot (".nomedia") keeps the dot as part of the base name. Null or
     * empty gives just the time and random part.
     */
    @Nonnull
    public static String getRandomName(@Nullable String name) {
        String randomPart = getTimeStr() + "_" + getRandomNum(4);
        if (name == null || name.isEmpty()) {
            return randomPart;
        }
        int dot = name.lastIndexOf('.');
        if (dot <= 0) {
            return name + "_" + randomPart;
        }
        return name.substring(0, dot) + "_" + randomPart + name.substring(dot);
    }

    /**
     * 图片文件名，例如 getRandomImgName("jpg") 得 "IMG_20240102_153045_4821.jpg"
     *
     * @param ext 扩展名，带不带点都可以（"jpg" 或 ".jpg"）
     */
    @Nonnull
    public static String getRandomImgName(@Nullable String ext) {
        String suffix = ext == null || ext.isEmpty() ? "" : ext.startsWith(".") ? ext : "." + ext;
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        return "IMG_" + time + "_" + getRandomNum(4) + suffix;
    }

    private static String getTimeStr() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.ENGLISH).format(new Date());
    }

    /**
     * digits decimal digits, zero padded.
     */
    private static String getRandomNum(int digits) {
        StringBuilder sb = new StringBuilder(digits);
        for (int i = 0; i < digits; i++) {
            sb.append(RANDOM.nextInt(10));
        }
        return sb.toString();
    }
}

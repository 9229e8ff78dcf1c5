package com.alrelix.xxwsim.util;

import android.icu.text.AlphabeticIndex;

import java.nio.charset.Charset;
import java.util.Locale;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/**
 * 汉字转拼音首字母，用于好友列表按首字母排序和分组
 * <p>
 * No pinyin dictionary is bundled. The first-level characters of GB2312 (the 3755 most common
 * ones) are stored in pinyin order, so the initial is read from the character's GB2312 code
 * against the code where each initial starts. Other Chinese characters (second-level GB2312,
 * GBK-only or traditional ones, common in names) are looked up in the platform's Chinese
 * alphabetic index (ICU, the index the system contacts app uses), which sorts by pinyin.
 */
public class CharacterParser {

    /**
     * GB2312 area-position codes ((high byte - 0xA0) * 100 + (low byte - 0xA0)) where each
     * initial of LETTERS starts; the last entry ends the first-level area.
     */
    private static final int[] GB2312_LETTER_START = {
            1601, 1637, 1833, 2078, 2274, 2302, 2433, 2594, 2787, 3106, 3212, 3472,
            3635, 3722, 3730, 3858, 4027, 4086, 4390, 4558, 4684, 4925, 5249, 5590
    };
    private static final char[] LETTERS = "ABCDEFGHJKLMNOPQRSTWXYZ".toCharArray();

    static final String OTHER = "#";

    @Nullable
    private final Charset gbCharset;
    /**
     * Built on first use, since building it costs some milliseconds and most names never need
     * it.
     */
    @Nullable
    private AlphabeticIndex.ImmutableIndex<Object> pinyinIndex;

    public CharacterParser() {
        Charset charset = null;
        try {
            // GBK keeps every GB2312 code unchanged and is available on all Android versions.
            charset = Charset.forName("GBK");
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        gbCharset = charset;
    }

    /**
     * 取名称第一个字的拼音首字母（大写 A-Z），用于排序和分组
     * <p>
     * 代码例子：
     * <code>
     * getSortKey("张三") == "Z" <br/>
     * getSortKey("bob") == "B" <br/>
     * getSortKey("123") == "#" <br/>
     * getSortKey(null) == "#" <br/>
     * </code>
     * Leading whitespace is skipped. Digits, symbols, emoji and letters of other scripts give
     * "#".
     */
    @Nonnull
    public String getSortKey(@Nullable String name) {
        if (name == null) {
            return OTHER;
        }
        String trimmed = name.trim();
        if (trimmed.isEmpty()) {
            return OTHER;
        }
        int cp = trimmed.codePointAt(0);
        if (cp < 128) {
            return Character.isLetter(cp) ? String.valueOf((char) Character.toUpperCase(cp)) : OTHER;
        }
        if (Character.UnicodeScript.of(cp) != Character.UnicodeScript.HAN) {
            return OTHER;
        }
        String ch = new String(Character.toChars(cp));
        Character letter = getLetterByGb2312(ch);
        if (letter == null) {
            letter = getLetterByPinyinIndex(ch);
        }
        return letter == null ? OTHER : String.valueOf(letter);
    }

    @Nullable
    private Character getLetterByGb2312(String ch) {
        if (gbCharset == null) {
            return null;
        }
        byte[] bytes = ch.getBytes(gbCharset);
        // GBK-only characters use a trail byte below 0xA1, which is outside the GB2312 grid.
        if (bytes.length != 2 || (bytes[0] & 0xFF) < 0xA1 || (bytes[1] & 0xFF) < 0xA1) {
            return null;
        }
        int code = ((bytes[0] & 0xFF) - 0xA0) * 100 + ((bytes[1] & 0xFF) - 0xA0);
        if (code < GB2312_LETTER_START[0] || code >= GB2312_LETTER_START[GB2312_LETTER_START.length - 1]) {
            return null;
        }
        for (int i = LETTERS.length - 1; i >= 0; i--) {
            if (code >= GB2312_LETTER_START[i]) {
                return LETTERS[i];
            }
        }
        return null;
    }

    @Nullable
    private Character getLetterByPinyinIndex(String ch) {
        try {
            if (pinyinIndex == null) {
                pinyinIndex = new AlphabeticIndex<>(Locale.CHINA).buildImmutableIndex();
            }
            String label = pinyinIndex.getBucket(pinyinIndex.getBucketIndex(ch)).getLabel();
            // Characters outside the pinyin range land in the overflow bucket, labelled "…".
            if (label != null && label.length() == 1 && label.charAt(0) >= 'A' && label.charAt(0) <= 'Z') {
                return label.charAt(0);
            }
        } catch (Throwable e) {
            LogUtil.e(e);
        }
        return null;
    }
}

package com.alrelix.xxwsim.util;

import com.alrelix.xxwsim.bean.SortFriendBean;

import java.util.Comparator;

/**
 * 按拼音首字母排序好友：A 到 Z 在前，"#"（非字母开头）排在最后
 * <p>
 * Only fistLetter is compared, so friends with the same initial keep their previous order when
 * used with a stable sort such as Collections.sort. A null bean or a null or empty letter sorts
 * like "#".
 */
public class PinyinComparator implements Comparator<SortFriendBean> {

    @Override
    public int compare(SortFriendBean o1, SortFriendBean o2) {
        String letter1 = getLetter(o1);
        String letter2 = getLetter(o2);
        boolean other1 = CharacterParser.OTHER.equals(letter1);
        boolean other2 = CharacterParser.OTHER.equals(letter2);
        if (other1 || other2) {
            return other1 == other2 ? 0 : other1 ? 1 : -1;
        }
        return letter1.compareTo(letter2);
    }

    private static String getLetter(SortFriendBean bean) {
        if (bean == null || bean.fistLetter == null || bean.fistLetter.isEmpty()) {
            return CharacterParser.OTHER;
        }
        return bean.fistLetter;
    }
}

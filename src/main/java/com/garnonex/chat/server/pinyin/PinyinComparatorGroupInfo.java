/*
 * Sorts GroupBean entries by getLetters through LettersOrder.compare, so letters go A-Z and null,
 * empty or "#" values come last; getInstance returns one shared instance with no state.
 */
package com.garnonex.chat.server.pinyin;

import com.garnonex.chat.chat.main.bean.GroupBean;

import java.util.Comparator;

/**
 * 群组按首字母 letters 排序，"#" 排在最后。
 */
public class PinyinComparatorGroupInfo implements Comparator<GroupBean> {
    private static final PinyinComparatorGroupInfo INSTANCE = new PinyinComparatorGroupInfo();

    public static PinyinComparatorGroupInfo getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(GroupBean o1, GroupBean o2) {
        return LettersOrder.compare(o1.getLetters(), o2.getLetters());
    }
}

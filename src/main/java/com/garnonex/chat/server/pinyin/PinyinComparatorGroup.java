/*
 * Sorts GroupUser entries by getLetters through LettersOrder.compare, so letters go A-Z and null,
 * empty or "#" values come last; getInstance returns one shared instance with no state.
 */
package com.garnonex.chat.server.pinyin;

import com.garnonex.chat.chat.main.bean.GroupUser;

import java.util.Comparator;

/**
 * 群成员按首字母 letters 排序，"#" 排在最后。
 */
public class PinyinComparatorGroup implements Comparator<GroupUser> {
    private static final PinyinComparatorGroup INSTANCE = new PinyinComparatorGroup();

    public static PinyinComparatorGroup getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(GroupUser o1, GroupUser o2) {
        return LettersOrder.compare(o1.getLetters(), o2.getLetters());
    }
}

/*
 * Sorts Friend entries by getLetters through LettersOrder.compare, so letters go A-Z and null,
 * empty or "#" values come last; getInstance returns one shared instance with no state.
 */
package com.garnonex.chat.server.pinyin;

import com.garnonex.chat.chat.main.bean.Friend;

import java.util.Comparator;

/**
 * 好友按首字母 letters 排序，"#" 排在最后。
 */
public class PinyinComparatorFriend implements Comparator<Friend> {
    private static final PinyinComparatorFriend INSTANCE = new PinyinComparatorFriend();

    public static PinyinComparatorFriend getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Friend o1, Friend o2) {
        return LettersOrder.compare(o1.getLetters(), o2.getLetters());
    }
}

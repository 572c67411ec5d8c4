/*
 * Sorts AddInviteBean entries by getLetters through LettersOrder.compare, so letters go A-Z and
 * null, empty or "#" values come last; getInstance returns one shared instance with no state.
 */
package com.garnonex.chat.server.pinyin;

import com.garnonex.chat.chat.contact.bean.AddInviteBean;

import java.util.Comparator;

/**
 * 通讯录联系人按首字母 letters 排序，"#" 排在最后。
 */
public class PinyinComparatorContact implements Comparator<AddInviteBean> {
    private static final PinyinComparatorContact INSTANCE = new PinyinComparatorContact();

    public static PinyinComparatorContact getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(AddInviteBean o1, AddInviteBean o2) {
        return LettersOrder.compare(o1.getLetters(), o2.getLetters());
    }
}

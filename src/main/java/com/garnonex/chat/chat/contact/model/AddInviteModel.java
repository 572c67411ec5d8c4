/*
 * Reads every phone-number row from the device contacts provider, wraps each name and number in an
 * AddInviteBean, then gives each bean a sort key built from the pinyin head letters of its name
 * and sorts the list with the contact pinyin comparator. getContactUser runs readContact and then
 * handleFriendDataForSort on the calling thread, since ContentResolver.query is a synchronous
 * call.
 */
package com.garnonex.chat.chat.contact.model;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.chat.contact.bean.AddInviteBean;
import com.garnonex.chat.chat.contact.contract.AddInviteContract;
import com.garnonex.chat.chat.utils.PinyinUtils;
import com.garnonex.chat.server.pinyin.PinyinComparatorContact;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AddInviteModel implements AddInviteContract.Model {

    private PinyinComparatorContact mPinyinComparator;
    /**
     * Queries the Phone data table, so a contact with several numbers yields one row, and one
     * bean, per number.
     */
    private Uri uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
    private String[] columns = {
            ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
            ContactsContract.CommonDataKinds.Phone.NUMBER
    };

    @Override
    public List<AddInviteBean> getContactUser(Context context) {
        return handleFriendDataForSort(readContact(context));
    }

    /**
     * Returns a new empty list for empty input; otherwise it sets letters on every bean, sorts the
     * list it was given in place and returns that same list.
     */
    public List<AddInviteBean> handleFriendDataForSort(List<AddInviteBean> list) {
        if (list.size() == 0) {
            return new ArrayList<>();
        }
        mPinyinComparator = PinyinComparatorContact.getInstance();
        for (AddInviteBean sortModel : list) {
            String name = sortModel.getName();
            String pinyin = PinyinUtils.getFirstHeadWordChar(name);
            // Turns null or empty pinyin into "#" and upper-cases an ASCII first letter, giving
            // the comparator a key that starts with A to Z or "#".
            String sortLetter = replaceFirstCharacterWithUppercase(pinyin);
            sortModel.setLetters(sortLetter);
        }
        // 根据a-z进行排序源数据
        Collections.sort(list, mPinyinComparator);
        return list;
    }

    private List<AddInviteBean> readContact(Context context) {
        List<AddInviteBean> list = new ArrayList<>();
        // ContentResolver.query may return null when the provider cannot be reached; the NullUtil
        // check then skips reading and an empty list is returned.
        Cursor cursor = context.getContentResolver().query(uri, columns, null, null, null);
        try {
            if (NullUtil.isNotNull(cursor)) {
                // moveToFirst returns false on an empty result, so the do-while never reads a row
                // from an empty cursor.
                if (cursor.moveToFirst()) {
                    do {
                        // Both column indexes exist because the same two columns are requested in
                        // the projection.
                        String contractname = cursor.getString(cursor
                                .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                        String contractphone = cursor
                                .getString(cursor
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        AddInviteBean bean = new AddInviteBean(contractname, contractphone);
                        list.add(bean);
                    } while (cursor.moveToNext());
                    cursor.close();
                }
            }
        } finally {
            // The finally block closes the cursor on every path, including when reading a row
            // throws and when the cursor is empty, where the inner close is not reached.
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }


    /**
     * Returns "#" for null or empty input. Otherwise an ASCII lower-case first letter becomes
     * upper case, an upper-case one is kept, and any other first character is replaced by "#"; the
     * rest of the string follows unchanged. Examples: "zs" gives "Zs", "Ab" stays "Ab", "3x" gives
     * "#x".
     */
    public String replaceFirstCharacterWithUppercase(String input) {
        String pond = "#";
        if (TextUtils.isEmpty(input)) {
            return pond;
        }

        char c = input.charAt(0);
        // 将输入字符串的首字符替换为大写字母
        if (c >= 'a' && c <= 'z') {
            // 'a' is 97 and 'A' is 65, so subtracting 32 maps a-z exactly onto A-Z.
            pond = String.valueOf((char) (c - 32)); // 小写字母，转化为大写字母
        }
        if (c >= 'A' && c <= 'Z') {
            pond = String.valueOf(c);
        }
        pond = pond + input.substring(1);
        return pond;
    }
}

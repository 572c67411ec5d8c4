/*
 * Loads the friend list from the server and orders friends by an index letter. friendlist builds a
 * request map, signs it and returns the Api observable run through RxHelper.LResults.
 * handleFriendDataForSort takes each friend's remark, or the nickname when the remark is empty,
 * gets its head character from PinyinUtils, and normalises the first letter with
 * replaceFirstCharacterWithUppercase. It then sorts the list in place with the shared
 * PinyinComparatorFriend.
 */
package com.garnonex.chat.chat.main.model;

import android.text.TextUtils;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.contract.ContactContract;
import com.garnonex.chat.chat.utils.PinyinUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class ContactModel implements ContactContract.Model {

    @Override
    public Observable<List<Friend>> friendlist() {

        Map<String, Object> map = Api.createMap();
        map.put("action", "list_friend");
        // sign is put last so it is computed from every other entry; a key added after this line
        // would not be part of the signature.
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault().friendNew(map).compose(RxHelper.LResults());
    }

    private PinyinComparatorFriend mPinyinComparator;
    /**
     * Sorts and returns the same list, not a copy; an empty input gets a new empty list, and a
     * null input throws at size().
     */
    public List<Friend> handleFriendDataForSort(List<Friend> friendList ) {
        if (friendList.size() == 0) {
            return new ArrayList<>();
        }
        mPinyinComparator = PinyinComparatorFriend.getInstance();
        for (int i = 0; i < friendList.size(); i++) {
            Friend myFriend = friendList.get(i);
            String pinyin = PinyinUtils.getFirstHeadWordChar(NullUtil.isNotEmpty(myFriend.getRemark()) ? myFriend.getRemark() : myFriend.getNickname());
            myFriend.setLetters(replaceFirstCharacterWithUppercase(pinyin));
        }
        Collections.sort(friendList, mPinyinComparator);
        return friendList;
    }

    /**
     * Worked cases: "zhang" has first char 'z', and subtracting 32 maps ASCII lowercase to
     * uppercase, giving "Zhang"; "3d" starts with neither letter range, so '#' replaces it, giving
     * "#d"; null or empty input returns "#".
     */
    public String replaceFirstCharacterWithUppercase(String pinyin) {
        if (TextUtils.isEmpty(pinyin)) {
            return "#";
        } else {
            char firstCharacter = pinyin.charAt(0);
            char ch = '#';
            if (firstCharacter >= 'a' && firstCharacter <= 'z') {
                ch = (char) (firstCharacter - 32);
            } else if ((firstCharacter >= 'A' && firstCharacter <= 'Z')) {
                ch = firstCharacter;
            }
            String ss = String.valueOf(firstCharacter);
            // The first character is quoted so regex symbols match literally, and replaceFirst
            // hits index 0 because that is where the character first occurs.
            return pinyin.replaceFirst(Pattern.quote(ss), String.valueOf(ch));
        }
    }
}

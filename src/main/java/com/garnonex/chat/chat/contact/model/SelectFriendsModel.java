/*
 * Supplies friend and group-member lists for the member picker and sends invite, kickout and RPBan
 * requests for a group. friendlist serves UserManager's cached friends when any are held and falls
 * back to the list_friend request only when that cache is empty. The helpers sort friends by the
 * pinyin letters of their remark or nickname and remove users already in a group from a friend
 * list; both change and return the list they are given.
 */
package com.garnonex.chat.chat.contact.model;

import android.text.TextUtils;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.contract.SelectFriendsContract;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.PinyinUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend;
import com.garnonex.chat.server.pinyin.PinyinComparatorGroup;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class SelectFriendsModel implements SelectFriendsContract.Model {

    /**
     * Used by handleFriendDataForSort; it and the group comparator are both obtained once, when
     * the model is constructed.
     */
    private PinyinComparatorFriend mPinyinComparator;
    private PinyinComparatorGroup mPinyinComparator2;

    public SelectFriendsModel() {
        mPinyinComparator = PinyinComparatorFriend.getInstance();
        mPinyinComparator2 = PinyinComparatorGroup.getInstance();
    }

    @Override
    public Observable<List<Friend>> friendlist(){
        // getFriendList is checked only for its size, so it must not be null. The cached path
        // returns UserManager's own Observable, which does not pass through LResults.
        if (UserManager.getInstance().getFriendList().size() > 0){
            return UserManager.getInstance().getRxFriends();
        }else {
            Map<String, Object> map = Api.createMap();
            map.put("action", "list_friend");
            map.put("sign", MapUtils.getSign(map));
            return Api.getDefault()
                    .friendNew(map)
                    .compose(RxHelper.LResults());
        }
    }

    /**
     * grouplist and rplist send the same shape of request to groupMember and differ only in the
     * action, member versus rpbanofflist.
     */
    @Override
    public Observable<List<GroupUser>> grouplist(String groupid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "member");
        map.put("groupid", groupid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .groupMember(map)
                .compose(RxHelper.LResults());
    }

    @Override
    public Observable<List<GroupUser>> rplist(String groupid) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "rpbanofflist");
        map.put("groupid", groupid);
        map.put("sign", MapUtils.getSign(map));
        return Api.getDefault()
                .groupMember(map)
                .compose(RxHelper.LResults());
    }

    @Override
    public Observable<SimpleRes> addGroup(boolean isadd, String groupId, List<Friend> groupuserlist) {
        Map<String, Object> map = Api.createMap();
        if (isadd){
            map.put("action", "invite");
        }else {
            map.put("action", "kickout");
        }
        map.put("groupid", groupId);
        // Joins user ids with commas, then drops the trailing comma: for ids 12 and 34 the buffer
        // holds "12,34," and subSequence(0, length - 1) sends "12,34". groupuserlist must hold at
        // least one entry, because an empty list makes the end index -1 and subSequence throws.
        StringBuilder userbuider = new StringBuilder();
        for (Friend bean : groupuserlist) {
            userbuider.append(bean.getUserId() + ",");
        }
        map.put("member", userbuider.subSequence(0, userbuider.length() - 1));
        map.put("sign", MapUtils.getSign(map));

        // Unlike the list methods, this reply is not passed through RxHelper; it is subscribed on
        // the io scheduler and observed on the Android main thread here, so the caller receives
        // the SimpleRes directly.
        return Api.getDefault()
                .groupManagement(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    @Override
    public Observable<SimpleRes> rpBan(int status, String groupId, List<Friend> groupuserlist) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "RPBan");
        map.put("groupid", groupId);
        StringBuilder userbuider = new StringBuilder();
        for (Friend bean : groupuserlist) {
            userbuider.append(bean.getUserId() + ",");
        }
        // Ids are joined the same way as in addGroup but sent as targetid, and status is put
        // before sign so that it is part of the signature input.
        map.put("targetid", userbuider.subSequence(0, userbuider.length() - 1));
        map.put("status", status);
        map.put("sign", MapUtils.getSign(map));

        // No scheduler or RxHelper step is applied here, so the subscriber must choose the threads
        // itself.
        return Api.getDefault()
                .groupManagement(map);

    }


    /**
     * Writes the letters of every friend, then sorts the list it was given in place with
     * PinyinComparatorFriend and returns it; empty input yields a new empty list instead.
     */
    public List<Friend> handleFriendDataForSort(List<Friend> list) {
        if (list.size() == 0) {
            return new ArrayList<>();
        }
        for (Friend sortModel : list) {
            // 有备注时按备注排序，否则按昵称
            String name = NullUtil.isNotEmpty(sortModel.getRemark())
                    ? sortModel.getRemark() : sortModel.getNickname();
            String pinyin = PinyinUtils.getFirstHeadWordChar(name);
            String sortLetter = replaceFirstCharacterWithUppercase(pinyin);
            sortModel.setLetters(sortLetter);
        }
        // 根据a-z进行排序源数据
        Collections.sort(list, mPinyinComparator);
        return list;
    }


    /**
     * Applies the same rule as in AddInviteModel: "liSi" gives "LiSi", a start that is not a
     * letter, such as "_x", gives "#x", and empty input gives "#".
     */
    public String replaceFirstCharacterWithUppercase(String input) {
        String pond = "#";
        if (TextUtils.isEmpty(input)) {
            return pond;
        }

        char c = input.charAt(0);
        // 将输入字符串的首字符替换为大写字母
        if (c >= 'a' && c <= 'z') {
            pond = String.valueOf((char) (c - 32)); // 小写字母，转化为大写字母
        }
        if (c >= 'A' && c <= 'Z') {
            pond = String.valueOf(c);
        }
        pond = pond + input.substring(1);
        return pond;
    }


    /**
     * 从好友列表中去除已在群成员列表中的用户
     *
     * @param groupuserlist
     * @return
     */
    public List<Friend> filterSourceDataList(List<GroupUser> groupuserlist, List<Friend> list) {
        // A null or empty groupuserlist returns list untouched. Otherwise friends are matched to
        // group members by user id with equals, removed from list in place, and that same list
        // object is returned.
        if (groupuserlist != null && groupuserlist.size() > 0) {
            for (GroupUser groupUser : groupuserlist) {
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).getUserId().equals(groupUser.getUserId())){
                        list.remove(list.get(i));
                    }
                }
            }
        }
        return list;
    }
}

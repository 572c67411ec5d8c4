/*
 * Shows the user's friends sorted by the first letters of their display names and filters them
 * live as the search field changes. The friend list is loaded once from UserManager on an io
 * thread, sorted by handleFriendDataForSort, and copied into both mList and the adapter.
 * filterData then rebuilds the adapter from mList on every edit. Text typed before the list
 * arrives filters an empty mList.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.main.adapter.FriendListAdapter;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.PinyinUtils;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.LinDivider;
import com.garnonex.chat.server.pinyin.PinyinComparatorFriend;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 搜索页 - 用户
 */

public class SearchContactActivity extends CommonActivity {

    TitanRecyclerView mLiveRv;
    EditText mSearchSv;

    /**
     * The full sorted friend list, kept as the source for every filter; the adapter only holds the
     * current matches.
     */
    private List<Friend> mList = new ArrayList<>();

    private FriendListAdapter adapter;

    private PinyinComparatorFriend mPinyinComparator;

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchContactActivity.class);
        context.startActivity(starter);
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_search_list;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.im_contact_search);
        adapter = new FriendListAdapter();

        mLiveRv.setAdapter(adapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mLiveRv.addItemDecoration(new LinDivider(this, Constant.LIN_DP,
                Constant.RECY_COLOR));

        mSearchSv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Every edit, including clearing the field, filters again at once, with no
                // debounce.
                filterData(editable.toString());
            }
        });


        // The map step runs the sort off the main thread; the result is appended rather than
        // replacing earlier rows, so a second emission would add the friends again.
        getRxManager().add(UserManager.getInstance().getRxFriends()
                .map(this::handleFriendDataForSort)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<Friend>>() {
                    @Override
                    public void accept(List<Friend> friends) throws Exception {
                        mList.addAll(friends);
                        adapter.addDataEnd(friends);
                    }
                }));

        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                // The adapter item at the clicked position is cast to Friend and passed whole,
                // along with its user id, as in the global search screen.
                Intent intent = new Intent(SearchContactActivity.this, ImPrivateChatDetailActivity.class);
                intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
                intent.putExtra("TargetId", ((Friend) adapter.getItem(position)).getUserId());
                intent.putExtra("Isback", false);
                intent.putExtra("Friend", (Serializable) adapter.getItem(position));
                startActivity(intent);
            }
        });
    }

    /**
     * 过滤数据
     */
    private void filterData(String filterStr) {

        List<Friend> filterDateList = new ArrayList<>();
        // Empty text restores the full list. Otherwise a friend stays when its remark or nickname
        // contains the text, and the test is case-sensitive, so "Li" does not match "lily".
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = mList;
        } else {
            for (Friend friend : mList) {
                if (friend.getRemark().contains(filterStr) ||
                        friend.getNickname().contains(filterStr)) {
                    filterDateList.add(friend);
                }
            }
        }
        adapter.clearData();
        adapter.addDataEnd(filterDateList);
    }

    /**
     * 全拼排序
     */
    public List<Friend> handleFriendDataForSort(List<Friend> arrayList) {
        // An empty input gives a fresh empty list; otherwise the given list is sorted in place and
        // returned, after each friend's letters field has been set.
        if (arrayList.size() == 0) {
            return new ArrayList<>();
        } else {
            // 实例化汉字转拼音类
            mPinyinComparator = PinyinComparatorFriend.getInstance();
            for (Friend integral : arrayList) {
                // The key is the remark when it is non-empty, else the nickname; its first-letter
                // string from PinyinUtils is then normalized below.
                String pinyin = integral.getRemark();
                if (NullUtil.isNotEmpty(pinyin)) {
                    pinyin = integral.getRemark();
                } else {
                    pinyin = integral.getNickname();
                }
                String sortString = PinyinUtils.getFirstHeadWordChar(pinyin);

                sortString = replaceFirstCharacterWithUppercase(sortString);
                integral.setLetters(sortString);
            }
            Collections.sort(arrayList, mPinyinComparator);
        }
        return arrayList;
    }

    /**
     * 大小写  #在最后
     */
    public String replaceFirstCharacterWithUppercase(String str) {
        // Only the first character changes: ASCII a to z becomes upper case by subtracting 32, A
        // to Z stays, and any other character becomes "#". For example, "zhang" gives "Zhang",
        // "3d" gives "#d", and empty or null input gives "#".
        if (!TextUtils.isEmpty(str)) {
            char firstCharacter = str.charAt(0);
            char upperCaseFirstCharacter = new String("#").charAt(0);
            if (firstCharacter >= 97 && firstCharacter <= 122) {
                upperCaseFirstCharacter = (char) (firstCharacter - 32);
            } else if (firstCharacter >= 65 && firstCharacter <= 90) {
                upperCaseFirstCharacter = firstCharacter;
            }
            str = String.valueOf(upperCaseFirstCharacter) + str.substring(1);
        } else {
            return "#";
        }
        return str;
    }
}

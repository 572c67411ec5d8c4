/*
 * Searches the user's friends and groups at once from a single text field and shows the matches in
 * two lists, each hidden while it is empty. Text changes flow from RxSearchObservable's subject
 * through a debounced pipeline that zips UserManager's friend and group streams and hands both to
 * filterData, which returns one SearchResult list. _onNext then rebuilds both adapters from that
 * list by result type. initData must run after the views are bound, since it wires the adapters,
 * the back button and the item clicks to those fields.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.adapter.FriendAdapter;
import com.garnonex.chat.chat.main.adapter.GroupListAdapter;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.SearchResult;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.FullyLinearLayoutManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.PublishSubject;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 全局搜索
 */
public class SearchAllActivity extends CommonActivity {

    /**
     * Set by SearchAllActivity_ViewBinding; they stay null until the binding runs and become null
     * again after unbind.
     */
    TitanRecyclerView mSearchFriendRcy;
    LinearLayout mSearchFriendLin;
    TitanRecyclerView mSearchGroupRcy;
    LinearLayout mSearchGroupLin;
    ImageView mToolbarLeftTv;
    EditText mToolbarSearchviewEt;

    private FriendAdapter friendAdapter;
    private GroupListAdapter groupaAdapter;
    private List<Friend> mFriendList = new ArrayList<>();
    private List<GroupBean> mGroupList = new ArrayList<>();

    public static void start(Context context) {
        Intent starter = new Intent(context, SearchAllActivity.class);
        context.startActivity(starter);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_search_list;
    }

    @Override
    public void initData() {
        friendAdapter = new FriendAdapter(this);
        groupaAdapter = new GroupListAdapter(this);
        mSearchFriendRcy.setLayoutManager(new FullyLinearLayoutManager(this));
        mSearchFriendRcy.setItemAnimator(new DefaultItemAnimator());
        mSearchGroupRcy.setLayoutManager(new FullyLinearLayoutManager(this));
        mSearchGroupRcy.setItemAnimator(new DefaultItemAnimator());
        mSearchFriendRcy.setAdapter(friendAdapter);
        mSearchGroupRcy.setAdapter(groupaAdapter);
        // Nested scrolling is off on both lists, so a scroll on one is not handed on to an outer
        // scrolling parent.
        mSearchFriendRcy.setHasFixedSize(true);
        mSearchFriendRcy.setNestedScrollingEnabled(false);
        mSearchGroupRcy.setHasFixedSize(true);
        mSearchGroupRcy.setNestedScrollingEnabled(false);
        // The back arrow first hides the soft keyboard using the focused view's window token, then
        // goes back; each null check lets it still go back when no view holds focus.
        mToolbarLeftTv.setOnClickListener(view -> {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context
                    .INPUT_METHOD_SERVICE);
            if (imm != null && imm.isActive() && getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                            InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
            onBackPressed();
        });

        // Search pipeline. It waits 500 ms after the last edit and clears both sections on empty
        // text. It skips a text equal to the one just before it, so a keyword typed again after
        // clearing the field is searched again. switchMap drops the results of an older keyword
        // once a newer one arrives.
        getRxManager().add(RxSearchObservable.fromView(mToolbarSearchviewEt)
                .debounce(500, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .distinctUntilChanged()
                .filter(text -> {
                    // Empty text, as after clearing the field, empties and hides both sections and
                    // stops here, so no search runs for it.
                    if (text.isEmpty()) {
                        groupaAdapter.clearData();
                        mSearchGroupLin.setVisibility(View.GONE);
                        friendAdapter.clearData();
                        mSearchFriendLin.setVisibility(View.GONE);
                        return false;
                    }
                    return true;
                })
                .switchMap(keyword -> Observable.zip(UserManager.getInstance().getRxFriends(),
                        UserManager.getInstance().getRxGroups(),
                        (friends, groups) -> filterData(keyword, friends, groups)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new PageSubscriber<SearchResult>(false) {
                    @Override
                    protected void _onNext(List<SearchResult> searchResults) {
                        // Both adapters are emptied before refilling, so each emission replaces
                        // the previous results instead of adding to them.
                        groupaAdapter.clearData();
                        friendAdapter.clearData();
                        for (SearchResult result : searchResults) {
                            // Each result is turned back into the bean its adapter shows; a result
                            // has one type, so it lands in at most one list.
                            if (result.getType() == SearchResult.TYPE.FRIEND) {
                                friendAdapter.addDataEnd(new Friend(result.getUserId(),result.getName(),result.getFaceUrl()));
                            }
                            if (result.getType() == SearchResult.TYPE.GROUP) {
                                groupaAdapter.addDataEnd(new GroupBean(result.getName(), result.getUserId(), result.getFaceUrl(), result.getRole(), result.getMembercount(),result.getDes()));
                            }
                        }
                        // Each section is shown only when its adapter ended up with at least one
                        // row.
                        if (NullUtil.isNull(groupaAdapter.getData()) || groupaAdapter.getData().size() == 0) {
                            mSearchGroupLin.setVisibility(View.GONE);
                        } else {
                            mSearchGroupLin.setVisibility(View.VISIBLE);
                        }
                        if (NullUtil.isNull(friendAdapter.getData()) || friendAdapter.getData().size() == 0) {
                            mSearchFriendLin.setVisibility(View.GONE);
                        } else {
                            mSearchFriendLin.setVisibility(View.VISIBLE);
                        }
                    }
                }));

        // 好友item点击
        mSearchFriendRcy.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(SearchAllActivity.this, ImPrivateChatDetailActivity.class);
            intent.putExtra("conversationType", Conversation.ConversationType.PRIVATE);
            intent.putExtra("TargetId", friendAdapter.getItem(position).getUserId());
            intent.putExtra("Isback", false);
            intent.putExtra("Friend", friendAdapter.getItem(position));
            startActivity(intent);
        });

        // 群组点击
        mSearchGroupRcy.setOnItemClickListener((parent, view, position, id) -> RongIM.getInstance().startGroupChat(SearchAllActivity.this,
                groupaAdapter.getItem(position).getGroupId(), groupaAdapter.getItem(position).getName()));

    }

    /**
     * 过滤数据
     */
    private List<SearchResult> filterData(String filterStr, List<Friend> mFriendList,
                                          List<GroupBean> grouplist) {
        // Matching is a case-insensitive substring test on the keyword. Friends match by remark or
        // nickname and are shown under the remark when it is non-empty, else under the nickname;
        // for example, keyword "li" matches nickname "Lily" with an empty remark and yields a
        // FRIEND result named "Lily".
        List<SearchResult> filterDateList = new ArrayList<>();

        for (Friend friend : mFriendList) {
            if (friend.getRemark().toLowerCase().contains(filterStr.toLowerCase()) ||
                    friend.getNickname().toLowerCase().contains(filterStr.toLowerCase())) {
                String nickName = NullUtil.isNotEmpty(friend.getRemark()) ? friend.getRemark() :
                        friend.getNickname();
                filterDateList.add(new SearchResult(friend.getFaceurl(), friend.getUserId(), nickName,
                        SearchResult.TYPE.FRIEND));
            }
        }

        // A group whose name matches gives one result with an empty description. Otherwise its
        // cached members from UserManager are checked, and each member whose nickname, or failing
        // that whose remark, contains the keyword adds a separate result for the same group, with
        // "包含:" plus that name as the description; two matching members give two rows.
        for (GroupBean groupbean : grouplist) {
            if (groupbean.getName().toLowerCase().contains(filterStr.toLowerCase())) {
                // isAdmin is "4" when the group's user id equals the cached current user's id,
                // otherwise "0".
                String isAdmin = groupbean.getUserId().equals(UserCache.getUser().getUserid()) ? "4" : "0";
                filterDateList.add(new SearchResult(groupbean.getIcon(), groupbean.getGroupId(),
                        groupbean.getName(), "", isAdmin, groupbean.getMembercount(),
                        SearchResult.TYPE.GROUP));
            } else {

                List<GroupUser> users = UserManager.getInstance().getGroupUsers(groupbean.getGroupId());
                for (GroupUser user : users) {
                    if (user.getNickname().toLowerCase().contains(filterStr.toLowerCase())) {
                        String isAdmin = groupbean.getUserId().equals(UserCache.getUser().getUserid()) ? "4" : "0";
                        filterDateList.add(new SearchResult(groupbean.getIcon(), groupbean.getGroupId(),
                                groupbean.getName(), "包含:" + user.getNickname(), isAdmin,
                                groupbean.getMembercount(), SearchResult.TYPE.GROUP));
                        // continue moves on to the next member, so a member matched by nickname is
                        // not tested again by remark.
                        continue;
                    } else if (user.getRemark().toLowerCase().contains(filterStr.toLowerCase())) {
                        String isAdmin = groupbean.getUserId().equals(UserCache.getUser().getUserid()) ? "4" : "0";
                        filterDateList.add(new SearchResult(groupbean.getIcon(), groupbean.getGroupId(),
                                groupbean.getName(), "包含:" + user.getRemark(), isAdmin,
                                groupbean.getMembercount(), SearchResult.TYPE.GROUP));
                    }
                }
            }
        }

        return filterDateList;
    }

    /**
     * .实现类，响应式扩展操作符
     */
    private static class RxSearchObservable {
        /**
         * Turns an EditText into a stream of its full text after every edit. A PublishSubject
         * replays nothing, so the pipeline sees only edits made after it subscribes, and the
         * stream never completes because only onNext is called.
         */
        private static Observable<String> fromView(EditText searchView) {
            final PublishSubject<String> subject = PublishSubject.create();
            searchView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    subject.onNext(editable.toString());
                }
            });
            return subject;
        }
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}

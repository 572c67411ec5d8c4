/*
 * Shows a group's members, either for browsing or, when the launching intent carries a "transfer"
 * extra, for picking a new owner. initData wires the side bar, both lists and the search box, then
 * requests the member list. The response first takes remarks from local friends, then
 * sortListByLetters pulls the owner and admins out into fields that feed the list header, and the
 * remaining members go to the main adapter. mData keeps the full fetched list for searching, and
 * typing switches between the full-list layout and the search-result layout. A tap on any entry
 * either opens user details or, in transfer mode, asks to confirm handing the group over.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.hss01248.dialog.StyledDialog;
import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.adapter.TotalGroupUserAdapterEX;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.IntentUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.utils.MapUtils;
import com.garnonex.chat.utils.ViewUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 群成员列表界面
 */
public class TotalGroupUserActivity extends CommonActivity {

    /**
     * filterData shows one of these two layouts and hides the other, depending on whether the
     * search text is empty.
     */
    FrameLayout totalListLayout; //列表界面
    FrameLayout searchListLayout; //搜索列表界面
    TitanRecyclerView mLiveRv; //全部用户列表
    TitanRecyclerView mSearchLiveRv; //搜索结果列表
    EditText mSearchET;
    TextView mGroupDialog;
    SideBar mSidrbar;

    private String mGroupID;
    private GroupBean mGroup;
    /**
     * Holds every member the server returned, including the owner and admins, because it is filled
     * before sortListByLetters removes them; filterData searches this list.
     */
    private List<GroupUser> mData = new ArrayList<>();
    private List<GroupUser> mShowData = new ArrayList<>();
    /**
     * Set to true when the intent merely has a "transfer" extra, whatever its value. It switches
     * the title, keeps the member count out of the title and turns taps into transfer prompts.
     */
    private boolean isTransfer = false;//是否是转让群主
    /**
     * Snapshot of the cached friend list, taken in initData before the member request, used only
     * to copy friend remarks onto members.
     */
    private List<Friend> mFriendList = new ArrayList<>();

    /**
     * Search rows reuse the group item layout but hide the catalog letter, selection mark, badge
     * and divider, since results come straight from filterData with no letter grouping.
     */
    private QuickAdapter<GroupUser> mSearchAdapter = new QuickAdapter<GroupUser>(R.layout.im_group_item) {
        @Override
        public void bindView(AutoViewHolder helper, int position, GroupUser item) {
            helper.get(R.id.catalog).setVisibility(View.GONE);
            helper.get(R.id.dis_select).setVisibility(View.GONE);
            helper.get(R.id.badge).setVisibility(View.GONE);
            helper.get(R.id.item_divider).setVisibility(View.GONE);
            ImageLoaderUtils.displayRound(TotalGroupUserActivity.this.mContext,helper.getImageView(R.id.frienduri),item.getFaceurl());
            // A non-empty remark always wins over the nickname.
            helper.getTextView(R.id.friendname).setText(NullUtil.isEmpty(item.getRemark()) ? item.getNickname() : item.getRemark());
        }
    };

    /**
     * Set by sortListByLetters from the member whose role is above 3, as a new GroupUser built
     * from five of its fields. It stays null until a non-empty member list arrives, and the
     * header's owner click reads it.
     */
    private GroupUser lordUserInfo;//群主用户数据
    /**
     * Receives each member whose role is exactly 3 and is passed to the header builder.
     */
    private List<GroupUser> adminList = new ArrayList<>();//管理员数据集合


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_search_list;
    }

    @Override
    public void initData() {
        // targetId is the group id sent with every request here; "data" is the group bean handed
        // to the member adapter.
        mGroupID = getIntent().getStringExtra("targetId");
        mGroup = (GroupBean) getIntent().getSerializableExtra("data");
        if (getIntent().hasExtra("transfer")) {
            isTransfer = true;
        }
        if (isTransfer) {
            getToolbar().showback().setTitle("转让群");
        } else {
            getToolbar().showback().setTitle(R.string.total_member);
        }
        mSidrbar.setTextView(mGroupDialog);
        // The listener reads adapter only when a letter is touched, so assigning adapter a few
        // lines below is enough.
        mSidrbar.setOnTouchingLetterChangedListener(letter -> {
            //该字母首次出现的位置
            int position = adapter.getPositionForSection(letter.charAt(0));
            // getPositionForSection gives -1 when no member starts with that letter, and then
            // nothing scrolls. Otherwise the header count is added because header rows sit above
            // the first member: a letter at data position 5 with 1 header scrolls to row 6.
            if (position != -1) {
                mLiveRv.getLayoutManager().scrollToPosition(position + adapter.getCustomHeaderNum());
            }
        });
        adapter = new TotalGroupUserAdapterEX(mGroup, this, mShowData);
        mLiveRv.setAdapter(adapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mSearchLiveRv.setAdapter(mSearchAdapter);
        mSearchLiveRv.setItemAnimator(new DefaultItemAnimator());
        //EditText编辑框添加文本改变监听
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each change reruns filterData on the whole text, so clearing the box brings the
                // full list back.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        if (UserManager.getInstance().getFriendList().size() > 0) {
            mFriendList.addAll(UserManager.getInstance().getFriendList());
        }
        //获取群成员
        Map<String, Object> map = Api.createMap();
        map.put("action", "member");
        map.put("groupid", mGroupID);
        // The sign is computed from the entries already in the map, so it is added after every
        // other key.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupMember(map)
                .compose(RxHelper.LResults())
                .flatMap((Function<List<GroupUser>, ObservableSource<List<GroupUser>>>) list -> {
                    //按用户ID匹配本地好友，好友设置了备注则作为群成员的备注
                    for (Friend friend : mFriendList) {
                        // Compares each friend with each member by user id. Only a non-empty
                        // friend remark overwrites the member's remark, so a member whose matching
                        // friend has no remark keeps the remark from the server.
                        for (GroupUser groupUser : list) {
                            if (friend.getUserId().equals(groupUser.getUserId())) {
                                //设置了备注
                                if (NullUtil.isNotEmpty(friend.getRemark())){
                                    groupUser.setRemark(friend.getRemark());
                                }
                            }
                        }
                    }
                    // Re-emits the same, now annotated list as a single item, so the subscriber
                    // receives the whole list at once.
                    return Observable.fromArray(list);
                })
                .subscribeWith(new PageSubscriber<GroupUser>() {
                    @Override
                    protected void _onNext(List<GroupUser> groupUserList) {
                        // A null or empty response leaves the title, header and list untouched.
                        if (groupUserList != null && groupUserList.size() > 0) {
                            if (!isTransfer) {
                                // The count is taken before the owner and admins are removed: with
                                // 1 owner, 2 admins and 7 others the title shows "(10)" while the
                                // main list holds 7.
                                getToolbar().setTitle(getString(R.string.total_member) + "(" + groupUserList.size() + ")");
                            }
                            // Filling mData before sortListByLetters mutates the list is what lets
                            // search still find the owner and admins.
                            mData.addAll(groupUserList);
                            sortListByLetters(groupUserList);
                            // Built after sortListByLetters so that lordUserInfo and adminList are
                            // already filled.
                            adapter.setHeaderView(ViewUtils.getTotalGroupUserHeaderView(mContext, isTransfer,
                                    lordUserInfo, adminList, new ViewUtils.TotalGroupUserHeaderViewClick() {
                                        @Override
                                        public void onLordClick() {
                                            // Tapping your own owner entry does nothing, and the
                                            // owner entry never offers a transfer, even in
                                            // transfer mode.
                                            if (!UserCache.getUser().getUserid().equals(lordUserInfo.getUserId())) {
                                                IntentUtils.GetUserDetail(mGroupID, lordUserInfo.getUserId(), TotalGroupUserActivity.this);
                                            }
                                        }

                                        @Override
                                        public void onAdminClick(String userId, String remark) {
                                            // Your own admin entry is ignored; other admins get
                                            // the transfer prompt in transfer mode and details
                                            // otherwise.
                                            if (UserCache.getUser().getUserid().equals(userId)) {
                                                return;
                                            }
                                            if (isTransfer) {
                                                showTransferLordDialog(remark, userId);
                                            } else {
                                                IntentUtils.GetUserDetail(mGroupID, userId, TotalGroupUserActivity.this);
                                            }
                                        }
                                    }));
                            // Replaces the adapter contents with the members left after the owner
                            // and admins were taken out.
                            adapter.clearData();
                            adapter.addDataEnd(groupUserList);
                        }
                    }
                }));

        // Taps on your own entry are ignored. In transfer mode the dialog names the member by
        // remark, falling back to nickname.
        mLiveRv.setOnItemClickListener((parent, view, position, id) -> {
            GroupUser mUserInfo = adapter.getItem(position);
            //排除自己
            if (UserCache.getUser().getUserid().equals(mUserInfo.getUserId())) {
                return;
            }
            if (isTransfer) {
                showTransferLordDialog(NullUtil.isNotEmpty(mUserInfo.getRemark()) ? mUserInfo.getRemark() : mUserInfo.getNickname(), mUserInfo.getUserId());
            } else {
                IntentUtils.GetUserDetail(mGroupID, mUserInfo.getUserId(), this);
            }
        });
        // Same handling for search hits. Because these come from mData, the owner and admins can
        // also be chosen here.
        mSearchLiveRv.setOnItemClickListener((parent, view, position, id) -> {
            GroupUser mUserInfo = mSearchAdapter.getItem(position);
            //排除自己
            if (UserCache.getUser().getUserid().equals(mUserInfo.getUserId())) {
                return;
            }
            if (isTransfer) {
                showTransferLordDialog(NullUtil.isNotEmpty(mUserInfo.getRemark()) ? mUserInfo.getRemark() : mUserInfo.getNickname(), mUserInfo.getUserId());
            } else {
                IntentUtils.GetUserDetail(mGroupID, mUserInfo.getUserId(), this);
            }
        });
    }

    /**
     * An empty text only swaps the layouts and leaves the search adapter as it was. Otherwise a
     * member matches when its remark or nickname contains the text as a case-sensitive substring,
     * e.g. "an" matches "Dan" but not "DAN".
     */
    private void filterData(String filterStr) {
        List<GroupUser> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            totalListLayout.setVisibility(View.VISIBLE);
            searchListLayout.setVisibility(View.GONE);
        } else {
            totalListLayout.setVisibility(View.GONE);
            searchListLayout.setVisibility(View.VISIBLE);
            for (GroupUser groupUser : mData) {
                if (groupUser.getRemark().contains(filterStr) || groupUser.getNickname().contains(filterStr)) {
                    filterDateList.add(groupUser);
                }
            }
            mSearchAdapter.clearData();
            mSearchAdapter.addDataEnd(filterDateList);
        }

    }

    /**
     * The first button only dismisses the dialog; the second sends the transfer request for
     * userId.
     */
    private void showTransferLordDialog(String name, String userId) {
        StyledDialog.buildIosAlert("友情提示", "是否转让群主给【" + name + "】？", new MyDialogListener() {
            @Override
            public void onFirst() {
                onDismiss();
            }

            @Override
            public void onSecond() {
                Map<String, Object> map = Api.createMap();
                map.put("action", "transfer");
                map.put("groupid", mGroupID);
                map.put("targetid", userId);
                map.put("sign", MapUtils.getSign(map));
                getRxManager().add(Api.getDefault().setrole(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<SimpleRes>() {
                            @Override
                            protected void _onNext(SimpleRes s) {
                                // On code 200 the app returns to the conversation screen, closes
                                // this one and posts an "update" event with 1 for listeners. Any
                                // other code shows the server message and keeps this screen open.
                                if (s.getCode() == 200) {
                                    //转让成功
                                    AppManager.getAppManager().returnToActivity(ConversationActivity.class);
                                    finish();
                                    getRxManager().post("update", 1);
                                } else {
                                    showErrorToast(s.getMessage());
                                }

                            }
                        }));

            }
        }).setCancelable(false, false).setBtnText("取消", "确定").setBtnColor(R.color.color_1, R.color.text_color_support_red, 0).setMsgColor(R.color.color_1).setTitleColor(R.color.color_1).show();
    }

    /**
     * Does not reorder anything. It walks the list with its iterator, so removal during the loop
     * is allowed, and moves out the owner (role above 3) and the admins (role 3). Roles [4, 1, 3,
     * 2] leave [1, 2] in the list, fill lordUserInfo and put one entry in adminList. If several
     * roles are above 3, the last one wins.
     */
    private void sortListByLetters(List<GroupUser> list) {
        for (Iterator<GroupUser> iterator = list.iterator(); iterator.hasNext(); ) {
            GroupUser u = iterator.next();
            //只有群主
            if (u.getRole() > 3) {
                lordUserInfo = new GroupUser(u.getUserId(), u.getNickname(), u.getFaceurl(), u.getRemark(), u.getAccount());
                iterator.remove();
            } else if (u.getRole() == 3) {
                //有管理员角色
                adminList.add(u);
                iterator.remove();
            }
        }

    }


    /**
     * "abc" becomes "Abc", "Xyz" is unchanged, "9ab" becomes "#ab", and an empty or null string
     * gives "#". Only ASCII letters count, so any other first character becomes '#'.
     */
    public String replaceFirstCharacterWithUppercase(String str) {
        if (!TextUtils.isEmpty(str)) {
            char firstChar = str.charAt(0);
            //非字母开头时首字符替换为#
            char capitalizedChar = '#';
            if (firstChar >= 'a' && firstChar <= 'z') {
                capitalizedChar = Character.toUpperCase(firstChar);
            } else if (firstChar >= 'A' && firstChar <= 'Z') {
                capitalizedChar = firstChar;
            }
            return capitalizedChar + str.substring(1);
        }
        return "#";
    }

    @Override
    protected void onPause() {
        // Hides the soft keyboard tied to the search box whenever the screen pauses.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchET.getWindowToken(), 0);
        super.onPause();
    }

    @Override
    public BaseView attachPresenterView() {
        // This screen uses no presenter.
        return null;
    }

    /**
     * Built in initData and used by the side bar listener, the response handler and the tap
     * listener; it is null before initData runs.
     */
    private TotalGroupUserAdapterEX adapter; //群成员列表adapter
}

/*
 * Lets the user pick one group member, or the whole group, to @-mention in a chat, then closes.
 * start passes the group id, initData wires the letter sidebar, search box and click handlers and
 * asks the presenter for the member list, and the presenter answers through getFriends, which
 * fills both the adapter and sourceDataList. Typing filters sourceDataList into the adapter.
 * Tapping the header mentions everyone; tapping a row resolves that member's group display name
 * and hands a UserInfo to RongMentionManager.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.contract.SelectFriendsContract;
import com.garnonex.chat.chat.contact.presenter.SelectFriendsImpl;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.adapter.FriendListAdapter;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.utils.FJsonUtils;

import io.rong.imkit.mention.RongMentionManager;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * selectFriends
 */

public class AFriendsActivity extends CommonActivity<SelectFriendsContract.View, SelectFriendsImpl> implements SelectFriendsContract.View {
    /**
     * Intent extra key: start writes the group id under it and initData reads it back.
     */
    public static final String GROUPID = "GroupId";

    LinearLayout mLlSelectedFriends;//列表
    TitanRecyclerView mLiveRv;
    private FriendListAdapter mAdapter;
    TextView mGroupDialog;
    SideBar mSidrbar;
    /**
     * Full member list from the last getFriends call; filterData always filters from this copy, so
     * emptying the search box shows every row again.
     */
    private List<Friend> sourceDataList = new ArrayList<>();

    EditText mSearchET;
    private String groupId;

    private View mHeadView;

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_contact_select_friends;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be started from a non-Activity Context.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, AFriendsActivity.class);
        intent.putExtra(GROUPID, groupId);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void rpBanSuccess() {

    }

    @Override
    public void initData() {
        this.groupId = getIntent().getStringExtra(GROUPID);
        getToolbar()
                .showback()
                .setTitle(R.string.im_choose_user);
        // Clears the right toolbar button's background, since this screen gives that button no
        // action.
        getToolbar().getRightButton().setBackgroundResource(0);
        // The sidebar shows the letter being touched in the mGroupDialog TextView.
        mSidrbar.setTextView(mGroupDialog);
        mSidrbar.setOnTouchingLetterChangedListener(
                s -> {
                    //该字母首次出现的位置
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    // -1 means no row starts with that letter, e.g. touching "Z" with no Z names,
                    // so the list is left where it is.
                    if (position != -1) {
                        mLiveRv.getLayoutManager().scrollToPosition(position);
                    }
                });

        mAdapter = new FriendListAdapter();
        mLiveRv.setAdapter(mAdapter);
        // The member list arrives later through getFriends.
        mPresenter.getGrouplist(groupId);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());

        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so the list tracks the search text keystroke by keystroke.
                filterData(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Header row for "everyone" reuses the friend_item layout with an "@" catalog; it is only
        // attached in getFriends when the user may mention all.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.friend_item, null);
        TextView catalog = mHeadView.findViewById(R.id.catalog);
        ImageView uri = mHeadView.findViewById(R.id.frienduri);
        TextView name = mHeadView.findViewById(R.id.friendname);
        catalog.setText("@");
        name.setText("所有人");
        ImageLoaderUtils.displayRound(mContext, uri, getResources().getDrawable(R.drawable.rc_default_portrait));
        mHeadView.setOnClickListener(v -> {
            // The group id stands in as the user id of the "everyone" mention, with the current
            // user's face URL as portrait.
            RongMentionManager.getInstance().mentionMember(new UserInfo(groupId, "所有人",
                    Uri.parse(UserCache.getUser().getFaceurl())));
            finish();
        });

        mLiveRv.setOnItemClickListener((parent, view, position, id) -> {
            Friend item = mAdapter.getItem(position);
            // Looks the tapped user up among group users so a group remark can win over the
            // nickname.
            UserManager.getInstance().getRxGroupUsers(groupId).map(users -> {
                // value[0] holds the remark, value[1] the nickname.
                String[] value = {"", ""};
                UserInfo info = null;
                for (GroupUser user : users) {
                    if (user.getUserId().equals(item.getUserId())) {
                        value[0] = user.getRemark();
                        value[1] = user.getNickname();
                        // Remark is used when non-empty, otherwise the group nickname; if building
                        // the info throws, the friend's own nickname is used instead.
                        try {
                            info = new UserInfo(item.getUserId(),
                                    NullUtil.isNotEmpty(value[0]) ? value[0] : value[1],
                                    Uri.parse(item.getFaceurl()));
                        } catch (Exception e) {
                            info = new UserInfo(item.getUserId(), item.getNickname(),
                                    Uri.parse(item.getFaceurl()));
                        }
                    }
                }
                // info stays null when no group user has the tapped id.
                return info;
            }).compose(RxHelper.applySchedulers())
                    .subscribe(userInfo -> RongMentionManager.getInstance().mentionMember(userInfo), L::e);
            // The activity closes right after subscribing; the mention is delivered later from the
            // subscription callback.
            finish();

        });
    }

    /**
     * 输入后过滤掉不匹配数据
     *
     * @param filterStr
     */
    private void filterData(String filterStr) {
        // Case-sensitive substring match on remark or nickname; e.g. "li" keeps a member whose
        // remark is "Alice". An empty string shows the whole source list.
        List<Friend> filterDataList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterDataList = sourceDataList;
        } else {
            for (Friend sortModel : sourceDataList) {
                String name = sortModel.getRemark();
                if (name.contains(filterStr) || sortModel.getNickname().contains(filterStr)) {
                    filterDataList.add(sortModel);
                }
            }
        }
        // Clearing before adding replaces, rather than appends to, the visible rows.
        mAdapter.clearData();
        mAdapter.addDataEnd(filterDataList);
    }

    @Override
    public void getFriends(List<Friend> friendList) {
        // The sidebar stays hidden for an empty list.
        if (friendList.size() > 0) {
            mSidrbar.setVisibility(View.VISIBLE);
        }
        // Copies into the existing list so filterData keeps working on the same reference.
        sourceDataList.clear();
        sourceDataList.addAll(friendList);
        mAdapter.addDataEnd(friendList);
        // The header is added only when there are rows; group managers always get it, others only
        // when the group's setting JSON has allowAutoAtAll equal to "1".
        if (mAdapter.getData().size() > 0) {
            if (UserManager.getInstance().isManager(groupId)) {
                mAdapter.setHeaderView(mHeadView);
            } else {
                Map settings = FJsonUtils.json2Map(UserManager.getInstance().getGroupInfo(groupId).getSetting());
                if (settings.containsKey("allowAutoAtAll") && settings.get("allowAutoAtAll").equals("1")) {
                    mAdapter.setHeaderView(mHeadView);
                }
            }

        }
    }

    @Override
    public void addGroupSuccess(String m) {

    }

    @Override
    public void deleteGroupSuccess() {

    }

    @Override
    public void showFriends(boolean isOpen) {
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public SelectFriendsContract.View attachPresenterView() {
        // Returning this makes the presenter report results back to this activity.
        return this;
    }
}

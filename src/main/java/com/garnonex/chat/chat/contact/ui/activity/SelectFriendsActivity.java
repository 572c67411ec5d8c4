/*
 * Shows the user's friends or group members as a searchable, letter-indexed picker and turns the
 * selection into one of several actions chosen by Intent extras: create a group, add or remove
 * group members, apply rpBan to members, or pick a single contact. initData reads the extras, sets
 * up the toolbar, search and side bar, and asks the presenter for data, which comes back through
 * getFriends into both the adapter and sourceDataList. The toolbar's right button runs onClick,
 * which gathers the selected friends into createGroupList and passes them to the presenter or to
 * CreateGroupActivity. The presenter's success callbacks then put that same list into the result
 * Intent.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.adapter.MultipleChooseAdapter;
import com.garnonex.chat.chat.contact.contract.SelectFriendsContract;
import com.garnonex.chat.chat.contact.presenter.SelectFriendsImpl;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.server.utils.NToast;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 好友列表
 */
public class SelectFriendsActivity extends CommonActivity<SelectFriendsContract.View, SelectFriendsImpl>
        implements SelectFriendsContract.View, View.OnClickListener {
    /**
     * Intent extra keys that callers use to choose the mode; initData reads GROUPID, GROUPDATA and
     * the add, delete and rpBan flags through them.
     */
    public static final String GROUPDATA = "groupdata";
    public static final String GROUPID = "GroupId";
    public static final String ISADDGROUPMEMBER = "isAddGroupMember";
    public static final String ISDELETEGROUPMEMBER = "isDeleteGroupMember";
    public static final String ADDDISCUMEMBER = "AddDiscuMember";
    public static final String DELETEDISCUMEMBER = "DeleteDiscuMember";
    public static final String ISRPBAN = "isrpban";

    LinearLayout mLlSelectedFriends;
    TitanRecyclerView mLiveRv;
    EditText mSearchET;
    TextView mGroupDialog;
    SideBar mSidrbar;
    private MultipleChooseAdapter mAdapter;
    /**
     * Full unfiltered list as delivered to getFriends; filterData searches it and onClick scans it
     * for selections.
     */
    private List<Friend> sourceDataList = new ArrayList<>();
    /**
     * Handed to the adapter constructor; nothing else in this class reads or writes it.
     */
    private List<Friend> mSelectedFriend = new ArrayList<>();
    /**
     * Built by onClick and read back by the presenter's success callbacks, so it must be set
     * before addGroup or setRpBan reports success.
     */
    private List<Friend> createGroupList;
    private String groupId;
    /**
     * Only used when loading the friend list, where add mode receives the current members through
     * it.
     */
    private ArrayList<GroupUser> groupDataList;
    private boolean isAddGroupMember;
    private boolean isDeleteGroupMember;
    private boolean isRpBan;
    /**
     * When true, a row tap returns that contact at once and the confirm button is hidden.
     */
    private boolean isSingleSelect;
    /**
     * Used only in single-select mode to drop the current private-chat partner from the list.
     */
    private String targetUserId;
    private String conversationType;

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_contact_select_friends;
    }

    /**
     * No mode flag is set here, so initData falls through to create-group mode for both title and
     * data loading.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectFriendsActivity.class);
        intent.putExtra("createGroup", true);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra(GROUPID);
        groupDataList = (ArrayList<GroupUser>) getIntent().getSerializableExtra(GROUPDATA);
        isAddGroupMember = getIntent().getBooleanExtra(ISADDGROUPMEMBER, false);
        isDeleteGroupMember = getIntent().getBooleanExtra(ISDELETEGROUPMEMBER, false);
        isRpBan = getIntent().getBooleanExtra(ISRPBAN, false);
        isSingleSelect = getIntent().getBooleanExtra("issingleselect", false);
        targetUserId = getIntent().getStringExtra("targetId");
        conversationType = getIntent().getStringExtra("conversationType");
        // The title set here is overwritten by the mode chain below, and single-select mode
        // overrides it once more at the end of initData.
        getToolbar().showback().setTitle(R.string.im_creat_group);
        getToolbar().getRightButton().setBackgroundResource(0);
        getToolbar().setRightButtonIcon(R.string.im_ok);
        getToolbar().setRightButtOnClickLinster(this);
        // Only the first true flag picks the title, checked in the order add, delete, rpBan.
        if (isAddGroupMember) {
            getToolbar().showback().setTitle(R.string.im_add_group_user);
        } else if (isDeleteGroupMember) {
            getToolbar().showback().setTitle(R.string.im_delete_group_user);
        } else if (isRpBan) {
            getToolbar().showback().setTitle(R.string.im_re_ban_user);
        } else {
            getToolbar().showback().setTitle(R.string.im_creat_group);
        }
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // Each keystroke filters again from the full list, so deleting characters widens
                // the result again.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSidrbar.setTextView(mGroupDialog);
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                // Only the first character the side bar reports is used; a position of -1 means no
                // row belongs to that letter, so the list does not move.
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLiveRv.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        mAdapter = new MultipleChooseAdapter(mSelectedFriend, this, isSingleSelect);
        mLiveRv.setAdapter(mAdapter);
        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long l) {

                // Single-select mode returns the tapped row as a UserInfo under the contact extra
                // with RESULT_OK and closes; the image URL is parsed into the portrait Uri.
                if (isSingleSelect){
                    Intent intent = new Intent();
                    Uri uri = Uri.parse(mAdapter.getItem(position).getImageurl());
                    intent.putExtra("contact",new UserInfo(mAdapter.getItem(position).getUserId(), mAdapter.getItem(position).getNickname(), uri));
                    setResult(RESULT_OK,intent);
                    finish();
                }else{
                    // Multi-select toggles the row and shows the count on the confirm button, e.g.
                    // three selected rows read 确定(3); the text colour changes only when the count
                    // is above zero.
                    mAdapter.selectPosition(position);
                    if (mAdapter.getMultiSelectItems().size() > 0) {
                        getToolbar().getRightButton().setText("确定(" + mAdapter.getMultiSelectItems().size() + ")");
                        getToolbar().getRightButton().setTextColor(SkinCompatResources.getColor(getApplicationContext(),R.color.color_6));
                    } else {
                        getToolbar().getRightButton().setText("确定");
                    }
                }
            }
        });
        // Loading uses its own priority, delete before rpBan before the friend list, which differs
        // from the add-first order used for the title.
        if (isDeleteGroupMember) {
            mPresenter.getGrouplist(groupId);
        } else if (isRpBan) {
            mPresenter.getRplist(groupId);
        } else {
            mPresenter.getFriendlist(isAddGroupMember, groupDataList);
        }
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        // Runs after the title chain so that single-select's title is the one shown.
        if (isSingleSelect){
            getToolbar().showback().setTitle(R.string.rc_choose_members);
            getToolbar().hideRightButton();
        }
    }

    /**
     * Matches remark first and then nickname as case-sensitive substrings, adding a friend at most
     * once; e.g. filter "li" keeps a friend with remark "Eli" without checking the nickname. An
     * empty filter restores the whole source list.
     */
    private void filterData(String filterStr) {
        List<Friend> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDataList;
        } else {
            for (Friend sortModel : sourceDataList) {
                String name = sortModel.getRemark();
                if (name.contains(filterStr)) {
                    filterDateList.add(sortModel);
                } else {
                    name = sortModel.getNickname();
                    if (name.contains(filterStr)) {
                        filterDateList.add(sortModel);
                    }
                }
            }
        }
        // Clearing first makes this a replacement of the adapter contents rather than an append.
        mAdapter.clearData();
        mAdapter.addDataEnd(filterDateList);
    }

    @Override
    public void showFriends(boolean isLock) {

    }

    @Override
    public void addGroupSuccess(String newMembers) {
        // Returns createGroupList under newAddMember with result code 101 and shows the
        // presenter's message as a toast.
        Intent intent = new Intent();
        intent.putExtra("newAddMember", (Serializable) createGroupList);
        setResult(101, intent);
        NToast.shortToast(mContext, newMembers);
        finish();

    }

    @Override
    public void deleteGroupSuccess() {
        // Uses result code 102 and key deleteMember, the same pair rpBanSuccess uses.
        Intent intent = new Intent();
        intent.putExtra("deleteMember", (Serializable) createGroupList);
        setResult(102, intent);
        NToast.shortToast(mContext, getString(R.string.remove_successful));
        finish();
    }

    @Override
    public void rpBanSuccess() {
        Intent intent = new Intent();
        intent.putExtra("deleteMember", (Serializable) createGroupList);
        setResult(102, intent);
        NToast.shortToast(mContext, getString(R.string.rpban_successful));
        finish();
    }

    @Override
    public void getFriends(List<Friend> friends) {
        // When single-select is opened from a private chat, the chat partner is removed so they
        // cannot be picked; breaking right after remove keeps the for-each from continuing over
        // the changed list.
        if (isSingleSelect && !TextUtils.isEmpty(targetUserId) && !TextUtils.isEmpty(conversationType) && conversationType.equals(Conversation.ConversationType.PRIVATE.getName())){
            for (Friend friend : friends){
                if (friend.getUserId().equals(targetUserId)){
                    friends.remove(friend);
                    break;
                }
            }
        }
        // Appends rather than replaces, and sourceDataList grows the same way, so filterData sees
        // every friend delivered so far.
        mAdapter.addDataEnd(friends);
        sourceDataList.addAll(friends);
        // The side bar becomes visible only once data has arrived.
        mSidrbar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View view) {
        // Scans the unfiltered list in its delivered order, so the chosen friends keep that order
        // and include any still-selected rows a search filter currently hides.
        createGroupList = new ArrayList<>();
        for (int i = 0; i < sourceDataList.size(); i++) {
            if (mAdapter.isSelected(sourceDataList.get(i))) {
                createGroupList.add(sourceDataList.get(i));
            }
        }
        // Group-management modes need at least one selection; add and remove both go through
        // addGroup, with true meaning add and false meaning remove.
        if (isAddGroupMember || isDeleteGroupMember || isRpBan) {
            if (createGroupList.size() > 0) {
                if (isAddGroupMember) {
                    mPresenter.addGroup(true, groupId, createGroupList);
                }
                if (isDeleteGroupMember) {
                    mPresenter.addGroup(false, groupId, createGroupList);
                }
                if (isRpBan) {
                    mPresenter.setRpBan(groupId, createGroupList);
                }
            } else {
                if (isAddGroupMember) {
                    showErrorTip("请至少邀请一位好友");
                } else if (isDeleteGroupMember) {
                    showErrorTip("请至少删除一位好友");
                } else if (isRpBan) {
                    showErrorTip("请至少禁用一位成员");
                }
                // After an empty submission the confirm button is left clickable so it can be
                // pressed again.
                getToolbar().getRightButton().setClickable(true);
            }
        } else {
            // Create-group mode hands the selection to CreateGroupActivity and does not finish
            // this screen.
            if (createGroupList.size() > 0) {
                CreateGroupActivity.start(SelectFriendsActivity.this, createGroupList);
            } else {
                if (isRpBan) {
                    showErrorTip("请至少禁用一位成员");
                } else
                    showErrorTip("请至少邀请一位好友创建群组");
                getToolbar().getRightButton().setClickable(true);
            }
        }
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public SelectFriendsContract.View attachPresenterView() {
        return this;
    }

}

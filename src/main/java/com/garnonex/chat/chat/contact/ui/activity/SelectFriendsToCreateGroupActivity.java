/*
 * Lets the user pick friends for a new group, with recently chatted private-conversation friends
 * shown as a selectable header above the full, letter-indexed friend list. initData starts two
 * independent loads: the presenter's friend list, which arrives in getFriends, and the recent
 * conversations fetched in getChatedFriendsList. Each load sets its own ready flag and calls
 * showView, which builds the header and list only once both flags are set, whatever order they
 * finish in. Selections live in two places, the adapter for list rows and selectedChatedDataList
 * for header items, and both the toolbar count and onClick add the two together.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.adapter.MultipleChooseAdapter;
import com.garnonex.chat.chat.contact.contract.SelectFriendsContract;
import com.garnonex.chat.chat.contact.presenter.SelectFriendsImpl;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.utils.ViewUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import skin.support.content.res.SkinCompatResources;

/**
 * 好友列表
 */
public class SelectFriendsToCreateGroupActivity extends CommonActivity<SelectFriendsContract.View, SelectFriendsImpl>
        implements SelectFriendsContract.View, View.OnClickListener {

    LinearLayout mLlSelectedFriends;
    TitanRecyclerView mLiveRv;
    EditText mSearchET;
    TextView mGroupDialog;
    SideBar mSidrbar;
    private MultipleChooseAdapter mAdapter;
    /**
     * Replaced wholesale by getFriends, then trimmed by showView so it no longer holds friends
     * shown in the header.
     */
    private List<Friend> sourceDataList = new ArrayList<>();
    /**
     * Friends found among recent private conversations; they become the header content.
     */
    private List<Friend> chatedDataList = new ArrayList<>();
    /**
     * Header friends currently selected, kept in step by the header's selection callback.
     */
    private List<Friend> selectedChatedDataList = new ArrayList<>();
    /**
     * Ready flags for the two loads; showView does nothing until both are true.
     */
    private boolean isSorceDataListOk = false;
    private boolean isChatedDataListOk = false;


    @Override
    public int setLayoutId() {
        return R.layout.im_activity_contact_select_friends;
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, SelectFriendsToCreateGroupActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.im_creat_group);
        getToolbar().getRightButton().setBackgroundResource(0);
        getToolbar().setRightButtonIcon(R.string.im_ok);
        getToolbar().setRightButtOnClickLinster(this);
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mSidrbar.setTextView(mGroupDialog);
        mSidrbar.setOnTouchingLetterChangedListener(s -> {
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                // The header count is added because the header occupies the first adapter
                // positions before the letter sections.
                mLiveRv.getLayoutManager().scrollToPosition(position+ mAdapter.getCustomHeaderNum());
            }
        });
        // The adapter starts with the initial empty list; showView fills it after both loads
        // finish.
        mAdapter = new MultipleChooseAdapter(sourceDataList, this, false);
        mLiveRv.setAdapter(mAdapter);
        mLiveRv.setOnItemClickListener((recyclerView, view, position, id) -> {
            mAdapter.selectPosition(position);
            // The count covers both selection sources, e.g. two list rows plus one header friend
            // show 确定(3).
            int multiSelectItemNum = mAdapter.getMultiSelectItems().size() + selectedChatedDataList.size();
            if (multiSelectItemNum > 0) {
                getToolbar().getRightButton().setText("确定(" + multiSelectItemNum + ")");
                getToolbar().getRightButton().setTextColor(SkinCompatResources.getColor(getApplicationContext(), R.color.color_6));
            } else {
                getToolbar().getRightButton().setText("确定");
            }
        });
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mLiveRv.setPadding((int) getResources().getDimension(R.dimen.spacing_slim),0, (int) getResources().getDimension(R.dimen.spacing_slim),0);
        // false and null ask for the plain friend list with no existing group members to consider.
        mPresenter.getFriendlist(false,null);
        getChatedFriendsList();
    }


    /**
     * Searches sourceDataList, which after showView lacks the header friends, so those friends
     * never appear in search results. With a non-empty filter and no friends loaded it only shows
     * a toast and leaves the list as it was.
     */
    private void filterData(String filterStr) {
        List<Friend> filterDateList = new ArrayList<>();
        if (TextUtils.isEmpty(filterStr)) {
            filterDateList = sourceDataList;
        } else {
            if (sourceDataList == null || sourceDataList.size() == 0) {
                showErrorTip("请先添加好友");
                return;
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
        }
        mAdapter.setData(filterDateList);
    }

    @Override
    public void showFriends(boolean isLock) {

    }

    @Override
    public void addGroupSuccess(String newMembers) {

    }

    @Override
    public void deleteGroupSuccess() {

    }

    @Override
    public void rpBanSuccess() {

    }

    // 取最近私聊过的会话中的好友，作为列表头部展示
    private void getChatedFriendsList(){
        // Requests at most 5 private conversations before the current time; only those whose
        // target id resolves to a friend in UserManager become header entries.
        RongIMClient.getInstance().getConversationListByPage(new RongIMClient.ResultCallback<List<Conversation>>() {
            @Override
            public void onSuccess(List<Conversation> conversations) {
                // A null result, like an error, still marks this load done so the list is not held
                // back, and the header is then built from an empty list.
                if (conversations == null){
                    isChatedDataListOk = true;
                    showView();
                    return;
                }
                for (Conversation conversation : conversations){
                    if (UserManager.getInstance().getFriend(conversation.getTargetId()) != null){
                        chatedDataList.add(UserManager.getInstance().getFriend(conversation.getTargetId()));
                    }
                }
                isChatedDataListOk = true;
                showView();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                isChatedDataListOk = true;
                showView();
            }
        },System.currentTimeMillis(),5, Conversation.ConversationType.PRIVATE);
    }

    private void showView(){
        // Whichever load reports first returns here without effect; the second one builds the
        // screen.
        if (isSorceDataListOk && isChatedDataListOk) {
            // The header callback adds or removes the tapped friend and refreshes the same
            // combined count shown by row taps.
            mAdapter.setHeaderView(ViewUtils.getChatedView(mContext, chatedDataList, (data, isSelected) -> {
                if (isSelected){
                    selectedChatedDataList.add(data);
                }else
                    selectedChatedDataList.remove(data);

                int multiSelectItemNum = mAdapter.getMultiSelectItems().size() + selectedChatedDataList.size();
                if (multiSelectItemNum > 0) {
                    getToolbar().getRightButton().setText("确定(" + multiSelectItemNum + ")");
                    getToolbar().getRightButton().setTextColor(SkinCompatResources.getColor(getApplicationContext(), R.color.color_6));
                } else {
                    getToolbar().getRightButton().setText("确定");
                }
            }));
            // Removes each header friend from the main list by user id so a friend appears in the
            // header or in the list, never both; removing through the iterator avoids a
            // concurrent-modification failure and break stops at the first match.
            for(Friend temp : chatedDataList){
                for (Iterator<Friend> it = sourceDataList.iterator(); it.hasNext();){
                    Friend value = it.next();
                    if (temp.getUserId().equals(value.getUserId())){
                        it.remove();
                        break;
                    }
                }
            }
            // Replaces the adapter contents with the trimmed list and then reveals the side bar.
            mAdapter.clearData();
            mAdapter.addDataEnd(sourceDataList);
            mSidrbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getFriends(List<Friend> friends) {
        // Keeps the presenter's list object itself, so showView's removals change that list
        // directly.
        sourceDataList = friends;
        isSorceDataListOk = true;
        showView();
    }


    @Override
    public void onClick(View view) {
        // List selections come first in list order, followed by header selections in the order
        // they were picked.
        List<Friend> createGroupList = new ArrayList<>();
        for (int i = 0; i < sourceDataList.size(); i++) {
            if (mAdapter.isSelected(sourceDataList.get(i))) {
                createGroupList.add(sourceDataList.get(i));
            }
        }
        createGroupList.addAll(selectedChatedDataList);
        if (createGroupList.size() > 0){
            CreateGroupActivity.start(SelectFriendsToCreateGroupActivity.this,createGroupList);
        }else{
            showErrorTip("请至少邀请一位好友创建群组");
            getToolbar().getRightButton().setClickable(true);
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

/*
 * Shows the contact list: starred friends first, then the rest together with the current user as
 * returned by the presenter. The screen also has an alphabet side bar, a search filter, a
 * contact-count footer, entry rows for new friends and groups, and a privacy-space toggle.
 * initView builds the adapter and listeners. initData, which uses that adapter, attaches it, asks
 * the presenter for friends and subscribes to refresh and badge events. The presenter answers
 * through getFriends, which rebuilds sourceDataList; filterData then narrows that list as the
 * search text changes.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.App;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonFragment;
import com.garnonex.chat.chat.contact.ui.activity.AddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.contact.ui.activity.NewFriendListActivity;
import com.garnonex.chat.chat.contact.ui.activity.NewGroupListActivity;
import com.garnonex.chat.chat.groupmanger.TotalGroupActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.adapter.FriendListAdapter;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.contract.ContactContract;
import com.garnonex.chat.chat.main.presenter.ContactImpl;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.privacy.activity.PrivacyCreateActivity;
import com.garnonex.chat.chat.widget.MorePopWindow;
import com.garnonex.chat.server.pinyin.SideBar;
import com.garnonex.chat.utils.LiveDataBus;

import io.reactivex.functions.Consumer;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 联系人fragment
 */
public class ContactFragment extends CommonFragment<ContactContract.View, ContactImpl> implements ContactContract.View, View.OnClickListener {

    @BindView(R.id.toolbar_searchview_et)
    EditText mToolbarSearchviewEt;
    @BindView(R.id.iv_privacy)
    ImageView mPrivacyIV;
    @BindView(R.id.iv_more)
    ImageView mMoreIV;
    @BindView(R.id.im_contact_recycler)
    TitanRecyclerView mLiveRv;

    private FriendListAdapter mAdapter;
    private TextView mCountView;
    private TextView mDialogTextView;
    private SideBar mSidBar;
    private View mFooterView;
    private TextView mUnreadTextView;
    private TextView mGroupUnreadTextView;

    /**
     * Friends flagged isstar == 1 in the latest getFriends call, shown ahead of the others.
     */
    private List<Friend> starFriendList = new ArrayList<>();
    /**
     * Everything getFriends last displayed, in display order; filterData searches this list.
     */
    private List<Friend> sourceDataList = new ArrayList<>();

    /**
     * A new popup is created on each tap of the more icon.
     */
    MorePopWindow morePopWindow;

    public static ContactFragment newInstance() {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView(View rootView) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        RelativeLayout newFriendsLin = (RelativeLayout) rootView.findViewById(R.id.im_new_friends_lin);
        RelativeLayout addFriendLin = (RelativeLayout) rootView.findViewById(R.id.im_add_friend_lin);
        RelativeLayout groupLin = (RelativeLayout) rootView.findViewById(R.id.im_group_lin);
        RelativeLayout newGroupLin = (RelativeLayout) rootView.findViewById(R.id.im_new_group_lin);
        mGroupUnreadTextView = (TextView) rootView.findViewById(R.id.tv_group_unread);
        mUnreadTextView = (TextView) rootView.findViewById(R.id.tv_unread);
        mSidBar = (SideBar) rootView.findViewById(R.id.im_sidbar);
        mDialogTextView = (TextView) rootView.findViewById(R.id.dialog);
        mDialogTextView = (TextView) rootView.findViewById(R.id.dialog);
        mSidBar.setTextView(mDialogTextView);

        // Search stays disabled until getFriends receives a non-empty list.
        mToolbarSearchviewEt.setEnabled( false );

        // Shows the new-friend and new-group badges from the cached user's flags; onClick hides
        // them when the matching row is opened.
        if(NullUtil.isNotNull(UserCache.getUser()) && (UserCache.getUser().isHasInfo() || UserCache.getUser().isHasGroup())) {
            if (UserCache.getUser().isHasInfo()) {
                mUnreadTextView.setVisibility( View.VISIBLE );
            }
            if (UserCache.getUser().isHasGroup()) {
                mGroupUnreadTextView.setVisibility( View.VISIBLE );
            }
        }

        mAdapter = new FriendListAdapter();
        // The footer carries the contact count and stays hidden until a non-empty list arrives.
        mFooterView = inflater.inflate(R.layout.im_item_contact_list_foot, null);
        mCountView = (TextView) mFooterView.findViewById(R.id.im_contact_count_tv);
        mAdapter.setFooterView(mFooterView);
        mFooterView.setVisibility( View.GONE);

        newFriendsLin.setOnClickListener(this);
        addFriendLin.setOnClickListener(this);
        groupLin.setOnClickListener(this);
        newGroupLin.setOnClickListener(this);


        mPrivacyIV.setOnClickListener(view -> {
            // Ignores taps while a privacy exit is pending. Each CheckNum callback clears the
            // flag, whether it succeeds or fails.
            if (isOutingPrivacy) {
                showErrorTip("正在执行退出隐私空间操作，请稍后重试");
                return;
            }
            // A user inside the privacy space leaves it through App.CheckNum and then restarts
            // MainActivity on success. Otherwise the privacy-space creation screen opens.
            if (UserCache.getUser().isPrivacy()) {
                isOutingPrivacy = true;
                App.CheckNum(new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String s) {
                        isOutingPrivacy = false;
                        AppContext.getInstance().isReconnection(true);
                        MainActivity.start(getContext());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        isOutingPrivacy = false;
                        showErrorTip("退出隐私空间失败，请稍后重试");
                    }

                    @Override
                    public void onTokenIncorrect() {
                        isOutingPrivacy = false;
                        showErrorTip("退出隐私空间失败，请稍后重试");
                    }
                });
            } else {
                PrivacyCreateActivity.start(getActivity());
            }

        });


        mMoreIV.setOnClickListener(view -> {
            morePopWindow = new MorePopWindow(getActivity());
            morePopWindow.showPopupWindow(view);
            // The icon shows the close state while the popup is open and returns to the open state
            // when it is dismissed.
            mMoreIV.setImageResource(R.drawable.im_popup_close);
            morePopWindow.setOnDismissListener(() -> mMoreIV.setImageResource(R.drawable.im_popup_open));
        });

        mSidBar.setOnTouchingLetterChangedListener((s) -> {
            // Example: touching "M" when no contact sorts under M gives -1, so the list does not
            // scroll.
            int position = mAdapter.getPositionForSection(s.charAt(0));
            if (position != -1) {
                mLiveRv.getLayoutManager().scrollToPosition(position);
            }
        });

        mToolbarSearchviewEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                 // Filters again on every text change.
                 filterData(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void initData() {
        mLiveRv.setAdapter( mAdapter);
        mLiveRv.setItemAnimator( new DefaultItemAnimator());

        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                // Opens a private chat with the tapped friend's userId and passes the whole Friend
                // object as a Serializable extra.
                Intent intent = new Intent(getContext(), ImPrivateChatDetailActivity.class);
                intent.putExtra("conversationType",  Conversation.ConversationType.PRIVATE);
                intent.putExtra("TargetId", ((Friend) mAdapter.getItem(position)).getUserId());
                intent.putExtra("Isback",false);
                intent.putExtra("Friend", (Serializable) mAdapter.getItem(position));
                startActivity(intent);
            }
        });

        mPresenter.getFriendlist();

        getRxManager().on("refreshUi", new Consumer<Integer>() {
            @Override
            public void accept(Integer i) throws Exception {
                // Event value 0 clears the list and hides the count; any other value fetches the
                // friend list again.
                if (i == 0){
                    mAdapter.clearData();
                    mCountView.setVisibility( View.GONE);
                }else {
                    mPresenter.getFriendlist();
                }
            }
        });

        getRxManager().on("refreshcontact", o -> mPresenter.getFriendlist());

        // Bus events only turn the badges on; they are turned off in onClick.
        LiveDataBus.get().with("refreshPoint", String.class).observe(ContactFragment.this, s -> mUnreadTextView.setVisibility( View.VISIBLE));

        LiveDataBus.get().with("refreshGroupPoint", String.class).observe(ContactFragment.this, s -> mGroupUnreadTextView.setVisibility( View.VISIBLE));

        LiveDataBus.get().with("privacy", UpdateBean.class).observe(ContactFragment.this, updateBean -> {
            // isshowprivacy == 1 shows the icon. Any other value uses INVISIBLE, so the icon keeps
            // its layout space.
            if (updateBean.getIsshowprivacy() == 1) {
                mPrivacyIV.setVisibility( View.VISIBLE);
            } else {
                mPrivacyIV.setVisibility( View.INVISIBLE);
            }
        });

    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }


    private void filterData(String filterStr) {
        List<Friend> filterList = new ArrayList<>();
        // Empty text restores the whole sourceDataList itself, not a copy.
        if (TextUtils.isEmpty(filterStr)) {
            filterList = sourceDataList;
        } else {
            for (Friend friend : sourceDataList) {
                // Case-sensitive substring match on remark or nickname. Example: "Li" matches the
                // nickname "Lily" but not "lily".
                if (friend.getRemark().contains(filterStr) || friend.getNickname().contains(filterStr)) {
                    filterList.add(friend);
                }
            }
        }
        mAdapter.clearData();
        mAdapter.addDataEnd(filterList);
        mCountView.setText( filterList.size() + "位联系人");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_new_friends_lin:
                mUnreadTextView.setVisibility( View.GONE);
                NewFriendListActivity.start(getActivity());
                break;
            case R.id.im_add_friend_lin:
                AddFriendActivity.start(getActivity());
                break;
            case R.id.im_group_lin:
                startActivity(new Intent(getActivity(), TotalGroupActivity.class));
                break;
            case R.id.im_new_group_lin:
                mGroupUnreadTextView.setVisibility( View.GONE);
                NewGroupListActivity.start(getActivity());
                break;
            default:
                break;
        }
    }


    @Override
    public void getFriends(List<Friend> friendlist) {
        // A non-empty list shows the side bar, footer and count and enables search. An empty one
        // hides the side bar and footer.
        if(friendlist.size()>0){
            mSidBar.setVisibility( View.VISIBLE);
            mFooterView.setVisibility( View.VISIBLE);
            mCountView.setVisibility( View.VISIBLE);
            mToolbarSearchviewEt.setEnabled( true );
        }else{
            mSidBar.setVisibility( View.GONE);
            mFooterView.setVisibility( View.GONE);
        }

        // Both lists are cleared first, so repeated responses do not duplicate entries.
        starFriendList.clear();
        sourceDataList.clear();
        // Changes the caller's list: starred entries are removed from it and the current user is
        // appended. Example: 5 friends with 2 starred leaves 3, plus self makes 4, which go to
        // getFilterFriendlist.
        Iterator<Friend> friendIterator = friendlist.iterator();
        while (friendIterator.hasNext()) {
            Friend next = friendIterator.next();
            if (next.getIsstar() == 1) {
                friendIterator.remove();
                starFriendList.add(next);
            }
        }
        Friend tmpFriend = new Friend(UserCache.getUser().getUserid(), UserCache.getUser().getNickname(), UserCache.getUser().getFaceurl(), "", UserCache.getUser().getAccount(),0, 0);
        friendlist.add(tmpFriend);
        List<Friend> updatelist = mPresenter.getFilterFriendlist(friendlist);
        // The adapter gets a copy of starFriendList, not the field that the next call clears.
        List<Friend> strlist = new ArrayList<>(starFriendList);

        mAdapter.clearData();
        mAdapter.addDataEnd(strlist);
        mAdapter.addDataEnd(updatelist);

        sourceDataList.addAll(starFriendList);
        sourceDataList.addAll(updatelist);
        // The count includes the current user. In the example, 2 starred plus 4 from the presenter
        // gives 6.
        mCountView.setText((updatelist.size() + starFriendList.size()) + "位联系人" );
    }


    @Override
    public void showFriends(boolean friends) {
        // This only ever shows the side bar; hiding is done in getFriends.
        if (friends) {
            mSidBar.setVisibility( View.VISIBLE);
        }
    }

    @Override
    public ContactContract.View attachPresenterView() {
        return this;
    }

    /**
     * Set while a privacy-space exit is in progress; read by the privacy icon's click handler.
     */
    boolean isOutingPrivacy = false;

    @Override
    public int setLayoutId() {
        return R.layout.im_fragment_main_contact;
    }

}

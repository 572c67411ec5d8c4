/*
 * Lets the user choose a contact to receive shared content or a forwarded chat message. initData
 * reads either a Message or a ShareBean from the launching Intent, and wraps a Message into a
 * ShareBean so both paths carry mBean. It then wires the list, header, search box and letter side
 * bar, and asks the presenter for friends, which arrive in getFriends and are kept in tempList for
 * searching. Tapping a friend opens the relay window when a Message came in and the share window
 * otherwise, always as a private conversation. The header button hands the same payload to the
 * group picker.
 */
package com.garnonex.chat.other;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.main.adapter.FriendListAdapter;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.contract.ContactContract;
import com.garnonex.chat.chat.main.presenter.ContactImpl;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.widget.LinDivider;
import com.garnonex.chat.server.pinyin.SideBar;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

import java.util.ArrayList;
import java.util.List;

public class ShareSelectFriendActivity extends CommonActivity<ContactContract.View, ContactImpl> implements ContactContract.View{

    /**
     * Extra key for a forwarded Message; whether this extra is present decides between relay and
     * share for every tap.
     */
    public static final String MESSAGE_DATA = "msgdata";
    public static final String SHARE = "share";

    /**
     * Starts the picker for sharing; initData reads this extra back with getSerializableExtra and
     * casts it to ShareBean.
     */
    public static void start(Context context, ShareBean mBean) {
        Intent intent = new Intent(context, ShareSelectFriendActivity.class);
        intent.putExtra(SHARE, mBean);
        context.startActivity(intent);
    }

    /**
     * Starts the picker for forwarding an existing chat message, passed as a Parcelable extra.
     */
    public static void start(Context context, Message message) {
        Intent intent = new Intent(context, ShareSelectFriendActivity.class);
        intent.putExtra(MESSAGE_DATA, message);
        context.startActivity(intent);
    }

    /**
     * These four views are set from the layout by ShareSelectFriendActivity_ViewBinding and must
     * be set before initData runs, since it dereferences each one.
     */
    TitanRecyclerView mLiveRv;
    EditText mSearchSv;

    TextView mGroupDialog;
    SideBar mSidrbar;
    
    private FriendListAdapter mQuickAdapter;

    private View mHeadView;

    private List<Friend> mList = new ArrayList<>();
    /**
     * Full unfiltered friend list that the search filters against; only getFriends adds to it.
     */
    private List<Friend> tempList = new ArrayList<>();

    /**
     * Non-null only when the activity was started with a Message; selects the relay path in both
     * click handlers.
     */
    private Message mMessage;
    /**
     * Payload handed to ShareHelper and the group picker; built from mMessage when a Message came
     * in, else read from the SHARE extra.
     */
    private ShareBean mBean;

    @Override
    public void initData() {
        getToolbar().showback().setTitle("选择通讯录好友");

        mMessage = getIntent().getParcelableExtra(MESSAGE_DATA);

        // With no Message extra the SHARE extra is used; if neither was supplied mBean stays null
        // and is passed on as null.
        if (NullUtil.isNull(mMessage)) {
            mBean = (ShareBean) getIntent().getSerializableExtra(SHARE);
        } else {
            mBean = new ShareBean(mMessage);
        }

        mSidrbar.setTextView(mGroupDialog);
        mQuickAdapter = new FriendListAdapter();

        mSearchSv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Filtering runs after each edit, so every keystroke rebuilds the adapter contents
            // from tempList.
            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });

        // The header row reuses the share list header layout, relabelled as the way into group
        // selection, with its tip text hidden.
        mHeadView = LayoutInflater.from(this).inflate(R.layout.im_item_share_list_header, null);
        TextView mHeadChooseTv = mHeadView.findViewById(R.id.im_head_choose_tv);
        mHeadChooseTv.setText("选择群聊");

        View mHeadTipsTv = mHeadView.findViewById(R.id.im_head_tips_tv);
        mHeadTipsTv.setVisibility(View.GONE);

        mHeadChooseTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes on the original Message when there is one, so the group picker rebuilds
                // the same relay or share mode.
                if (NullUtil.isNotNull(mMessage)) {
                    ShareSelectGroupActivity.start(ShareSelectFriendActivity.this, mMessage);
                } else {
                    ShareSelectGroupActivity.start(ShareSelectFriendActivity.this, mBean);
                }

            }
        });
        mQuickAdapter.setHeaderView(mHeadView);

        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));

        mLiveRv.addItemDecoration(new LinDivider(this, Constant.LIN_DP.intValue(), Constant.RECY_COLOR));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());

        // 设置右侧[A-Z]快速导航栏触摸监听
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mQuickAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLiveRv.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());


        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
               final Friend group = mQuickAdapter.getItem(position);

                if (NullUtil.isNotNull(mMessage)) {
                    // The shown name prefers the friend's remark and falls back to the nickname
                    // when the remark is empty, e.g. remark "" and nickname "Li" gives "Li".
                    ShareHelper.showRelayWindow(
                            group.getFaceurl(),
                            NullUtil.isNotEmpty(group.getRemark()) ? group.getRemark() : group.getNickname(),
                            group.getUserId(),
                            Conversation.ConversationType.PRIVATE,
                            ShareSelectFriendActivity.this,
                            mBean);
                } else {
                    ShareHelper.showShareWindow(
                            group.getFaceurl(),
                            NullUtil.isNotEmpty(group.getRemark()) ? group.getRemark() : group.getNickname(),
                            group.getUserId(),
                            Conversation.ConversationType.PRIVATE,
                            ShareSelectFriendActivity.this,
                            mBean);
                }

            }
        });

        // Results come back through the ContactContract.View callbacks below, getFriends with the
        // list and showFriends with visibility.
        mPresenter.getFriendlist();
    }

    /**
     * An empty query restores tempList itself; otherwise a friend matches when the query is a
     * case-sensitive substring of its nickname or account, e.g. "li" matches nickname "Alice" but
     * not "ALICE".
     */
    private void filterData(String filterStr) {
        List<Friend> filterList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterList = tempList;
        } else {
            for (Friend sortModel : tempList) {
                if (sortModel.getNickname().contains(filterStr) || sortModel.getAccount().contains(filterStr)) {
                    filterList.add(sortModel);
                }
            }
        }
        // The adapter is cleared first so the filtered list replaces rather than extends what is
        // shown.
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(filterList);
    }


    @Override
    public ContactContract.View attachPresenterView() {
        return this;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_search_list;
    }

    /**
     * Only ever shows the side bar; a false argument leaves its visibility unchanged.
     */
    @Override
    public void showFriends(boolean show) {
        if (show) {
            mSidrbar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void getFriends(List<Friend> beans) {
        // The side bar is shown only for more than one friend; with zero or one its visibility is
        // left as it was.
        if (beans.size() > 1) {
            mSidrbar.setVisibility(View.VISIBLE);

        }
        // Each call appends to tempList, so searches see every friend received so far, while the
        // adapter shows just this batch.
        tempList.addAll(beans);
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(beans);
    }

    @Override
    public void showErrorTip(String msg) {

    }


}

/*
 * Lets the user choose a group chat to receive shared content or a forwarded message. The
 * launching Intent is read as in the friend picker: a Message is wrapped into a ShareBean,
 * otherwise the SHARE extra is used. Groups are fetched from the server on every onResume and
 * replace mData, and the search box filters mData by group name. Tapping a row opens the relay
 * window when a Message came in and the share window otherwise, as a group conversation. There is
 * no presenter; attachPresenterView returns null.
 */
package com.garnonex.chat.other;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.youzan.titan.internal.ItemClickSupport;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.widget.LinDivider;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareSelectGroupActivity extends CommonActivity {

    public static final String MESSAGE_DATA = "msgdata";
    public static final String SHARE = "share";

    public static void start(Context context, Message message) {
        Intent intent = new Intent(context, ShareSelectGroupActivity.class);
        intent.putExtra(MESSAGE_DATA, message);
        context.startActivity(intent);
    }

    public static void start(Context context, ShareBean mBean) {
        Intent intent = new Intent(context, ShareSelectGroupActivity.class);
        intent.putExtra(SHARE, mBean);
        context.startActivity(intent);
    }

    TitanRecyclerView mLiveRv;
    EditText mSearchSv;

    /**
     * Latest loaded groups and the source for searching; starts empty and is reassigned whenever
     * onResume's request returns.
     */
    private List<GroupBean> mData = new ArrayList<>();
    private Message mMessage;
    private ShareBean mBean;

    /**
     * Each row shows the portrait resolved by AppContext from the group's id, name and icon URI,
     * plus a title with the member count.
     */
    private QuickAdapter<GroupBean> adapter = new QuickAdapter<GroupBean>(R.layout.im_share_item, mData) {
        @Override
        public void bindView(AutoViewHolder holder, int position, GroupBean item) {
            String face = AppContext.getInstance().getPortraitUri(new UserInfo(item.getGroupId(), item.getName(), Uri.parse(item.getIcon())));

            // A group named "Team" with 5 members shows "Team(5)人".
            holder.getTextView(R.id.share_name).setText(item.getName() + "(" + item.getMembercount() + ")人");
            ImageLoaderUtils.displayRound(ShareSelectGroupActivity.this, holder.getImageView(R.id.share_icon), face);

            // A group whose id equals the logged-in user's id gets the red tag and red border.
            // Both branches set visibility and background so a recycled row never keeps the
            // previous row's marking.
            if (item.getGroupId().equals(UserCache.getUser().getUserid())) {
                holder.getImageView(R.id.share_red_tag).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.share_icon).setBackground(getResources().getDrawable(R.drawable.bg_red_border));
            } else {
                holder.getImageView(R.id.share_red_tag).setVisibility(View.GONE);
                holder.getImageView(R.id.share_icon).setBackgroundColor(getResources().getColor(R.color.transparent));
            }
        }
    };

    @Override
    public void initData() {
        getToolbar().showback().setTitle("选择群聊");

        mMessage = getIntent().getParcelableExtra(MESSAGE_DATA);

        if (NullUtil.isNull(mMessage)) {
            // With no Message extra, mBean comes from the SHARE extra; if neither is present it
            // stays null and is passed on as null.
            mBean = (ShareBean) getIntent().getSerializableExtra(SHARE);
        } else {
            mBean = new ShareBean(mMessage);
        }

        mLiveRv.setAdapter(adapter);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));

        mLiveRv.addItemDecoration(new LinDivider(this, Constant.LIN_DP.intValue(), Constant.RECY_COLOR));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());

        // Filtering runs after every edit and rebuilds the list from mData.
        mSearchSv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                filterData(s.toString());
            }
        });

        mLiveRv.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
                final GroupBean group = adapter.getItem(position);

                if (NullUtil.isNotNull(mMessage)) {
                    // The window gets the group's raw icon string, not the portrait URI the row
                    // displays.
                    ShareHelper.showRelayWindow(
                            group.getIcon(),
                            group.getName(),
                            group.getGroupId(),
                            Conversation.ConversationType.GROUP,
                            ShareSelectGroupActivity.this,
                            mBean);
                } else {
                    ShareHelper.showShareWindow(
                            group.getIcon(),
                            group.getName(),
                            group.getGroupId(),
                            Conversation.ConversationType.GROUP,
                            ShareSelectGroupActivity.this,
                            mBean);
                }
            }
        });
    }

    /**
     * An empty query restores mData itself; otherwise a group matches when the query is a
     * case-sensitive substring of its name, e.g. "Te" matches "Team" but not "team".
     */
    private void filterData(String filterStr) {
        List<GroupBean> filterList = new ArrayList<>();

        if (TextUtils.isEmpty(filterStr)) {
            filterList = mData;
        } else {
            for (GroupBean sortModel : mData) {
                if (sortModel.getName().contains(filterStr)) {
                    filterList.add(sortModel);
                }
            }
        }
        // The adapter is cleared before adding so the result replaces the shown rows.
        adapter.clearData();
        adapter.addDataEnd(filterList);
    }

    /**
     * Reloading in onResume refreshes the list each time the user returns to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> map = Api.createMap();
        map.put("action", "list");
        // The sign is computed after action is put and before sign itself is added, so it covers
        // action but not its own entry.
        map.put("sign", MapUtils.getSign(map));
        Api.getDefault().groupUser(map)
                .compose(RxHelper.LResults())
                .subscribe(new PageSubscriber<GroupBean>() {
                    @Override
                    protected void _onNext(List<GroupBean> list) {
                        // Later searches use the new list, but the full list is shown here
                        // regardless of the search text until it changes again.
                        mData = list;

                        adapter.clearData();
                        adapter.addDataEnd(list);
                    }
                });
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_search_list;
    }
}

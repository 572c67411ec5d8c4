/*
 * Shows the user's group chats in three collapsible sections, plus a flat search list that
 * replaces them while the search box holds text. Each time the screen resumes it requests the
 * group list from the server and saves it through UserManager. It keeps the list as the search
 * source and sorts each group into created, managed or joined lists that feed three GroupAdapter
 * instances. The outer adapter binds one section row per position and attaches the matching inner
 * adapter to that row's nested list. The inner adapters are created in initData, and the response
 * handler and section binding use them, so they are null until initData has run.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.dhh.rxlife2.RxLife;
import com.pelvirex.base.mvp.BaseView;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsToCreateGroupActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TotalGroupActivity extends CommonActivity {
    @BindView(R.id.rv)
    TitanRecyclerView mLiveRv;
    @BindView(R.id.search_live_rv)
    TitanRecyclerView mSearchLiveRv;
    @BindView(R.id.search)
    EditText mSearchET;

    private  String mGroupID;
    /**
     * Full group list from the last response, which filterData searches. It is empty until the
     * first response arrives, so typing earlier shows an empty result list.
     */
    private List<GroupBean> mSourceData = new ArrayList<>();
    /**
     * Always holds exactly three section rows after a response, in the order created, managed,
     * joined; the outer adapter's position switch depends on this order.
     */
    private List<TotalGroupBean> mTotalGroupBeans = new ArrayList<>();
    /**
     * Outer adapter with one row per section: a header showing a count and an arrow, above a
     * nested list of that section's groups.
     */
    private QuickAdapter<TotalGroupBean> adapter = new QuickAdapter<TotalGroupBean>(R.layout.im_total_group_tab_item) {
        @Override
        public void bindView(final AutoViewHolder holder, int position, final TotalGroupBean item) {
            // Tapping the header flips the section's flag and rebinds every row, which reapplies
            // the visibility and arrow rotation below.
            holder.get(R.id.group_title_layout).setOnClickListener((view)->{
                item.setOpen(!item.isOpen);
                notifyDataSetChanged();
            });
            // The position picks the inner adapter and the header label, so position 0 must be the
            // created list, 1 the managed list and 2 the joined list.
            switch (position){
                case 0:
                    holder.<TitanRecyclerView>get(R.id.group_rv).setAdapter(lordAdapter);
                    // The count comes from the section's list, so a section with 4 groups reads
                    // 我创建的群聊（4）.
                    holder.getTextView(R.id.group_des).setText("我创建的群聊（" + item.getData().size() + "）");
                    break;
                case 1:
                    holder.<TitanRecyclerView>get(R.id.group_rv).setAdapter(adminAdapter);
                    holder.getTextView(R.id.group_des).setText("我管理的群聊（" + item.getData().size() + "）");
                    break;
                case 2:
                    holder.<TitanRecyclerView>get(R.id.group_rv).setAdapter(normalAdapter);
                    holder.getTextView(R.id.group_des).setText("我加入的群聊（" + item.getData().size() + "）");
                    break;
            }
            holder.<TitanRecyclerView>get(R.id.group_rv).setLayoutManager(new LinearLayoutManager(mContext));
            holder.<TitanRecyclerView>get(R.id.group_rv).setItemAnimator(new DefaultItemAnimator());
            // Open sections show the nested list and turn the arrow 90 degrees. Closed ones use
            // GONE, so the row shrinks to just its header; sections start closed because isOpen
            // defaults to false.
            if (item.isOpen){
                holder.get(R.id.group_rv).setVisibility(View.VISIBLE);
                holder.getImageView(R.id.group_open_btn).setRotation(90);
            }else {
                holder.get(R.id.group_rv).setVisibility(View.GONE);
                holder.getImageView(R.id.group_open_btn).setRotation(0);
            }
        }
    };
    /**
     * Flat search result row. The title is the name followed by the member count, so "Team" with
     * 12 members shows Team（12人）; tapping the row opens that group's chat.
     */
    private QuickAdapter<GroupBean> searchAdapter = new QuickAdapter<GroupBean>(R.layout.im_total_group_search_item){
        @Override
        public void bindView(final AutoViewHolder holder, int position, final GroupBean item) {
            holder.getTextView(R.id.group_name).setText(item.getName()+"（"+item.getMembercount()+"人）");
            // The avatar URL is resolved by AppContext from a UserInfo built from the group's
            // owner id, the group name and the parsed icon string.
            String imageUrl = AppContext.getInstance().getPortraitUri(new UserInfo(item.getUserId(),item.getName(), Uri.parse(item.getIcon())));
            ImageLoaderUtils.displayRound(mContext, holder.getImageView(R.id.group_avatar), imageUrl);
            holder.get(R.id.group_info_layout).setOnClickListener(view -> {
                RongIM.getInstance().startGroupChat(TotalGroupActivity.this,item.getGroupId(),item.getName());
            });
        }
    };

    /**
     * One inner adapter per section, filled in the response handler and attached to the nested
     * lists during section binding.
     */
    private GroupAdapter lordAdapter;
    private GroupAdapter adminAdapter;
    private GroupAdapter normalAdapter;

    @Override
    public void initData() {
        getToolbar().showback().setTitle("群聊");
        getToolbar().showback().getRightButton().setBackgroundResource(R.drawable.im_creat_group);
        // The right toolbar button opens friend selection so the user can create a new group.
        getToolbar().setRightButtOnClickLinster((view)->SelectFriendsToCreateGroupActivity.start(this));
        mGroupID = getIntent().getStringExtra("targetId");
        mLiveRv.setAdapter(adapter);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mSearchLiveRv.setAdapter(searchAdapter);
        mSearchLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mSearchLiveRv.setItemAnimator(new DefaultItemAnimator());
        mSearchET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Filtering runs on every edit, so results follow each keystroke.
                filterData(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        lordAdapter = new GroupAdapter(mContext);
        adminAdapter = new GroupAdapter(mContext);
        normalAdapter = new GroupAdapter(mContext);
    }

    /**
     * An empty key brings the sections back and hides the search list without clearing it. Any
     * other key matches group names by case-sensitive substring: "ab" matches "Crab club" but not
     * "ABC". The matches replace the search adapter's contents.
     */
    private void filterData(String key){
        List<GroupBean> send = new ArrayList<>();
        if (TextUtils.isEmpty(key)){
            mLiveRv.setVisibility(View.VISIBLE);
            mSearchLiveRv.setVisibility(View.GONE);
        }else{
            mLiveRv.setVisibility(View.GONE);
            mSearchLiveRv.setVisibility(View.VISIBLE);
            for (GroupBean bean : mSourceData) {
                if (bean.getName().contains(key)){
                    send.add(bean);
                }
            }
            searchAdapter.clearData();
            searchAdapter.addDataEnd(send);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> map = Api.createMap();
        map.put("action", "list");
        // The signature is computed from the map before the sign entry is added, so it covers only
        // the entries put before this line.
        map.put("sign", MapUtils.getSign(map));
        // The request is bound to this activity's lifecycle through RxLife. A page of groups
        // arrives in _onNext.
        Api.getDefault().groupUser(map).compose(RxHelper.LResults()).compose(RxLife.with(this).bindToLifecycle()).subscribe(new PageSubscriber<GroupBean>() {
            @Override
            protected void _onNext(List<GroupBean> list) {
                UserManager.getInstance().saveGroups(list);
                mSourceData = list;
                // Every adapter is cleared first; the outer one is filled with addDataEnd, so
                // skipping the clear would stack a new set of three sections on each resume.
                adapter.clearData();
                lordAdapter.clearData();
                adminAdapter.clearData();
                normalAdapter.clearData();
                List<GroupBean> lord  = new ArrayList<>();
                List<GroupBean> admin = new ArrayList<>();
                List<GroupBean> normal= new ArrayList<>();
                for (GroupBean bean : list) {
                    // Role "3" is checked first, so a group the user owns but has role "3" goes to
                    // the managed list, not the created one. Every other role is split by
                    // comparing the group owner's id with the cached current user's id.
                    switch (bean.getRole()){
                        case "3":
                            admin.add(bean);
                            break;
                        default:// 自己创建的群归入"我创建的"，其余归入"我加入的"
                            if (bean.getUserId().equals(UserCache.getUser().getUserid())){
                                lord.add(bean);
                            }else{
                                normal.add(bean);
                            }
                    }
                }
                // The section rows are rebuilt with new objects, so every section closes again
                // after each reload.
                mTotalGroupBeans.clear();
                mTotalGroupBeans.add(new TotalGroupBean(lord));
                mTotalGroupBeans.add(new TotalGroupBean(admin));
                mTotalGroupBeans.add(new TotalGroupBean(normal));
                adapter.addDataEnd(mTotalGroupBeans);
                lordAdapter.setData(lord);
                adminAdapter.setData(admin);
                normalAdapter.setData(normal);
            }
        });
    }

    /**
     * One section row: the groups of one category and whether its nested list is shown.
     */
    private class TotalGroupBean{
        TotalGroupBean(List<GroupBean> data){
            this.data = data;
        }
        boolean isOpen = false;
        List<GroupBean> data;

        public List<GroupBean> getData() {
            return data;
        }

        public void setData(List<GroupBean> data) {
            this.data = data;
        }

        public boolean isOpen() {
            return isOpen;
        }

        public void setOpen(boolean open) {
            isOpen = open;
        }
    }

    @Override
    public BaseView attachPresenterView() {
        // No presenter view is attached for this screen.
        return null;
    }

    @Override
    public int setLayoutId() {
        // This layout must contain the rv, search_live_rv and search views that the binding class
        // looks up.
        return R.layout.im_common_activity_search_group_list;
    }

    /**
     * Adapter for one section's nested list. Each instance keeps the context used to load avatars.
     */
    private class GroupAdapter extends TitanAdapter<GroupBean> {
        private Context mContext;

        GroupAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public long getAdapterItemId(int position) {
            return 0;
        }

        @Override
        protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
            // The row is inflated without attaching it to the parent, as RecyclerView requires;
            // the holder caches its child views.
            return new GroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.im_total_group_item, parent, false),this);
        }

        @Override
        protected void showItemView(RecyclerView.ViewHolder vHolder, int position) {
            final GroupBean item = getItem(position);
            // The divider is hidden on the first row, so dividers appear only between rows.
            if (position == 0){
                ((GroupViewHolder)vHolder).divider.setVisibility(View.GONE);
            }else{
                ((GroupViewHolder)vHolder).divider.setVisibility(View.VISIBLE);
            }
            ((GroupViewHolder)vHolder).tvTitle.setText(item.getName()+"（"+item.getMembercount()+"人）");
            String imageUrl = AppContext.getInstance().getPortraitUri(new UserInfo(item.getUserId(),item.getName(), Uri.parse(item.getIcon())));
            ImageLoaderUtils.displayRound(mContext, ((GroupViewHolder)vHolder).mImageView, imageUrl);
            ((GroupViewHolder)vHolder).groupInfoLayout.setOnClickListener(view -> {
                RongIM.getInstance().startGroupChat(TotalGroupActivity.this,item.getGroupId(),item.getName());
            });
            // Both branches set visibility, so a recycled row never keeps the star of the group it
            // showed before; any value other than 1 hides it.
            if (item.getIsstar() == 1){//置顶
                ((GroupViewHolder)vHolder).star.setVisibility(View.VISIBLE);
            }else{
                ((GroupViewHolder)vHolder).star.setVisibility(View.GONE);
            }
        }

        /**
         * Looks up the row's views once when it is created, so showItemView only sets their
         * contents.
         */
        public class GroupViewHolder extends RecyclerView.ViewHolder {
            RelativeLayout groupInfoLayout;
            TextView tvTitle;
            ImageView mImageView;
            View divider;
            ImageView star;
            GroupAdapter mAdapter;
            public GroupViewHolder(View itemView, GroupAdapter adapter) {
                super(itemView);
                this.mAdapter = adapter;
                groupInfoLayout = itemView.findViewById(R.id.group_info_layout);
                divider = itemView.findViewById(R.id.divider);
                tvTitle = itemView.findViewById(R.id.group_name);
                mImageView = itemView.findViewById(R.id.group_avatar);
                star = itemView.findViewById(R.id.star_tag);
            }
        }
    }
}

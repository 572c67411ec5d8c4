/*
 * Shows pending group-join applications. initData sets up the adapter, requests "applygroup"
 * through groupUser with the subscription tied to the activity's lifecycle, and replaces the rows
 * with the result. An empty result also clears the cached user's hasGroup flag. Tapping a row
 * opens the member list for that group. Each row shows the group icon and name, plus a member
 * count taken from UserManager's cached group info.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;

import com.dhh.rxlife2.RxLife;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.contract.ContactListContract;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewGroupListActivity extends CommonActivity {
    TitanRecyclerView mLiveRv;

    /**
     * This is the adapter's backing list; the adapter's clearData and addDataEnd calls change what
     * it shows.
     */
    List<GroupBean> mList = new ArrayList<>();
    private QuickAdapter<GroupBean> mQuickAdapter = new QuickAdapter<GroupBean>(R.layout.im_item_new_group_list, mList) {
        @Override
        public void bindView(AutoViewHolder holder, int position, GroupBean model) {
            // The group's icon URL is loaded as a round image into each row.
            ImageLoaderUtils.displayRound(NewGroupListActivity.this, holder.getImageView(R.id.im_group_iv), model.getIcon());
            // Shows name plus member count, e.g. "Team(12人)". If the group info or any call in
            // that chain yields null, the exception is caught and only the name is shown.
            holder.getTextView(R.id.im_group_name_tv).setText(model.getName());
            try {
                holder.getTextView(R.id.im_group_name_tv).setText(model.getName() + "(" + UserManager.getInstance().getGroupInfo(model.getGroupId()).getMembercount() + "人)");
            } catch (NullPointerException e) {
            }

        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, NewGroupListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_list;
    }

    @Override
    public void initData() {
        // The title is "Group chat applications".
        getToolbar().showback().setTitle("群聊申请");
        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        Map<String, Object> params = Api.createMap();
        params.put("action", "applygroup");
        // The sign is computed after "action" is already in the map.
        params.put("sign", MapUtils.getSign(params));
        mLiveRv.setOnItemClickListener((itemview, view1, position, id) -> {
            // The position maps to that row's GroupBean, which is passed whole to the member list
            // screen.
            NewGroupMemberListActivity.start(this,mQuickAdapter.getItem(position));
        });

        // bindToLifecycle ends the subscription when the activity is destroyed, so a late response
        // does not reach the adapter.
        Api.getDefault().groupUser(params).compose(RxHelper.LResults()).compose(RxLife.with(this).bindToLifecycle()).subscribe(new PageSubscriber<GroupBean>() {
            @Override
            protected void _onNext(List<GroupBean> list) {
                // The rows are replaced, not appended.
                mQuickAdapter.clearData();
                mQuickAdapter.addDataEnd(list);
                // The hasGroup flag is cleared only when no applications come back; a non-empty
                // list leaves the cached user unchanged.
                if (list.size() == 0) {
                    RegisterBean user = UserCache.getUser();
                    user.setHasGroup(false);
                    UserCache.saveCache(user);
                }

            }
        });
    }

    @Override
    public ContactListContract.View attachPresenterView() {
        // This screen has no presenter view, so it returns null.
        return null;
    }
}

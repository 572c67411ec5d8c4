/*
 * Lists incoming friend requests, and from each row lets the user delete the request, accept it,
 * or open a chat. initData wires the adapter and asks the presenter to load the requests. The
 * presenter hands the list back through getNewFriend, which replaces every row and clears the
 * cached user's hasInfo flag. Accepting goes through the presenter, and sendSuccess reloads the
 * list. Deleting calls "remove_apply" directly and removes the row locally once the server answers
 * with code 200.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;

import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.contract.NewFriendListContract;
import com.garnonex.chat.chat.contact.presenter.NewFriendListImpl;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class NewFriendListActivity extends CommonActivity<NewFriendListContract.View, NewFriendListImpl> implements NewFriendListContract.View {

    TitanRecyclerView mLiveRv;

    /**
     * The backing list is handed to the adapter when it is built, and the adapter's clearData,
     * addDataEnd and remove calls change the rows.
     */
    private List<AddFriendBean> mList = new ArrayList<>();
    /**
     * bindView runs for each shown row, and rows are reused, so each listener is set again on
     * every bind and captures that row's model.
     */
    private QuickAdapter<AddFriendBean> mQuickAdapter = new QuickAdapter<AddFriendBean>(R.layout.im_item_add_friend, mList) {
        @Override
        public void bindView(AutoViewHolder holder, int position, AddFriendBean model) {
            ImageView imageView = (ImageView) holder.get(R.id.im_add_iv);
            ImageLoaderUtils.displayRound(NewFriendListActivity.this, imageView, model.getFaceurl());
            holder.getTextView(R.id.im_add_name_tv).setText(model.getNickname());

            // The subtitle is the request's remark when one is present. Otherwise from == 0 gives
            // "from search" and any other value gives "from phone contacts"; for example, from = 1
            // with an empty remark shows the contacts text.
            if (NullUtil.isNotEmpty(model.getRemark())) {
                holder.getTextView(R.id.im_add_des_tv).setText(model.getRemark());
            } else {
                holder.getTextView(R.id.im_add_des_tv).setText(model.getFrom() == 0 ? "来自搜索" : "来自手机通讯录好友");
            }
            holder.getButton(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> params = Api.createMap();
                    params.put("action", "remove_apply");
                    params.put("targetid", model.getUserId());
                    params.put("sign", MapUtils.getSign(params));
                    // The request runs on the io scheduler, and its result is delivered on the
                    // main thread, so _onNext can safely touch the toast and the adapter.
                    getRxManager().add(Api.getDefault().addFriends(params)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseSubscriber<SimpleRes>(false) {
                                @Override
                                protected void _onNext(SimpleRes o) {
                                    // Only code 200 removes the row; for any other code the row
                                    // stays and the server's message is shown.
                                    if (o.getCode() == 200) {
                                        showPostToast("操作成功");
                                        remove(model);
                                    } else {
                                        showErrorToast(o.getMessage());
                                    }
                                }
                            }));
                }
            });
            // The row click is cleared first, so a reused row that was bound as status 1 does not
            // keep its chat handler; only case 1 sets the handler again.
            holder.get(R.id.search_result).setOnClickListener(null);
            // 0 shows the accept button. 1, 2 and 3 hide it and show the added, ignored or expired
            // badge. Any other status leaves the reused row's badges untouched.
            switch (model.getStatus()) {
                case 0:
                    //等待验证
                    holder.getTextView(R.id.im_accept_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.im_accept_tv).setBackgroundResource(R.drawable.btn_add);
                    holder.getTextView(R.id.im_other_tv).setVisibility(View.GONE);
                    // Accepting is delegated to the presenter with this request's user id.
                    holder.getTextView(R.id.im_accept_tv).setOnClickListener(v -> mPresenter.doAaccept(model.getUserId()));
                    break;
                case 1:
                    holder.getTextView(R.id.im_accept_tv).setVisibility(View.GONE);
                    holder.getTextView(R.id.im_other_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.im_other_tv).setBackgroundResource(R.drawable.btn_added);
                    // Opens a private chat titled with the cached friend's remark when it is
                    // non-empty, otherwise with the friend's nickname. If no cached friend is
                    // found, the request's nickname is used; for example, a friend with remark
                    // "Bob" opens a chat titled "Bob".
                    holder.get(R.id.search_result).setOnClickListener(c -> {
                        Friend friend = UserManager.getInstance().getFriend(model.getUserId());
                        if (NullUtil.isNotNull(friend)) {
                            String title = "";
                            if (NullUtil.isNotEmpty(friend.getRemark())) {
                                title = friend.getRemark();
                            } else {
                                title = friend.getNickname();
                            }
                            RongIM.getInstance().startPrivateChat(NewFriendListActivity.this, model.getUserId(), title);
                        } else {
                            RongIM.getInstance().startPrivateChat(NewFriendListActivity.this, model.getUserId(), model.getNickname());
                        }

                    });
                    break;
                case 2:
                    holder.getTextView(R.id.im_accept_tv).setVisibility(View.GONE);
                    holder.getTextView(R.id.im_other_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.im_other_tv).setBackgroundResource(R.drawable.btn_ignored);
                    break;
                case 3:
                    holder.getTextView(R.id.im_accept_tv).setVisibility(View.GONE);
                    holder.getTextView(R.id.im_other_tv).setVisibility(View.VISIBLE);
                    holder.getTextView(R.id.im_other_tv).setBackgroundResource(R.drawable.btn_expired);
                    break;
            }
        }
    };

    public static void start(Context context) {
        Intent intent = new Intent(context, NewFriendListActivity.class);
        context.startActivity(intent);
    }


    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_list;
    }

    @Override
    public void initData() {
        getToolbar().showback();
        // The title is "New friends".
        getToolbar().setTitle("新的朋友");
        mLiveRv.setAdapter(mQuickAdapter);
        // Rows are laid out in a single vertical list.
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        // Starts the load; the rows appear when the presenter calls getNewFriend.
        mPresenter.applyFriend();
    }


    @Override
    public NewFriendListContract.View attachPresenterView() {
        // Returning this lets the presenter's callbacks (getNewFriend, sendSuccess, showErrorTip)
        // reach this screen.
        return this;
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void getNewFriend(List<AddFriendBean> list) {
        // The rows are replaced wholesale rather than merged, so a reload after an accept cannot
        // duplicate requests.
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(list);
        RegisterBean user = UserCache.getUser();
        // After the list has been received, the cached user's hasInfo flag is set to false and
        // saved.
        user.setHasInfo(false);
        UserCache.saveCache(user);
    }

    @Override
    public void groupApply(List<AddFriendBean> list) {

    }

    @Override
    public void sendSuccess(String msg) {
        showLongToast(msg);
        // The whole list is reloaded so that the accepted row's status and badge update from the
        // server.
        mPresenter.applyFriend();
    }
}

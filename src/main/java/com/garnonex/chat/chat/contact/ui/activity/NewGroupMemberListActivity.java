/*
 * Shows the pending requests to join one group and lets the user accept or ignore each one.
 * initData reads the GroupBean from the intent, attaches the adapter and asks the presenter for
 * the requests, which come back through groupApply. Each row shows the applicant, how they came to
 * apply, and two buttons that send a signed groupManagement request with action "agree" or
 * "cancel". When the server returns code 200 the row is removed, and accepted applicants are also
 * collected into createGroupList. On the back key, that list goes back to the caller of start() as
 * result code 101.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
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
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.IntentUtils;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * @功能简述 入群申请列表
 */
public class NewGroupMemberListActivity extends CommonActivity<NewFriendListContract.View, NewFriendListImpl>
        implements NewFriendListContract.View {

    /**
     * Extra key for the GroupBean: start writes it and initData reads it back.
     */
    public static final String GROUPUSERLIST = "GroupUserList";
    TitanRecyclerView mLiveRv;
    /**
     * The adapter is built on this same list, so its clearData, addDataEnd and remove calls change
     * it, and indexOf here gives a row's current position.
     */
    private List<AddFriendBean> mList = new ArrayList<>();
    //处理完成之后，返回到群成员列表，添加这部分人
    private List<Friend> createGroupList = new ArrayList<>();
    /**
     * Group whose requests are listed. initData sets it before the presenter call, and its group
     * id goes into every agree and cancel request.
     */
    private GroupBean mBean;
    private QuickAdapter<AddFriendBean> mQuickAdapter = new QuickAdapter<AddFriendBean>(R.layout.im_item_add_friend, mList) {
        @Override
        public void bindView(AutoViewHolder holder, int position, final AddFriendBean model) {

            ImageView view = (ImageView) holder.get(R.id.im_add_iv);
            ImageLoaderUtils.displayRound(NewGroupMemberListActivity.this, view, model.getFaceurl());
            // A friend with a non-empty remark is shown by the remark: remark "Boss" and nickname
            // "Lee" show "Boss". Anyone not found as a friend is shown by the nickname carried in
            // the request.
            Friend friend = UserManager.getInstance().getFriend(model.getUserId());
            if (NullUtil.isNull(friend)) {
                holder.getTextView(R.id.im_add_name_tv).setText(model.getNickname());
            } else {
                holder.getTextView(R.id.im_add_name_tv).setText(NullUtil.isEmpty(friend.getRemark()) ? friend.getNickname() : friend.getRemark());
            }
            // A from value of 0 gets the inviter text. Any other value gets the group-password
            // application text.
            if (model.getFrom() == 0) {
                SpannableString spannableString = new SpannableString(model.getInvitorname() + " 邀请进群");
                // The clickable range runs from 0 to the inviter name's length, so for inviter
                // "Amy" only characters 0 to 3 of "Amy 邀请进群" open that user's details in this
                // group.
                spannableString.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        IntentUtils.GetUserDetail(mBean.getGroupId(), model.getInvitor(), NewGroupMemberListActivity.this);
                    }
                }, 0, model.getInvitorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Styles the same range as the link, drawing it in the skin's color_9 with the
                // underline turned off.
                spannableString.setSpan(new UnderlineSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        ds.setColor(SkinCompatResources.getColor(getApplicationContext(), R.color.color_9));
                        ds.setUnderlineText(false);
                    }
                }, 0, model.getInvitorname().length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.getTextView(R.id.im_add_des_tv).setText(spannableString);
                // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan.
                holder.getTextView(R.id.im_add_des_tv).setMovementMethod(LinkMovementMethod.getInstance());
            } else {
                holder.getTextView(R.id.im_add_des_tv).setText("通过群口令申请进入群聊");
            }
            holder.getButton(R.id.btnDelete).setText("忽略");
            //拒绝
            holder.getButton(R.id.btnDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No cancel request is sent for an empty group id; an error tip is shown
                    // instead.
                    if (mBean.getGroupId().isEmpty()) {
                        showErrorTip("参数错误");
                        return;
                    }
                    Map<String, Object> map = Api.createMap();
                    map.put("action", "cancel");
                    map.put("targetid", model.getUserId());
                    map.put("groupid", mBean.getGroupId());
                    // The signature is computed from the map as filled so far, so it has to be put
                    // last; any key added after it would not be covered.
                    map.put("sign", MapUtils.getSign(map));
                    // The call is registered with the activity's Rx manager and runs on the io
                    // scheduler. Its result arrives on the main thread because the handler changes
                    // the adapter.
                    getRxManager().add(Api.getDefault().groupManagement(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseSubscriber<SimpleRes>() {
                                @Override
                                protected void _onNext(SimpleRes simpleRes) {
                                    if (simpleRes.getCode() == 200) {
                                        //直接删除掉当前的数据
                                        int index = mList.indexOf(model);
                                        // The position is looked up when the response arrives,
                                        // because earlier removals or a reload may have moved the
                                        // row. An index of -1 means the row is gone and nothing is
                                        // removed.
                                        if (index >= 0) {
                                            remove(index);
                                        }
                                    } else {
                                        showErrorToast(simpleRes.getMessage());
                                    }
                                }
                            }));
                }
            });
            //同意
            holder.getTextView(R.id.im_accept_tv).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Map<String, Object> map = Api.createMap();
                    map.put("action", "agree");
                    map.put("targetid", model.getUserId());
                    map.put("groupid", mBean.getGroupId());
                    map.put("sign", MapUtils.getSign(map));
                    getRxManager().add(Api.getDefault().groupManagement(map)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new BaseSubscriber<SimpleRes>() {
                                @Override
                                protected void _onNext(SimpleRes simpleRes) {
                                    if (simpleRes.getCode() == 200) {
                                        // On success the row is removed, and the applicant is kept
                                        // as a Friend so the back-key result can report them.
                                        showPostToast(simpleRes.getMessage());
                                        int index = mList.indexOf(model);
                                        if (index >= 0) {
                                            remove(index);
                                        }
                                        createGroupList.add(new Friend(model.getUserId(), model.getNickname(), model.getFaceurl()));
                                    } else {
                                        showErrorToast(simpleRes.getMessage());
                                    }
                                }
                            }));
                }
            });
        }
    };

    /**
     * Starts the screen for a result with request code 100; the caller gets result code 101 when
     * members were accepted.
     */
    public static void start(Activity activity, GroupBean bean) {
        Intent intent = new Intent(activity, NewGroupMemberListActivity.class);
        intent.putExtra(GROUPUSERLIST, bean);
        activity.startActivityForResult(intent, 100);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, so it is in place when the back press
        // finishes the screen. If nobody was accepted, no result is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (createGroupList.size() > 0) {
                Intent intent = new Intent();
                intent.putExtra("newAddMember", (Serializable) createGroupList);
                setResult(101, intent);
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public NewFriendListContract.View attachPresenterView() {
        return this;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_list;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle("入群申请列表");
        // mBean must be read here, before the presenter call below and before any row is bound,
        // because both use its group id.
        mBean = (GroupBean) getIntent().getSerializableExtra(GROUPUSERLIST);
        mLiveRv.setAdapter(mQuickAdapter);
        mLiveRv.setLayoutManager(new LinearLayoutManager(this));
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        // The presenter delivers the requests back through groupApply.
        mPresenter.applyGroup(mBean.getGroupId());
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void getNewFriend(List<AddFriendBean> res) {
    }


    @Override
    public void groupApply(List<AddFriendBean> res) {
        // Each delivery replaces the whole list rather than appending to it.
        mQuickAdapter.clearData();
        mQuickAdapter.addDataEnd(res);
    }

    @Override
    public void sendSuccess(String msg) {
        showLongToast(msg);
    }
}

/*
 * Lists the members returned by the group's baninfo request and lets a manager mute or unmute the
 * whole group or unmute one member. initData reads the GroupBean, puts a whole-group switch in the
 * list header, loads the members and listens on the Rx bus for SILENCE events. Switch changes and
 * SILENCE events each send a signed ban request, and local state changes only when the server
 * replies with code 200.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;

import com.pelvirex.base.mvp.BaseView;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.adapter.GroupUserAdapter;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupSilenceActivity extends CommonActivity {


    /**
     * Intent extra key for the GroupBean; SILENCE is the Rx bus tag on which single-member unmute
     * requests arrive.
     */
    public static final String DATA = "data";
    public static final String SILENCE = "silence";
    TitanRecyclerView mLiveRv;
    private View mHeaderView;
    private SwitchButton mSwGroupSilence;
    private GroupBean mBean;
    private List<GroupUser> mData = new ArrayList<>();
    /**
     * Created in initData, once mBean is known, because the adapter takes the bean as an argument.
     */
    private GroupUserAdapter mAdapter;

    @Override
    public int setLayoutId() {
        return R.layout.im_common_activity_list;
    }
    public static void start(Context context, GroupBean bean) {
        Intent intent = new Intent(context, GroupSilenceActivity.class);
        intent.putExtra(DATA, bean);
        context.startActivity(intent);
    }


    @Override
    public void initData() {

        getToolbar().showback().setTitle("群禁言");
        mBean = (GroupBean) getIntent().getSerializableExtra(DATA);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.im_slience_foot, null);
        mSwGroupSilence = mHeaderView.findViewById(R.id.sw_group_silence);
        mAdapter = new GroupUserAdapter(mBean, this, mData, true);
        mLiveRv.setAdapter(mAdapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        mAdapter.setHeaderView(mHeaderView);


        // The baninfo map is started here, but its sign is added only just before the request
        // further down, after its last key.
        Map<String, Object> map = Api.createMap();
        map.put("action", "baninfo");
        map.put("groupid", mBean.getGroupId());
        // Any non-zero ban counts as muted. The state is set before the listener is attached, so
        // showing the stored state sends no request.
        if (mBean.getBan() != 0) {
            mSwGroupSilence.setChecked(true);
        }
        mSwGroupSilence.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                Map<String, Object> map2 = Api.createMap();
                map2.put("action", "ban");
                map2.put("groupid", mBean.getGroupId());

                if (isChecked) {
                    // bantime 1 turns the group mute on and 0 lifts it, matching the success
                    // toasts below.
                    map2.put("bantime", 1);
                } else {
                    map2.put("bantime", 0);
                }
                map2.put("sign", MapUtils.getSign(map2));
                // Kept so the listener can be reattached after a programmatic revert of the
                // switch.
                final CompoundButton.OnCheckedChangeListener listener = this;
                //接口
                getRxManager().add(Api.getDefault().groupManagement(map2)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SimpleRes>() {
                            @Override
                            public void accept(SimpleRes model) throws Exception {
                                if (model.getCode() == 200) {
                                    if (isChecked) {
                                        // ban mirrors the switch (1 or 0), and the updated bean is
                                        // then stored through UserManager.
                                        mBean.setBan(1);
                                        showPostToast("群禁言成功");

                                    } else {
                                        mBean.setBan(0);
                                        showPostToast("群禁言已取消");

                                    }
                                    UserManager.getInstance().updateGroup(mBean);
                                } else {
                                    showErrorToast("群禁言失败");
                                    // On a non-200 reply the switch is flipped back with the
                                    // listener detached, since setChecked would otherwise send the
                                    // opposite request. A thrown error only shows the toast and
                                    // leaves the switch as toggled.
                                    mSwGroupSilence.setOnCheckedChangeListener(null);
                                    mSwGroupSilence.setChecked(!isChecked);
                                    mSwGroupSilence.setOnCheckedChangeListener(listener);
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showErrorToast("群禁言失败");
                            }
                        }));

            }
        });

        map.put("sign", MapUtils.getSign(map));
        // The member list replaces the adapter's rows wholesale on each response.
        getRxManager().add(Api.getDefault().groupMember(map).compose(RxHelper.LResults()).subscribeWith(new PageSubscriber<GroupUser>() {

            @Override
            protected void _onNext(List<GroupUser> usersBeans) {
                mData = usersBeans;
                mAdapter.clearData();
                mAdapter.addDataEnd(usersBeans);
            }

        }));

        // Each SILENCE event carries a GroupUser and sends a ban request with bantime 0 and that
        // user's id as targetid.
        getRxManager().on(SILENCE, new Consumer<GroupUser>() {
            @Override
            public void accept(GroupUser user) throws Exception {
                Map<String, Object> map = Api.createMap();
                map.put("action", "ban");
                map.put("groupid", mBean.getGroupId());
                map.put("bantime", 0);
                map.put("targetid", user.getUserId());
                map.put("sign", MapUtils.getSign(map));
                getRxManager().add(Api.getDefault().groupManagement(map)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<SimpleRes>() {
                            @Override
                            public void accept(SimpleRes model) throws Exception {
                                if (model.getCode() == 200) {
                                    showPostToast("操作成功");
                                    // The member is removed from the list only after the server
                                    // confirms with code 200.
                                    mAdapter.remove(user);
                                } else {
                                    showErrorToast("操作失败");
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                showErrorToast("操作失败");
                            }
                        }));


            }
        });

    }

    @Override
    public BaseView attachPresenterView() {
        // No presenter is attached; requests go directly through Api.
        return null;
    }

}

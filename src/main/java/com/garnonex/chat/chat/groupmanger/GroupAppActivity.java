/*
 * Lets a group manager choose which light web app, if any, is enabled for a group, and whether a
 * floating ball shortcut to it is shown. initData reads the GroupBean from the intent, loads the
 * app list through getWebList and builds the float ball. Each row's switch is on only when its
 * appid equals the bean's dappid. Turning a row on or off goes through openWebApp, which on
 * success updates the bean, the ball and the list, and posts the bean on the Rx bus. The header
 * switch stores a local "dapp" preference that decides whether the ball is visible, and tapping
 * the ball opens the enabled app through openWeb.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.JsonUtil;
import com.pelvirex.base.utils.NullUtil;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.AutoViewHolder;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.WebBean;
import com.garnonex.chat.chat.main.bean.WebListBean;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.widget.floatball.cfg.FloatBallCfg;
import com.garnonex.chat.chat.widget.floatball.manger.FloatBallManager;
import com.garnonex.chat.chat.widget.floatball.menu.FloatMenuCfg;
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.RongIM;
import io.rong.imlib.model.CSCustomServiceInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GroupAppActivity extends CommonActivity {


    /**
     * Intent extra key under which start passes the GroupBean and initData reads it back.
     */
    public static final String DATA = "data";
    public static final String SILENCE = "silence";
    TitanRecyclerView mLiveRv;
    TextView mTipsTv;
    /**
     * Replaced by a new instance every time initSinglePageFloatball runs, so the click listener
     * and show/hide calls must be applied again after each such call.
     */
    private FloatBallManager mFloatballManager;

    /**
     * getWebList reassigns this field to the response list, while the adapter itself is refilled
     * through clearData and addDataEnd.
     */
    private List<WebListBean> mData = new ArrayList<>();
    private QuickAdapter<WebListBean> mAdapter = new QuickAdapter<WebListBean>(R.layout.im_web_app_item, mData) {
        @Override
        public void bindView(AutoViewHolder holder, int position, WebListBean model) {
            holder.getTextView(R.id.web_name).setText(model.getAppname());
            holder.getTextView(R.id.web_tips).setText(model.getDescript());
            SwitchButton switchButton = (SwitchButton) holder.get(R.id.sw_web_sb);
            ImageLoaderUtils.displayRound(GroupAppActivity.this, holder.getImageView(R.id.web_icon), model.getAppicon());
            // The listener is removed before setChecked because setChecked fires it, and a
            // recycled row would otherwise open the dialog or send a close request merely from
            // being bound.
            switchButton.setOnCheckedChangeListener(null);
            // For example, with a stored dappid of "a1" the row whose appid is "a1" shows on and
            // every other row shows off; an empty dappid leaves all rows off.
            if (NullUtil.isNotEmpty(mBean.getDappid()) && mBean.getDappid().equals(model.getAppid())) {
                switchButton.setChecked(true);
            } else {
                switchButton.setChecked(false);
            }
            switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // Turning on asks for confirmation first: onSecond enables this app, while
                        // onFirst reloads the list, which rebinds rows from mBean and so returns
                        // the switch to its stored state.
                        DialogUtils.show("友情提示", String.format("开启轻应用后,群成员可以查看【%s】的相关数据", model.getAppname()), new MyDialogListener() {
                            @Override
                            public void onFirst() {
                                getWebList();
                            }

                            @Override
                            public void onSecond() {
                                openWebApp(model.getAppid(), model.getAppicon());
                            }
                        });
                    } else {
                        // Empty id and icon make openWebApp leave appid out of the request; on
                        // success the ball is hidden and the bean's dappid is cleared.
                        openWebApp("","");
                    }
                }
            });
        }
    };
    private GroupBean mBean;
    private boolean showMenu = false;

    @Override
    public int setLayoutId() {
        return R.layout.im_group_app_activity;
    }


    public static void start(Context context, GroupBean bean) {
        Intent intent = new Intent(context, GroupAppActivity.class);
        intent.putExtra(DATA, bean);
        context.startActivity(intent);
    }


    /**
     * 是否显示app
     */
    private void openWebApp(final String id, final String iconUrl) {

        // Builds the dappopen request for the group; a non-empty id names the app to enable, and
        // an empty id omits the appid key entirely.
        Map<String, Object> map = Api.createMap();
        map.put("action", "dappopen");
        map.put("groupid", mBean.getGroupId());
        if(NullUtil.isNotEmpty(id)){
            map.put("appid", id);
        }

        // The sign is computed from the map as it stands, so it must be added after every other
        // key.
        map.put("sign", MapUtils.getSign(map));
        //接口
        getRxManager().add(Api.getDefault().groupManagement(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SimpleRes>() {
                    @Override
                    public void accept(SimpleRes model) {
                        if (model.getCode() == 200) {

                            showPostToast("操作成功");
                            // Only a non-empty id changes the ball's icon, and the ball is shown
                            // only if the "dapp" preference is on; clearing the app always hides
                            // it.
                            if (NullUtil.isNotEmpty(id)) {
                                mFloatballManager.setBackground(iconUrl);
                                if (SPUtil.getBoolean(GroupAppActivity.this, "dapp", false)) {
                                    mFloatballManager.show();
                                }
                            }else{
                                mFloatballManager.hide();
                            }
                            // The bean changes only after a 200 reply, so the list reload that
                            // follows rebinds the switches against the new choice; the post with
                            // tag "" hands the updated bean to bus subscribers.
                            mBean.setDappid(id);
                            mBean.setDappicon(iconUrl);
                            getRxManager().post("", mBean);
                            getWebList();
                        } else {
                            showErrorToast("操作失败");

                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        showErrorToast("操作失败");
                    }
                }));

    }

    /**
     * Fetches the dapplist for the group and replaces the adapter's rows; rebinding then
     * recomputes every switch state from mBean.
     */
    private void getWebList() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "dapplist");
        map.put("groupid", mBean.getGroupId());
        map.put("sign", MapUtils.getSign(map));
        //接口
        getRxManager().add(Api.getDefault().groupapp(map).compose(RxHelper.LResults()).subscribeWith(new PageSubscriber<WebListBean>(false) {
            @Override
            protected void _onNext(List<WebListBean> webListBeans) {
                mData = webListBeans;
                mAdapter.clearData();
                mAdapter.addDataEnd(webListBeans);
            }
        }));
    }

    @Override
    public void initData() {

        getToolbar().showback().setTitle("轻应用");
        // Must be read before anything else here, because getWebList, initSinglePageFloatball and
        // the row binder all dereference mBean.
        mBean = (GroupBean) getIntent().getSerializableExtra(DATA);

        mLiveRv.setAdapter(mAdapter);
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        // The header reuses the row layout as a global on/off toggle, with its description view
        // hidden further down.
        View headerView = LayoutInflater.from(this).inflate(R.layout.im_web_app_item, null);
        SwitchButton switchButton = headerView.findViewById(R.id.sw_web_sb);
        TextView textView = headerView.findViewById(R.id.web_name);
        textView.setText("是否显示轻应用");
        switchButton.setChecked(SPUtil.getBoolean(this, "dapp", false));
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // The preference is written before the ball is rebuilt, and openWebApp reads the
                // same key later to decide whether to show the ball.
                SPUtil.setValue(GroupAppActivity.this, "dapp", isChecked);
                if (isChecked) {
                    // initSinglePageFloatball creates a new manager, which is why the click
                    // listener is attached again right after it.
                    initSinglePageFloatball(showMenu);
                    // The click handler is set only when the manager reports no menu items.
                    if (mFloatballManager.getMenuItemSize() == 0) {
                        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                            @Override
                            public void onFloatBallClick() {
                                openWeb();
                            }
                        });
                    }
                    mFloatballManager.show();
                } else {
                    mFloatballManager.hide();

                }
            }
        });
        headerView.findViewById(R.id.web_tips).setVisibility(View.GONE);
        mAdapter.setHeaderView(headerView);
        getWebList();
        // Same setup as the header's on-branch, run once at start so the ball's visibility matches
        // the stored preference.
        initSinglePageFloatball(showMenu);
        if (mFloatballManager.getMenuItemSize() == 0) {
            mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                    openWeb();
                }
            });
        }
        if (SPUtil.getBoolean(this, "dapp", false)) {
            mFloatballManager.show();
        } else {
            mFloatballManager.hide();
        }
        // Tapping the tips text opens a RongIM customer-service chat with a fixed province and
        // city.
        mTipsTv.setOnClickListener(v -> {
            CSCustomServiceInfo.Builder csBuilder = new CSCustomServiceInfo.Builder();
            csBuilder.province("重庆");
            csBuilder.city("重庆");
            // 客服名称
            RongIM.getInstance().startCustomerServiceChat(this, "YOUR_KEFU_ID", "在线客服", csBuilder.build());


        });
    }

    /**
     * The ball is 60 dp converted to pixels and anchored right-centre; it uses the group's stored
     * app icon URL when present and the default drawable otherwise. The showMenu field stays false
     * in this class, so the 180 by 40 dp menu variant is never built from here.
     */
    private void initSinglePageFloatball(boolean showMenu) {
        int imageSize = DensityUtil.dip2px(this, 60);
        FloatBallCfg ballCfg = null;
        if(NullUtil.isEmpty(mBean.getDappicon())){
            Drawable ballDrawable = AppCompatResources.getDrawable(this, R.drawable.im_floatball_default);
            ballCfg = new FloatBallCfg(imageSize, ballDrawable, FloatBallCfg.Gravity.RIGHT_CENTER);
        }else{
            ballCfg = new FloatBallCfg(imageSize, mBean.getDappicon(), FloatBallCfg.Gravity.RIGHT_CENTER);
        }

        if (showMenu) {
            int menuWidth = DensityUtil.dip2px(this, 180);
            int menuHeight = DensityUtil.dip2px(this, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuWidth, menuHeight);
            mFloatballManager = new FloatBallManager(this, ballCfg, menuCfg);
        } else {
            mFloatballManager = new FloatBallManager(this, ballCfg);
        }


    }


    /**
     * Requests the URL and parameters for the group's current dappid, turns the params map into a
     * URL query string, and opens the result in WebDetailActivity titled "轻应用".
     */
    private void openWeb() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "dapp");
        map.put("groupid", mBean.getGroupId());
        map.put("appid", mBean.getDappid());
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().webapp(map).compose(RxHelper.handleResults()).subscribeWith(new BaseSubscriber<WebBean>() {
            @Override
            protected void _onNext(WebBean webBean) {
                String param = JsonUtil.getUrlParamsByMap(webBean.getParams());
                WebDetailActivity.start(GroupAppActivity.this, webBean.getUrl(), param, "轻应用");
            }
        }));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The null check covers a detach that happens before initData has built the manager.
        if (mFloatballManager != null) {
            //移除
            mFloatballManager.hide();

        }
    }

    @Override
    public void onBackPressed() {
        // Posts the "updatedapp" event with an empty payload before the normal back handling
        // closes the screen.
        getRxManager().post("updatedapp","");
        super.onBackPressed();
    }

    @Override
    public BaseView attachPresenterView() {
        // No presenter is attached; requests go directly through Api.
        return null;
    }
}

/*
 * Main screen after sign-in: a pager of four pages (conversations, contacts, topics, mine) with a
 * tab strip. initView refreshes the cached user and builds the pages. initData then connects the
 * RongIM client if it is not already connected, asks the presenter to cache data, requests the app
 * configuration and starts the clipboard service. The configuration reply goes to UserCache, the
 * Alipay switch, the "privacy" LiveData channel and ACache, and it may open an update dialog whose
 * first button opens the download link.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.pelvirex.base.utils.ACache;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Action;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.alipay.AlipayRPEnableUtils;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.TabItem;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.contract.MainContract;
import com.garnonex.chat.chat.main.presenter.MainImpl;
import com.garnonex.chat.chat.main.ui.fragment.ContactFragment;
import com.garnonex.chat.chat.main.ui.fragment.ConvListFragment;
import com.garnonex.chat.chat.main.ui.fragment.MineFragment;
import com.garnonex.chat.chat.server.ClipboardService;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.widget.NonScrollViewPager;
import com.garnonex.chat.chat.widget.SvgaTabLayout;
import com.garnonex.chat.topics.ui.fragment.TopicFragment;
import com.garnonex.chat.utils.LiveDataBus;
import com.garnonex.chat.utils.MapUtils;
import com.hss01248.dialog.interfaces.MyDialogListener;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 主界面: the chats, contacts, topics and "me" tabs. It connects the chat client when nobody did
 * yet, caches friends and groups, and reads the app flags and the update notice.
 */
public class MainActivity extends CommonActivity<MainContract.View, MainImpl> implements MainContract.View {
    NonScrollViewPager mMainVp;
    SvgaTabLayout mIndicator;

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // NEW_TASK lets a context that is not an activity start this screen; CLEAR_TOP closes any
        // activities stacked above an existing instance, so that instance comes back to the top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_main;
    }

    @Override
    public void initView() {
        super.initView();
        // a fresh set of app switches before the tabs read them; the user signed in now stays (init() would
        // put SPUtil's copy, the main account from the last password log-in, in place of a new registration
        // or the privacy space)
        RegisterBean user = UserCache.getUser();
        UserCache.init();
        UserCache.init(user);
        // The tab items below are listed in the same order, so tab i and page i stay paired; keep
        // both lists in step when adding or moving a page.
        final List<Fragment> fragments = Arrays.asList(ConvListFragment.newInstance(), ContactFragment.newInstance(),
                TopicFragment.newInstance(), MineFragment.newInstance());
        // With a limit equal to the page count (4), every page stays alive while tabs switch, so
        // none is rebuilt.
        mMainVp.setOffscreenPageLimit(fragments.size());
        mMainVp.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // The same prebuilt fragment is returned each time; FragmentPagerAdapter only asks
                // for a position when its fragment manager has no fragment for it yet.
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });
        mIndicator.setTabItems(Arrays.asList(new TabItem("tab_chat.svga", getString(R.string.main_tab_chat)),
                new TabItem("tab_contact.svga", getString(R.string.main_tab_contact)),
                new TabItem("tab_topic.svga", getString(R.string.main_tab_topic)),
                new TabItem("tab_mine.svga", getString(R.string.main_tab_mine))));
        mIndicator.setViewPager(mMainVp);
    }

    @Override
    public void initData() {
        // Connects only when the client is not already connected; an existing connection and its
        // user info stay as they are.
        if (RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            // Uses the cached user's token. The call is asynchronous, so the steps after this
            // block run without waiting for its result.
            RongIM.connect(UserCache.getUser().getToken(), new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                }

                @Override
                public void onSuccess(String userId) {
                    // Once connected, the cached user info becomes the current user, and it is
                    // attached to each message this client sends.
                    RongIM.getInstance().setCurrentUserInfo(UserCache.getUserInfo());
                    RongIM.getInstance().setMessageAttachedUserInfo(true);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // A failed connection only shows its error text; nothing here retries.
                    showErrorToast(errorCode.getMessage());
                }
            });
        }
        // These three steps run whether or not the connection above has finished.
        mPresenter.Cachedata();
        checkAppConfig();
        startService(new Intent(this, ClipboardService.class));
    }

    /**
     * 应用配置: the switches of the wallet features and the privacy space, and the update notice
     * that the "me" tab shows.
     */
    private void checkAppConfig() {
        Map<String, Object> map = Api.createMap();
        map.put("action", Action.APPCONFIG);
        // The sign is computed from the map as it is at this point, so it goes in after action.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().updateApp(map)
                .compose(RxHelper.handleResults())
                .subscribeWith(new BaseSubscriber<UpdateBean>() {
                    @Override
                    protected void _onNext(UpdateBean bean) {
                        UserCache.setAppConfig(bean);
                        AlipayRPEnableUtils.getInstance().setAlipayenable(bean.getAlipayenable());
                        LiveDataBus.get().with("privacy").postValue(bean);
                        // The bean is cached under "grouppwd" only when an update exists;
                        // otherwise null is put under that key.
                        ACache.get(MainActivity.this).put("grouppwd", bean.getHasupdate() == 1 ? bean : null, -1);
                        // The dialog needs both flags set to 1. For example, hasupdate 1 with
                        // showupdate 0 still caches the bean but shows no dialog.
                        if (bean.getHasupdate() == 1 && bean.getShowupdate() == 1) showUpdate(bean);
                    }
                }));
    }

    private void showUpdate(UpdateBean bean) {
        // The second argument is true only when needupdate is 0. The first button opens the link;
        // the second does nothing.
        DialogUtils.showUpdateAlert(this, bean.getNeedupdate() == 0, bean.getVersion(), bean.getUpdatecontent(),
                new MyDialogListener() {
                    @Override
                    public void onFirst() {
                        // With an empty or missing URL the button does nothing, so no view intent
                        // starts without a target.
                        if (NullUtil.isNotEmpty(bean.getUpdateurl()))
                            startActivity(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(bean.getUpdateurl())));
                    }

                    @Override
                    public void onSecond() {
                    }
                });
    }

    @Override
    public MainContract.View attachPresenterView() {
        // The activity itself is the view the presenter reports to.
        return this;
    }

    @Override
    public void showErrorTip(String msg) {
        // Presenter errors appear as a toast, the same way connection errors do.
        showErrorToast(msg);
    }
}

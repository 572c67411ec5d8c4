/*
 * Shows the conversation-list tab: a toolbar with search, a privacy-space button and a pop-up menu
 * button, above a container that holds a RongIM conversation list. initView looks for a list
 * fragment already in R.id.container, and initData wires the toolbar and builds one through
 * initFragment only if that lookup found none. Leaving privacy space passes a
 * RongIMClient.ConnectCallback to App.CheckNum; on success it sets the reconnection flag on
 * AppContext and starts MainActivity again. A LiveDataBus "privacy" channel decides whether the
 * privacy button is visible.
 */
package com.garnonex.chat.chat.main.ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.App;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonFragment;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.UpdateBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.SearchAllActivity;
import com.garnonex.chat.chat.privacy.activity.PrivacyCreateActivity;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.widget.MorePopWindow;
import com.garnonex.chat.utils.DoubleClickUtils;
import com.garnonex.chat.utils.LiveDataBus;

import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

public class ConvListFragment extends CommonFragment {

    @BindView(R.id.toolbar_searchview_et)
    TextView mSearchET;
    @BindView(R.id.iv_privacy)
    ImageView mPrivacyIV;
    @BindView(R.id.iv_more)
    ImageView mMoreIV;
    MorePopWindow morePopWindow;
    /**
     * Set while a privacy-exit reconnect is pending. The onSuccess, onError or onTokenIncorrect
     * callback clears it, so a repeated tap is rejected until then.
     */
    boolean isOutingPrivacy = false;
    private ConversationListFragment fragment;
    private boolean isPrivacy = false;

    public static ConvListFragment newInstance() {
        ConvListFragment fragment = new ConvListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
    }

    @Override
    public void initView(View view) {
        // Reuses a list fragment the activity's fragment manager already holds in R.id.container.
        // This lets initData's null check skip adding a second list on top of it.
        fragment = (ConversationListFragment) getActivity().getSupportFragmentManager()
                .findFragmentById(R.id.container);
        view.findViewById(R.id.chat_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The branch runs only when DoubleClickUtils.isDoubleClick() returns true. Unlike
                // the privacy button, it neither sets isOutingPrivacy nor shows a toast when the
                // reconnect fails.
                if (DoubleClickUtils.isDoubleClick()) {
                    // Privacy state here is read from SPUtil.getUser(), while the privacy button
                    // reads UserCache.getUser().
                    if (SPUtil.getUser().isPrivacy()) {
                        App.CheckNum(new RongIMClient.ConnectCallback() {
                            @Override
                            public void onTokenIncorrect() {
                            }

                            @Override
                            public void onSuccess(String s) {
                                AppContext.getInstance().isReconnection(true);
                                MainActivity.start(getContext());
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void initData() {
        mSearchET.clearFocus();
        mSearchET.setOnClickListener(view -> SearchAllActivity.start(getActivity()));

        mPrivacyIV.setOnClickListener(view -> {
            // A tap while the earlier reconnect is still pending only shows a toast and returns,
            // so App.CheckNum is never started twice at once.
            if (isOutingPrivacy) {
                showErrorToast("正在执行退出隐私空间操作，请稍后重试");
                return;
            }
            // In privacy space a tap leaves it by reconnecting. Outside it, the tap opens
            // PrivacyCreateActivity instead.
            if (UserCache.getUser().isPrivacy()) {
                // The flag is set before the call, so a tap arriving before any callback fires is
                // caught by the guard above.
                isOutingPrivacy = true;
                App.CheckNum(new RongIMClient.ConnectCallback() {
                    @Override
                    public void onTokenIncorrect() {
                        isOutingPrivacy = false;
                        showErrorToast("退出隐私空间失败，请稍后重试");
                    }

                    @Override
                    public void onSuccess(String s) {
                        isOutingPrivacy = false;
                        // The reconnection flag is set before MainActivity starts, so it is
                        // already in place when the restarted screen runs.
                        AppContext.getInstance().isReconnection(true);
                        MainActivity.start(getContext());
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        isOutingPrivacy = false;
                        showErrorToast("退出隐私空间失败，请稍后重试");
                    }
                });
            } else {
                PrivacyCreateActivity.start(getActivity());
            }
        });

        mMoreIV.setOnClickListener(view -> {
            // Each tap builds a fresh MorePopWindow. The icon shows the close image while the
            // window is open, and the dismiss listener restores the open image.
            morePopWindow = new MorePopWindow(getActivity());
            morePopWindow.showPopupWindow(view);
            mMoreIV.setImageResource(R.drawable.im_popup_close);
            morePopWindow.setOnDismissListener(() -> mMoreIV.setImageResource(R.drawable.im_popup_open));
        });

        // Builds a list only when initView found none. isAdd is true because the container is
        // still empty.
        if (fragment == null) {
            initFragment(true);
        }

        // The observer is tied to this fragment's lifecycle. A value of 1 shows the button; any
        // other value makes it INVISIBLE, which keeps its space in the toolbar.
        LiveDataBus.get().with("privacy", UpdateBean.class).observe(this, updateBean -> {
            if (updateBean.getIsshowprivacy() == 1) {
                mPrivacyIV.setVisibility(View.VISIBLE);
            } else {
                mPrivacyIV.setVisibility(View.INVISIBLE);
            }
        });

    }

    /**
     * Creates an AllConverListFragmet and points it at a conversation-list URI. isAdd true adds it
     * to an empty container; false replaces whatever the container holds. It also overwrites the
     * fragment field.
     */
    public void initFragment(boolean isAdd) {
        fragment = new AllConverListFragmet();
        Uri uri = Uri.parse("rong://" + getActivity().getApplicationInfo().packageName).buildUpon()
                .appendPath("conversationlist").appendQueryParameter(Conversation.ConversationType.PRIVATE.getName(),
                        "false") //设置单聊会话是否在会话列表中显示。
                .appendQueryParameter(Conversation.ConversationType.GROUP.getName(),
                        "false") //设置群组会话是否在会话列表中显示。
                .appendQueryParameter(Conversation.ConversationType.SYSTEM.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.PUBLIC_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.CUSTOMER_SERVICE.getName(), "false")
                .appendQueryParameter(Conversation.ConversationType.DISCUSSION.getName(), "false").build();
        fragment.setUri(uri);
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        if (isAdd) {
            ft.add(R.id.container, fragment);
        } else {
            ft.replace(R.id.container, fragment);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state. In
        // that case the add or replace may be lost when the state is restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_fragment_main_conv;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns null because this fragment attaches no presenter view.
     */
    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}

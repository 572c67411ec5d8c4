/*
 * Hosts one chat conversation whose type and target are read from the launching intent's URI: the
 * last path segment gives the type, and the query parameters give targetId and title. initData
 * parses that URI and sets up the toolbar. It then lets isPushMessage either embed the
 * conversation fragment at once or reconnect first with the stored token, and registers typing,
 * event-bus and connection-state listeners that rewrite the title. Presenter callbacks fill mGroup
 * and userInfo, which the floating ball, the event handlers and onRestart reuse later. Results
 * from the red-packet and transfer screens become messages sent to the same target.
 */
package com.garnonex.chat.chat.main.ui.activity;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.content.res.AppCompatResources;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.hss01248.dialog.StyledDialog;
import com.pelvirex.base.utils.JsonUtil;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.ToastUitl;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.bean.TransAccountBean;
import com.tencent.bugly.crashreport.CrashReport;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatAddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupAppActivity;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.RemarkBean;
import com.garnonex.chat.chat.main.bean.WebBean;
import com.garnonex.chat.chat.main.contract.ConversationContract;
import com.garnonex.chat.chat.main.presenter.ConversationImpl;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.BigImageUriActivity;
import com.garnonex.chat.chat.widget.floatball.cfg.FloatBallCfg;
import com.garnonex.chat.chat.widget.floatball.manger.FloatBallManager;
import com.garnonex.chat.chat.widget.floatball.menu.FloatMenuCfg;
import com.garnonex.chat.chat.widget.floatball.utils.DensityUtil;
import com.garnonex.chat.rong.ConversationFragmentEx;
import com.garnonex.chat.rong.extension.jrmf.ConstantUtil;
import com.garnonex.chat.rong.extension.jrmf.CurrentUser;
import com.garnonex.chat.rong.extension.jrmf.JrmfRedPacketMessage;
import com.garnonex.chat.rong.extension.jrmf.JrmfTransferAccountsMessage;
import com.garnonex.chat.utils.LiveDataBus;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import skin.support.content.res.SkinCompatResources;

/**
 * Implements the presenter's View contract, so ConversationImpl calls back into it; mView is
 * pointed at this activity after the fragment is added and again on restart.
 */
public class ConversationActivity extends CommonActivity<ConversationContract.View, ConversationImpl> implements ConversationContract.View {
    @BindView(R.id.im_rong_content_fl)
    FrameLayout mRongContent;
    @BindView(R.id.im_announce_rl)
    RelativeLayout mImAnnouceRl;
    @BindView(R.id.im_announce_iv)
    ImageView mImAnnounceIv;
    @BindView(R.id.im_announce_msg_tv)
    TextView mImAnnounceMsgTv;
    @BindView(R.id.im_announce_arrow_iv)
    ImageView mImAnnounceArrowIv;
    /**
     * Created in initTypingStatus to turn typing callbacks into title changes through the SET_*
     * codes below; its pending messages are cleared in onDestroy.
     */
    private Handler mHandler;
    /**
     * Codes for mHandler: 0 restores the normal title, and 1 and 2 show the text-typing or
     * voice-typing title.
     */
    public static final int SET_TARGET_ID_TITLE = 0;
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;
    private final String TextTypingTitle = "对方正在输入...";
    private final String VoiceTypingTitle = "对方正在讲话...";
    /**
     * mConversationType and mTargetId stay null until initData parses the URI, and almost every
     * listener and callback below reads them.
     */
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private String mTitle;
    /**
     * Pencil icon drawn after a private chat's title; initData gives it explicit bounds because
     * setCompoundDrawables draws nothing without them.
     */
    private Drawable mRemarkEditDrawable;
    /**
     * Peer profile delivered by showUserInfo in private chats; its friend flag is changed by the
     * showtitle and hidetitle observers and handed back to the presenter.
     */
    private AddFriendBean userInfo;
    /**
     * Group being shown: first read from UserManager's cache in initData, then replaced by
     * showGroupDetail and by the GroupBean event; the floating ball reads its dapp id and icon.
     */
    private GroupBean mGroup;
    private FloatBallManager mFloatballManager;

    /**
     * Starts the screen without URI data, so initData returns before any setup runs.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ConversationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_main_conversation;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        // Every later step reads the URI, so without data nothing is configured: no title, no
        // listeners and no fragment.
        if (intent == null || intent.getData() == null) {
            return;
        }
        mImAnnouceRl.setVisibility(View.GONE);
        getToolbar().showback().setLeftButtonOnClickLinster(new HeadLeftLister());
        mRemarkEditDrawable = SkinCompatResources.getDrawable(getApplicationContext(), R.drawable.conversation_title_edit_icon);
        mRemarkEditDrawable.setBounds(0, 0, DensityUtil.dip2px(this, 12), DensityUtil.dip2px(this, 12));
        mTargetId = intent.getData().getQueryParameter("targetId");
        // The type is the last path segment upper-cased, so a path ending in /private becomes
        // PRIVATE; a segment that matches no constant makes valueOf throw
        // IllegalArgumentException.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData().getLastPathSegment().toUpperCase(Locale.US));
        mTitle = intent.getData().getQueryParameter("title");
        // Keeps long titles on one line, cut with an ellipsis at 200dp wide.
        getToolbar().getTitleTv().setSingleLine(true);
        getToolbar().getTitleTv().setEllipsize(TextUtils.TruncateAt.END);
        getToolbar().getTitleTv().setMaxWidth(DensityUtil.dip2px(this, 200));
        setTitle(mConversationType, mTargetId);
        getToolbar().setRightButtOnClickLinster(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Group chats fetch the group detail through the presenter, private chats open the
                // peer's detail screen, and any other type uses the button as a back action.
                if (mConversationType == Conversation.ConversationType.GROUP) {
                    //群详情
                    mPresenter.getGroupDetail(mTargetId, true);
                } else if (mConversationType == Conversation.ConversationType.PRIVATE) {
                    //私聊
                    ImPrivateChatDetailActivity.start(ConversationActivity.this, mTargetId, true);
                } else {
                    onBackPressed();
                }
            }
        });
        // These calls run in order: the floating ball exists before any GroupBean event arrives,
        // and isPushMessage may create the fragment that the SYSTEM and CUSTOMER_SERVICE branches
        // below use.
        initFloatball();
        isPushMessage(intent);
        initTypingStatus();
        initRx();
        if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
            mPresenter.getUserInfo(mTargetId);
            mPresenter.setMessageItemLongClickAction(this, mTargetId);
        } else if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
            // A group chat with an empty target stops here, so no group cache read or member fetch
            // happens.
            if (NullUtil.isEmpty(mTargetId)) return;
            AppContext.getInstance().setInputProvider();
            mGroup = UserManager.getInstance().getGroupInfo(mTargetId);
            mPresenter.getGroupList(mTargetId);
            mPresenter.setMessageItemLongClickAction(this, mTargetId);
        } else if (mConversationType.equals(Conversation.ConversationType.SYSTEM)) {
            // The fragment is non-null here only when isPushMessage embedded it directly; on the
            // reconnect paths it is created later, and the bottom input is not hidden.
            if (NullUtil.isNotNull(fragment) && fragment.isResumed()) {
                fragment.hideBottomInput();
            }
        } else if (mConversationType.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            //客服加公告
            setAnnounceListener();
        }
    }

    private void initFloatball() {
        // mGroup is still null when this runs from initData, so the ball starts with the default
        // icon; the GroupBean event and showGroupDetail change it later.
        initSinglePageFloatball(false);
        if (mFloatballManager.getMenuItemSize() == 0) {
            // The click listener is attached only when the manager reports no menu items.
            mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
                @Override
                public void onFloatBallClick() {
                    // Clicks do nothing until a group is known; a group without a dapp id opens
                    // the group app screen, otherwise the web app address is fetched.
                    if (NullUtil.isNull(mGroup)) {
                        return;
                    }
                    if (NullUtil.isEmpty(mGroup.getDappid())) {
                        GroupAppActivity.start(ConversationActivity.this, mGroup);
                    } else {
                        openWeb();
                    }

                }
            });
        }

    }

    /**
     * For GROUP the detail is fetched only when targetId equals mTargetId. mTargetId must be
     * non-null here.
     */
    private void setTitle(Conversation.ConversationType model, String targetId) {
        if (null == model) {
            return;
        }
        if (model.equals(Conversation.ConversationType.PRIVATE)) {
            // The private title comes from setPrivateActionBar; tapping it opens
            // UpdateNameActivity to edit the name.
            setPrivateActionBar(targetId);
            getToolbar().getRightButton().setBackgroundResource(R.drawable.im_chat_person);
            getToolbar().getTitleTv().setCompoundDrawables(null, null, mRemarkEditDrawable, null);
            getToolbar().getTitleTv().setCompoundDrawablePadding(DensityUtil.dip2px(this, 2));
            getToolbar().getTitleTv().setOnClickListener(view -> {
                Intent intent = new Intent(ConversationActivity.this, UpdateNameActivity.class);
                // The updatename value 502 is passed as it stands; the cached display name is
                // added only when Rong's user cache has an entry for the target.
                intent.putExtra("updatename", 502);
                UserInfo userInfo1 = RongUserInfoManager.getInstance().getUserInfo(targetId);
                if (userInfo1 != null) {
                    intent.putExtra("bundle", userInfo1.getName());
                }
                intent.putExtra("targetid", targetId);
                intent.putExtra("isFromConv", true);
                startActivity(intent);
            });

        } else if (model.equals(Conversation.ConversationType.SYSTEM)) {
            // System chats show the URI title when present, otherwise the system title resource.
            if (NullUtil.isNotEmpty(mTitle)) {
                getToolbar().setTitle(mTitle);
            } else {
                getToolbar().setTitle(R.string.de_actionbar_system);
            }
        } else if (model.equals(Conversation.ConversationType.GROUP)) {
            if (mTargetId.equals(targetId)) {
                mPresenter.getGroupDetail(targetId, false);
            }
        } else if (model.equals(Conversation.ConversationType.CUSTOMER_SERVICE)) {
            if (NullUtil.isNotEmpty(mTitle)) {
                getToolbar().setTitle(mTitle);
            }
        } else {
            // Types not handled above keep the URI title, if any, and lose the right button.
            if (NullUtil.isNotEmpty(mTitle)) {
                getToolbar().setTitle(mTitle);
            }
            getToolbar().hideRightButton();
        }
    }

    private void initTypingStatus() {
        // The Handler is built on the UI thread from initData, so typing callbacks are applied to
        // the toolbar on that thread; returning true marks each message as handled.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                switch (msg.what) {
                    case SET_TARGET_ID_TITLE:
                        // The conversation's own targetId restores the normal title.
                        setTitle(mConversationType, mTargetId);
                        break;
                    case SET_TEXT_TYPING_TITLE:
                        getToolbar().setTitle(TextTypingTitle);
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        getToolbar().setTitle(VoiceTypingTitle);
                        break;
                }
                return true;
            }
        });

        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                // Group chats never show typing text, so their events are ignored.
                if (mConversationType.equals(Conversation.ConversationType.GROUP)) {
                    return;
                }
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                if (type.equals(mConversationType) && targetId.equals(mTargetId)) {
                    // Only the first status in the set is examined; per the comment above, one
                    // typer is enough in single chats.
                    int count = typingStatusSet.size();
                    //count表示当前会话中正在输入的用户数量，目前只支持单聊，所以判断大于0就可以给予显示了
                    if (count > 0) {
                        Iterator iterator = typingStatusSet.iterator();
                        TypingStatus status = (TypingStatus) iterator.next();
                        String objectName = status.getTypingContentType();
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        // An empty set means the peer stopped typing, so the normal title is put
                        // back.
                        mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                    }
                }
            }
        });
    }

    /**
     * Event keys used with getRxManager in initRx; other screens post under these names.
     */
    public static final String UPDATE_GROUP_TEMP = "tempuser";
    public static final String DELETE = "delete";
    public static final String UPDATA_PERSON = "person";
    public static final String UPDATA_ALL = "update";
    public static final String UPDATE_GROUP_NAME = "headname";
    public static final String UPDATA_FRIEND_REMARK = "updatafriendremark";

    private void initRx() {
        //群名改变
        getRxManager().on(UPDATE_GROUP_NAME, (String str) -> {
            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                getToolbar().setTitle(str);
            }
        });
        //删除会话
        getRxManager().on(DELETE, (Integer user) -> {
            // Removes the PRIVATE conversation with mTargetId whatever the current type, then
            // closes the screen.
            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, mTargetId, null);
            finish();
        });
        //人数改变
        getRxManager().on(UPDATA_PERSON, (Integer user) -> {
            // Member-count update, for example mTitle "Team" and 12 gives "Team(12)".
            getToolbar().setTitle(mTitle + "(" + String.valueOf(user) + ")");
        });
        // Refetches the peer or the group for the current type, then redraws the title.
        getRxManager().on(UPDATA_ALL, (Integer user) -> {
            if (mConversationType.equals(Conversation.ConversationType.PRIVATE)) {
                mPresenter.getUserInfo(mTargetId);
            } else if (mConversationType.equals(Conversation.ConversationType.GROUP) && NullUtil.isNotEmpty(mTargetId)) {
                mPresenter.getGroupList(mTargetId);
                mPresenter.setMessageItemLongClickAction(this, mTargetId);
            }
            setTitle(mConversationType, mTargetId);
        });
        LiveDataBus.get().with("showtitle", String.class).observe(this, (String targetId) -> {
            // Only for this target: redraws the title and marks the peer as a friend through the
            // presenter.
            if (mTargetId.equals(targetId)) {
                setTitle(mConversationType, mTargetId);
                userInfo.setFriend(true);
                mPresenter.updateFriend(userInfo);
            }
        });

        // A second observer on the same key also redraws the title, for any targetId.
        LiveDataBus.get().with("showtitle", String.class).observe(this, (String targetId) -> {
            setTitle(mConversationType, mTargetId);
        });
        LiveDataBus.get().with("hidetitle", String.class).observe(this, (String targetId) -> {
            // Unfriending this target clears the flag, saves it through the presenter and hides
            // the detail button.
            if (mTargetId.equals(targetId)) {
                userInfo.setFriend(false);
                mPresenter.updateFriend(userInfo);
                getToolbar().hideRightButton();
            }
        });

        // The showrp and hiderp events both rerun AppContext's setInputProvider when they name
        // this target.
        LiveDataBus.get().with("showrp", String.class).observe(this, (String targetId) -> {
            if (mTargetId.equals(targetId)) {
                AppContext.getInstance().setInputProvider();
            }
        });

        LiveDataBus.get().with("hiderp", String.class).observe(this, (String targetId) -> {
            if (mTargetId.equals(targetId)) {
                AppContext.getInstance().setInputProvider();
            }
        });

        // The GroupBean event replaces mGroup; the ball uses the group icon only when both the
        // dapp id and the icon are non-empty, otherwise it resets.
        getRxManager().on("", (GroupBean mGroup) -> {
            this.mGroup = mGroup;
            if (mFloatballManager == null) return;
            if (NullUtil.isNotEmpty(this.mGroup.getDappid()) && NullUtil.isNotEmpty(this.mGroup.getDappicon())) {
                mFloatballManager.setBackground(this.mGroup.getDappicon());
            } else {
                mFloatballManager.resetBackground();
            }
        });
        getRxManager().on("updatedapp", new Consumer<String>() {
            @Override
            public void accept(String updateBean) throws Exception {
                if (mFloatballManager == null) return;
                // Ball visibility follows the "dapp" boolean preference, which defaults to false.
                if (SPUtil.getBoolean(ConversationActivity.this, "dapp", false)) {
                    mFloatballManager.show();
                } else {
                    mFloatballManager.hide();
                }
            }
        });

        getRxManager().on(UPDATA_FRIEND_REMARK, new Consumer<RemarkBean>() {
            @Override
            public void accept(RemarkBean bean) throws Exception {
                // The friend is looked up by mTargetId, so this applies to private chats.
                Friend friend = UserManager.getInstance().getFriend(mTargetId);
                // With a bean, its remark is stored, pushed into Rong's group-user cache and shown
                // as the title; otherwise the remark is cleared, the description is copied and the
                // nickname becomes the title.
                if (NullUtil.isNotEmpty(bean)) {
                    friend.setRemark(bean.getremark());
                    UserManager.getInstance().updateFriend(friend);
                    RongIM.getInstance()
                            .refreshGroupUserInfoCache(new GroupUserInfo(friend.getUserId(), friend.getUserId(), bean.getremark()));
                    getToolbar().setTitle(bean.getremark());
                } else {
                    friend.setRemark("");
                    friend.setDescript(bean.getDes());
                    UserManager.getInstance().updateFriend(friend);
                    RongIM.getInstance()
                            .refreshGroupUserInfoCache(new GroupUserInfo(friend.getUserId(), friend.getNickname(), bean.getremark()));
                    getToolbar().setTitle(friend.getNickname());
                }
                UserManager.getInstance().updateFriend(friend);
            }
        });
        // observeForever is not bound to the lifecycle, which is why onDestroy removes this
        // observer explicitly.
        LiveDataBus.get().with("state", RongIMClient.ConnectionStatusListener.ConnectionStatus.class).observeForever(mStateObserver);
    }

    private void setPrivateActionBar(String targetId) {
        // An empty URI title shows the raw targetId.
        if (!TextUtils.isEmpty(mTitle)) {
            // The title can arrive as the literal text "null"; then the name comes from Rong's
            // user cache, and the title is left as it is if the cache has no entry.
            if (mTitle.equals("null")) {
                if (!TextUtils.isEmpty(targetId)) {
                    final UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (userInfo != null) {
                        getToolbar().setTitle(userInfo.getName());
                    }
                }
            } else {
                getToolbar().setTitle(mTitle);
            }
        } else {
            getToolbar().setTitle(targetId);
        }
    }

    @Override
    public void showGroupDetail(GroupBean mGroup) {
        this.mGroup = mGroup;
        // setRole is called before the group is used; mTitle becomes the group name, so later
        // count updates and getDataError build on it.
        this.mGroup.setRole();
        mTitle = mGroup.getName();
        // The send and click listeners are registered again with the fresh group and the current
        // userInfo.
        mPresenter.setSendMessageLinster(mConversationType, mTargetId, userInfo);
        mPresenter.setConversationClickListener(mConversationType, mTargetId, mGroup);
        // Shows the name with the member count, for example "Team(12)".
        getToolbar().setTitle(mGroup.getName() + "(" + mGroup.getMembercount() + ")");
        getToolbar().getRightButton().setBackgroundResource(R.drawable.im_chat_group);
        if (mFloatballManager != null && SPUtil.getBoolean(this, "dapp", false)) {


            // With the "dapp" preference on, the ball shows when the group has a dapp id or the
            // current user manages this group, and is hidden otherwise.
            if (NullUtil.isNotEmpty(mGroup.getDappid()) || UserManager.getInstance().isManager(mTargetId)) {
                mFloatballManager.setBackground(mGroup.getDappicon());
                mFloatballManager.show();
            } else {
                mFloatballManager.hide();
            }
        }
    }

    @Override
    public void showUserInfo(AddFriendBean userInfo) {
        this.userInfo = userInfo;
        mPresenter.setSendMessageLinster(mConversationType, mTargetId, this.userInfo);
        mPresenter.setConversationClickListener(mConversationType, mTargetId, mGroup);
        // Chatting with yourself counts as a friend, so the detail button stays visible.
        if (userInfo.getUserId().equals(UserManager.getInstance().getUser().getUserid())) {
            this.userInfo.setFriend(true);
        }
        if (!userInfo.isFriend()) {
            getToolbar().hideRightButton();
        } else {
            getToolbar().showRightButton();
        }
    }

    @Override
    public void showGroupList(List<GroupUser> list) {
        // Reveals the detail button once the member list arrives.
        getToolbar().getRightButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showAddNewFriendResult(String error) {

    }

    @Override
    public void showAddNewFriendInput(String friendId) {
        Intent intent = new Intent(mContext, ImPrivateChatAddFriendActivity.class);
        intent.putExtra("userId", userInfo.getUserId());
        intent.putExtra("nickName", userInfo.getNickname());
        intent.putExtra("faceUrl", userInfo.getFaceurl());
        // Opens the add-friend screen with request code 119 and the peer's id, nickname and
        // avatar.
        startActivityForResult(intent, 119);
    }

    @Override
    public void showSuccess(String msg) {
        showPostToast(msg);
    }

    @Override
    public void relayMsg(io.rong.imlib.model.Message message) {
        RelayActivity.start(this, message);
    }

    @Override
    public void getDataError() {
        getToolbar().hideRightButton();
        // On a failed fetch the button is hidden and the plain title is shown without a count.
        getToolbar().setTitle(mTitle);
    }

    @Override
    public void goToAct(List<io.rong.imlib.model.Message> rcmList, int pos) {
        BigImageUriActivity.startImageUriActivity(this, rcmList, pos);
    }

    private void openWeb() {
        // The sign is computed over the action, group and app ids already in the map, then added
        // under "sign".
        Map<String, Object> maps = Api.createMap();
        maps.put("action", "dapp");
        maps.put("groupid", mGroup.getGroupId());
        maps.put("appid", mGroup.getDappid());
        maps.put("sign", MapUtils.getSign(maps));
        getRxManager().add(Api.getDefault().webapp(maps).compose(RxHelper.handleResults())
                .subscribeWith(new BaseSubscriber<WebBean>() {
                    @Override
                    protected void _onNext(WebBean json) {
                        // The response parameters are turned into a query string and opened
                        // together with the returned address in WebDetailActivity.
                        String param = JsonUtil.getUrlParamsByMap(json.getParams());
                        WebDetailActivity.start(ConversationActivity.this, json.getUrl(), param, null);
                    }

                }));
    }

    private void initSinglePageFloatball(boolean withMenu) {
        // The ball is 60dp, pinned at the left centre; the 180dp menu with a 40dp margin is built
        // only when withMenu is true.
        int ballSize = DensityUtil.dip2px(this, 60);
        FloatBallCfg ballCfg;
        if (NullUtil.isNull(mGroup) || NullUtil.isEmpty(mGroup.getDappicon())) {
            Drawable defaultIcon = AppCompatResources.getDrawable(this, R.drawable.im_floatball_default);
            ballCfg = new FloatBallCfg(ballSize, defaultIcon, FloatBallCfg.Gravity.LEFT_CENTER);
        } else {
            ballCfg = new FloatBallCfg(ballSize, mGroup.getDappicon(), FloatBallCfg.Gravity.LEFT_CENTER);
        }

        if (withMenu) {
            int menuSize = DensityUtil.dip2px(this, 180);
            int margin = DensityUtil.dip2px(this, 40);
            FloatMenuCfg menuCfg = new FloatMenuCfg(menuSize, margin);
            mFloatballManager = new FloatBallManager(this, ballCfg, menuCfg);
        } else {
            mFloatballManager = new FloatBallManager(this, ballCfg);
        }
    }


    /**
     * Set when a push launched the screen; the first back navigation then opens MainActivity and
     * clears the flag.
     */
    private boolean isFromPush = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 单聊、群聊结束当前Activity
        if (resultCode == 501) {
            finish();

        }

        // Red-packet results are sent from here only when getIsclientsendjrmfrp in the app config
        // is false; transfer results are always sent.
        if (!UserCache.getAppConfig().getIsclientsendjrmfrp()) {
            if (requestCode == ConstantUtil.RED_SINGLE && resultCode == Activity.RESULT_OK) {
                sendRpMessage(JrmfRpClient.getEnvelopeInfo(data));
            } else if (requestCode == ConstantUtil.RED_GROUP && resultCode == Activity.RESULT_OK) {
                sendRpMessage(JrmfRpClient.getEnvelopeInfo(data));
            }

        }
        if (requestCode == ConstantUtil.TRANSFER && resultCode == Activity.RESULT_OK) {
            sendTransAccountMessage(JrmfRpClient.getTransAccountBean(data));
        }
    }


    private void sendRpMessage(EnvelopeBean envelopeBean) {
        String packetId = envelopeBean.getEnvelopesID();
        String wishWords = envelopeBean.getEnvelopeMessage();
        String packetName = envelopeBean.getEnvelopeName();
        // The last argument is the summary text: packet name "Lucky" with wish "Hi" gives "[Lucky]
        // Hi".
        JrmfRedPacketMessage content = JrmfRedPacketMessage.obtain(packetId, packetName,
                wishWords, "[" + packetName + "] " + wishWords);
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(mTargetId, mConversationType, content);
        // The second argument is the push text; success is ignored and send errors go to the crash
        // reporter with the error code's message and value.
        RongIM.getInstance().sendMessage(message, "您收到了一条消息", null, new IRongCallback.ISendMessageCallback() {

            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                CrashReport.postCatchedException(new Throwable("JrmfSendError:" + errorCode.getMessage() + "------------" + errorCode.getValue()));
            }
        });
    }

    private void sendTransAccountMessage(TransAccountBean transAccountBean) {

        // Sender is the current user, receiver is mTargetId, and the last field is passed as "0".
        JrmfTransferAccountsMessage content = JrmfTransferAccountsMessage.obtain(
                transAccountBean.getTransferOrder(), transAccountBean.getTransferAmount(),
                CurrentUser.getUserId(), mTargetId, transAccountBean.getTransferDesc(), "0");
        io.rong.imlib.model.Message message = io.rong.imlib.model.Message.obtain(mTargetId, mConversationType, content);
        RongIM.getInstance().sendMessage(message, "您收到了一条消息", null, new IRongCallback.ISendMessageCallback() {
            @Override
            public void onAttached(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onSuccess(io.rong.imlib.model.Message message) {

            }

            @Override
            public void onError(io.rong.imlib.model.Message message, RongIMClient.ErrorCode errorCode) {
                CrashReport.postCatchedException(new Throwable("JrmfSendError:" + errorCode.getMessage() + "------------" + errorCode.getValue()));
            }
        });
    }

    /**
     * Created only by enterFragment, so it is null until the IM connection path has finished.
     */
    private ConversationFragmentEx fragment;


    @Override
    public void onBackPressed() {
        // When the fragment does not consume back: an active location share shows the quit dialog
        // and stops, otherwise the keyboard is hidden and a push launch reopens MainActivity;
        // super.onBackPressed runs in every case except the dialog.
        if (null != fragment && !fragment.onBackPressed()) {
            if (fragment.isLocationSharing()) {
                fragment.showQuitLocationSharingDialog(this);
                return;
            } else {
                if (!fragment.onBackPressed()) {
                    finish();
                }
                hintKbTwo();
                if (isFromPush) {
                    isFromPush = false;
                    MainActivity.start(this);
                }
            }
        }
        super.onBackPressed();
    }

    private void hintKbTwo() {
        InputMethodManager imm = (InputMethodManager) this.getSystemService(this.INPUT_METHOD_SERVICE);
        // Hides the soft keyboard only when the manager is active and a focused view with a window
        // token exists.
        if (imm != null && imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    private void isPushMessage(Intent intent) {
        if (null == intent || intent.getData() == null) {
            return;
        }
        // The rong scheme with an isFromPush parameter marks a push launch; any other URI is
        // treated as coming from a notification.
        if (intent.getData().getScheme().equals("rong") && (intent.getData().getQueryParameter("isFromPush") != null)) {
            //push

            if (intent.getData().getQueryParameter("isFromPush").equals("true")) {
                DialogUtils.showLoading(getResources().getString(R.string.im_loading), true, this);
                isFromPush = true;
                enterActivity();
            } else if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                DialogUtils.showLoading(getResources().getString(R.string.im_loading), true, this);
                if (intent.getData().getPath().contains("conversation/system")) {
                    MainActivity.start(this);
                    finish();
                } else {
                    enterActivity();
                }

            } else {
                if (intent.getData().getPath().contains("conversation/system")) {
                    MainActivity.start(this);
                    finish();
                } else {
                    enterFragment(mConversationType, mTargetId);
                }
            }

        } else { //通知过来
            // From a notification while disconnected, the reconnect waits 300 ms behind a loading
            // dialog; when connected the fragment is embedded at once.
            if (RongIM.getInstance().getCurrentConnectionStatus().equals(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED)) {
                DialogUtils.showLoading(getResources().getString(R.string.im_loading), true, this);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        enterActivity();
                    }
                }, 300);
            } else {
                enterFragment(mConversationType, mTargetId);
            }
        }
    }


    private void enterActivity() {
        String token = UserManager.getInstance().getUser().getToken();
        // Without a stored token the login screen opens and this one closes; otherwise the IM
        // connection is made again.
        if (NullUtil.isEmpty(token)) {
            L.e("RonversationActivity push  push2");
            LoginMovieActivity.start(this);
            finish();
        } else {
            L.e("RonversationActivity push  push3");
            reconnect(token);
        }
    }

    /**
     * 加载会话页面 ConversationFragmentEx
     *
     * @param conversationType 会话类型
     * @param mTargetId        会话 Id
     */
    private void enterFragment(Conversation.ConversationType conversationType, String mTargetId) {
        fragment = ConversationFragmentEx.newInstance(conversationType.getName());

        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(conversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();

        fragment.setUri(uri);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        transaction.add(R.id.im_rong_content_fl, fragment);
        // commitAllowingStateLoss lets the add succeed when this runs from a connect callback
        // after the state has been saved, where commit would throw.
        transaction.commitAllowingStateLoss();

        // The view is bound to the presenter only once the fragment exists.
        mView = attachPresenterView();

    }

    @Override
    public ConversationContract.View attachPresenterView() {
        return this;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // After returning from another screen, rebinds the view and registers the listeners again
        // with the latest userInfo and mGroup.
        mView = attachPresenterView();
        mPresenter.setSendMessageLinster(mConversationType, mTargetId, userInfo);
        mPresenter.setConversationClickListener(mConversationType, mTargetId, mGroup);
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
        // The ball is hidden when the window detaches so it does not outlive the screen.
        if (mFloatballManager != null) {
            mFloatballManager.hide();
        }

    }

    CompoundButton.OnCheckedChangeListener mListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        }
    };

    /**
     * 监听状态的变化
     * android.arch.lifecycle.Observer
     */
    private Observer<RongIMClient.ConnectionStatusListener.ConnectionStatus> mStateObserver = (connectionStatus) -> {
        // CONNECTED restores the title and hides the spinner; CONNECTING shows a placeholder title
        // as an endless marquee, which needs single line, selected and repeat limit -1;
        // NETWORK_UNAVAILABLE only logs and hides the spinner; other states change nothing.
        switch (connectionStatus) {
            case CONNECTED:
                setTitle(mConversationType, mTargetId);
                getToolbar().hideLoading();
                break;
            case CONNECTING:
                getToolbar().setTitle("收取中……");
                getToolbar().showLoading();
                getToolbar().getTitleTv().setEllipsize(TextUtils.TruncateAt.MARQUEE);
                getToolbar().getTitleTv().setSingleLine(true);
                getToolbar().getTitleTv().setSelected(true);
                getToolbar().getTitleTv().setFocusable(true);
                getToolbar().getTitleTv().setFocusableInTouchMode(true);
                getToolbar().getTitleTv().setMarqueeRepeatLimit(-1);
                break;
            case NETWORK_UNAVAILABLE:
                L.e("断开连接");
                getToolbar().hideLoading();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The typing listener is static on RongIMClient, so it is cleared here along with the
        // forever observer and any queued handler messages, letting nothing keep a reference to
        // this activity.
        LiveDataBus.get().with("state", RongIMClient.ConnectionStatusListener.ConnectionStatus.class).removeObserver(mStateObserver);
        RongIMClient.setTypingStatusListener(null);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }


    private void reconnect(String token) {
        // Success and error both dismiss the loading dialog and embed the fragment, so the chat
        // opens even when connecting fails; an incorrect token asks AppContext to retry and leaves
        // the dialog up.
        RongIM.connect(token, new RongIMClient.ConnectCallback() {

            @Override
            public void onTokenIncorrect() {
                AppContext.getInstance().reTryToken();
                showErrorToast("聊天服务器重连中……");
                L.d("---onTokenIncorrect--");
            }

            @Override
            public void onSuccess(String s) {
                L.d("---onSuccess--" + s);
                StyledDialog.dismissLoading(ConversationActivity.this);
                enterFragment(mConversationType, mTargetId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                L.e("---onError--" + e);
                StyledDialog.dismissLoading(ConversationActivity.this);
                enterFragment(mConversationType, mTargetId);
            }
        });
    }

    @Override
    public void showErrorTip(String msg) {
        ToastUitl.showLong(msg);
    }

    private class HeadLeftLister implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            // Works like onBackPressed but calls finish directly; when the fragment consumes the
            // click, nothing else happens.
            if (null != fragment && !fragment.onBackPressed()) {
                if (fragment.isLocationSharing()) {
                    fragment.showQuitLocationSharingDialog(ConversationActivity.this);
                } else {
                    hintKbTwo();
                    if (isFromPush) {
                        isFromPush = false;
                        MainActivity.start(ConversationActivity.this);
                    }
                    finish();
                }
            }
        }
    }

    private void setAnnounceListener() {
        // Needs the fragment, so the announcement bar is wired only when isPushMessage embedded it
        // directly.
        if (fragment == null) {
            return;
        }
        fragment.setOnShowAnnounceBarListener((announce, url) -> {
            mImAnnouceRl.setVisibility(View.VISIBLE);
            mImAnnounceMsgTv.setText(announce);
            // The bar becomes clickable only when the announcement carries an address.
            mImAnnouceRl.setClickable(false);
            if (!TextUtils.isEmpty(url)) {
                mImAnnouceRl.setClickable(true);
                mImAnnouceRl.setOnClickListener(v -> {
                    String url1 = url;
                    if (!TextUtils.isEmpty(url1)) {
                        if (!url1.toLowerCase(Locale.US).startsWith("http") && !url1.toLowerCase(Locale.US).startsWith("https")) {
                            url1 = "http://" + url1;
                        }
                        Intent intentUrl = new Intent("io.rong.imkit.intent.action.webview");
                        intentUrl.setPackage(v.getContext().getPackageName());
                        intentUrl.putExtra("url", url1);
                        v.getContext().startActivity(intentUrl);
                    }
                });
            }
        });
    }

}

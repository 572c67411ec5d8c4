/*
 * Built around the target's user id from the intent. initData takes the friend from the intent,
 * then from UserManager; only when neither has one does it ask the server for the profile and hide
 * the friend settings. The star, pin and mute switches start from stored state, either the cached
 * Friend or RongIM's conversation, and get their listeners only afterwards, so loading them sends
 * nothing; setStar's rollback relies on the same order. Remark edits come back on the RxManager
 * bus and are written to the Friend, to UserManager and to the card. The red-packet row needs a
 * group id; loadRpBan loads it and setRpBan flips it after the server agrees.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.Action;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.bean.RemarkBean;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.functions.Consumer;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.List;
import java.util.Map;

/**
 * 好友详情 / 单聊设置: the friend's card, remark, star, pin to top, do-not-disturb and deleting
 * the friend. Opened with a group id by one of that group's managers, it also sets whether the
 * friend may take the group's red packets.
 */
public class ImPrivateChatDetailActivity extends CommonActivity {
    /**
     * Intent extra keys: start writes all four and initData reads them back, and a group id or
     * friend passed as null reads back as null.
     */
    public static final String TARGETID = "TargetId";
    public static final String ISBACK = "Isback";
    public static final String FRIEND = "Friend";
    public static final String GROUPID = "GroupId";

    /**
     * Friend-only settings, hidden when the target is not a friend.
     */
    LinearLayout mImChatDetailLin;
    SwitchButton messageNotification;
    SwitchButton messageTop;
    SwitchButton star;
    /**
     * The red-packet ban row, made visible by showRpBan once the ban list has loaded.
     */
    TextView mRpBanTv;
    LinearLayout mSearchChattingRecordsLinearLayout;

    private String userId;
    /**
     * Null unless a starter passed a group; without it the red-packet row is never set up.
     */
    private String groupId;
    /**
     * The intent's friend first, then UserManager's cache; null means the target is not a friend.
     */
    private Friend friend;
    /** True when opened from the private chat itself, so "send message" just goes back to it. */
    private boolean isBack;
    /**
     * Whether userId is on the group's ban list; loadRpBan sets it, and setRpBan flips it only
     * after a 200 reply.
     */
    private boolean isRpBan;

    /**
     * No group and no friend: initData looks the friend up in UserManager, and the red-packet row
     * is not set up.
     */
    public static void start(Context context, String userId, boolean isBack) {
        start(context, userId, null, null, isBack);
    }

    /**
     * bean is the member's group data that a manager fetched; this page needs only the group id
     * that comes with it.
     */
    public static void start(Context context, String userId, String groupId, Friend friend, AddFriendBean bean) {
        // isBack is false here, so "send message" opens the private chat.
        start(context, userId, groupId, friend, false);
    }

    public static void start(Context context, String userId, String groupId, Friend friend, boolean isBack) {
        Intent intent = new Intent(context, ImPrivateChatDetailActivity.class);
        intent.putExtra(TARGETID, userId);
        intent.putExtra(GROUPID, groupId);
        intent.putExtra(FRIEND, friend);
        intent.putExtra(ISBACK, isBack);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_private_chat_detail;
    }

    /**
     * No presenter view; this class sends its requests straight to Api.
     */
    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle("聊天详情");
        userId = getIntent().getStringExtra(TARGETID);
        groupId = getIntent().getStringExtra(GROUPID);
        isBack = getIntent().getBooleanExtra(ISBACK, false);
        friend = (Friend) getIntent().getSerializableExtra(FRIEND);
        if (friend == null) {
            friend = UserManager.getInstance().getFriend(userId);
        }
        if (friend == null) {
            // Not (or no longer) a friend: show the server's profile without the friend settings.
            mImChatDetailLin.setVisibility(View.GONE);
            // The delete button is hidden too, as there is no friend to remove.
            findViewById(R.id.im_detail_delete_btn).setVisibility(View.GONE);
            Map<String, Object> params = Api.createMap();
            params.put("action", "getinfo");
            params.put("targetid", userId);
            params.put("sign", MapUtils.getSign(params));
            // Only the card is filled from the reply; star gets no listener on this path.
            getRxManager().add(Api.getDefault().userinfo(params).compose(RxHelper.handleResults())
                    .subscribeWith(new BaseSubscriber<AddFriendBean>() {
                        @Override
                        protected void _onNext(AddFriendBean bean) {
                            showFriend(bean);
                        }
                    }));
        } else {
            showFriend(friend);
            // isstar 1 means starred; any other value leaves the switch off.
            star.setChecked(friend.getIsstar() == 1);
            star.setOnCheckedChangeListener((v, isChecked) -> setStar(isChecked));
        }

        // Pin and mute come from RongIM's stored conversation, not from the server.
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, userId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation, when no chat is stored yet or after onError, leaves both
                // switches as the layout set them.
                if (conversation != null) {
                    messageTop.setChecked(conversation.isTop());
                    // The mute switch is on exactly when notifications are DO_NOT_DISTURB, and
                    // turning it off writes NOTIFY.
                    messageNotification.setChecked(conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                }
                messageTop.setOnCheckedChangeListener((v, isChecked) ->
                        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, userId, isChecked, null));
                messageNotification.setOnCheckedChangeListener((v, isChecked) ->
                        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.PRIVATE, userId,
                                isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                // An error still wires the switches, through the null path of onSuccess.
                onSuccess(null);
            }
        });

        // Passes the current remark and description to UpdateNameActivity for editing.
        findViewById(R.id.ac_ll_remark).setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateNameActivity.class);
            intent.putExtra(UpdateNameActivity.UPDATE, 502);
            intent.putExtra(UpdateNameActivity.TARGETID, userId);
            intent.putExtra(UpdateNameActivity.BUNDLE, friend.getRemark());
            intent.putExtra(UpdateNameActivity.DESCRIBE, friend.getDescript());
            intent.putExtra("isFromConv", isBack);
            startActivity(intent);
        });
        // UpdateNameActivity posts the new remark under one of two keys, depending on isFromConv.
        Consumer<RemarkBean> onRemark = bean -> {
            // Empty fields in the result keep the old values, so an empty remark never clears an
            // existing one.
            if (NullUtil.isNotEmpty(bean.getremark())) friend.setRemark(bean.getremark());
            if (NullUtil.isNotEmpty(bean.getDes())) friend.setDescript(bean.getDes());
            UserManager.getInstance().updateFriend(friend);
            showFriend(friend);
            // After the cache and the card are updated, the contacts list is told to refresh with
            // the value 1.
            getRxManager().post("refreshcontact", 1);
        };
        // Both keys share one handler, so the result is applied whichever way the editor was
        // opened.
        getRxManager().on("updatefriendname", onRemark);
        getRxManager().on(ConversationActivity.UPDATA_FRIEND_REMARK, onRemark);

        findViewById(R.id.im_detail_send_btn).setOnClickListener(v -> {
            // When opened from the chat itself, finishing returns to it; otherwise a private chat
            // opens, titled with the remark or nickname the card shows.
            if (!isBack) {
                RongIM.getInstance().startPrivateChat(this, userId, ((TextView) findViewById(R.id.friend_remark)).getText().toString());
            }
            finish();
        });
        // Asks first: the first button's callback does nothing and the second deletes.
        findViewById(R.id.im_detail_delete_btn).setOnClickListener(v -> DialogUtils.show(getString(R.string.im_tips), "删除后将同时删除与该好友的聊天记录，是否删除？", new MyDialogListener() {
            @Override
            public void onFirst() {
            }

            @Override
            public void onSecond() {
                deleteFriend();
            }
        }));

        // Red packets of the group: only a manager sets them, and only for an ordinary member.
        if (NullUtil.isNotEmpty(groupId) && UserManager.getInstance().isManager(groupId)
                && !UserManager.getInstance().isManager(groupId, userId)) {
            // loadRpBan fills isRpBan and shows the row; each click then asks setRpBan for the
            // opposite state.
            loadRpBan();
            mRpBanTv.setOnClickListener(v -> setRpBan());
        }
    }

    /**
     * With a remark, the remark is the large line and "昵称:" plus the nickname shows below; without
     * one, the nickname is the large line and the name row is hidden. Remark "A" with nickname "B"
     * gives "A" over "昵称:B".
     */
    private void showFriend(Friend f) {
        ImageLoaderUtils.displayRound(this, (ImageView) findViewById(R.id.friend_header), f.getFaceurl());
        TextView name = findViewById(R.id.friend_name);
        if (NullUtil.isNotEmpty(f.getRemark())) {
            ((TextView) findViewById(R.id.friend_remark)).setText(f.getRemark());
            name.setText("昵称:" + f.getNickname());
            name.setVisibility(View.VISIBLE);
        } else {
            ((TextView) findViewById(R.id.friend_remark)).setText(f.getNickname());
            name.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.friend_account)).setText("私讯号:" + f.getAccount());
    }

    /**
     * Sends isstar as 1 or 0; the cached friend changes only on a 200 reply.
     */
    private void setStar(boolean isChecked) {
        Map<String, Object> map = Api.createMap();
        map.put("action", Action.CHATSTAR);
        map.put("targetid", userId);
        map.put("isstar", isChecked ? 1 : 0);
        // sign comes last because getSign sees only the entries put before it.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().setStar(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() == 200) {
                            friend.setIsstar(isChecked ? 1 : 0);
                            UserManager.getInstance().updateFriend(friend);
                            getRxManager().post("refreshcontact", 1);
                        } else {
                            // Rollback: the listener is removed while the switch goes back to the
                            // stored value, so the reset sends no second request, and then it is
                            // put back.
                            star.setOnCheckedChangeListener(null);
                            star.setChecked(friend.getIsstar() == 1);
                            star.setOnCheckedChangeListener((v, c) -> setStar(c));
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }

    private void deleteFriend() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "remove");
        map.put("targetid", userId);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().addFriends(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        // Only a 200 reply changes local state; any other code shows the server's
                        // message and keeps the page open.
                        if (res.getCode() == 200) {
                            // The local chat with the friend is removed before UserManager drops
                            // the friend.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.PRIVATE, userId, null);
                            // removeFriend reports whether no friend is left; 0 makes the contacts tab clear itself.
                            boolean none = UserManager.getInstance().removeFriend(userId);
                            getRxManager().post("refreshUi", none ? 0 : 1);
                            // Closes the private chat with this friend if it is open below.
                            getRxManager().post(ConversationActivity.DELETE, 1);
                            finish();
                        } else {
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }

    private void showRpBan() {
        mRpBanTv.setVisibility(View.VISIBLE);
        // The text shows the current state and the action a click will take.
        mRpBanTv.setText(isRpBan ? "本群红包：已禁止领取（点击解除）" : "本群红包：允许领取（点击禁止）");
    }

    private void loadRpBan() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "rpbanlist");
        map.put("groupid", groupId);
        map.put("sign", MapUtils.getSign(map));
        // The reply is the group's ban list: finding userId in it means banned, and a null or
        // empty list means allowed.
        getRxManager().add(Api.getDefault().groupMember(map).compose(RxHelper.LResults())
                .subscribeWith(new PageSubscriber<GroupUser>(false) {
                    @Override
                    protected void _onNext(List<GroupUser> list) {
                        isRpBan = false;
                        if (list != null) {
                            for (GroupUser u : list) {
                                // Every entry is checked and a match anywhere sets true; with ids
                                // u1 and u2 and userId u2, isRpBan ends true.
                                if (userId.equals(u.getUserId())) isRpBan = true;
                            }
                        }
                        showRpBan();
                    }
                }));
    }

    private void setRpBan() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "RPBan");
        map.put("groupid", groupId);
        map.put("targetid", userId);
        // status is the state wanted: isRpBan false sends 1 to ban, and true sends 0 to lift the
        // ban.
        map.put("status", isRpBan ? 0 : 1);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupManagement(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() == 200) {
                            // Flipped only on 200, so the row text follows what the server
                            // accepted; for example, false sends status 1, a 200 comes back,
                            // isRpBan becomes true, and the row reads 已禁止领取.
                            isRpBan = !isRpBan;
                            showRpBan();
                            showPostToast(getString(R.string.rpban_successful));
                        } else {
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }
}

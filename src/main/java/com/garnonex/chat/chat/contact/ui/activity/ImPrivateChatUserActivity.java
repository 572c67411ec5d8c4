/*
 * Shows the profile of one group member, or of a user looked up on the server, and lets the viewer
 * message them, add them as a friend, mute them or remove them from the group. Which start method
 * filled the intent decides what initData reads. initData fills the views and stores the user
 * fields, then attaches the click handlers that use them. The viewer's cached role in the group
 * decides whether the mute and remove controls appear. ban and kickout send signed groupManagement
 * requests and update the screen only when the reply code is 200.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.hss01248.dialog.interfaces.MyItemDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.pelvirex.base.utils.TimeUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * 群成员资料: a group member who is not a friend. Shows how the member joined and any mute, lets
 * the user chat with or add the member, and lets a manager mute or remove a member of lower rank.
 */
public class ImPrivateChatUserActivity extends CommonActivity {
    /**
     * Intent extra keys shared by both start methods and initData; USERID, INVITOR and BANTIME are
     * set only by the GroupUser overload.
     */
    private static final String USER = "user";
    private static final String GROUPUSER = "groupuser";
    private static final String GROUPID = "groupid";
    private static final String INVITOR = "invitor";
    private static final String BANTIME = "bantime";
    private static final String USERID = "userid";
    /** Mute lengths offered to a manager, in minutes; 0 lifts the mute. */
    private static final List<String> BAN_ITEMS = Arrays.asList("10分钟", "1小时", "12小时", "1天", "解除禁言");
    /**
     * Matched to BAN_ITEMS by index, because the bottom sheet's click position indexes this array:
     * position 2 ("12小时") gives 720 minutes. Both lists must keep the same order and length.
     */
    private static final int[] BAN_MINUTES = {10, 60, 720, 1440, 0};

    /**
     * Filled once in initData from whichever extra was sent, then read by the chat and add-friend
     * buttons, ban and kickout.
     */
    private String userId;
    private String groupId;
    private String nickname;
    private String faceurl;
    /** Seconds of mute left. */
    private int bantime;

    /** A user looked up on the server, with no group data. */
    public static void start(Context context, AddFriendBean bean, String groupId) {
        // Sends no GROUPUSER extra, so initData takes its else branch, member stays null and
        // neither mute nor remove is offered.
        Intent intent = new Intent(context, ImPrivateChatUserActivity.class);
        intent.putExtra(USER, bean);
        intent.putExtra(GROUPID, groupId);
        context.startActivity(intent);
    }

    /**
     * invitor is null, a fixed text, or "inviterId,inviter name"; bantime is the seconds of mute
     * left.
     */
    public static void start(Context context, GroupUser groupUser, String groupId, String invitor, int bantime, String userId) {
        Intent intent = new Intent(context, ImPrivateChatUserActivity.class);
        intent.putExtra(GROUPUSER, groupUser);
        intent.putExtra(GROUPID, groupId);
        intent.putExtra(INVITOR, invitor);
        intent.putExtra(BANTIME, bantime);
        intent.putExtra(USERID, userId);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_group_user;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle("详细资料");
        groupId = getIntent().getStringExtra(GROUPID);
        GroupUser member = (GroupUser) getIntent().getSerializableExtra(GROUPUSER);
        String card;
        String account;
        // A GroupUser extra means the second start was used; the id then comes from the separate
        // USERID extra, not from the member object.
        if (member != null) {
            userId = getIntent().getStringExtra(USERID);
            nickname = member.getNickname();
            faceurl = member.getFaceurl();
            card = member.getRemark();
            account = member.getAccount();
        } else {
            AddFriendBean bean = (AddFriendBean) getIntent().getSerializableExtra(USER);
            userId = bean.getUserId();
            nickname = bean.getNickname();
            faceurl = bean.getFaceurl();
            // A looked-up user has no group card, so the remark row falls back to the nickname
            // below.
            card = null;
            account = bean.getAccount();
        }
        ImageLoaderUtils.displayRound(this, (ImageView) findViewById(R.id.friend_header), faceurl);
        TextView name = findViewById(R.id.friend_name);
        // The group card is the main name only when it is set and differs from the nickname. Card
        // "小王" with nickname "Wang" shows "小王" and "昵称:Wang". An empty or equal card shows the
        // nickname alone and hides the second row.
        if (NullUtil.isNotEmpty(card) && !card.equals(nickname)) {
            ((TextView) findViewById(R.id.friend_remark)).setText(card);
            name.setText("昵称:" + nickname);
        } else {
            ((TextView) findViewById(R.id.friend_remark)).setText(nickname);
            name.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.friend_account)).setText("私讯号:" + account);

        String invitor = getIntent().getStringExtra(INVITOR);
        if (NullUtil.isNotEmpty(invitor)) {
            // "inviterId,inviter name" from a manager's lookup, or a fixed text as it is.
            String way = invitor.contains(",") ? invitor.split(",", 2)[1] : invitor;
            // "42," leaves an empty name, so the join-way row stays hidden.
            if (NullUtil.isNotEmpty(way)) {
                findViewById(R.id.ac_join_way).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.im_join_way_tv)).setText(invitor.contains(",") ? way + "邀请进群" : way);
            }
        }

        bantime = getIntent().getIntExtra(BANTIME, 0);
        // With no groupId, or no cached entry for the viewer, the viewer counts as role 0 and gets
        // no manager controls.
        GroupUser me = NullUtil.isEmpty(groupId) ? null : UserManager.getInstance().getGroupUserInfo(UserCache.getUser().getUserid(), groupId);
        int myRole = me == null ? 0 : me.getRole();
        // Managers (role 3 and up) act only on members of lower rank; admins and the owner are never muted.
        boolean canMute = member != null && myRole >= 3 && member.getRole() < 3;
        // Kicking compares the two ranks directly. An owner (4) may remove an admin (3), but may
        // not mute them, since 3 < 3 is false. Two members of equal rank cannot act on each other.
        boolean canKick = member != null && myRole >= 3 && member.getRole() < myRole;
        // A muted member's remaining time shows even to non-managers. The row only becomes
        // clickable when canMute is true.
        if (bantime > 0 || canMute) {
            findViewById(R.id.ac_ll_silence).setVisibility(View.VISIBLE);
            showBan();
        }
        if (canMute) {
            findViewById(R.id.ac_ll_silence).setOnClickListener(v -> DialogUtils.showBottomSheet(BAN_ITEMS, "禁言时长", new MyItemDialogListener() {
                @Override
                public void onItemClick(CharSequence text, int position) {
                    ban(BAN_MINUTES[position]);
                }
            }));
        }
        if (canKick) {
            View kick = findViewById(R.id.im_detail_kick_btn);
            kick.setVisibility(View.VISIBLE);
            kick.setOnClickListener(v -> DialogUtils.show(getString(R.string.im_tips), "确定将该成员移出本群？", new MyDialogListener() {
                @Override
                public void onFirst() {
                }

                @Override
                public void onSecond() {
                    kickout();
                }
            }));
        }

        findViewById(R.id.im_detail_send_btn).setOnClickListener(v -> {
            RongIM.getInstance().startPrivateChat(this, userId, nickname);
            finish();
        });
        findViewById(R.id.im_detail_add_btn).setOnClickListener(v -> {
            Intent intent = new Intent(mContext, ImPrivateChatAddFriendActivity.class);
            intent.putExtra("userId", userId);
            intent.putExtra("nickName", nickname);
            intent.putExtra("faceUrl", faceurl);
            // Request code 119 is the one onActivityResult checks before closing this screen.
            startActivityForResult(intent, 119);
        });
    }

    private void showBan() {
        ((TextView) findViewById(R.id.group_silence_tv)).setText(bantime > 0
                ? "禁言中,约" + TimeUtil.formatTime(bantime * 1000L) + "后解除" : "未禁言");
    }

    private void ban(int minutes) {
        Map<String, Object> map = Api.createMap();
        map.put("action", "ban");
        map.put("groupid", groupId);
        map.put("targetid", userId);
        map.put("bantime", minutes);
        // The sign is computed from the map as filled so far, so it is put after every other
        // field.
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupManagement(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() == 200) {
                            // The new remaining time is taken as the full chosen length: 60
                            // minutes gives 3600 seconds, and 0 gives "未禁言". Nothing counts it
                            // down while the screen is open.
                            bantime = minutes * 60;
                            showBan();
                            showPostToast(minutes == 0 ? "已解除禁言" : "禁言成功");
                        } else {
                            // On a failed reply bantime and the label are left as they were.
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }

    private void kickout() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "kickout");
        map.put("groupid", groupId);
        // This action names its target under "member", where ban uses "targetid".
        map.put("member", userId);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupManagement(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() == 200) {
                            showPostToast(getString(R.string.remove_successful));
                            // After a successful removal the screen closes, because its member
                            // data no longer applies.
                            finish();
                        } else {
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The friend request went out.
        if (resultCode == RESULT_OK && requestCode == 119) {
            finish();
        }
    }
}

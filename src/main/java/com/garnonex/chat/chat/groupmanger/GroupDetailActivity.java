/*
 * Shows one group's settings screen and keeps it in step with the server. initData takes the
 * GroupBean from the intent for the first title and wires each row to its screen or action. Click
 * handlers read mBean, mMembers and myRole at click time, so they see the latest loaded values.
 * Each onResume fetches the group detail, then loadMembers fetches the member list, and showGroup
 * works out the user's role from that list and sets which rows are visible. Until the first member
 * load finishes, myRole is 0 and only member-level rows behave as enabled. The pin and
 * do-not-disturb switches are read from and written to the local RongIM conversation.
 */
package com.garnonex.chat.chat.groupmanger;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.app.AppManager;
import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.api.lister.PageSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsActivity;
import com.garnonex.chat.chat.contact.ui.activity.SetAdminActivity;
import com.garnonex.chat.chat.contact.ui.activity.YshAssistantActivity;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.main.bean.GroupUser;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.utils.ClipboardUtil;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.IntentUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.DemoGridView;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;
import com.garnonex.chat.utils.MapUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 群详情 / 群设置: members, name, bulletin, light apps, join code (a tap copies it), own group
 * nickname, the unclaimed red packets, the managers' tools (admins, transfer, red-packet switch,
 * mute, red-packet ban list, assistant),
 * pin and do-not-disturb, and quitting or dismissing the group. Rows follow the user's role in
 * the group: 4 owner, 3 admin, 0 member.
 */
public class GroupDetailActivity extends CommonActivity {
    public static final String GROUPID = "groupid";
    /**
     * Extra keys written by start and read back in initData.
     */
    public static final String DATA = "data";
    /** Members shown in the grid; the rest are behind "全部群成员". */
    private static final int GRID_MAX = 15;
    /**
     * Matched in onActivityResult together with result code 222 from the name screen.
     */
    private static final int REQUEST_NAME = 1;

    private String groupId;
    /**
     * Replaced by each detail reload in onResume. Until then it is the bean passed to start.
     */
    private GroupBean mBean;
    /**
     * Replaced on each member load. It backs the grid, the profile taps, the role lookup and the
     * lists handed to SelectFriendsActivity.
     */
    private List<GroupUser> mMembers = new ArrayList<>();
    /**
     * Recomputed only in showGroup. Before the first member load it is 0, so the rename row
     * ignores taps and quitting takes the non-owner path.
     */
    private int myRole;

    public static void start(Activity activity, String groupId, GroupBean bean) {
        Intent intent = new Intent(activity, GroupDetailActivity.class);
        intent.putExtra(GROUPID, groupId);
        intent.putExtra(DATA, bean);
        activity.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_group_detail;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        groupId = getIntent().getStringExtra(GROUPID);
        mBean = (GroupBean) getIntent().getSerializableExtra(DATA);
        // The first title uses the passed bean's membercount. showGroup later replaces it with the
        // loaded list's size.
        getToolbar().showback().setTitle("聊天信息(" + mBean.getMembercount() + ")");

        DemoGridView grid = findViewById(R.id.group_member_grid);
        grid.setAdapter(mGridAdapter);
        // Grid positions are mMembers indexes, because the adapter shows the list's first GRID_MAX
        // entries in order.
        grid.setOnItemClickListener((parent, view, position, id) ->
                IntentUtils.GetUserDetail(groupId, mMembers.get(position).getUserId(), this));

        findViewById(R.id.group_member_all).setOnClickListener(v -> {
            Intent intent = new Intent(this, TotalGroupUserActivity.class);
            intent.putExtra("targetId", groupId);
            intent.putExtra("data", mBean);
            startActivity(intent);
        });
        findViewById(R.id.group_add_member).setOnClickListener(v -> selectMembers(SelectFriendsActivity.ISADDGROUPMEMBER));
        findViewById(R.id.group_delete_member).setOnClickListener(v -> selectMembers(SelectFriendsActivity.ISDELETEGROUPMEMBER));
        findViewById(R.id.group_rpban).setOnClickListener(v -> selectMembers(SelectFriendsActivity.ISRPBAN));
        findViewById(R.id.group_name_lin).setOnClickListener(v -> {
            // Non-managers see the name row but tapping it does nothing.
            if (myRole < 3) return;
            Intent intent = new Intent(this, ImGroupNameActivity.class);
            intent.putExtra(ImGroupNameActivity.BUNDLE_NAME, mBean.getName());
            intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
            intent.putExtra("targetId", groupId);
            startActivityForResult(intent, REQUEST_NAME);
        });
        findViewById(R.id.group_notice).setOnClickListener(v -> {
            Intent intent = new Intent(this, ImGroupNoticeActivity.class);
            intent.putExtra(ImGroupNoticeActivity.CREATED, mBean);
            intent.putExtra("conversationType", Conversation.ConversationType.GROUP.getValue());
            intent.putExtra("targetId", groupId);
            startActivity(intent);
        });
        findViewById(R.id.group_app).setOnClickListener(v -> GroupAppActivity.start(this, mBean));
        findViewById(R.id.group_token_lin).setOnClickListener(v -> {
            // Copies the token of the current mBean, which onResume may have refreshed since the
            // screen opened.
            ClipboardUtil.getInstance().copyText("群口令", mBean.getToken());
            showPostToast("群口令已复制");
        });
        findViewById(R.id.group_nickname_lin).setOnClickListener(v -> {
            Intent intent = new Intent(this, UpdateNameActivity.class);
            intent.putExtra(UpdateNameActivity.UPDATE, 503);
            intent.putExtra(UpdateNameActivity.TARGETID, groupId);
            intent.putExtra(UpdateNameActivity.BUNDLE, mBean.getNickname());
            startActivity(intent);
        });
        findViewById(R.id.group_rp_notice).setOnClickListener(v -> RpNoticeActivity.start(this, groupId));
        findViewById(R.id.group_wepay_rp_notice).setOnClickListener(v -> WePayRpNoticeActivity.start(this, groupId));
        findViewById(R.id.group_set_admin).setOnClickListener(v -> SetAdminActivity.start(this, mBean));
        findViewById(R.id.group_transfer).setOnClickListener(v -> {
            Intent intent = new Intent(this, TotalGroupUserActivity.class);
            intent.putExtra("targetId", groupId);
            intent.putExtra("data", mBean);
            intent.putExtra("transfer", true);
            startActivity(intent);
        });
        findViewById(R.id.group_red_switch).setOnClickListener(v -> RedSwitchActivity.start(this, groupId));
        findViewById(R.id.group_silence).setOnClickListener(v -> GroupSilenceActivity.start(this, mBean));
        findViewById(R.id.group_assistant).setOnClickListener(v -> YshAssistantActivity.start(this, mBean));
        // Both the dialog text and, in quit, the action follow myRole at tap time: the owner is
        // asked to dismiss, everyone else to quit.
        findViewById(R.id.group_quit_btn).setOnClickListener(v -> DialogUtils.show(getString(R.string.im_tips),
                myRole == 4 ? "解散后所有成员将被移出本群，是否解散？" : "退出后将不再接收本群消息，是否退出？", new MyDialogListener() {
                    @Override
                    public void onFirst() {
                    }

                    @Override
                    public void onSecond() {
                        quit();
                    }
                }));

        SwitchButton top = findViewById(R.id.sw_group_top);
        SwitchButton notify = findViewById(R.id.sw_group_notfaction);
        // The switches get their stored state before their listeners are attached, so setting them
        // here writes nothing back. On error no listeners are attached and toggling changes
        // nothing in RongIM.
        RongIM.getInstance().getConversation(Conversation.ConversationType.GROUP, groupId, new RongIMClient.ResultCallback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                // A null conversation leaves both switches at their layout defaults, but the
                // listeners are still attached.
                if (conversation != null) {
                    top.setChecked(conversation.isTop());
                    notify.setChecked(conversation.getNotificationStatus() == Conversation.ConversationNotificationStatus.DO_NOT_DISTURB);
                }
                top.setOnCheckedChangeListener((b, isChecked) ->
                        RongIM.getInstance().setConversationToTop(Conversation.ConversationType.GROUP, groupId, isChecked, null));
                notify.setOnCheckedChangeListener((b, isChecked) ->
                        RongIM.getInstance().setConversationNotificationStatus(Conversation.ConversationType.GROUP, groupId,
                                isChecked ? Conversation.ConversationNotificationStatus.DO_NOT_DISTURB : Conversation.ConversationNotificationStatus.NOTIFY, null));
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
    }

    /** Every screen opened from here may change the group, so it is read again on each return. */
    @Override
    protected void onResume() {
        super.onResume();
        Map<String, Object> map = Api.createMap();
        map.put("action", "detail");
        map.put("groupid", groupId);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().group(map).compose(RxHelper.handleResults())
                .subscribeWith(new BaseSubscriber<GroupBean>() {
                    @Override
                    protected void _onNext(GroupBean bean) {
                        // The old count is read before mBean is replaced. An open chat is told
                        // only when the number changed: 20 to 21 posts 21.
                        int count = mBean.getMembercount();
                        mBean = bean;
                        // The fresh bean also goes to UserManager so other screens read the
                        // updated group.
                        UserManager.getInstance().updateGroup(bean);
                        if (count != bean.getMembercount()) {
                            getRxManager().post(ConversationActivity.UPDATA_PERSON, bean.getMembercount());
                        }
                        // Members load only after the detail arrives, so showGroup always pairs
                        // the new member list with the new bean.
                        loadMembers();
                    }
                }));
    }

    /** A new name shows here at once, and the open chat reads the group again for its title. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_NAME && resultCode == 222) {
            // The new name goes into mBean, so the next tap on the row starts from it even before
            // onResume reloads the group.
            mBean.setName(data.getStringExtra(ImGroupNameActivity.GROUPNAME));
            ((TextView) findViewById(R.id.group_name_tv)).setText(mBean.getName());
            getRxManager().post(ConversationActivity.UPDATA_ALL, mBean.getMembercount());
        }
    }

    private void loadMembers() {
        Map<String, Object> map = Api.createMap();
        map.put("action", "member");
        map.put("groupid", groupId);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupMember(map).compose(RxHelper.LResults())
                .subscribeWith(new PageSubscriber<GroupUser>(false) {
                    @Override
                    protected void _onNext(List<GroupUser> list) {
                        // A null reply becomes an empty list. The grid is then empty and the role
                        // falls back to 0.
                        mMembers = list == null ? new ArrayList<>() : list;
                        // The list is saved in UserManager under this groupId before the screen
                        // redraws.
                        UserManager.getInstance().saveGroupUsers(mMembers, groupId);
                        showGroup();
                    }
                }));
    }

    private void showGroup() {
        // Starting from 0 means a user absent from the list is treated as a plain member. A role
        // of 3 shows the management section but hides the set-admin, transfer and red-packet
        // switch rows.
        myRole = 0;
        for (GroupUser u : mMembers) {
            if (u.getUserId().equals(UserCache.getUser().getUserid())) myRole = u.getRole();
        }
        boolean manager = myRole >= 3;
        boolean owner = myRole == 4;
        // The title now shows the size of the loaded list, which may differ from the server's
        // membercount.
        getToolbar().setTitle("聊天信息(" + mMembers.size() + ")");
        mGridAdapter.notifyDataSetChanged();
        ((TextView) findViewById(R.id.group_name_tv)).setText(mBean.getName());
        ((TextView) findViewById(R.id.group_nickname_tv)).setText(mBean.getNickname());
        ((TextView) findViewById(R.id.group_token_tv)).setText(mBean.getToken());
        // Adding members is open to managers, or to anyone when the group bean's isInviteUser is
        // true.
        findViewById(R.id.group_add_member).setVisibility(manager || mBean.isInviteUser() ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_delete_member).setVisibility(manager ? View.VISIBLE : View.GONE);
        // Boolean.TRUE.equals treats a missing config flag as off.
        findViewById(R.id.group_rp_notice).setVisibility(Boolean.TRUE.equals(UserCache.getAppConfig().getIsshowMFRP()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_wepay_rp_notice).setVisibility(Boolean.TRUE.equals(UserCache.getAppConfig().getIsshow5Upay()) ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_manage_lin).setVisibility(manager ? View.VISIBLE : View.GONE);
        // Roles and the red-packet rights are set by the owner only (setrole).
        findViewById(R.id.group_set_admin).setVisibility(owner ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_transfer).setVisibility(owner ? View.VISIBLE : View.GONE);
        findViewById(R.id.group_red_switch).setVisibility(owner ? View.VISIBLE : View.GONE);
        ((TextView) findViewById(R.id.group_quit_btn)).setText(owner ? "解散群组" : "删除并退出");
    }

    /** flag is one of SelectFriendsActivity's modes: add members, remove members, red-packet ban. */
    private void selectMembers(String flag) {
        Intent intent = new Intent(this, SelectFriendsActivity.class);
        intent.putExtra(SelectFriendsActivity.GROUPID, groupId);
        // The members go in an ArrayList so the extra is serializable whatever List type the
        // loader returned. The mode flag becomes a boolean extra under its own key.
        intent.putExtra(SelectFriendsActivity.GROUPDATA, new ArrayList<>(mMembers));
        intent.putExtra(flag, true);
        startActivity(intent);
    }

    private void quit() {
        Map<String, Object> map = Api.createMap();
        // Dismissing deletes the group for everyone and only the owner (4) sends it; every other
        // role sends quit.
        map.put("action", myRole == 4 ? "dismiss" : "quit");
        map.put("groupid", groupId);
        map.put("sign", MapUtils.getSign(map));
        getRxManager().add(Api.getDefault().groupManagement(map).compose(RxHelper.applySchedulers())
                .subscribeWith(new BaseSubscriber<SimpleRes>() {
                    @Override
                    protected void _onNext(SimpleRes res) {
                        if (res.getCode() == 200) {
                            // On success the local conversation is removed. The open group chat is
                            // closed as well as this screen, so going back does not land in a
                            // group the user has left.
                            RongIM.getInstance().removeConversation(Conversation.ConversationType.GROUP, groupId, null);
                            AppManager.getAppManager().finishActivity(ConversationActivity.class);
                            finish();
                        } else {
                            showErrorToast(res.getMessage());
                        }
                    }
                }));
    }

    private final BaseAdapter mGridAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            // Caps the grid: with 40 members only the first 15 cells are built, and the rest are
            // reached through the full-member screen.
            return Math.min(mMembers.size(), GRID_MAX);
        }

        @Override
        public GroupUser getItem(int position) {
            return mMembers.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled cell is reused and only its icon and name are rebound.
            View view = convertView != null ? convertView
                    : getLayoutInflater().inflate(R.layout.im_item_group_detail_member, parent, false);
            GroupUser u = getItem(position);
            ImageLoaderUtils.displayRound(GroupDetailActivity.this, (ImageView) view.findViewById(R.id.member_icon), u.getFaceurl());
            ((TextView) view.findViewById(R.id.member_name)).setText(NullUtil.isEmpty(u.getRemark()) ? u.getNickname() : u.getRemark());
            return view;
        }
    };
}

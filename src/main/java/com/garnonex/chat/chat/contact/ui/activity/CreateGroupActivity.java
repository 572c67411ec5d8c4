/*
 * Lets the user name a new group made up of friends picked on an earlier screen. The friend list
 * arrives as a serializable intent extra, and initData turns it into member ids with the current
 * user first. The OK click validates the name, joins the ids with commas and hands both to the
 * presenter's createGroup. When the presenter returns the group through getGroup, the group
 * conversation opens and the selection screen is closed.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.pelvirex.base.app.AppManager;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.contract.CreateGroupContract;
import com.garnonex.chat.chat.contact.presenter.CreateGroupImpl;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.GroupBean;

import io.rong.imkit.RongIM;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imkit.widget.AsyncImageView;
import io.rong.imlib.model.Conversation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import skin.support.widget.SkinCompatEditText;

/**
 * <p>文件描述：创建群界面<p>
 */
public class CreateGroupActivity extends CommonActivity<CreateGroupContract.View, CreateGroupImpl>
        implements CreateGroupContract.View {

    AsyncImageView mImImgGroupPortrait;
    SkinCompatEditText mImCreateGroupname;
    Button mImCreateOk;
    /**
     * Member user ids in order: the current user, then each friend; the list stays empty when no
     * friends were passed.
     */
    private List<String> groupIds = new ArrayList<>();
    private String mGroupName, mGroupId;
    private static final String GROUPMEMBER = "GroupMember";

    public static void start(Context context, List<Friend> friendList) {
        Intent intent = new Intent(context, CreateGroupActivity.class);
        // The cast requires the passed list to be Serializable, such as an ArrayList.
        intent.putExtra(GROUPMEMBER, (Serializable) friendList);
        context.startActivity(intent);
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_contact_create_group;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.im_creat_group);
//      默认把自己传过去
        List<Friend> arrayList = (List<Friend>) getIntent().getSerializableExtra
                (GROUPMEMBER);
        // With no friends, the current user is not added either, so the id string sent later is
        // empty.
        if (arrayList != null && arrayList.size() > 0) {
            groupIds.add(UserCache.getUser().getUserid());
            for (Friend friend : arrayList) {
                groupIds.add(friend.getUserId());
            }
        }
    }

    public void onClick(View view) {
        // The portrait view is bound to this method too but has no case here, so its clicks do
        // nothing.
        switch (view.getId()) {
            case R.id.im_create_ok:
                mGroupName = mImCreateGroupname.getText().toString().trim();
                if (TextUtils.isEmpty(mGroupName)) {
                    showErrorTip(getString(R.string.group_name_not_is_null));
                } else {
                    // Names must be at least two characters; a name that AndroidEmoji.isEmoji
                    // reports as emoji and that is at most two chars long gets the same message.
                    if (mGroupName.length() == 1) {
                        showErrorTip(getString(R.string.group_name_size_is_one));
                        return;
                    } else {
                        if (AndroidEmoji.isEmoji(mGroupName) && mGroupName.length() <= 2) {
                            showErrorTip(getString(R.string.group_name_size_is_one));
                            return;
                        }
                        // Ids a, b and c join to "a,b,c" once the trailing comma is cut; an empty
                        // list gives "".
                        StringBuilder stringBuilder = new StringBuilder();
                        for (int i = 0; i < groupIds.size(); i++) {
                            stringBuilder.append(groupIds.get(i) + ",");
                        }
                        mGroupId = stringBuilder.length() > 0
                                ? stringBuilder.substring(0, stringBuilder.length() - 1) : "";
                        mPresenter.createGroup(mGroupName, mGroupId);
                    }
                }
                break;
        }
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void getGroup(GroupBean model) {
        RongIM.getInstance().startConversation(mContext, Conversation.ConversationType.GROUP, model
                .getGroupId(), model.getName());
        // Closes the friend-selection screen through AppManager before the no-argument
        // finishActivity call.
        AppManager.getAppManager().finishActivity(SelectFriendsActivity.class);
        AppManager.getAppManager().finishActivity();
    }

    @Override
    public void sendSuccess() {
        showLongToast(R.string.create_group_success);

    }

    @Override
    public CreateGroupContract.View attachPresenterView() {
        return this;
    }


}

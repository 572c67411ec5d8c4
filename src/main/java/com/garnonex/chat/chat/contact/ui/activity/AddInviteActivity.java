/*
 * Invites phone contacts by SMS. initData reuses the friend-picker layout with the search row
 * hidden, builds an InviteAdapter around the toolbar's right button and the selection layout, and
 * requests contact permissions; only when granted does the presenter load contacts, which come
 * back through getInvite. Pressing the right button gathers the checked rows, joins their phone
 * numbers and opens the SMS app with the invite text.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.DefaultItemAnimator;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.luck.picture.lib.permissions.RxPermissions;
import com.youzan.titan.TitanRecyclerView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.adapter.InviteAdapter;
import com.garnonex.chat.chat.contact.bean.AddInviteBean;
import com.garnonex.chat.chat.contact.contract.AddInviteContract;
import com.garnonex.chat.chat.contact.presenter.AddInviteImpl;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.server.pinyin.SideBar;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 邀请用户注册
 */
public class AddInviteActivity extends CommonActivity<AddInviteContract.View, AddInviteImpl> implements AddInviteContract.View, View.OnClickListener {
    /**
     * Default SMS body, used when no "invite" preference is stored.
     */
    public static final String contentStr = "我正在使用私讯，一款为有共同兴趣爱好用户打造的聊天交友工具";
    TitanRecyclerView mLiveRv;
    LinearLayout mLlSelectedFriends;//列表

    TextView mGroupDialog;
    SideBar mSidrbar;

    private InviteAdapter mAdapter;
    /**
     * Handed to InviteAdapter at construction; this class never adds to it itself.
     */
    private List<AddInviteBean> sourceDataList = new ArrayList<>();
    private SmsManager sManage;

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_contact_select_friends;
    }

    public static void start(Context context) {

        Intent intent = new Intent(context, AddInviteActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        getToolbar()
                .showback()
                .setTitle("邀请手机联系人");
        // The right button becomes the confirm action; its clicks reach onClick below.
        getToolbar().setRightButtonIcon(R.string.im_ok);
        // The shared layout's search row is hidden because this screen has no search.
        findViewById(R.id.search_rl).setVisibility(View.GONE);
        mSidrbar.setTextView(mGroupDialog);
        mAdapter = new InviteAdapter(getToolbar().getRightButton(), sourceDataList,mLlSelectedFriends,this);
        mSidrbar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mAdapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    mLiveRv.getLayoutManager().scrollToPosition(position);
                }
            }
        });
        mLiveRv.setAdapter(mAdapter);
        // Contacts are only loaded from the permission callback, so nothing shows until the user
        // grants access.
        getPermissions();
        mLiveRv.setItemAnimator(new DefaultItemAnimator());
        getToolbar().setRightButtOnClickLinster(this);
        sManage = SmsManager.getDefault();
    }

    private void getPermissions() {
        RxPermissions rxPermissions = new RxPermissions(this);
        // Registering with the rx manager ties the subscription to the activity's lifetime
        // handling.
        getRxManager().add(rxPermissions.request(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS).subscribe(new Consumer<Boolean>() {
            @Override
            public void accept(Boolean aBoolean) throws Exception {
                if (aBoolean) {
                    mPresenter.getContactUser();

                } else {
                    // On denial the list stays empty and only a toast explains why.
                    showErrorToast("权限已拒绝，无法获取通讯录好友…");
                }
            }
        }));
    }

    @Override
    public void showErrorTip(String msg) {
        showErrorToast(msg);
    }

    @Override
    public void getInvite(List<AddInviteBean> addFriendBeanList) {

        // The sidebar appears only when at least one contact came back.
        if (addFriendBeanList.size() > 0) {
            mSidrbar.setVisibility(View.VISIBLE);
        }
        mAdapter.addDataEnd(addFriendBeanList);
    }

    @Override
    public void onClick(View v) {
        List<AddInviteBean> list = new ArrayList<>();
        for (int i = 0; i < mAdapter.getItemCount(); i++) {
            // getmCBFlag holds one Boolean per row, indexed like the adapter, telling whether that
            // row is checked.
            if ((Boolean) mAdapter.getmCBFlag().get(i)) {
                list.add(mAdapter.getItem(i));
            }
        }
        // With nothing checked the button does nothing.
        if (list.size() == 0) {
            return;
        }
        // A stored "invite" preference overrides the default text.
        String content = SPUtil.getString(this, "invite", contentStr);
        Intent intent = getSendSmsIntent(getPhoneNums(list), content);
        startActivity(intent);
    }

    /**
     * 获取发短信的intent
     *
     * @param num 发送短信的号码
     * @param sms 短信内容
     * @return Intent 发短信的intent
     */
    public Intent getSendSmsIntent(String num, String sms) {
        // ACTION_SENDTO with an smsto: URI opens an SMS composer addressed to the numbers, and the
        // sms_body extra pre-fills the message.
        String uri = "smsto:" + num;
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(uri));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("sms_body", sms);
        return intent;
    }

    private String getPhoneNums(List<AddInviteBean> list) {
        // Returns null for an empty list; onClick never reaches this with one because it returns
        // early.
        if (list==null||list.size() == 0) {
            return null;
        }
        StringBuffer stringBuffer = new StringBuffer();
        for (AddInviteBean addInviteBean : list) {
            // Numbers are joined with ";" as separator, e.g. "123" and "456" give "123;456;" here.
            stringBuffer.append(addInviteBean.getPhone()).append(";");
        }
        if (stringBuffer.length() > 0) {
            // Drops the trailing ";", turning "123;456;" into "123;456"; the length check avoids
            // deleting from an empty buffer.
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }
        return stringBuffer.toString();
    }

    @Override
    public AddInviteContract.View attachPresenterView() {
        return this;
    }
}

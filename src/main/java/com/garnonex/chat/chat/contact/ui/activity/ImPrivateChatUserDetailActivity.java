/*
 * Shows one user's profile, identified by the id passed in the launch intent. initData hides the
 * name, detail and join-way sections and the toolbar's right button, then asks the server for that
 * user's info. On success it fills in the nickname, the account and a round avatar, and reveals
 * the detail section. The fetched bean is kept in userInfo, which both the avatar tap (full-size
 * image pager) and addFriend (add-friend screen, request code 119) read. When that screen comes
 * back with RESULT_OK for code 119, this screen closes as well.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.contact.bean.AddFriendBean;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.widget.BigImagePagerActivity;
import com.garnonex.chat.utils.MapUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ImPrivateChatUserDetailActivity extends CommonActivity {
    /**
     * Intent extra key, with the value "userId", under which start stores the target id and
     * initData reads it back.
     */
    public static final String TARGETID = "userId";
    ImageView mFriendHeader;
    TextView mFriendRemark;
    TextView mFriendAccount;
    TextView mFriendName;
    TextView mJoinWayTv;
    LinearLayout mJoinWay;
    LinearLayout mImChatDetailLin;
    Button mImDetailAddBtn;
    LinearLayout mSilenceline;
    LinearLayout mSilencelin;
    TextView mSilenceTv;
    private AddFriendBean userInfo;
    private String userid;

    public static void start(Context context, String targId) {
        Intent intent = new Intent(context, ImPrivateChatUserDetailActivity.class);
        intent.putExtra(TARGETID, targId);
        context.startActivity(intent);
    }


    @Override
    public int setLayoutId() {
        return R.layout.im_activity_chat_user;
    }

    @Override
    public void initData() {
        // This is null if the activity was started without the extra, and it is sent as-is as
        // "targetid".
        userid = getIntent().getStringExtra(TARGETID);
        getToolbar().showback().setTitle("详细资料");
        mFriendName.setVisibility(View.GONE);
        mImChatDetailLin.setVisibility(View.GONE);
        mJoinWay.setVisibility(View.GONE);
        findViewById(R.id.right_btn).setVisibility(View.GONE);
        /**
         * 返回
         */
        findViewById(R.id.left_btn).setOnClickListener(v -> {
            finish();
        });
        Map<String, Object> params = Api.createMap();
        params.put("action", "getinfo");
        params.put("targetid", userid);
        // The sign is computed from the map after "action" and "targetid" are already in it.
        params.put("sign", MapUtils.getSign(params));
        getRxManager().add(Api.getDefault().userinfo(params).compose(RxHelper.handleResults()).subscribeWith(new BaseSubscriber<AddFriendBean>(true) {
            @Override
            protected void _onNext(AddFriendBean addFriendBean) {
                // The detail section stays hidden until a result arrives, so a failed request
                // leaves it hidden.
                mImChatDetailLin.setVisibility(View.VISIBLE);
                userInfo = addFriendBean;
                mFriendRemark.setText(addFriendBean.getNickname());
                mFriendAccount.setText("私讯号:" + addFriendBean.getAccount());
                ImageLoaderUtils.displayRound(ImPrivateChatUserDetailActivity.this, mFriendHeader, userInfo.getFaceurl());
            }
        }));
        // This handler reads userInfo, which is only set once the request above has succeeded.
        mFriendHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> imageList = new ArrayList<>();
                // The pager gets the bean's imageurl, while the round avatar above uses faceurl,
                // so the two can show different images.
                imageList.add(userInfo.getImageurl());
                String imageName=userInfo.getNickname();
                BigImagePagerActivity.startImagePagerActivity(ImPrivateChatUserDetailActivity.this, imageList, 0, null, imageName, false);
            }
        });
    }

    /**
     * Passes the fetched user's id, nickname and face URL to the add-friend screen, using request
     * code 119, which onActivityResult checks for.
     */
    public void addFriend(View view) {
        Intent intent = new Intent(mContext, ImPrivateChatAddFriendActivity.class);
        intent.putExtra("userId", userInfo.getUserId());
        intent.putExtra("nickName", userInfo.getNickname());
        intent.putExtra("faceUrl", userInfo.getFaceurl());
        startActivityForResult(intent, 119);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: only a successful return from the add-friend request closes this
        // screen, and other results or codes leave it open.
        if (resultCode == RESULT_OK && requestCode == 119) {
            finish();
        }
    }

    /**
     * This screen has no presenter view, so it returns null.
     */
    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}

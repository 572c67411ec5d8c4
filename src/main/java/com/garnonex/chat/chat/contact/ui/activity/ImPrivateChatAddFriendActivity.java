/*
 * Shows the send-friend-request screen for one target user, whose avatar URL, nickname and id come
 * in as intent extras read in initData. The userId stored there is the state that addFriend
 * depends on. addFriend builds a signed parameter map, sends it through Api on an IO thread and
 * handles the reply on the main thread. On code 200 it returns RESULT_OK to the caller and closes;
 * any other code shows the server message and leaves the screen open.
 */
package com.garnonex.chat.chat.contact.ui.activity;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.ImageLoaderUtils;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

//添加好友界面
public class ImPrivateChatAddFriendActivity extends CommonActivity {

    /**
     * Callers can use this as the request code; this screen sets RESULT_OK only after the server
     * accepts the request.
     */
    public static final int ADD_FRIEND_REQUEST_CODE = 119;
    @BindView(R.id.friend_header)
    ImageView friendHeader;
    @BindView(R.id.name_tv)
    TextView friendName;
    @BindView(R.id.des)
    EditText desET;

    private String userId;

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_add_friend;
    }

    //-------- lifecycle begin ---------//
    @Override
    public void initData() {
        findViewById(R.id.left_btn).setOnClickListener(v -> {
            finish();
        });
        desET.setHint("你好，我是" + UserCache.getUser().getNickname());
        ImageLoaderUtils.displayRound(this,friendHeader,getIntent().getStringExtra("faceUrl"));
        friendName.setText(getIntent().getStringExtra("nickName"));
        userId = getIntent().getStringExtra("userId");
        // Only the id is checked, because the request cannot be sent without it; the screen stays
        // open and addFriend refuses to send.
        if(NullUtil.isEmpty(userId)){
            showErrorToast("数据出现异常，请重试");
        }
    }

    public void addFriend(final View view) {
        if (NullUtil.isEmpty(userId)) {
            showErrorToast("数据异常，请退出界面重试");
            return;
        }
        String remark = desET.getText().toString();
        // When the text is empty, the hint text is sent as the remark instead.
        if (NullUtil.isEmpty(remark)) {
            remark = desET.getHint().toString();
        }
        Map<String, Object> addFriendMap = Api.createMap();
        addFriendMap.put("action", "add");
        addFriendMap.put("remark", remark);
        addFriendMap.put("targetid", userId);
        addFriendMap.put("from", 0);
        // The signature is computed from the map passed in, so it is added after every other
        // parameter.
        addFriendMap.put("sign", MapUtils.getSign(addFriendMap));
        // Adding the subscription to the activity's Rx manager ties the request to this screen's
        // lifecycle handling.
        getRxManager().add(Api.getDefault().addFriends(addFriendMap).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeWith(new BaseSubscriber<SimpleRes>() {
            @Override
            protected void _onNext(SimpleRes simpleRes) {
                // Only 200 counts as success; any other code keeps the screen open so the user can
                // retry.
                if (simpleRes.getCode() == 200) {
                    showShortToast("验证申请发送成功,请等待对方通过");
                    setResult(Activity.RESULT_OK);
                    finish();
                } else {
                    showErrorToast(simpleRes.getMessage());
                }
            }
        }));
    }


    /**
     * This screen has no presenter, so it returns no view for one.
     */
    @Override
    public BaseView attachPresenterView() {
        return null;
    }
    //-------- logic end ---------//

}

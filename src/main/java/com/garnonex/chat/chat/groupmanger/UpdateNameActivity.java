/*
 * Edits one name in one of three modes chosen by the int extra UPDATE: 501 changes the signed-in
 * user's nickname, 502 changes a friend's remark and description, and 503 sets a remark for a
 * group. initData reads the extras, sets the toolbar title and prefills the edit fields, so those
 * view fields must already be bound when it runs. onClick builds a request map for the current
 * mode and appends a sign. It sends the map through Api and, on success, updates local caches,
 * posts an event through getRxManager for other screens, and closes the activity.
 */
package com.garnonex.chat.chat.groupmanger;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.L;
import com.pelvirex.base.utils.NullUtil;
import com.velnetor.rplib.JrmfRpClient;
import com.velnetor.rplib.http.model.BaseModel;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.bean.Friend;
import com.garnonex.chat.chat.main.bean.RemarkBean;
import com.garnonex.chat.chat.utils.RxHelper;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Map;

import skin.support.widget.SkinCompatEditText;

public class UpdateNameActivity extends CommonActivity implements View.OnClickListener {

    /**
     * Holds the friend id in mode 502 and the group id in mode 503, both read from the TARGETID
     * extra; it stays null in mode 501.
     */
    private String targetid;
    SkinCompatEditText mUpdateName;
    SkinCompatEditText mUpdateDes;
    LinearLayout mUpdateDeslin;
    TextView mUpdateTipsTv;
    /**
     * Mode read from the UPDATE extra. When the extra is absent it is 0, no branch in initData or
     * onClick matches, and pressing finish sends nothing.
     */
    private int mFlag;
    /**
     * Intent extra keys: DESCRIBE carries the old description, BUNDLE the old name, TARGETID the
     * friend or group id, and UPDATE the mode.
     */
    public static final String DESCRIBE = "describe";
    public static final String BUNDLE = "bundle";
    public static final String TARGETID = "targetid";
    public static final String UPDATE = "updatename";

    @Override
    public int setLayoutId() {
        return R.layout.activity_update_name;
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public void initData() {
        mFlag = getIntent().getIntExtra(UPDATE, 0);
        if (mFlag == 501) {
            getToolbar().showback().setTitle(R.string.update_name);
            mUpdateTipsTv.setText("昵称");
            mUpdateName.setText(UserCache.getUser().getNickname());
            // Moves the cursor to the end of the prefilled nickname so typing appends to it.
            mUpdateName.setSelection(UserCache.getUser().getNickname().length());
        } else if (mFlag == 502) {
            getToolbar().showback().setTitle(R.string.im_update_remark);
            // Only mode 502 shows the description row. Its field is prefilled from DESCRIBE when
            // that extra is present and non-empty.
            mUpdateDeslin.setVisibility(View.VISIBLE);
            targetid = getIntent().getStringExtra(TARGETID);
            mUpdateName.setText(getIntent().getStringExtra(BUNDLE));
            // The cursor is placed only when the old remark is non-empty.
            if (NullUtil.isNotEmpty(getIntent().getStringExtra(BUNDLE)))
                mUpdateName.setSelection(getIntent().getStringExtra(BUNDLE).length());
            if (getIntent().hasExtra(DESCRIBE)) {
                if (NullUtil.isNotEmpty(getIntent().getStringExtra(DESCRIBE)))
                    mUpdateDes.setText(getIntent().getStringExtra(DESCRIBE));
            }
        } else if (mFlag == 503) {
            getToolbar().showback().setTitle(R.string.im_update_group_remark);
            mUpdateTipsTv.setText("群昵称");
            mUpdateDeslin.setVisibility(View.GONE);
            mUpdateName.setText(getIntent().getStringExtra(BUNDLE));
            targetid = getIntent().getStringExtra(TARGETID);
            mUpdateName.setText(getIntent().getStringExtra(BUNDLE));
            mUpdateName.setSelection(getIntent().getStringExtra(BUNDLE).length());
        }
        // The finish button is wired after the prefill, so onClick always sees the mode already
        // set.
        findViewById(R.id.update_btn_finish).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both fields are trimmed; the description value matters only in mode 502.
        final String newName = mUpdateName.getText().toString().trim();
        final String des = mUpdateDes.getText().toString().trim();
        Map<String, Object> map = Api.createMap();

        // Mode 501 sends nothing when the trimmed nickname is empty, so the screen simply stays
        // open.
        if (mFlag == 501 && NullUtil.isNotEmpty(newName)) {
            map.put("action", "update");
            map.put("nickname", newName);
            // getSign receives the map with every other field already in place; all three branches
            // keep this order.
            map.put("sign", MapUtils.getSign(map));
            // The nickname change goes through the register endpoint with action update, and the
            // response passes through RxHelper.handleResults before reaching _onNext.
            getRxManager().add(Api.getDefault().register(map)
                    .compose(RxHelper.<RegisterBean>handleResults())
                    .subscribeWith(new BaseSubscriber<RegisterBean>() {
                        @Override
                        protected void _onNext(RegisterBean bean) {
                            showLongToast("昵称修改成功");
                            // Only the nickname of the cached user is replaced, taken from the
                            // server's reply rather than the typed text, and saveCache persists
                            // the updated bean.
                            RegisterBean user = UserCache.getUser();
                            user.setNickname(bean.getNickname());
                            UserCache.saveCache(user);
                            // Users whose isPrivacy flag is set skip the JrmfRpClient profile
                            // update. Its failure callback is empty, so the local change stands
                            // either way.
                            if (!user.isPrivacy())
                                JrmfRpClient.updateUserInfo(user.getUserid(), user.getThirdtoken(), user.getNickname(), user.getFaceurl(), new OkHttpModelCallBack<BaseModel>() {
                                    @Override
                                    public void onSuccess(BaseModel t) {
                                        L.d(t.respmsg);
                                    }

                                    @Override
                                    public void onFail(String errorMsg) {
                                    }
                                });
                            // Posts the NAME event with value 1 before finishing, so listeners can
                            // refresh the shown nickname.
                            getRxManager().post("NAME", 1);
                            finish();
                        }
                    }));

        }

        if (mFlag == 502) {
            map.put("action", "remark");
            // An empty remark or description is left out of the map instead of being sent as an
            // empty string. For example, a new remark with a blank description sends only action,
            // remark, targetid and the sign.
            if (NullUtil.isNotEmpty(newName))
                map.put("remark", newName);
            if (NullUtil.isNotEmpty(des))
                map.put("descript", des);
            map.put("targetid", targetid);
            map.put("sign", MapUtils.getSign(map));

            getRxManager().add(Api.getDefault().addFriends(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseSubscriber<SimpleRes>() {
                        @Override
                        protected void _onNext(SimpleRes simpleRes) {
                            // Only code 200 counts as success; any other code shows the server
                            // message and keeps the screen open.
                            if (simpleRes.getCode() == 200) {
                                showLongToast("修改成功");
                                // The local Friend record is updated only when a description was
                                // typed. The remark itself is not written to UserManager here but
                                // carried in the posted RemarkBean.
                                if (NullUtil.isNotEmpty(des)) {
                                    //更新本地数据
                                    Friend friend = UserManager.getInstance().getFriend(targetid);
                                    friend.setDescript(des);
                                    UserManager.getInstance().updateFriend(friend);
                                }

                                RemarkBean remarkBean = new RemarkBean(newName, des);
                                // The isFromConv extra picks the event name, so the screen that
                                // opened this one receives the matching update.
                                if (getIntent().getBooleanExtra("isFromConv", false)) {
                                    getRxManager().post("updatafriendremark", remarkBean);
                                } else {
                                    getRxManager().post("updatefriendname", remarkBean);
                                }
                                finish();

                            } else {
                                showErrorToast(simpleRes.getMessage());
                            }
                        }
                    }));
        }
        if (mFlag == 503) {
            map.put("action", "setremark");
            // Unlike mode 502, the remark is sent here even when it is empty.
            map.put("remark", newName);
            map.put("groupid", targetid);
            map.put("sign", MapUtils.getSign(map));
            getRxManager().add(Api.getDefault().groupManagement(map)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new BaseSubscriber<SimpleRes>() {
                        @Override
                        protected void _onNext(SimpleRes simpleRes) {
                            if (simpleRes.getCode() == 200) {
                                showLongToast("群昵称修改成功");
                                // Posts the new group remark under the update event for the
                                // opening screen.
                                getRxManager().post("update", newName);
                                finish();
                            } else {
                                showErrorToast(simpleRes.getMessage());
                            }
                        }
                    }));
        }

    }
}

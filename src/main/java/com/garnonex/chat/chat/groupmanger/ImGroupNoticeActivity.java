/*
 * Shows a group's announcement from a GroupBean passed under CREATED and lets group managers edit
 * and post it. initData decides editability through UserManager.isManager; non-managers get a
 * read-only field and no submit button. A manager confirms in a dialog, then a signed setbulltin
 * request is sent. The activity finishes on code 200 and shows the server message otherwise. An
 * emoji-normalizing TextWatcher runs on every edit.
 */
package com.garnonex.chat.chat.groupmanger;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.hss01248.dialog.interfaces.MyDialogListener;
import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.chat.main.bean.GroupBean;
import com.garnonex.chat.chat.utils.DialogUtils;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;

import java.util.Map;

public class ImGroupNoticeActivity extends CommonActivity implements TextWatcher{

    /**
    * 传递群信息 (GroupBean) 的键
    */
    public static final String CREATED = "isCreate";
    /**
     * Filled in initData from the Intent. The launching Intent must carry a GroupBean under
     * CREATED, since initData dereferences it without a check.
     */
    private GroupBean mBean = null;
    EditText mEdit ;
    Button mSubmit;
    Conversation.ConversationType mConversationType;
    String mTargetId;
    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_group_notice;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.group_announcement);

        mBean = (GroupBean) getIntent().getSerializableExtra(CREATED);
        mEdit = ((EditText) findViewById(R.id.edit_area));

        mSubmit = (Button) findViewById(R.id.register);
        mConversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType", 0));
        mTargetId = getIntent().getStringExtra("targetId");
        if(UserManager.getInstance().isManager(mBean.getGroupId())){
            mEdit.setClickable(true);
            mSubmit.setOnClickListener(v -> sendMsg());
        }else {
            // Non-managers get a read-only view: the submit button is gone and the field can take
            // neither focus nor a cursor.
            mSubmit.setVisibility(View.GONE);
            mEdit.setCursorVisible(false);
            mEdit.setFocusable(false);
            mEdit.setFocusableInTouchMode(false);
        }
        // Added before setText, so loading the bulletin already runs onTextChanged and
        // afterTextChanged. This is safe only because mSubmit is assigned above.
        mEdit.addTextChangedListener(this);
        mEdit.setText(mBean.getBulltin());
        mEdit.setSelection(mBean.getBulltin().length());
    }
    private void sendMsg() {
        // onFirst does nothing; only onSecond sends the request.
        DialogUtils.show(getString(R.string.im_tips), getString(R.string.group_notice_post_confirm), new MyDialogListener(){
            @Override
            public void onFirst() {

            }

            @Override
            public void onSecond() {

                Map<String, Object> params = Api.createMap();
                params.put("action", "setbulltin");
                params.put("bulltin", mEdit.getText().toString());
                // The group id comes from mBean, not from the targetId extra read in initData.
                params.put("groupid", mBean.getGroupId());
                // The sign is computed over the entries put before it, so it stays last.
                params.put("sign", MapUtils.getSign(params));
                getRxManager().add(
                        Api.getDefault().groupManagement(params)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new BaseSubscriber<SimpleRes>() {


                                    @Override
                                    protected void _onNext(SimpleRes res) {
                                        if (res.getCode() == 200) {
                                            // Success closes the screen without setResult, so the
                                            // caller receives no bulletin text back.
                                            finish();
                                        } else {
                                            showErrorToast(res.getMessage());
                                        }
                                    }
                                })
                );


            }
        });

    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Half opacity and no clicks while empty; for non-managers this only touches the hidden
        // button.
        if(s.toString().length()>0){
            //提交按钮可以点击
            mSubmit.setClickable(true);
            mSubmit.setAlpha(1);

        }else {
            //提交按钮不可以点击
            mSubmit.setClickable(false);
            mSubmit.setAlpha(0.5f);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s != null) {
            // 记录光标的位置
            int selEndIndex = mEdit.getSelectionStart();
            int selEndIndex1 = mEdit.getSelectionEnd();
            // Without removing the listener first, setText would re-enter afterTextChanged without
            // end.
            mEdit.removeTextChangedListener(this);
            // 转换文字函数
            String str = AndroidEmoji.ensure(s.toString());
            mEdit.setText(str);
            mEdit.addTextChangedListener(this);

            // 设置之前的光标位置
            mEdit.setSelection(selEndIndex, selEndIndex1);
        }

    }
}

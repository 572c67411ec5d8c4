/*
 * Lets the user rename a group. The name field is prefilled from an Intent extra and emoji text is
 * normalized on every edit. A submit tap checks length and emoji content, then posts a signed
 * settitle request. On code 200 the new name goes back to the caller under GROUPNAME with result
 * code 222 and the activity finishes; any other code shows the server message. initData must run
 * before any text change, because the TextWatcher callbacks use the mEdit and mSubmit it assigns.
 */
package com.garnonex.chat.chat.groupmanger;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.pelvirex.base.mvp.BaseView;
import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.R;
import com.garnonex.chat.api.Api;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.base.SimpleRes;
import com.garnonex.chat.server.utils.NToast;
import com.garnonex.chat.utils.MapUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.rong.imkit.emoticon.AndroidEmoji;
import io.rong.imlib.model.Conversation;

import java.util.Map;

/**
 * 修改群名称
 */
public class ImGroupNameActivity extends CommonActivity implements TextWatcher {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // While the field is empty, the submit button is dimmed to half opacity and stops taking
        // clicks; any text restores it.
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
            // The listener is removed around setText, because setText fires afterTextChanged again
            // and would otherwise recurse without end.
            mEdit.removeTextChangedListener(this);
            // 转换文字函数
            String str = AndroidEmoji.ensure(s.toString());
            mEdit.setText(str);
            mEdit.addTextChangedListener(this);

            // 设置之前的光标位置
            mEdit.setSelection(selEndIndex, selEndIndex1);
        }

    }

    /**
     * Intent extra key carrying the current group name that prefills the field.
     */
    public static final String BUNDLE_NAME = "ex";
    /**
     * Result extra key under which the new name is returned on success.
     */
    public static final String GROUPNAME = "groupname";

    Button mSubmit;
    EditText mEdit;
    Conversation.ConversationType mConversationType;
    String mTargetId;

    @Override
    public BaseView attachPresenterView() {
        return null;
    }

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_group_name;
    }


    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.group_nickname);
        mEdit = ((EditText) findViewById(R.id.edit_name));
        if(NullUtil.isNotEmpty(getIntent().getStringExtra(BUNDLE_NAME))){
            mEdit.setText(getIntent().getStringExtra(BUNDLE_NAME));
            mEdit.setSelection(getIntent().getStringExtra(BUNDLE_NAME).length());
        }
        mConversationType = Conversation.ConversationType.setValue(getIntent().getIntExtra("conversationType", 0));
        mTargetId = getIntent().getStringExtra("targetId");
        // Attached after the prefill, so that setText does not reach onTextChanged while mSubmit
        // is still unassigned.
        mEdit.addTextChangedListener(this);

        mSubmit = (Button) findViewById(R.id.register);
        // Setting a click listener makes the button clickable again, so the empty check below, not
        // the watcher's state, is what guards an empty field.
        mSubmit.setOnClickListener(v -> {

            if(TextUtils.isEmpty(mEdit.getText().toString())){
                return ;
            }
        // Length is counted in UTF-16 chars: "ab" passes, while a 1-char or an 11-char name is
        // rejected with a toast.
        if(mEdit.getText().toString().length()<2||mEdit.getText().toString().length()>10){
            NToast.shortToast(mContext,"群名称应为 2-10 字");
            return;
        }

        // Text that AndroidEmoji.isEmoji accepts is still rejected if it is shorter than 4 chars,
        // for example a 3-char value that passed the range check above.
        if(AndroidEmoji.isEmoji(mEdit.getText().toString())&&mEdit.getText().toString().length()<4){
            NToast.shortToast(mContext,"群名称表情过短");
            return;
        }
        changeGroupName();
    });

    }

    private void changeGroupName() {
        Map<String, Object> params = Api.createMap();
        params.put("action", "settitle");
        params.put("title", mEdit.getText().toString());
        params.put("groupid", mTargetId);
        // The sign is computed from the map after action, title and groupid are added, so it must
        // stay the last entry put.
        params.put("sign", MapUtils.getSign(params));
        getRxManager().add(
                Api.getDefault().groupManagement(params)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(new BaseSubscriber<SimpleRes>() {
                           @Override
                           protected void _onNext(SimpleRes res) {
                               if (res.getCode() == 200) {
                                   showLongToast("修改成功");
                                   Intent intent=new Intent();
                                   intent.putExtra(GROUPNAME,mEdit.getText().toString());
                                   setResult(222,intent);
                                   finish();
                               } else {
                                       showErrorToast(res.getMessage());
                               }
                          }
                        })
        );
    }

}

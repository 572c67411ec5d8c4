package com.garnonex.chat.chat.setting;

import android.widget.CompoundButton;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;

/**
 * 新消息提醒: one switch, kept in SPUtil under NEW_MESSAGE_NOTIFY (on by default).
 */
public class NewMessageRemindActivity extends CommonActivity {

    public static final String NEW_MESSAGE_NOTIFY = "newMessageNotify";

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_new_message_remind;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.s1_new_message_remind);
        SwitchButton sw = findViewById(R.id.sw_new_message_notify);
        sw.setChecked(SPUtil.getBoolean(this, NEW_MESSAGE_NOTIFY, true));
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SPUtil.setValue(mContext, NEW_MESSAGE_NOTIFY, isChecked);
            }
        });
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}

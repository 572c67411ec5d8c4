package com.garnonex.chat.chat.setting;

import android.widget.CompoundButton;

import com.pelvirex.base.mvp.BaseView;
import com.garnonex.chat.R;
import com.garnonex.chat.base.CommonActivity;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

/**
 * 新消息提醒: one switch joined to the chat client's notification quiet hours. Off sets them for the
 * whole day, on removes them; the switch shows the client's state when the screen opens.
 */
public class NewMessageRemindActivity extends CommonActivity {

    @Override
    public int setLayoutId() {
        return R.layout.im_activity_new_message_remind;
    }

    @Override
    public void initData() {
        getToolbar().showback().setTitle(R.string.s1_new_message_remind);
        SwitchButton sw = findViewById(R.id.sw_new_message_notify);
        RongIMClient.OperationCallback done = new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                showErrorToast(e.getMessage());
            }
        };
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                sw.setChecked(spanMinutes <= 0);
                // Set after the state is shown, so showing it changes nothing.
                sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            RongIM.getInstance().removeNotificationQuietHours(done);
                        } else {
                            RongIM.getInstance().setNotificationQuietHours("00:00:00", 1439, done);
                        }
                    }
                });
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
                showErrorToast(e.getMessage());
            }
        });
    }

    @Override
    public BaseView attachPresenterView() {
        return null;
    }
}

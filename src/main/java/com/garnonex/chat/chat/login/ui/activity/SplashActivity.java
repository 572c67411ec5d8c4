package com.garnonex.chat.chat.login.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.pelvirex.base.utils.NullUtil;
import com.garnonex.chat.chat.main.bean.UserConfig;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.UserManager;

/**
 * 启动页: opens the home screen for a signed-in user, the landing screen otherwise.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UserConfig user = UserManager.getInstance().getUser();
        if (NullUtil.isNull(user) || NullUtil.isEmpty(user.getUserid())) {
            LoginMovieActivity.start(this);
        } else {
            MainActivity.start(this);
        }
        finish();
    }
}

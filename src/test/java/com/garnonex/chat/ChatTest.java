package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void host() {
        AppHost.start();
    }

    @Test
    public void logsIn() {
        String phone = AppHost.newPhone();
        AppHost.register(phone, "pwdA123", "Ann");
        MainActivity main = AppHost.loginThroughUi(phone, "pwdA123");
        assertTrue(main != null);
    }
}

package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.model.LoginModel;
import com.pelvirex.base.rx.ServerException;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendLoginTest {

    @Before
    public void host() {
        AppHost.start();
    }

    @Test
    public void logsInThroughTheAppsModelAndRefusesAWrongPassword() {
        String phone = AppHost.newPhone();
        RegisterBean registered = AppHost.register(phone, "secret1", "Ann");

        AtomicReference<Object> ok = new AtomicReference<>();
        new LoginModel().login(phone, com.pelvirex.base.utils.EncryptUtils.encryptMD5ToString("secret1"), true)
                .subscribe(ok::set, ok::set);
        AppHost.await("the login", () -> ok.get() != null);
        RegisterBean user = (RegisterBean) ok.get();
        assertEquals(registered.getUserid(), user.getUserid());
        assertNotNull(user.getSessionid());
        assertNotNull(user.getToken());

        AtomicReference<Object> refused = new AtomicReference<>();
        new LoginModel().login(phone, com.pelvirex.base.utils.EncryptUtils.encryptMD5ToString("wrong"), true)
                .subscribe(refused::set, refused::set);
        AppHost.await("the refusal", () -> refused.get() != null);
        assertTrue(String.valueOf(refused.get()), refused.get() instanceof ServerException);
    }
}

/*
 * Tests changing the password and resetting it, from the settings screen, against the backend.
 * Each test logs in a user from AppHost.user and opens the change-password screen through
 * Settings. It then walks through the error toasts in turn before the success toast. The result is
 * judged by serverAccepts, which logs in again through LoginModel without the UI.
 */
package com.garnonex.chat.login;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.model.LoginModel;
import com.garnonex.chat.chat.login.ui.activity.UpdatePasswordActivity;
import com.garnonex.chat.chat.login.ui.activity.UpdatePasswordBySmsCodeActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.setting.AccountSettingActivity;
import com.pelvirex.base.utils.EncryptUtils;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Changing the password with the old one, and resetting it with an SMS code, from Me › Settings. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Before
    public void freshInstall() {
        AppHost.start();
    }

    /**
     * Takes the logged-in main screen. Each tap starts the next activity, and launchNext returns
     * it.
     */
    static UpdatePasswordActivity changePasswordScreen(MainActivity main) {
        main.findViewById(R.id.mine_setting_stv).performClick();
        AccountSettingActivity settings = AppHost.launchNext(AccountSettingActivity.class);
        settings.findViewById(R.id.ac_set_change_pswd).performClick();
        return AppHost.launchNext(UpdatePasswordActivity.class);
    }

    /** Whether the server takes the password now (another phone logging in, then giving up). */
    static boolean serverAccepts(String phone, String password) {
        // Holds whichever arrives, the success value or the error, through the same setter. A null
        // value means no reply has come yet.
        AtomicReference<Object> reply = new AtomicReference<>();
        // The password is hashed with EncryptUtils.encryptMD5ToString before it is handed to
        // LoginModel.login.
        new LoginModel().login(phone, EncryptUtils.encryptMD5ToString(password), true).subscribe(reply::set, reply::set);
        AppHost.await("the login reply", () -> reply.get() != null);
        // Only a RegisterBean reply counts as accepted; an error or any other object reads as
        // refused.
        return reply.get() instanceof RegisterBean;
    }

    @Test
    public void changesThePasswordOnlyWithTheRightOldOne() {
        RegisterBean ann = AppHost.user("Ann");
        String phone = ann.getPhone();
        UpdatePasswordActivity change = changePasswordScreen(AppHost.login(ann));

        // A wrong old password with matching new ones, so only the old-password check can fail.
        Device.type(change, R.id.im_old_password, "wrong1");
        Device.type(change, R.id.im_new_password, "newpass1");
        Device.type(change, R.id.im_new_password2, "newpass1");
        change.findViewById(R.id.im_pswd_confirm).performClick();
        AppHost.awaitToast(change.getString(R.string.original_password_mistake));

        // The old password is now secret1, the one the user from AppHost.user must have. The
        // second new entry is changed so only the match check fails.
        Device.type(change, R.id.im_old_password, "secret1");
        Device.type(change, R.id.im_new_password2, "newpass2");
        change.findViewById(R.id.im_pswd_confirm).performClick();
        AppHost.awaitToast(change.getString(R.string.passwords_do_not_match));

        Device.type(change, R.id.im_new_password2, "newpass1");
        change.findViewById(R.id.im_pswd_confirm).performClick();
        // Only after both refusals does a correct attempt give the success toast and close the
        // screen.
        AppHost.awaitToast("密码修改成功");
        assertTrue(change.isFinishing());
        // The new password must now work in a separate login.
        assertTrue(serverAccepts(phone, "newpass1"));
    }

    @Test
    public void resetsThePasswordWithAnSmsCode() {
        RegisterBean ann = AppHost.user("Ann");
        String phone = ann.getPhone();
        UpdatePasswordActivity change = changePasswordScreen(AppHost.login(ann));
        // The forget link on the change screen leads to the SMS reset screen.
        change.findViewById(R.id.im_pswd_forget).performClick();
        UpdatePasswordBySmsCodeActivity reset = AppHost.launchNext(UpdatePasswordBySmsCodeActivity.class);

        Device.type(reset, R.id.im_phone_num, phone);
        reset.findViewById(R.id.im_getcode).performClick();
        Device.awaitCode(phone);
        // Makes sure the typed code is wrong: 111111 if the server's code is 000000, otherwise
        // 000000.
        Device.type(reset, R.id.im_code_num, "000000".equals(backend.Server.lastCode(phone)) ? "111111" : "000000");
        Device.type(reset, R.id.im_new_password, "newpass1");
        Device.type(reset, R.id.im_new_password2, "newpass1");
        reset.findViewById(R.id.im_pswd_confirm).performClick();
        AppHost.awaitToast("验证码错误");

        Device.type(reset, R.id.im_code_num, backend.Server.lastCode(phone));
        reset.findViewById(R.id.im_pswd_confirm).performClick();
        AppHost.awaitToast("密码修改成功");
        assertTrue(reset.isFinishing());
        // Each serverAccepts call is its own login. The old password must now be refused and the
        // new one accepted.
        assertFalse(serverAccepts(phone, "secret1"));
        assertTrue(serverAccepts(phone, "newpass1"));
    }
}

/*
 * Drives the app's login flows end to end under Robolectric. Each test starts from a fresh
 * AppHost, reaches a screen by launching the splash and taking each started activity with
 * AppHost.launchNext, types through Device, clicks, and then waits for a toast or the next screen.
 * Users come from AppHost.register or the registration screen, and SMS codes are read back from
 * backend.Server.lastCode once Device.awaitCode returns. Success is judged by the cached user, the
 * chat client's current user id and whether the previous screen is finishing. The crash test
 * instead waits for a report file holding its message and for the crash folder to empty.
 */
package com.garnonex.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.ForgetPwdActivity;
import com.garnonex.chat.chat.login.ui.activity.LoginActivity;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.RegisterActivity;
import com.garnonex.chat.chat.login.ui.activity.SetPwdActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.Constant;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The landing screen, log-in by password and by SMS code, registration, forgotten password; the crash report. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    /**
     * Runs before every test, so each one starts from AppHost.start rather than from state another
     * test left behind. The forgotten-password test calls it a second time mid-test.
     */
    @Before
    public void freshInstall() {
        AppHost.start();
    }

    /**
     * Shared by several tests. Each launchNext takes the activity that the step before it started,
     * so the steps must run in this order: splash, landing screen, then a tap on the landing
     * screen's login button.
     */
    static LoginActivity loginScreen() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginMovieActivity landing = AppHost.launchNext(LoginMovieActivity.class);
        landing.findViewById(R.id.login_movie_sb).performClick();
        return AppHost.launchNext(LoginActivity.class);
    }

    @Test
    public void logsInByPasswordAndRefusesAWrongOne() {
        String phone = AppHost.newPhone();
        RegisterBean ann = AppHost.register(phone, "secret1", "Ann");

        LoginActivity login = loginScreen();
        Device.type(login, R.id.login_phone_et, phone);
        Device.type(login, R.id.login_password_et, "wrong1");
        // The phone and a wrong password are filled in, so only the password check can fail here.
        login.findViewById(R.id.login_btn_signup).performClick();
        AppHost.awaitToast("账号或密码错误");
        // A refused login must start no activity: after the error toast, nothing is waiting to be
        // started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // Only the password field is retyped; the phone typed earlier stays in place.
        Device.type(login, R.id.login_password_et, "secret1");
        login.findViewById(R.id.login_btn_signup).performClick();
        // Login finishes asynchronously, so the test waits for some next screen before launchNext
        // takes it as MainActivity.
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
        assertTrue(login.isFinishing());
        // The local user cache and the chat client must both carry the registered user's id. That
        // ties the chat connection to the user who logged in.
        assertEquals(ann.getUserid(), UserCache.getUser().getUserid());
        assertEquals(ann.getUserid(), RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void logsInByAnSmsCodeAndRefusesAWrongCode() {
        String phone = AppHost.newPhone();
        RegisterBean ann = AppHost.register(phone, "secret1", "Ann");

        LoginActivity login = loginScreen();
        // Switches the screen to code login. The first tap on the code button comes while the
        // phone field is still empty, which must give the invalid-number toast.
        login.findViewById(R.id.login_btn_change).performClick();
        TextView codeButton = login.findViewById(R.id.login_code_tv);
        codeButton.performClick();
        AppHost.awaitToast("请输入正确的手机号");

        Device.type(login, R.id.login_phone_et, phone);
        codeButton.performClick();
        // Waits both for the server to issue a code and for the app's sent toast, so the next
        // awaited toast can only be the wrong-code one.
        Device.awaitCode(phone);
        // Picks a code that is certain to be wrong. If the server's code is 000000, 111111 is
        // typed; for any other code, 000000 is typed.
        Device.type(login, R.id.login_code_et, "000000".equals(backend.Server.lastCode(phone)) ? "111111" : "000000");
        login.findViewById(R.id.login_btn_signup).performClick();
        AppHost.awaitToast("验证码错误");

        // The real code from the server is typed over the wrong one in the same field.
        Device.type(login, R.id.login_code_et, backend.Server.lastCode(phone));
        login.findViewById(R.id.login_btn_signup).performClick();
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
        assertEquals(ann.getUserid(), RongIM.getInstance().getCurrentUserId());
    }

    @Test
    public void registersFromTheLandingScreenOnceAPhone() {
        String phone = AppHost.newPhone();
        // Follows the same path as loginScreen up to the landing screen, then taps its register
        // button instead of login.
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginMovieActivity landing = AppHost.launchNext(LoginMovieActivity.class);
        landing.findViewById(R.id.login_register_movie_sb).performClick();
        RegisterActivity register = AppHost.launchNext(RegisterActivity.class);

        Device.type(register, R.id.register_phone_et, phone);
        register.findViewById(R.id.register_code_tv).performClick();
        Device.awaitCode(phone);
        Device.type(register, R.id.register_code_et, backend.Server.lastCode(phone));
        Device.type(register, R.id.register_nickname_et, "Bea");
        // A five-character password. Every other field is valid, so the passwords_invalid toast
        // can only come from the password rule.
        Device.type(register, R.id.register_password_et, "12345");
        register.findViewById(R.id.register_btn).performClick();
        AppHost.awaitToast(register.getString(R.string.passwords_invalid));

        Device.type(register, R.id.register_password_et, "secret2");
        register.findViewById(R.id.register_btn).performClick();
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
        // The nickname typed at registration must reach the cached user.
        assertEquals("Bea", UserCache.getUser().getNickname());
        assertEquals(UserCache.getUser().getUserid(), RongIM.getInstance().getCurrentUserId());

        // A second registration screen, built directly rather than reached through navigation.
        // Asking for a code for the phone that was just registered must give the
        // already-registered toast.
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        Device.type(again, R.id.register_phone_et, phone);
        again.findViewById(R.id.register_code_tv).performClick();
        AppHost.awaitToast("该手机号已注册");
    }

    @Test
    public void theLoginScreensRegisterLinkOpensRegistration() {
        // The login screen's own register link must lead to the registration screen as well.
        loginScreen().findViewById(R.id.login_register_tv).performClick();
        AppHost.launchNext(RegisterActivity.class);
    }

    /**
     * A crash is reported to the pay host, whose stand-in stores it; the app then deletes its crash files.
     * A crashed process exits (Bugly, AppExit): a security manager refuses exits off the JVM's main thread.
     */
    @Test
    @SuppressWarnings("removal")
    public void aCrashIsReportedAndItsFilesDeleted() throws Exception {
        // The app's crash folder. The test ends only when this folder is gone or empty.
        File folder = new File(Constant.getCrashPath());
        // Where received reports are written. Every file in it is searched for this run's message.
        File reports = new File("target/stub-crash-reports");
        // nanoTime makes the message unique to this run, so a report left over from an earlier run
        // cannot satisfy the wait.
        String crash = "boom in a worker " + System.nanoTime();
        // Both checkPermission overloads have empty bodies and so grant everything. That leaves
        // checkExit as the only check this manager can refuse.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                // Goes by thread name alone: only a thread named main may exit.
                if (!"main".equals(Thread.currentThread().getName())) throw new SecurityException("the app tried to exit");
            }
        });
        // The exception goes uncaught on its own thread named worker, which is what the report and
        // the later file deletion must follow from.
        new Thread(() -> {
            throw new IllegalStateException(crash);
        }, "worker").start();
        AppHost.await("the report", () -> {
            // listFiles is called only when the folder exists. Before the first report arrives, a
            // missing folder counts as no match and the wait goes on.
            for (File f : reports.exists() ? reports.listFiles() : new File[0]) {
                try {
                    if (new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8).contains(crash)) return true;
                } catch (IOException e) {
                    // A report file that cannot be read fails the test instead of being skipped.
                    throw new AssertionError(e);
                }
            }
            return false;
        });
        // A missing folder, for which list returns null, counts as deleted, and so does an empty
        // one.
        AppHost.await("the files deleted", () -> folder.list() == null || folder.list().length == 0);
    }

    @Test
    public void forgottenPasswordLogsInByCodeAndSetsANewOne() {
        String phone = AppHost.newPhone();
        RegisterBean ann = AppHost.register(phone, "secret1", "Ann");

        LoginActivity login = loginScreen();
        login.findViewById(R.id.login_forget_tv).performClick();
        ForgetPwdActivity forget = AppHost.launchNext(ForgetPwdActivity.class);
        Device.type(forget, R.id.forget_phone_et, phone);
        // The forget screen uses the login_code_tv id for its own send-code button.
        forget.findViewById(R.id.login_code_tv).performClick();
        Device.awaitCode(phone);
        Device.type(forget, R.id.forget_code_et, backend.Server.lastCode(phone));
        // A correct code moves on to the screen for setting a new password, which is awaited
        // before launchNext takes it.
        forget.findViewById(R.id.login_btn_next).performClick();
        AppHost.awaitNextScreen();

        SetPwdActivity set = AppHost.launchNext(SetPwdActivity.class);
        Device.type(set, R.id.set_pwd_et, "newpass1");
        // The second entry differs from the first, so only the match check can fail.
        Device.type(set, R.id.set_pwd2_et, "newpass2");
        set.findViewById(R.id.set_pwd_btn).performClick();
        AppHost.awaitToast(set.getString(R.string.passwords_do_not_match));

        Device.type(set, R.id.set_pwd2_et, "newpass1");
        set.findViewById(R.id.set_pwd_btn).performClick();
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
        // Setting the password also logs in: the set screen is finishing and the chat client runs
        // as the registered user.
        assertTrue(set.isFinishing());
        assertEquals(ann.getUserid(), RongIM.getInstance().getCurrentUserId());

        // Restarts the app, so the new password is proven by a fresh login rather than by the
        // session the reset left behind.
        AppHost.start();
        LoginActivity again = loginScreen();
        Device.type(again, R.id.login_phone_et, phone);
        Device.type(again, R.id.login_password_et, "newpass1");
        again.findViewById(R.id.login_btn_signup).performClick();
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
    }
}

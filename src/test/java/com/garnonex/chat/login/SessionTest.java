/*
 * Tests how a logged-in session ends or recovers: a second login for the same phone through
 * LoginModel, a renewed chat token, and an expired session id. The first and last tests expect the
 * landing screen to appear and the user manager's user id to be empty. The middle test expects the
 * chat client to reconnect on its own as the same user, with a new token.
 */
package com.garnonex.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.garnonex.chat.AppContext;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.model.LoginModel;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;
import com.garnonex.chat.chat.utils.UserManager;
import com.pelvirex.base.utils.EncryptUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The "kicked by another device" notice, and the silent reconnect with a refreshed chat token. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

    @Before
    public void freshInstall() {
        AppHost.start();
    }

    @Test
    public void loggingInOnAnotherPhoneSendsThisOneToTheLandingScreenWithANotice() {
        RegisterBean ann = AppHost.user("Ann");
        String phone = ann.getPhone();
        AppHost.login(ann);

        // Logs in again for the same phone without the UI, as another phone would. The reply is
        // only waited for, not checked.
        AtomicReference<Object> other = new AtomicReference<>();
        new LoginModel().login(phone, EncryptUtils.encryptMD5ToString("secret1"), true).subscribe(other::set, other::set);
        AppHost.await("the other phone's login", () -> other.get() != null);
        // The app reacts to that second login by starting a new screen, which launchNext must find
        // to be the landing screen.
        AppHost.awaitNextScreen();

        AppHost.launchNext(LoginMovieActivity.class);
        // The notice is the latest dialog. Tapping its ok button must close it.
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        notice.findViewById(R.id.ok).performClick();
        assertFalse(notice.isShowing());
        // After the notice, the chat client is disconnected and the stored user's id is empty.
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals("", UserManager.getInstance().getUser().getUserid());
        // A fresh splash then leads to the landing screen again.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.launchNext(LoginMovieActivity.class);
    }

    @Test
    public void aDroppedChatConnectionFetchesANewTokenAndReconnects() {
        AppHost.login(AppHost.user("Ann"));
        RegisterBean me = UserCache.getUser();
        String old = me.getToken();
        me.setToken(""); // a stored user without a chat token

        // the server renews the chat token, so the relay drops the connection on the old one
        AppHost.post(me, "interface/user.ashx", "action", "token");
        // Waits for the drop first and then for the reconnect. Checking only for CONNECTED could
        // pass before the drop had happened.
        AppHost.await("the drop", () -> RongIM.getInstance().getCurrentConnectionStatus() != ConnectionStatus.CONNECTED);
        AppHost.await("the reconnect", () -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);
        assertEquals(me.getUserid(), RongIM.getInstance().getCurrentUserId());
        String renewed = UserManager.getInstance().getUser().getToken();
        // After the reconnect, the user manager's user holds a token that differs from the old
        // one.
        assertNotEquals(old, renewed);
    }

    @Test
    public void aDroppedSessionAsksTheUserToLogInAgain() {
        AppHost.login(AppHost.user("Ann"));
        RegisterBean me = UserCache.getUser();
        // An empty chat token together with a session id of expired, so the token refresh below
        // runs on that session.
        me.setToken("");
        me.setSessionid("expired");

        // Asks the app directly for a new token. With this session, that must end on the landing
        // screen with the user id emptied.
        AppContext.getInstance().reTryToken();
        AppHost.awaitNextScreen();
        AppHost.launchNext(LoginMovieActivity.class);
        assertEquals("", UserManager.getInstance().getUser().getUserid());
    }
}

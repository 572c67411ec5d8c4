package com.garnonex.chat.login;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.garnonex.chat.AppContext;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.SPUtil;
import com.garnonex.chat.chat.utils.UserManager;

import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the login tests do on the phone: a fresh install, typing, waiting for toasts, screens and dialogs. */
final class Device {
    private Device() {
    }

    /**
     * The app's statics live on between tests in one sandbox (one process); this puts the app back to a
     * fresh install and process: nobody signed in, the chat client offline, the chat hub new.
     */
    static void fresh() {
        AppHost.start();
        RongIM.getInstance().logout();
        UserCache.clearCacheData();
        SPUtil.clear(RuntimeEnvironment.getApplication());
        UserManager.getInstance().saveUser(new RegisterBean(), true);
        // AppContext keeps the Application it was made with (one per process on a phone): make it anew
        // for this test's Application, so the screens it opens (e.g. when kicked) start from this one
        try {
            java.lang.reflect.Field hub = AppContext.class.getDeclaredField("ourInstance");
            hub.setAccessible(true);
            hub.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppContext.getInstance();
    }

    /** Registers an account, logs in through the app's screens and waits for the chat connection. */
    static MainActivity home(String phone, String password) {
        AppHost.register(phone, password, "Ann");
        MainActivity main = AppHost.loginThroughUi(phone, password);
        AppHost.await("the chat connection", () -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void awaitToast(String text) {
        AppHost.await("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    static void awaitNextScreen() {
        AppHost.await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
    }

    /** Waits for the SMS code to be sent and for the app to say so (so that the toast comes before the next). */
    static void awaitCode(String phone) {
        AppHost.await("the SMS code", () -> backend.Server.lastCode(phone) != null);
        awaitToast("验证码已发送");
    }

    /** Taps "确定" on the confirmation dialog that is showing. */
    static void confirm() {
        AppHost.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

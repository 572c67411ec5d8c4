package com.garnonex.chat.wallet;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.utils.UserManager;

/** What the wallet tests share: a fresh app process and a signed-in user. */
final class Wallet {
    private Wallet() {
    }

    /**
     * A new app process: the JVM keeps UserManager's singleton (and with it the previous test's
     * signed-in user) across tests, which a real process start would not.
     */
    static void start() {
        AppHost.start();
        try {
            java.lang.reflect.Field f = UserManager.class.getDeclaredField("ourInstance");
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Registers a new user and logs in through the app's screens. */
    static MainActivity login(String nickname) {
        String phone = AppHost.newPhone();
        AppHost.register(phone, "pwd123", nickname);
        return AppHost.loginThroughUi(phone, "pwd123");
    }
}

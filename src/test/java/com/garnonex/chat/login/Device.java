package com.garnonex.chat.login;

import android.app.Activity;
import android.widget.EditText;

import com.garnonex.chat.AppHost;

/** What the login tests do on the phone besides the shared steps: typing, and waiting for an SMS code. */
final class Device {
    private Device() {
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Waits for the SMS code to be sent and for the app to say so (so that the toast comes before the next). */
    static void awaitCode(String phone) {
        AppHost.await("the SMS code", () -> backend.Server.lastCode(phone) != null);
        AppHost.awaitToast("验证码已发送");
    }
}

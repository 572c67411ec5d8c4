package com.garnonex.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import com.garnonex.chat.AppContext;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.UserManager;
import com.pelvirex.base.app.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: accounts on the backend, the signed-in device, and reading its screens. */
final class Scene {
    static final String PW = "pw123456";

    private Scene() {
    }

    static RegisterBean user(String nickname) {
        return AppHost.register(AppHost.newPhone(), PW, nickname);
    }

    static JSONObject ok(JSONObject reply) {
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }

    static void befriend(RegisterBean a, RegisterBean b) {
        ok(AppHost.post(a, "interface/friend.ashx", "action", "add", "targetid", b.getUserid()));
        ok(AppHost.post(b, "interface/friend.ashx", "action", "agree", "targetid", a.getUserid()));
    }

    /** Creates a group owned by owner with the members and returns its id. */
    static String group(RegisterBean owner, String name, RegisterBean... members) {
        StringBuilder ids = new StringBuilder();
        for (RegisterBean m : members) ids.append(ids.length() > 0 ? "," : "").append(m.getUserid());
        return ok(AppHost.post(owner, "interface/group.ashx", "action", "create", "groupname", name, "member", ids.toString()))
                .getJSONObject("data").getString("groupId");
    }

    /** Another device sends an IM message (content is the message's JSON). */
    static void send(RegisterBean from, String type, String target, String objectName, String content) {
        ok(AppHost.post(from, "im/send", "type", type, "targetid", target, "objectname", objectName, "content", content));
    }

    static JSONArray fetch(RegisterBean as) {
        return ok(AppHost.post(as, "im/fetch")).getJSONArray("messages");
    }

    /** Logs in through the UI and waits until the IM connection is up. */
    static MainActivity login(RegisterBean me) {
        // An earlier test's user is still signed in on this device: sign out as the settings screen does.
        if (UserCache.getUser() != null) {
            AppContext.getInstance().isReconnection(false);
            UserCache.clearCacheData();
            UserManager.getInstance().clearUserData();
            RongIM.getInstance().logout();
            AppManager.getAppManager().finishAllActivity();
        }
        MainActivity main = AppHost.loginThroughUi(me.getPhone(), PW);
        AppHost.await("the IM connection", () -> RongIM.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
        return main;
    }

    /** Starts the activity the app asked for last (explicit or by its rong:// URI). */
    static <T extends Activity> T open(Class<T> expected) {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        if (next.getComponent() != null) assertEquals(expected.getName(), next.getComponent().getClassName());
        else assertEquals("rong", next.getData().getScheme());
        ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
        opened.add(c);
        return c.get();
    }

    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Closes the screens that open() started, newest first (as the user backs out of them). */
    static void closeAll() {
        for (int i = opened.size() - 1; i >= 0; i--) {
            try {
                opened.get(i).pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished by the app
            }
        }
        opened.clear();
    }

    static Intent next() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity was started", next);
        return next;
    }

    /** The class name of the activity the app asked for last. */
    static String nextName() {
        return next().getComponent().getClassName();
    }

    /** Every text shown under a view, joined by '|'. */
    static String texts(View v) {
        StringBuilder b = new StringBuilder();
        collect(v, b);
        return b.toString();
    }

    private static void collect(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), b);
    }

    /** The row of a list that shows the text, waiting for it to appear. */
    static View row(ListView list, String text) {
        View[] found = new View[1];
        try {
            AppHost.await("a row showing " + text, () -> (found[0] = find(list, text)) != null);
        } catch (AssertionError e) {
            throw new AssertionError(e.getMessage() + " in\n" + all(list));
        }
        return found[0];
    }

    static View find(ListView list, String text) {
        Adapter a = list.getAdapter();
        if (a == null) return null;
        for (int i = 0; i < a.getCount(); i++) {
            View v = a.getView(i, null, list);
            if (texts(v).contains(text)) return v;
        }
        return null;
    }

    static String all(ListView list) {
        StringBuilder b = new StringBuilder();
        Adapter a = list.getAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++) b.append(texts(a.getView(i, null, list))).append('\n');
        return b.toString();
    }

    static ListView conversations(Activity main) {
        ListView l = main.findViewById(R.id.rc_list);
        assertNotNull("the conversation list", l);
        return l;
    }

    /** The message list of an open chat screen. */
    static ListView messages(Activity chat) {
        AppHost.await("the message list", () -> chat.findViewById(R.id.im_rong_content_fl).findViewById(R.id.rc_list) != null);
        return chat.findViewById(R.id.im_rong_content_fl).findViewById(R.id.rc_list);
    }

    static void assertShows(Activity a, String text) {
        assertTrue("screen shows " + text + ": " + texts(a.getWindow().getDecorView()),
                texts(a.getWindow().getDecorView()).contains(text));
    }
}

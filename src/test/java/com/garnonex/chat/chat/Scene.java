package com.garnonex.chat.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import com.alibaba.fastjson.JSONArray;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

/** What the chat tests share: accounts on the backend, the signed-in device, and reading its screens. */
final class Scene {
    private Scene() {
    }

    /** Creates a group owned by owner with the members and returns its id. */
    static String group(RegisterBean owner, String name, RegisterBean... members) {
        StringBuilder ids = new StringBuilder();
        for (RegisterBean m : members) ids.append(ids.length() > 0 ? "," : "").append(m.getUserid());
        return AppHost.ok(AppHost.post(owner, "interface/group.ashx", "action", "create", "groupname", name, "member", ids.toString()))
                .getJSONObject("data").getString("groupId");
    }

    /** Another device sends an IM message (content is the message's JSON). */
    static void send(RegisterBean from, String type, String target, String objectName, String content) {
        AppHost.ok(AppHost.post(from, "im/send", "type", type, "targetid", target, "objectname", objectName, "content", content));
    }

    static JSONArray fetch(RegisterBean as) {
        return AppHost.ok(AppHost.post(as, "im/fetch")).getJSONArray("messages");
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
        assertTrue("screen shows " + text + ": " + AppHost.texts(a.getWindow().getDecorView()),
                AppHost.texts(a.getWindow().getDecorView()).contains(text));
    }
}

package com.garnonex.chat.group;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.widget.TitleBar;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** What the group tests share: users who are friends, seeded groups, and the taps a user makes. */
final class GroupSteps {
    private GroupSteps() {
    }

    /** The owner creates a group with the given members; returns the server's group bean. */
    static JSONObject group(RegisterBean owner, String name, RegisterBean... members) {
        StringBuilder ids = new StringBuilder();
        for (RegisterBean m : members) ids.append(ids.length() > 0 ? "," : "").append(m.getUserid());
        return AppHost.ok(AppHost.post(owner, "interface/group.ashx", "action", "create", "groupname", name,
                "member", ids.toString())).getJSONObject("data");
    }

    static JSONObject server(RegisterBean as, String action, String groupId) {
        return AppHost.ok(AppHost.post(as, "interface/group.ashx", "action", action, "groupid", groupId));
    }

    static JSONObject member(RegisterBean as, String groupId, RegisterBean who) {
        JSONArray all = server(as, "member", groupId).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(who.getUserid())) return all.getJSONObject(i);
        }
        return null;
    }

    static TitleBar bar(Activity a) {
        return a.findViewById(R.id.toolbar);
    }

    /** Opens the group's chat the way the group list does, then its detail page from the title bar. */
    static GroupDetailActivity openDetail(Activity from, String groupId, int members) {
        RongIM.getInstance().startGroupChat(from, groupId, "group");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        bar(conversation).getRightButton().performClick();
        AppHost.awaitNextScreen();
        GroupDetailActivity page = AppHost.launchNext(GroupDetailActivity.class);
        AppHost.await("the members", () -> ((ViewGroup) page.findViewById(R.id.group_member_grid)).getChildCount() == members);
        return page;
    }

    /** The user comes back to a screen that stayed open underneath. */
    static void back(Activity screen) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Lets the app's requests finish when nothing on screen tells that they did. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppHost.await("a moment", () -> System.currentTimeMillis() > end);
    }

    static void clickRow(RecyclerView list, String text) {
        AppHost.row(list, text).performClick();
    }

    /** Waits until no row of the list shows the text. */
    static void awaitGone(RecyclerView list, String text) {
        AppHost.await(text + " gone", () -> {
            for (View row : AppHost.rows(list)) if (AppHost.texts(row).contains(text)) return false;
            return true;
        });
    }
}

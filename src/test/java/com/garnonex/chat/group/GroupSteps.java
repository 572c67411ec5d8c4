package com.garnonex.chat.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.widget.TitleBar;

import io.rong.imkit.RongIM;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What the group tests share: users who are friends, seeded groups, and the taps a user makes. */
final class GroupSteps {
    private GroupSteps() {
    }

    /** Signs out whoever the previous test left signed in (the app's store outlives a test), as logging out does. */
    static void signOut() {
        if (UserCache.getUser() != null) UserManager.getInstance().clearUserData();
        UserCache.clearCacheData();
    }

    /** A registered user (phone kept in the bean so it can log in through the UI). */
    static RegisterBean user(String nickname) {
        String phone = AppHost.newPhone();
        RegisterBean u = AppHost.register(phone, "pwd123", nickname);
        u.setPhone(phone);
        return u;
    }

    static void befriend(RegisterBean a, RegisterBean b) {
        ok(AppHost.post(b, "interface/friend.ashx", "action", "add", "targetid", a.getUserid()));
        ok(AppHost.post(a, "interface/friend.ashx", "action", "agree", "targetid", b.getUserid()));
    }

    /** The owner creates a group with the given members; returns the server's group bean. */
    static JSONObject group(RegisterBean owner, String name, RegisterBean... members) {
        StringBuilder ids = new StringBuilder();
        for (RegisterBean m : members) ids.append(ids.length() > 0 ? "," : "").append(m.getUserid());
        return ok(AppHost.post(owner, "interface/group.ashx", "action", "create", "groupname", name,
                "member", ids.toString())).getJSONObject("data");
    }

    static JSONObject server(RegisterBean as, String action, String groupId) {
        return ok(AppHost.post(as, "interface/group.ashx", "action", action, "groupid", groupId));
    }

    static JSONObject member(RegisterBean as, String groupId, RegisterBean who) {
        JSONArray all = server(as, "member", groupId).getJSONArray("data");
        for (int i = 0; i < all.size(); i++) {
            if (all.getJSONObject(i).getString("userId").equals(who.getUserid())) return all.getJSONObject(i);
        }
        return null;
    }

    static JSONObject ok(JSONObject reply) {
        assertEquals(reply.toJSONString(), 200, reply.getIntValue("code"));
        return reply;
    }

    static TitleBar bar(Activity a) {
        return a.findViewById(R.id.toolbar);
    }

    static Intent awaitStarted(String what) {
        AppHost.await(what, () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Opens the group's chat the way the group list does, then its detail page from the title bar. */
    static GroupDetailActivity openDetail(Activity from, String groupId, int members) {
        RongIM.getInstance().startGroupChat(from, groupId, "group");
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ConversationActivity conversation = Robolectric.buildActivity(ConversationActivity.class, chat).setup().get();
        bar(conversation).getRightButton().performClick();
        awaitStarted("the group detail");
        GroupDetailActivity page = AppHost.launchNext(GroupDetailActivity.class);
        AppHost.await("the members", () -> ((ViewGroup) page.findViewById(R.id.group_member_grid)).getChildCount() == members);
        return page;
    }

    /** The user comes back to a screen that stayed open underneath. */
    static void back(Activity screen) {
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnPause(screen);
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(screen);
    }

    /** Presses the dialog's second (confirming) button. */
    static void confirm() {
        AppHost.await("a dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Waits for a row of the list that shows the text (scrolling through it) and returns it. */
    static View row(RecyclerView list, String text) {
        View[] row = new View[1];
        String[] seen = new String[1];
        try {
            AppHost.await("a row with " + text, () -> {
                StringBuilder b = new StringBuilder();
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int p = 0; p < count && row[0] == null; p++) {
                    list.scrollToPosition(p);
                    lay(list);
                    for (int i = 0; i < list.getChildCount(); i++) {
                        if (shows(list.getChildAt(i), text, b)) row[0] = list.getChildAt(i);
                    }
                }
                seen[0] = count + " items: " + b;
                return row[0] != null;
            });
        } catch (AssertionError e) {
            throw new AssertionError("no row with " + text + " in " + seen[0]);
        }
        return row[0];
    }

    private static void lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    /** Lets the app's requests finish when nothing on screen tells that they did. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        AppHost.await("a moment", () -> System.currentTimeMillis() > end);
    }

    static void clickRow(RecyclerView list, String text) {
        row(list, text).performClick();
    }

    /** Waits until no row of the list shows the text. */
    static void awaitGone(RecyclerView list, String text) {
        AppHost.await(text + " gone", () -> {
            lay(list);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (shows(list.getChildAt(i), text, new StringBuilder())) return false;
            }
            return true;
        });
    }

    private static boolean shows(View v, String text, StringBuilder seen) {
        if (v instanceof TextView) {
            seen.append(((TextView) v).getText()).append('|');
            if (((TextView) v).getText().toString().contains(text)) return true;
        }
        if (v instanceof ViewGroup) {
            boolean any = false;
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                any |= shows(((ViewGroup) v).getChildAt(i), text, seen);
            }
            return any;
        }
        return false;
    }
}

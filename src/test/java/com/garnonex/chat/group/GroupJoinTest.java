/*
 * Drives join requests end to end through the app's screens and the group endpoint. Each test
 * starts the host and makes ann and bob friends. One test has bob copy his group's password from
 * the detail page. Then ann, inside a private chat with bob, gets a clipboard prompt that first
 * rejects an unknown code and then files an application with the real one. The other test seeds a
 * password application and an invitation, and has ann approve one and delete the other from the
 * new-group list.
 */
package com.garnonex.chat.group;

import static com.garnonex.chat.AppHost.*;
import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.NewGroupListActivity;
import com.garnonex.chat.chat.contact.ui.activity.NewGroupMemberListActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.server.ClipboardService;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Copying the group password from the detail page and applying with it in a chat, and the managers' list of join applications. */
@RunWith(RobolectricTestRunner.class)
public class GroupJoinTest {
    private RegisterBean ann, bob;

    @Before
    public void users() {
        AppHost.start();
        ann = user("Ann");
        bob = user("Bob");
        befriend(ann, bob);
    }

    @Test
    public void copyingAGroupPasswordInAChatOffersToApply() {
        JSONObject group = group(bob, "Bob's club");
        // The count 1 is what openDetail waits for in the member grid: the group was created with
        // no extra members, so only bob is in it.
        GroupDetailActivity page = openDetail(login(bob), group.getString("groupId"), 1);
        assertEquals(group.getString("token"), ((TextView) page.findViewById(R.id.group_token_tv)).getText().toString());
        // Tapping the password row puts the token on the system clipboard, which is read back next
        // and reused as ann's code.
        page.findViewById(R.id.group_token_lin).performClick();
        ClipboardManager clipboard = (ClipboardManager) page.getSystemService(Context.CLIPBOARD_SERVICE);
        String code = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertEquals(group.getString("token"), code);
        bob = UserCache.getUser(); // signing in on the phone started a new session

        MainActivity main = login(ann);
        // The clipboard service is created before either clip is set; with the chat open, the test
        // relies on it to turn each new clip into the prompt that confirm() accepts.
        Robolectric.buildService(ClipboardService.class).create();
        RongIM.getInstance().startPrivateChat(main, bob.getUserid(), "Bob");
        // Robolectric only records the intent that startPrivateChat sends, so the chat screen is
        // built from that intent by hand.
        Robolectric.buildActivity(ConversationActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();

        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", "000000"));
        confirm();
        AppHost.await("the answer", () -> "群口令不存在".equals(ShadowToast.getTextOfLatestToast()));

        clipboard.setPrimaryClip(ClipData.newPlainText("pwd", code));
        confirm();
        AppHost.await("the application", () -> "已提交群管理员审核".equals(ShadowToast.getTextOfLatestToast()));
        // Read as bob, the owner; from 1 is the value the server gives for an application made
        // with the group password.
        JSONObject apply = server(bob, "applylist", group.getString("groupId")).getJSONArray("data").getJSONObject(0);
        assertEquals(ann.getUserid(), apply.getString("userId"));
        assertEquals(1, apply.getIntValue("from"));
    }

    @Test
    public void aManagerApprovesOneApplicationAndIgnoresAnother() {
        RegisterBean dan = user("Dan");
        RegisterBean eve = user("Eve");
        JSONObject group = group(ann, "Ann's club", bob);
        String groupId = group.getString("groupId");
        // With invites by members switched off, bob's invitation of eve lands in the applications
        // list instead of adding her, as the rows and the final member checks show.
        ok(AppHost.post(ann, "interface/group.ashx", "action", "setting", "groupid", groupId, "allowInviteUser", "0"));
        ok(AppHost.post(dan, "interface/group.ashx", "action", "apply", "grouppwd", group.getString("token")));
        ok(AppHost.post(bob, "interface/group.ashx", "action", "invite", "groupid", groupId, "member", eve.getUserid()));
        MainActivity main = login(ann);

        main.findViewById(R.id.im_new_group_lin).performClick();
        NewGroupListActivity groups = AppHost.launchNext(NewGroupListActivity.class);
        clickRow(groups.findViewById(R.id.live_rv), "Ann's club");
        NewGroupMemberListActivity applications = AppHost.launchNext(NewGroupMemberListActivity.class);
        RecyclerView list = applications.findViewById(R.id.live_rv);
        // Looked up only to check that the heading for password applications is shown; the next
        // line does the same for bob's invitations.
        row(list, "通过群口令申请进入群聊");
        row(list, "Bob 邀请进群");
        // Accepting dan and deleting eve each remove that row, and awaitGone waits for the removal
        // before the next tap.
        row(list, "Dan").findViewById(R.id.im_accept_tv).performClick();
        awaitGone(list, "Dan");
        row(list, "Eve").findViewById(R.id.btnDelete).performClick();
        awaitGone(list, "Eve");

        assertNotNull(member(bob, groupId, dan));
        assertNull(member(bob, groupId, eve));
        // Both applications are handled, so the list is empty; it is read as the cached user, the
        // session that login(ann) set up.
        assertEquals(0, server(UserCache.getUser(), "applylist", groupId).getJSONArray("data").size());
    }
}

/*
 * Exercises the owner's management screens reached from a group's detail page, checking each
 * change both on screen and through the group endpoint. The setup gives ann a group with her
 * friends bob and cat, and opens its detail page through the group chat, so the chat stays
 * underneath. Tests open a sub-screen with a tap, pick it up with launchNext, act on it, and wait
 * for it to finish or for a toast. They then query the server, usually as bob, who stays a member
 * in every test. Results between screens are delivered by hand with receiveResult, and back()
 * replays pause and resume so the detail page reloads.
 */
package com.garnonex.chat.group;

import static com.garnonex.chat.AppHost.*;
import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsActivity;
import com.garnonex.chat.chat.contact.ui.activity.SetAdminActivity;
import com.garnonex.chat.chat.groupmanger.ChooseGroupAdminActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupSilenceActivity;
import com.garnonex.chat.chat.groupmanger.ImGroupNameActivity;
import com.garnonex.chat.chat.groupmanger.ImGroupNoticeActivity;
import com.garnonex.chat.chat.groupmanger.RedSwitchActivity;
import com.garnonex.chat.chat.groupmanger.TotalGroupUserActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;
import com.pelvirex.base.app.AppManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The owner's tools on the group detail page: members, name, bulletin, roles, mute, red packets. */
@RunWith(RobolectricTestRunner.class)
public class GroupManageTest {
    private RegisterBean ann, bob, cat;
    private String groupId;
    private GroupDetailActivity page;

    /** Ann owns a group with her friends Bob and Cat, and has its detail page open. */
    @Before
    public void ownersGroup() {
        AppHost.start();
        ann = user("Ann");
        bob = user("Bob");
        cat = user("Cat");
        befriend(ann, bob);
        befriend(ann, cat);
        groupId = group(ann, "Tea club", bob, cat).getString("groupId");
        MainActivity main = login(ann);
        // Three is the grid size to wait for: the owner plus the two members.
        page = openDetail(main, groupId, 3);
    }

    @Test
    public void removesAndAddsMembers() {
        page.findViewById(R.id.group_delete_member).performClick();
        SelectFriendsActivity remove = AppHost.launchNext(SelectFriendsActivity.class);
        RecyclerView list = remove.findViewById(R.id.live_rv);
        // Bob must be listed but is left unticked; confirming with nothing ticked only shows the
        // at-least-one toast.
        row(list, "Bob");
        bar(remove).getRightButton().performClick();
        assertEquals("请至少删除一位好友", ShadowToast.getTextOfLatestToast());
        clickRow(list, "Cat");
        bar(remove).getRightButton().performClick();
        AppHost.await("the removal", remove::isFinishing);
        assertEquals(remove.getString(R.string.remove_successful), ShadowToast.getTextOfLatestToast());
        // Asked as bob, who is still in the group.
        assertNull(member(bob, groupId, cat));
        // Pausing and resuming the detail page makes it reload, and the grid shrinks from three to
        // two.
        back(page);
        AppHost.await("the members again", () -> ((android.view.ViewGroup) page.findViewById(R.id.group_member_grid)).getChildCount() == 2);

        page.findViewById(R.id.group_add_member).performClick();
        SelectFriendsActivity add = AppHost.launchNext(SelectFriendsActivity.class);
        list = add.findViewById(R.id.live_rv);
        // Ticking cat and confirming re-invites her; an invitation by the owner adds her directly,
        // as the member check after the screen finishes shows.
        clickRow(list, "Cat");
        assertEquals(1, list.getAdapter().getItemCount());   // Bob is in the group already
        bar(add).getRightButton().performClick();
        AppHost.await("the invitation", add::isFinishing);
        assertNotNull(member(bob, groupId, cat));
    }

    @Test
    public void aMemberTickedAndUntickedInTheBoxIsNotRemoved() {
        page.findViewById(R.id.group_delete_member).performClick();
        SelectFriendsActivity remove = AppHost.launchNext(SelectFriendsActivity.class);
        RecyclerView list = remove.findViewById(R.id.live_rv);
        // Tapping the box twice leaves cat unticked, so the selection counts as empty and the same
        // toast appears instead of a removal.
        row(list, "Cat").findViewById(R.id.dis_select).performClick();
        row(list, "Cat").findViewById(R.id.dis_select).performClick();
        bar(remove).getRightButton().performClick();
        assertEquals("请至少删除一位好友", ShadowToast.getTextOfLatestToast());
        assertNotNull(member(bob, groupId, cat));
    }

    @Test
    public void renamesTheGroupAndPostsABulletin() {
        // Taken before the rename screen opens, while the screen under the detail page is the
        // group chat that openDetail started.
        ConversationActivity chat = (ConversationActivity) AppManager.getAppManager().preActivity();
        page.findViewById(R.id.group_name_lin).performClick();
        ImGroupNameActivity name = AppHost.launchNext(ImGroupNameActivity.class);
        assertEquals("群名称", bar(name).getTitleTv().getText().toString());
        EditText edit = name.findViewById(R.id.edit_name);
        assertEquals("Tea club", edit.getText().toString());
        edit.setText("T");
        name.findViewById(R.id.register).performClick();
        // A one-letter name is refused with this toast, and the screen stays open for the second
        // attempt.
        assertEquals("群名称应为 2-10 字", ShadowToast.getTextOfLatestToast());
        edit.setText("Chess club");
        name.findViewById(R.id.register).performClick();
        AppHost.await("the rename", name::isFinishing);
        assertEquals("Chess club", server(bob, "detail", groupId).getJSONObject("data").getString("name"));
        // Robolectric does not hand one activity's result to another, so the rename screen's
        // result code and intent are passed to the detail page by hand to refresh its name row.
        shadowOf(page).receiveResult(name.getIntent(), shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        assertEquals("Chess club", ((TextView) page.findViewById(R.id.group_name_tv)).getText().toString());
        // The chat title is the new name followed by the member count, three here.
        AppHost.await("the chat's new title", () -> "Chess club(3)".equals(bar(chat).getTitleTv().getText().toString()));
        // The rename shows up in the chat as a notice message. Each row is built through the
        // adapter's getView, so rows off screen are checked too, and a list that is not there yet
        // just means not yet.
        AppHost.await("the rename notice", () -> {
            ListView list = chat.findViewById(R.id.rc_list);
            for (int i = 0; list != null && i < list.getCount(); i++) {
                TextView t = list.getAdapter().getView(i, null, list).findViewById(R.id.rc_msg);
                if (t != null && t.getText().toString().contains("修改群名称为 Chess club")) return true;
            }
            return false;
        });

        page.findViewById(R.id.group_notice).performClick();
        ImGroupNoticeActivity notice = AppHost.launchNext(ImGroupNoticeActivity.class);
        ((EditText) notice.findViewById(R.id.edit_area)).setText("Meet on Friday");
        notice.findViewById(R.id.register).performClick();
        // The bulletin save waits on a confirmation dialog, which is accepted here before waiting
        // for the screen to finish.
        confirm();
        AppHost.await("the bulletin", notice::isFinishing);
        assertEquals("Meet on Friday", server(bob, "detail", groupId).getJSONObject("data").getString("bulltin"));
    }

    @Test
    public void makesAnAdminAndTransfersTheGroup() {
        page.findViewById(R.id.group_set_admin).performClick();
        SetAdminActivity admins = AppHost.launchNext(SetAdminActivity.class);
        // The add-admin entry is a row of the admin list, found by its label.
        clickRow(admins.findViewById(R.id.admin_rv), "添加管理员");
        ChooseGroupAdminActivity choose = AppHost.launchNext(ChooseGroupAdminActivity.class);
        clickRow(choose.findViewById(R.id.live_rv), "Bob");
        confirm();
        AppHost.await("the new admin", choose::isFinishing);
        // Role 3 is the value the server reports for bob once the pick is confirmed, and the admin
        // screen's counter now reads one.
        assertEquals(3, member(bob, groupId, bob).getIntValue("role"));
        assertEquals("管理员(1/5)", ((TextView) admins.findViewById(R.id.admin_num_tv)).getText().toString());

        page.findViewById(R.id.group_transfer).performClick();
        TotalGroupUserActivity transfer = AppHost.launchNext(TotalGroupUserActivity.class);
        clickRow(transfer.findViewById(R.id.live_rv), "Cat");
        confirm();
        AppHost.await("the transfer", transfer::isFinishing);
        // After the transfer, the group's userId field names cat and ann's own role drops to 0.
        assertEquals(cat.getUserid(), server(bob, "detail", groupId).getJSONObject("data").getString("userId"));
        assertEquals(0, member(bob, groupId, ann).getIntValue("role"));
    }

    @Test
    public void mutesTheGroupAndLiftsAMembersMute() {
        // The server-side ban below is made before the mute screen is picked up with launchNext,
        // so the screen is expected to list bob as muted.
        page.findViewById(R.id.group_silence).performClick();
        // Bob was muted for ten minutes from his profile meanwhile.
        RegisterBean me = com.garnonex.chat.chat.login.bean.UserCache.getUser();
        // Posted with the cached user's bean, the session that login(ann) set up, rather than the
        // bean made at setup.
        ok(AppHost.post(me, "interface/group.ashx", "action", "ban", "groupid", groupId, "targetid", bob.getUserid(), "bantime", "10"));
        GroupSilenceActivity silence = AppHost.launchNext(GroupSilenceActivity.class);
        RecyclerView list = silence.findViewById(R.id.live_rv);
        row(list, "Bob");
        ((SwitchButton) silence.findViewById(R.id.sw_group_silence)).setChecked(true);
        AppHost.await("the group mute", () -> "群禁言成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server(bob, "detail", groupId).getJSONObject("data").getIntValue("ban"));

        // The switch on bob's row lifts his own mute; his row leaves the list and his bantime goes
        // back to 0.
        row(list, "Bob").findViewById(R.id.share_sb).performClick();
        AppHost.await("Bob's mute lifted", () -> "操作成功".equals(ShadowToast.getTextOfLatestToast()));
        awaitGone(list, "Bob");
        assertEquals(0, member(bob, groupId, bob).getIntValue("bantime"));
    }

    @Test
    public void bansRedPacketsForAMemberAndLiftsTheBan() {
        page.findViewById(R.id.group_red_switch).performClick();
        RedSwitchActivity redSwitch = AppHost.launchNext(RedSwitchActivity.class);
        // The right button opens the member picker for adding red-packet bans.
        bar(redSwitch).getRightButton().performClick();
        SelectFriendsActivity pick = AppHost.launchNext(SelectFriendsActivity.class);
        clickRow(pick.findViewById(R.id.live_rv), "Bob");
        bar(pick).getRightButton().performClick();
        AppHost.await("the ban", pick::isFinishing);
        assertEquals(pick.getString(R.string.rpban_successful), ShadowToast.getTextOfLatestToast());
        // Bob's ban is the only entry in the group's red-packet ban list.
        assertEquals(1, server(bob, "rpbanlist", groupId).getJSONArray("data").size());

        // Hands the picker's finish back to the red-packet screen by hand so that it reloads its
        // banned list, which must then show bob.
        shadowOf(redSwitch).receiveResult(pick.getIntent(), 102, null);
        RecyclerView banned = redSwitch.findViewById(R.id.red_switch_rv);
        row(banned, "Bob").findViewById(R.id.share_sb).performClick();
        // Lifting the ban asks for confirmation; once it is accepted, bob's row goes and the
        // server list is empty again.
        confirm();
        awaitGone(banned, "Bob");
        assertEquals(0, server(bob, "rpbanlist", groupId).getJSONArray("data").size());
    }
}

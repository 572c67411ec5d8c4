/*
 * Covers listing, creating and viewing groups from ann's side, checking the app's screens against
 * what the group endpoint returns. Setup makes bob and cat ann's friends. The creation test goes
 * from the my-groups screen through the friend picker and name form to the new chat. It reads the
 * group id from that chat's intent, then opens the detail page as openDetail does. The other tests
 * seed groups on the server first, then check the my-groups sections and search, and a plain
 * member's view of the detail page.
 */
package com.garnonex.chat.group;

import static com.garnonex.chat.AppHost.*;
import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.CreateGroupActivity;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsToCreateGroupActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.TotalGroupActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** My groups, creating a group, and the group detail page (owner and plain member). */
@RunWith(RobolectricTestRunner.class)
public class GroupTest {
    private RegisterBean ann, bob, cat;

    @Before
    public void friends() {
        AppHost.start();
        ann = user("Ann");
        bob = user("Bob");
        cat = user("Cat");
        befriend(ann, bob);
        befriend(ann, cat);
    }

    @Test
    public void createsAGroupFromMyGroupsAndOpensItsDetailFromTheChat() {
        MainActivity main = login(ann);
        main.findViewById(R.id.im_group_lin).performClick();
        TotalGroupActivity groups = AppHost.launchNext(TotalGroupActivity.class);
        bar(groups).getRightButton().performClick();

        SelectFriendsToCreateGroupActivity pick = AppHost.launchNext(SelectFriendsToCreateGroupActivity.class);
        bar(pick).getRightButton().performClick();
        // With no friend ticked, the confirm button only shows this toast.
        assertEquals("请至少邀请一位好友创建群组", ShadowToast.getTextOfLatestToast());
        RecyclerView list = pick.findViewById(R.id.live_rv);
        clickRow(list, "Bob");
        // The test waits for the checked boxes to match one name at a time: "Bob|" after the first
        // tap, "Bob|Cat|" after the second.
        await("Bob's tick on screen", () -> ticked(list).equals("Bob|"));
        clickRow(list, "Cat");
        await("both ticks on screen", () -> ticked(list).equals("Bob|Cat|"));
        // The confirm label carries the number of ticked friends.
        assertEquals("确定(2)", bar(pick).getRightButton().getText().toString());
        bar(pick).getRightButton().performClick();

        CreateGroupActivity create = AppHost.launchNext(CreateGroupActivity.class);
        ((EditText) create.findViewById(R.id.im_create_groupname)).setText("茶");
        create.findViewById(R.id.im_create_ok).performClick();
        // A one-character name is refused with this string resource.
        assertEquals(create.getString(R.string.group_name_size_is_one), ShadowToast.getTextOfLatestToast());
        AppHost.await("the button again", () -> true);   // ButterKnife lets a button click again after a frame
        ((EditText) create.findViewById(R.id.im_create_groupname)).setText("Tea club");
        create.findViewById(R.id.im_create_ok).performClick();
        awaitNextScreen();
        // The new chat's intent has a URI whose last path segment is the conversation type and
        // whose targetId query parameter is the group id used below.
        Intent chat = org.robolectric.Shadows.shadowOf(create.getApplication()).getNextStartedActivity();
        assertEquals("group", chat.getData().getLastPathSegment());
        String groupId = chat.getData().getQueryParameter("targetId");
        JSONObject detail = server(bob, "detail", groupId).getJSONObject("data");
        assertEquals("Tea club", detail.getString("name"));
        // Three counts the owner along with the two ticked friends.
        assertEquals(3, detail.getIntValue("membercount"));

        // Opened with the creation screen as the starting activity; the detail page must show all
        // three members before it is returned.
        GroupDetailActivity page = openDetail(create, groupId, 3);
        assertEquals("Tea club", ((TextView) page.findViewById(R.id.group_name_tv)).getText().toString());
        // As owner, ann sees the red-packet row and the dissolve wording on the quit button.
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_red_switch).getVisibility());
        assertEquals("解散群组", ((TextView) page.findViewById(R.id.group_quit_btn)).getText().toString());
    }

    /** The names on the rows that the picker shows ticked; every row shows its box. */
    private static String ticked(RecyclerView list) {
        // Builds, for example, "Bob|Cat|" from texts() of each ticked row's name view, in row
        // order.
        StringBuilder names = new StringBuilder();
        // Only rows attached to the RecyclerView count, so the result covers what is laid out on
        // screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.dis_select);
            // Rows without a box are passed over.
            if (box == null) continue;
            assertEquals(View.VISIBLE, box.getVisibility());
            if (box.isChecked()) names.append(texts(list.getChildAt(i).findViewById(R.id.friendname)));
        }
        return names.toString();
    }

    @Test
    public void myGroupsSortsCreatedManagedAndJoinedAndSearchesByName() {
        // Three groups give one per section: ann owns one, bob gives her role 3 in his, and she is
        // a plain member of cat's.
        group(ann, "Ann's own", bob);
        String managed = group(bob, "Bob's book club", ann).getString("groupId");
        ok(AppHost.post(bob, "interface/group.ashx", "action", "setrole", "groupid", managed, "targetid", ann.getUserid(), "role", "3"));
        group(cat, "Cat's corner", ann);
        MainActivity main = login(ann);
        main.findViewById(R.id.im_group_lin).performClick();
        TotalGroupActivity groups = AppHost.launchNext(TotalGroupActivity.class);
        RecyclerView sections = groups.findViewById(R.id.rv);
        row(sections, "我创建的群聊（1）");
        row(sections, "我管理的群聊（1）");
        row(sections, "我加入的群聊（1）");

        ((EditText) groups.findViewById(R.id.search)).setText("book");
        RecyclerView found = groups.findViewById(R.id.search_live_rv);
        clickRow(found, "Bob's book club");
        awaitNextScreen();
        Intent chat = org.robolectric.Shadows.shadowOf(groups.getApplication()).getNextStartedActivity();
        assertEquals(managed, chat.getData().getQueryParameter("targetId"));
        // While a search is shown, the sectioned list is hidden.
        assertEquals(View.GONE, sections.getVisibility());
    }

    @Test
    public void aPlainMemberSeesNoManagerRowsAndCanQuit() {
        // Bob owns the group, so ann is a plain member.
        String groupId = group(bob, "Bob's", ann, cat).getString("groupId");
        MainActivity main = login(ann);
        GroupDetailActivity page = openDetail(main, groupId, 3);
        assertEquals(View.GONE, page.findViewById(R.id.group_manage_lin).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.group_delete_member).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.group_add_member).getVisibility());
        // For a plain member, the name row starts no screen.
        page.findViewById(R.id.group_name_lin).performClick();
        assertNull(org.robolectric.Shadows.shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.group_quit_btn).performClick();
        confirm();
        // Quitting asks for confirmation and then closes the detail page; bob's member list no
        // longer holds ann.
        AppHost.await("leaving the group", page::isFinishing);
        assertNull(member(bob, groupId, ann));
    }
}

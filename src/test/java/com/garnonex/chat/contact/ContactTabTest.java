/*
 * Robolectric tests that drive the contacts tab of MainActivity, the friend detail screen, the
 * remark editor and global search. Each test creates users and friendships through AppHost, logs
 * one user in, then clicks views and waits for conditions read back either from RecyclerView rows
 * through Social.texts or from the server's friend list through friendOnServer. The helpers
 * contacts and friendList only work on a MainActivity returned by login, because they fetch the
 * fragment at tab index 1 and its recycler.
 */
package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.SearchAllActivity;
import com.garnonex.chat.chat.main.ui.fragment.ContactFragment;
import com.garnonex.chat.chat.main.ui.fragment.ConvListFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The contacts tab, friend detail and chat settings, a friend's remark, global search. */
@RunWith(RobolectricTestRunner.class)
public class ContactTabTest {

    /**
     * Runs before every test, so each test's users, friendships and logins are set up after the
     * host has started.
     */
    @Before
    public void host() {
        AppHost.start();
    }

    /**
     * Tab index 1 must hold a ContactFragment; the helper returns that fragment's root view, which
     * holds both the friend list and the search field.
     */
    private static View contacts(MainActivity main) {
        return AppHost.tab(main, 1, ContactFragment.class).getView();
    }

    private static RecyclerView friendList(MainActivity main) {
        return contacts(main).findViewById(R.id.im_contact_recycler);
    }

    /**
     * Scans the friend list the server returns for the acting user and returns the entry whose
     * userId matches, or null when none does; the delete step relies on that null to prove the
     * friend is gone on the server.
     */
    private static JSONObject friendOnServer(RegisterBean as, String userId) {
        for (Object o : Social.list(as, "list_friend")) {
            if (userId.equals(((JSONObject) o).getString("userId"))) return (JSONObject) o;
        }
        return null;
    }

    @Test
    public void contactsTabListsStarredFriendsFirstFiltersAndOpensAFriend() {
        // Ann is friends with both Bob and Zed, but only Zed is starred, which sets up the
        // expected order below.
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob"), zed = AppHost.user("Zed");
        AppHost.befriend(ann, bob);
        AppHost.befriend(ann, zed);
        // Zed is starred on the server before login, so the list the app loads at login already
        // carries the star.
        AppHost.post(ann, "interface/user.ashx", "action", "chatstar", "targetid", zed.getUserid(), "isstar", "1");
        MainActivity main = AppHost.login(ann);
        RecyclerView list = friendList(main);
        // Three names are expected for two friends because Ann is listed too; the expected order
        // Zed, Ann, Bob puts the starred friend first and keeps the rest alphabetical.
        AppHost.await("the friends", () -> Social.texts(list, R.id.friendname).size() == 3);
        assertEquals(Arrays.asList("Zed", "Ann", "Bob"), Social.texts(list, R.id.friendname));
        assertEquals("3位联系人", ((TextView) list.findViewById(R.id.im_contact_count_tv)).getText().toString());

        ((EditText) contacts(main).findViewById(R.id.toolbar_searchview_et)).setText("Bo");
        assertEquals(Collections.singletonList("Bob"), Social.texts(list, R.id.friendname));

        // Clicking the filtered row must start the friend detail screen, which shows Bob's name in
        // its remark field because no remark is set yet.
        AppHost.row(list, R.id.friendname, "Bob").performClick();
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        assertEquals("Bob", ((TextView) detail.findViewById(R.id.friend_remark)).getText().toString());
    }

    @Test
    public void friendDetailStarsPinsMutesRenamesAndDeletesTheFriend() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        AppHost.befriend(ann, bob);
        MainActivity main = AppHost.login(ann);
        RecyclerView list = friendList(main);
        AppHost.await("the friends", () -> Social.texts(list, R.id.friendname).size() == 2);
        AppHost.row(list, R.id.friendname, "Bob").performClick();
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        // The cached logged-in user is the account whose server friend list the later checks read.
        RegisterBean me = UserCache.getUser();

        detail.findViewById(R.id.sw_freind_star).performClick();
        // The star switch has to reach the server first; once it does, the contacts list reorders
        // to Bob before Ann.
        AppHost.await("the star on the server", () -> friendOnServer(me, bob.getUserid()).getIntValue("isstar") == 1);
        AppHost.await("the starred friend first", () -> Social.texts(list, R.id.friendname).equals(Arrays.asList("Bob", "Ann")));

        detail.findViewById(R.id.sw_freind_top).performClick();
        detail.findViewById(R.id.sw_friend_notfaction).performClick();
        // An AtomicReference lets the anonymous callback store the conversation where the await
        // lambda can read it; onError leaves it null, so on failure the wait never succeeds.
        AtomicReference<Conversation> conv = new AtomicReference<>();
        RongIM.getInstance().getConversation(Conversation.ConversationType.PRIVATE, bob.getUserid(),
                new RongIMClient.ResultCallback<Conversation>() {
                    @Override
                    public void onSuccess(Conversation c) {
                        conv.set(c);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode e) {
                    }
                });
        AppHost.await("the conversation", () -> conv.get() != null);
        // Pinning and muting are checked on the IM conversation itself, not on any view.
        assertTrue(conv.get().isTop());
        assertEquals(Conversation.ConversationNotificationStatus.DO_NOT_DISTURB, conv.get().getNotificationStatus());

        // The remark screen writes both a display name and a description; it finishing is taken as
        // the sign that the save is done.
        detail.findViewById(R.id.ac_ll_remark).performClick();
        UpdateNameActivity rename = AppHost.launchNext(UpdateNameActivity.class);
        ((EditText) rename.findViewById(R.id.edit_name)).setText("Bobby");
        ((EditText) rename.findViewById(R.id.edit_describe)).setText("from work");
        rename.findViewById(R.id.update_btn_finish).performClick();
        AppHost.await("the remark", rename::isFinishing);
        assertEquals("Bobby", ((TextView) detail.findViewById(R.id.friend_remark)).getText().toString());
        // The server keeps the description as "descript" and the name as "remark"; the contacts
        // tab then shows "Bobby" in place of "Bob".
        assertEquals("from work", friendOnServer(me, bob.getUserid()).getString("descript"));
        assertEquals("Bobby", friendOnServer(me, bob.getUserid()).getString("remark"));
        AppHost.await("the remark in the contacts", () -> Social.texts(list, R.id.friendname).contains("Bobby"));

        // Deleting asks for confirmation, and only the latest dialog's positive button goes on
        // with it.
        detail.findViewById(R.id.im_detail_delete_btn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.await("the friend removed", detail::isFinishing);
        // The friendship is removed on both sides: Ann's server list no longer holds Bob, and
        // Bob's list is empty.
        assertEquals(null, friendOnServer(me, bob.getUserid()));
        assertEquals(0, Social.list(bob, "list_friend").size());
        // with no friend left the tab empties (it lists oneself only beside friends)
        AppHost.await("the contacts without Bob", () -> Social.texts(list, R.id.friendname).isEmpty());
    }

    @Test
    public void detailOfSomeoneWhoIsNotAFriendShowsTheProfileWithoutFriendSettings() {
        // Eve is never befriended, so the detail screen has to fetch her profile instead of
        // reading a friend entry.
        RegisterBean ann = AppHost.user("Ann"), eve = AppHost.user("Eve");
        MainActivity main = AppHost.login(ann);
        ImPrivateChatDetailActivity.start(main, eve.getUserid(), true);
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        TextView name = detail.findViewById(R.id.friend_remark);
        // The name arrives asynchronously, so the test waits for it before checking the views.
        AppHost.await("the profile", () -> name.getText().toString().equals("Eve"));
        // For a non-friend, the settings block and the delete button are both hidden.
        assertEquals(View.GONE, detail.findViewById(R.id.im_chat_detail_lin).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.im_detail_delete_btn).getVisibility());
    }

    @Test
    public void remarkForSomeoneWhoIsNoLongerAFriendIsRefusedAndTheScreenStays() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        AppHost.login(ann);
        // The rename screen is built straight from an Intent for a user who was never befriended,
        // without going through the detail screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpdateNameActivity.class)
                .putExtra(UpdateNameActivity.UPDATE, 502).putExtra(UpdateNameActivity.TARGETID, bob.getUserid());
        UpdateNameActivity rename = Robolectric.buildActivity(UpdateNameActivity.class, intent).setup().get();
        ((EditText) rename.findViewById(R.id.edit_name)).setText("Bobby");
        rename.findViewById(R.id.update_btn_finish).performClick();
        // The save must be refused with the expected toast, and the screen must stay open.
        AppHost.await("the refusal", () -> "对方不是你的好友".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!rename.isFinishing());
    }

    @Test
    public void globalSearchFindsFriendsByRemarkOrNicknameIgnoringCase() {
        // "Bob Lee" and "Bo Yang" both contain "bo" in a different case from the query, and Cy
        // does not; the group "Book club" matches too.
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob Lee"), bo = AppHost.user("Bo Yang"),
                cy = AppHost.user("Cy");
        AppHost.befriend(ann, bob);
        AppHost.befriend(ann, bo);
        AppHost.befriend(ann, cy);
        String club = AppHost.ok(AppHost.post(ann, "interface/group.ashx", "action", "create", "groupname", "Book club",
                "member", bob.getUserid())).getJSONObject("data").getString("groupId");
        MainActivity main = AppHost.login(ann);
        // Four rows means all three friends plus Ann herself are loaded before search starts.
        AppHost.await("the friends cached", () -> Social.texts(friendList(main), R.id.friendname).size() == 4);
        AppHost.tab(main, 0, ConvListFragment.class).getView().findViewById(R.id.toolbar_searchview_et).performClick();
        SearchAllActivity search = AppHost.launchNext(SearchAllActivity.class);
        RecyclerView friends = search.findViewById(R.id.search_friend_rcy), groups = search.findViewById(R.id.search_group_rcy);

        ((EditText) search.findViewById(R.id.toolbar_searchview_et)).setText("bo");
        // Advancing the main looper by 600 ms lets any delayed search on the typed text run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // the screen's own layout passes show the rows (fixed-size lists)
        AppHost.await("the results on screen", () -> friends.getChildCount() == 2 && groups.getChildCount() == 1);
        // A nonzero measured height shows the two lists were really laid out, not just filled.
        assertTrue(friends.getMeasuredHeight() > 0 && groups.getMeasuredHeight() > 0);
        assertEquals(Arrays.asList("Bob Lee", "Bo Yang"), Social.texts(friends, R.id.friendname));
        groups.getChildAt(0).performClick();
        // A group result opens the group chat; the started Intent's URI carries the club's id as
        // targetId.
        assertEquals(club, shadowOf(search.getApplication()).getNextStartedActivity().getData().getQueryParameter("targetId"));

        ((EditText) search.findViewById(R.id.toolbar_searchview_et)).setText("cy");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Waits until the "bo" results are gone, so the next check sees only what "cy" matched.
        AppHost.await("the new results", () -> !Social.texts(friends, R.id.friendname).contains("Bob Lee"));
        assertEquals(Collections.singletonList("Cy"), Social.texts(friends, R.id.friendname));
        // cleared, then the same keyword again: it is searched again
        ((EditText) search.findViewById(R.id.toolbar_searchview_et)).setText("");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // A cleared keyword empties the friend results.
        assertEquals(0, friends.getAdapter().getItemCount());
        ((EditText) search.findViewById(R.id.toolbar_searchview_et)).setText("cy");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // Typing "cy" again after clearing must give one result again, so a keyword is searched
        // even when it matches an earlier query.
        AppHost.await("the results again", () -> friends.getAdapter().getItemCount() == 1);

        AppHost.rows(friends).get(0).performClick();
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        // A friend result opens the detail screen for that user, passed as the TARGETID extra.
        assertEquals(cy.getUserid(), detail.getIntent().getStringExtra(ImPrivateChatDetailActivity.TARGETID));
    }
}

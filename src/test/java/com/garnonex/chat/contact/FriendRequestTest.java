/*
 * Robolectric test of incoming friend requests: Bob and Cy post requests to Ann on the server, Ann
 * logs in, and the test checks the unread badge, the request list, accepting Bob's request,
 * chatting with him and removing Cy's. The hasFriend helper reads a user's friend list from the
 * server, so the test can check both sides of an accept or a removal.
 */
package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.NewFriendListActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.fragment.ContactFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Incoming friend requests: accept (then chat) or remove. */
@RunWith(RobolectricTestRunner.class)
public class FriendRequestTest {

    @Before
    public void host() {
        AppHost.start();
    }

    /**
     * True when the user's server friend list has an entry with the given userId, false otherwise,
     * including for an empty list.
     */
    private static boolean hasFriend(RegisterBean as, String userId) {
        for (Object o : Social.list(as, "list_friend")) if (userId.equals(((JSONObject) o).getString("userId"))) return true;
        return false;
    }

    @Test
    public void acceptsOneRequestThenChatsAndRemovesAnother() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob"), cy = AppHost.user("Cy");
        // Bob's request carries a remark, which becomes the row's description; Cy's is empty, so
        // his row shows a fixed default text instead.
        AppHost.post(bob, "interface/friend.ashx", "action", "add", "targetid", ann.getUserid(), "remark", "Bob from school");
        AppHost.post(cy, "interface/friend.ashx", "action", "add", "targetid", ann.getUserid(), "remark", "");
        MainActivity main = AppHost.login(ann);
        View contacts = AppHost.tab(main, 1, ContactFragment.class).getView();
        // Pending requests make the badge visible at login; opening the new-friends entry hides it
        // before the list screen starts.
        assertEquals(View.VISIBLE, contacts.findViewById(R.id.tv_unread).getVisibility());

        contacts.findViewById(R.id.im_new_friends_lin).performClick();
        assertEquals(View.GONE, contacts.findViewById(R.id.tv_unread).getVisibility());
        NewFriendListActivity requests = AppHost.launchNext(NewFriendListActivity.class);
        RecyclerView list = requests.findViewById(R.id.live_rv);
        AppHost.await("the requests", () -> AppHost.rows(list).size() == 2);
        View bobRow = AppHost.row(list, R.id.im_add_name_tv, "Bob");
        assertEquals("Bob from school", ((TextView) bobRow.findViewById(R.id.im_add_des_tv)).getText().toString());
        assertEquals("来自搜索", ((TextView) AppHost.row(list, R.id.im_add_name_tv, "Cy").findViewById(R.id.im_add_des_tv)).getText().toString());
        assertTrue(!UserCache.getUser().isHasInfo());

        // Accepting should make Bob count Ann as a friend on the server, switch his row's accept
        // button for the other label, and add Bob to the contacts tab.
        bobRow.findViewById(R.id.im_accept_tv).performClick();
        AppHost.await("the friend added", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(hasFriend(bob, ann.getUserid()));
        AppHost.await("the row marked added", () -> AppHost.row(list, R.id.im_add_name_tv, "Bob")
                .findViewById(R.id.im_other_tv).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, AppHost.row(list, R.id.im_add_name_tv, "Bob").findViewById(R.id.im_accept_tv).getVisibility());
        AppHost.await("the new friend in the contacts", () -> Social.texts(contacts.findViewById(R.id.im_contact_recycler),
                R.id.friendname).contains("Bob"));

        // The added row opens a private chat; the started URI ends in "private" and carries Bob's
        // id and name.
        AppHost.row(list, R.id.im_add_name_tv, "Bob").findViewById(R.id.search_result).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("private", chat.getData().getLastPathSegment());
        assertEquals(bob.getUserid(), chat.getData().getQueryParameter("targetId"));
        assertEquals("Bob", chat.getData().getQueryParameter("title"));

        // Removing Cy's request drops its row and leaves one entry in Ann's apply list, Bob's
        // accepted one, and Cy never becomes Ann's friend.
        AppHost.row(list, R.id.im_add_name_tv, "Cy").findViewById(R.id.btnDelete).performClick();
        AppHost.await("the request removed", () -> AppHost.rows(list).size() == 1);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals(1, Social.list(UserCache.getUser(), "list_apply").size());
        assertTrue(!hasFriend(cy, ann.getUserid()));
    }
}

/*
 * Runs a private chat end to end against the backend. Two fresh users become friends, and Bob
 * sends a text through the backend API. Ann logs in through the app's screens, opens the chat from
 * the contacts tab and the friend's detail screen, and sends two texts from the input bar; the
 * test then checks that Bob's fetch returns them. Ann then sees Bob's reply, and after the chat is
 * closed and reopened from the chats tab she sees the whole history again. Every wait polls
 * through AppHost.await, because the network work runs on background threads.
 */
package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatDetailActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ChatTest {

    @Before
    public void host() {
        // Runs before each test rather than once per class, so every test starts with nobody
        // signed in and the backend up.
        AppHost.start();
    }

    @Test
    public void privateTextsFromTheInputBarReachTheFriendAndStayInTheHistory() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        AppHost.befriend(ann, bob);
        // Bob's text is sent before Ann's device logs in, so it has to reach her when she
        // connects.
        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "RC:TxtMsg",
                "content", "{\"content\":\"hi ann\"}");

        MainActivity main = AppHost.login(ann);
        AppHost.tab(main, 1);
        AppHost.row((RecyclerView) main.findViewById(R.id.im_contact_recycler), "Bob").performClick();
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        detail.findViewById(R.id.im_detail_send_btn).performClick();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The detail screen's send button opens the chat through a URI whose targetId query
        // parameter holds the friend's id.
        assertEquals(bob.getUserid(), open.getData().getQueryParameter("targetId"));
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        View chatRoot = chat.get().getWindow().getDecorView();
        AppHost.await("the relayed text in the message list", () -> AppHost.texts(chatRoot).contains("hi ann"));
        for (String text : new String[]{"first from ann", "second from ann"}) {
            ((EditText) chat.get().findViewById(R.id.zchat_edit_text)).setText(text);
            chat.get().findViewById(R.id.zchat_send_toggle).performClick();
        }
        StringBuilder atBob = new StringBuilder();
        // atBob is never cleared, so it keeps every fetch result. The pattern only needs both
        // texts to appear in order somewhere in that accumulated text.
        AppHost.await("both texts at Bob's", () -> atBob.append(AppHost.post(bob, "im/fetch").getJSONArray("messages"))
                .toString().matches("(?s).*first from ann.*second from ann.*"));
        AppHost.await("Ann's texts in her list", () -> AppHost.texts(chatRoot).contains("second from ann"));

        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "RC:TxtMsg",
                "content", "{\"content\":\"got both\"}");
        AppHost.await("Bob's answer in the message list", () -> AppHost.texts(chatRoot).contains("got both"));
        // The chat is destroyed so that the history below is read from a newly built screen, not
        // from the one already showing it.
        chat.pause().stop().destroy();

        // reopened from its row in the chats tab, the chat shows the history
        AppHost.tab(main, 0);
        AppHost.row((ListView) main.findViewById(R.id.rc_list), "got both").findViewById(R.id.conversation_layout).performClick();
        View history = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        AppHost.await("the history", () -> AppHost.texts(history).matches("(?s).*first from ann.*second from ann.*got both.*"));
    }
}

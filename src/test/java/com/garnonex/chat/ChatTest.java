package com.garnonex.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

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
        AppHost.start();
    }

    @Test
    public void privateTextsFromTheInputBarReachTheFriendAndStayInTheHistory() {
        String annPhone = AppHost.newPhone();
        RegisterBean ann = AppHost.register(annPhone, "pwdA123", "Ann");
        RegisterBean bob = AppHost.register(AppHost.newPhone(), "pwdB123", "Bob");
        AppHost.post(bob, "interface/friend.ashx", "action", "add", "targetid", ann.getUserid());
        AppHost.post(ann, "interface/friend.ashx", "action", "agree", "targetid", bob.getUserid());
        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "RC:TxtMsg",
                "content", "{\"content\":\"hi ann\"}");

        MainActivity main = AppHost.loginThroughUi(annPhone, "pwdA123");
        View root = main.getWindow().getDecorView();
        tab(find(main.findViewById(R.id.main_indicator), "通讯录")).performClick();
        AppHost.await("Bob in the contacts", () -> find(main.findViewById(R.id.im_contact_recycler), "Bob") != null);
        rowOf(find(main.findViewById(R.id.im_contact_recycler), "Bob")).performClick();
        ImPrivateChatDetailActivity detail = AppHost.launchNext(ImPrivateChatDetailActivity.class);
        detail.findViewById(R.id.im_detail_send_btn).performClick();

        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bob.getUserid(), open.getData().getQueryParameter("targetId"));
        ActivityController<ConversationActivity> chat = Robolectric.buildActivity(ConversationActivity.class, open).setup();
        View chatRoot = chat.get().getWindow().getDecorView();
        AppHost.await("the relayed text in the message list", () -> find(chatRoot, "hi ann") != null);
        for (String text : new String[]{"first from ann", "second from ann"}) {
            ((EditText) chat.get().findViewById(R.id.zchat_edit_text)).setText(text);
            chat.get().findViewById(R.id.zchat_send_toggle).performClick();
        }
        StringBuilder atBob = new StringBuilder();
        AppHost.await("both texts at Bob's", () -> atBob.append(AppHost.post(bob, "im/fetch").getJSONArray("messages"))
                .toString().matches("(?s).*first from ann.*second from ann.*"));
        assertTrue(find(chatRoot, "second from ann") != null);

        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "RC:TxtMsg",
                "content", "{\"content\":\"got both\"}");
        AppHost.await("Bob's answer in the message list", () -> find(chatRoot, "got both") != null);
        chat.pause().stop().destroy();

        // reopened from its row in the chats tab, the chat shows the history
        AppHost.await("the conversation in the chats tab", () -> find(root, "got both") != null);
        View row = find(root, "got both");
        while (row.getId() != R.id.conversation_layout) row = (View) row.getParent();
        row.performClick();
        View history = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get().getWindow().getDecorView();
        AppHost.await("the history", () -> find(history, "first from ann") != null && find(history, "second from ann") != null
                && find(history, "got both") != null);
    }

    private static TextView find(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The tab that holds a title. */
    private static View tab(View view) {
        while (!((View) view.getParent() instanceof com.garnonex.chat.chat.widget.SvgaTabLayout)) view = (View) view.getParent();
        return view;
    }

    /** The list row that holds a view. */
    private static View rowOf(View view) {
        while (!(view.getParent() instanceof RecyclerView)) view = (View) view.getParent();
        return view;
    }
}

/*
 * Robolectric tests of the group detail page's extras: finding red packets, the group assistant,
 * and light apps with their floating ball. Before each test, Ann creates a group with Bob, logs in
 * and opens its detail page; each test then starts one feature from that page. The ball helper
 * finds a FloatBall among the content view's direct children, and is used both on the app list and
 * on the group chat.
 */
package com.garnonex.chat.group;

import static com.garnonex.chat.AppHost.*;
import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.YshAssistantActivity;
import com.garnonex.chat.chat.groupmanger.GroupAppActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupFindRpActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.widget.floatball.FloatBall;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Light apps, unclaimed red packets (a payment service: declined) and the group assistant, from the group detail page. */
@RunWith(RobolectricTestRunner.class)
public class GroupExtrasTest {
    /**
     * Id of the group created in setup, shared by the tests for starting screens and for server
     * calls.
     */
    private String groupId;
    /**
     * Detail page opened in setup; tests click its entries or use it as the context that starts
     * other screens.
     */
    private GroupDetailActivity page;

    @Before
    public void ownersGroup() {
        AppHost.start();
        RegisterBean ann = user("Ann");
        RegisterBean bob = user("Bob");
        groupId = group(ann, "Tea club", bob).getString("groupId");
        MainActivity main = login(ann);
        page = openDetail(main, groupId, 2);
    }

    @Test
    public void unclaimedRedPacketsAreDeclinedByThePaymentService() {
        // Once the screen settles, only the empty state shows: both the group's and the user's
        // lists stay hidden.
        GroupFindRpActivity.Companion.start(page, groupId);
        GroupFindRpActivity find = AppHost.launchNext(GroupFindRpActivity.class);
        settle();
        assertEquals(View.VISIBLE, find.findViewById(R.id.find_empty_lin).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.find_group_lin).getVisibility());
        assertEquals(View.GONE, find.findViewById(R.id.find_mine_lin).getVisibility());
    }

    @Test
    public void theAssistantShowsTheServersRefusalAndNoSwitch() {
        page.findViewById(R.id.group_assistant).performClick();
        YshAssistantActivity assistant = AppHost.launchNext(YshAssistantActivity.class);
        // The expected toast is the msg the server returns to the same appinfo request, so the
        // test checks the app shows the server's own refusal text rather than a fixed string.
        awaitToast(post(UserCache.getUser(), "interface/group.ashx", "action", "appinfo", "groupid", groupId).getString("msg"));
        assertEquals(View.GONE, assistant.findViewById(R.id.bind).getVisibility());
        assertEquals(View.GONE, assistant.findViewById(R.id.switch_btn).getVisibility());
    }

    @Test
    public void aLightAppOpensForTheGroupAndItsBallShowsInTheChat() {
        page.findViewById(R.id.group_app).performClick();
        GroupAppActivity apps = AppHost.launchNext(GroupAppActivity.class);
        RecyclerView list = apps.findViewById(R.id.live_rv);
        // One named app is switched on after confirming; a second row's switch then has to make
        // the floating ball appear on the app list screen.
        row(list, "群统计").findViewById(R.id.sw_web_sb).performClick();
        confirm();
        awaitToast("操作成功");
        row(list, "是否显示轻应用").findViewById(R.id.sw_web_sb).performClick();
        AppHost.await("the ball", () -> ball(apps) != null);
        ball(apps).performClick();
        awaitNextScreen();
        WebDetailActivity web = AppHost.launchNext(WebDetailActivity.class);
        // The ball opens a web screen for the app's address, and its posted params must hold this
        // group's id and a ticket.
        assertEquals("https://api.example/dapp/1001", web.getIntent().getStringExtra("URL"));
        String posted = web.getIntent().getStringExtra("PARAMS");
        assertTrue(posted, posted.contains("groupid=" + groupId) && posted.contains("ticket="));

        apps.onBackPressed();
        // After going back, the group chat is started and built from the Intent it produced; the
        // ball must show there too.
        RongIM.getInstance().startGroupChat(page, groupId, "Tea club");
        ConversationActivity chat = Robolectric.buildActivity(ConversationActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        AppHost.await("the ball in the chat", () -> ball(chat) != null);
    }

    /**
     * Checks only the direct children of the content view and returns the first FloatBall, or null
     * when there is none.
     */
    private static View ball(Activity screen) {
        ViewGroup content = screen.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof FloatBall) return content.getChildAt(i);
        }
        return null;
    }
}

package com.garnonex.chat.group;

import static com.garnonex.chat.AppHost.*;
import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.YshAssistantActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupFindRpActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Unclaimed red packets (a payment service: declined) and the group assistant, from the group detail page. */
@RunWith(RobolectricTestRunner.class)
public class GroupExtrasTest {
    private String groupId;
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
        awaitToast(post(UserCache.getUser(), "interface/group.ashx", "action", "appinfo", "groupid", groupId).getString("msg"));
        assertEquals(View.GONE, assistant.findViewById(R.id.bind).getVisibility());
        assertEquals(View.GONE, assistant.findViewById(R.id.switch_btn).getVisibility());
    }
}

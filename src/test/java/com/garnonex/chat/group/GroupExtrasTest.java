package com.garnonex.chat.group;

import static com.garnonex.chat.group.GroupSteps.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.YshAssistantActivity;
import com.garnonex.chat.chat.groupmanger.GroupDetailActivity;
import com.garnonex.chat.chat.groupmanger.GroupFindRpActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** G12 unclaimed red packets (a payment service: declined), G13 the group assistant (not offered). */
@RunWith(RobolectricTestRunner.class)
public class GroupExtrasTest {
    private String groupId;
    private GroupDetailActivity page;

    @Before
    public void ownersGroup() {
        AppHost.start();
        signOut();
        RegisterBean ann = user("Ann");
        RegisterBean bob = user("Bob");
        groupId = group(ann, "Tea club", bob).getString("groupId");
        MainActivity main = AppHost.loginThroughUi(ann.getPhone(), "pwd123");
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
    public void theAssistantIsNotOfferedByTheServer() {
        page.findViewById(R.id.group_assistant).performClick();
        YshAssistantActivity assistant = AppHost.launchNext(YshAssistantActivity.class);
        AppHost.await("the answer", () -> "助手服务未开通".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, assistant.findViewById(R.id.bind).getVisibility());
        assertEquals(View.GONE, assistant.findViewById(R.id.switch_btn).getVisibility());
    }
}

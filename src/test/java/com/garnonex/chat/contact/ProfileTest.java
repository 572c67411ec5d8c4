package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppContext;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.PokeActivity;
import com.garnonex.chat.chat.main.ui.fragment.MineFragment;
import com.garnonex.chat.chat.setting.MyAccountActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** C11 (501) own nickname, C13 incoming poke. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void host() {
        AppHost.start();
    }

    @Test
    public void changesOwnNicknameFromMyAccountAndIgnoresABlankOne() {
        RegisterBean ann = Social.user("Ann"), bob = Social.user("Bob");
        MainActivity main = Social.login(ann);
        Social.tab(main, 3, MineFragment.class).getView().findViewById(R.id.img_my_portrait).performClick();
        MyAccountActivity account = AppHost.launchNext(MyAccountActivity.class);
        account.findViewById(R.id.rl_my_username).performClick();
        UpdateNameActivity rename = AppHost.launchNext(UpdateNameActivity.class);
        EditText name = rename.findViewById(R.id.edit_name);
        assertEquals("Ann", name.getText().toString());

        name.setText("   ");
        rename.findViewById(R.id.update_btn_finish).performClick();
        AppHost.await("nothing", () -> true);
        assertFalse(rename.isFinishing());

        name.setText("Annie");
        rename.findViewById(R.id.update_btn_finish).performClick();
        AppHost.await("the new name", rename::isFinishing);
        assertEquals("昵称修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals("Annie", UserCache.getUser().getNickname());
        JSONObject seen = AppHost.post(bob, "interface/user.ashx", "action", "getinfo", "targetid", ann.getUserid())
                .getJSONObject("data");
        assertEquals("Annie", seen.getString("nickname"));
    }

    /**
     * Each test here gets a new Application, but the JVM keeps AppContext's once-per-process
     * singleton of an earlier test, which would start the alert from that test's context.
     */
    private static void freshProcess() {
        try {
            Field instance = AppContext.class.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppContext.getInstance();
    }

    @Test
    public void aFreshPokeOpensTheFullScreenAlertAndReplyOpensTheChat() {
        RegisterBean ann = Social.user("Ann"), bob = Social.user("Bob");
        freshProcess();
        Social.login(ann);
        JSONObject poke = new JSONObject();
        poke.put("content", "wake up");
        poke.put("userId", bob.getUserid());
        poke.put("name", "Bob");
        poke.put("portraitUri", "");
        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "SX:Poke",
                "content", poke.toJSONString());
        AppHost.await("the poke", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        PokeActivity alert = AppHost.launchNext(PokeActivity.class);
        assertEquals("Bob", ((TextView) alert.findViewById(R.id.poke_title_tv)).getText().toString());
        assertEquals("wake up", ((TextView) alert.findViewById(R.id.poke_content_tv)).getText().toString());

        alert.findViewById(R.id.poke_start_lin).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bob.getUserid(), chat.getData().getQueryParameter("targetId"));
        assertEquals("Bob", chat.getData().getQueryParameter("title"));
        assertEquals(true, alert.isFinishing());
    }
}

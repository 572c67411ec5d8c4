/*
 * Robolectric test of an incoming poke: Bob sends Ann an "SX:Poke" IM message whose content is a
 * JSON object with text, sender id, name and portrait, and the test expects the app to open
 * PokeActivity on its own. The alert shows the sender and text, and its reply control starts the
 * private chat and closes the alert.
 */
package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.PokeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An incoming poke. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    @Before
    public void host() {
        AppHost.start();
    }

    @Test
    public void aFreshPokeOpensTheFullScreenAlertAndReplyOpensTheChat() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        AppHost.login(ann);
        // These four fields make up the poke payload, sent as a JSON string in the message
        // content.
        JSONObject poke = new JSONObject();
        poke.put("content", "wake up");
        poke.put("userId", bob.getUserid());
        poke.put("name", "Bob");
        poke.put("portraitUri", "");
        AppHost.post(bob, "im/send", "type", "PRIVATE", "targetid", ann.getUserid(), "objectname", "SX:Poke",
                "content", poke.toJSONString());
        // Nothing is clicked here: the arriving message alone has to start the next screen.
        AppHost.awaitNextScreen();
        PokeActivity alert = AppHost.launchNext(PokeActivity.class);
        assertEquals("Bob", ((TextView) alert.findViewById(R.id.poke_title_tv)).getText().toString());
        assertEquals("wake up", ((TextView) alert.findViewById(R.id.poke_content_tv)).getText().toString());

        // Reply must start a chat with Bob, titled with his name, and finish the alert.
        alert.findViewById(R.id.poke_start_lin).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(bob.getUserid(), chat.getData().getQueryParameter("targetId"));
        assertEquals("Bob", chat.getData().getQueryParameter("title"));
        assertEquals(true, alert.isFinishing());
    }
}

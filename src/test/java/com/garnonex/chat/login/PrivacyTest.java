/*
 * Tests the privacy space. The owner logs in, taps the privacy icon on the main screen and sets a
 * PIN on the number pad; the chat client then switches to a second user id that belongs to the
 * space. Leaving and re-entering are checked through the chat client's current user id and the
 * cached user's privacy flag. Deleting the space from Settings brings back the owner, which a
 * final direct post to the server confirms.
 */
package com.garnonex.chat.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.privacy.activity.PrivacyCreateActivity;
import com.garnonex.chat.chat.setting.AccountSettingActivity;
import com.pelvirex.base.utils.EncryptUtils;

import io.rong.imkit.RongIM;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The privacy space, created and entered with a PIN from the chats tab, left there, deleted in Settings. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {

    @Before
    public void freshInstall() {
        AppHost.start();
    }

    /** Taps the PIN on the screen's number pad. */
    static void pin(PrivacyCreateActivity screen, String digits) {
        // For each digit, every row of the pad is searched for a Button whose text is exactly that
        // digit, and the first match is clicked; the found flag stops both inner loops. For
        // 135790, six keys are clicked in that order. A digit with no key fails the assertion
        // right away.
        ViewGroup pad = screen.findViewById(R.id.privacy_number_pw_layout);
        for (char d : digits.toCharArray()) {
            boolean found = false;
            for (int r = 0; r < pad.getChildCount() && !found; r++) {
                ViewGroup row = (ViewGroup) pad.getChildAt(r);
                for (int k = 0; k < row.getChildCount() && !found; k++) {
                    View key = row.getChildAt(k);
                    if (key instanceof Button && ((Button) key).getText().toString().equals(String.valueOf(d))) {
                        key.performClick();
                        found = true;
                    }
                }
            }
            assertTrue("no key " + d, found);
        }
    }

    static View privacyIcon(MainActivity main) {
        // The icon may not be visible when the screen is built, so the test waits for VISIBLE
        // before the caller clicks it.
        View icon = main.findViewById(R.id.iv_privacy);
        AppHost.await("the privacy icon", () -> icon.getVisibility() == View.VISIBLE);
        return icon;
    }

    @Test
    public void createsEntersLeavesAndDeletesThePrivacySpace() {
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        // The owner's id, kept to tell the owner's session apart from the space's session later
        // on.
        String owner = UserCache.getUser().getUserid();

        privacyIcon(main).performClick();
        PrivacyCreateActivity create = AppHost.launchNext(PrivacyCreateActivity.class);
        pin(create, "135790");
        TextView prompt = create.findViewById(R.id.text);
        // After the first PIN, the prompt text changes. The second entry is typed only once that
        // has happened.
        AppHost.await("the new-PIN prompt", () -> "输入新密码".equals(prompt.getText().toString()));
        // Differs from the first PIN in its fifth digit (8 for 9), which must give the mismatch
        // toast.
        pin(create, "135780");
        AppHost.awaitToast("两次密码输入不一致，请检查后重新输入新密码");
        ViewGroup pad = create.findViewById(R.id.privacy_number_pw_layout);
        ((ViewGroup) pad.getChildAt(3)).getChildAt(2).performLongClick();
        pin(create, "135790");
        AppHost.awaitToast("恭喜你，成功开启独立空间");
        // Creating the space switches the chat client to another user id, which must differ from
        // the owner's.
        String space = RongIM.getInstance().getCurrentUserId();
        assertNotEquals(owner, space);

        MainActivity inSpace = AppHost.launchNext(MainActivity.class);
        assertTrue(UserCache.getUser().isPrivacy());
        assertEquals(space, UserCache.getUser().getUserid());
        // Tapping the icon inside the space leaves it. A new main screen follows, running as the
        // owner with the privacy flag off.
        privacyIcon(inSpace).performClick();
        AppHost.awaitNextScreen();
        MainActivity back = AppHost.launchNext(MainActivity.class);
        assertEquals(owner, RongIM.getInstance().getCurrentUserId());
        assertFalse(UserCache.getUser().isPrivacy());

        privacyIcon(back).performClick();
        // Re-entry uses the same screen class as creation, and a single PIN entry is enough once
        // the space exists.
        PrivacyCreateActivity enter = AppHost.launchNext(PrivacyCreateActivity.class);
        pin(enter, "135790");
        AppHost.awaitNextScreen();
        MainActivity again = AppHost.launchNext(MainActivity.class);
        assertEquals(space, RongIM.getInstance().getCurrentUserId());

        again.findViewById(R.id.mine_setting_stv).performClick();
        AccountSettingActivity settings = AppHost.launchNext(AccountSettingActivity.class);
        // Inside a space, Settings relabels the exit item as deleting the space and hides the
        // change-password item.
        assertEquals("删除并注销该空间", ((TextView) settings.findViewById(R.id.ac_set_exit)).getText().toString());
        assertEquals(View.GONE, settings.findViewById(R.id.ac_set_change_pswd).getVisibility());
        settings.findViewById(R.id.ac_set_exit).performClick();
        AppHost.confirm();
        AppHost.awaitNextScreen();
        AppHost.launchNext(MainActivity.class);
        assertEquals(owner, RongIM.getInstance().getCurrentUserId());
        // After deletion, the test posts a privacy check with the old PIN as the owner and expects
        // reply code 201.
        assertEquals(201, AppHost.post(UserCache.getUser(), "interface/privacy.ashx", "action", "check",
                "password", EncryptUtils.encryptMD5ToString("135790")).getIntValue("code"));
    }
}

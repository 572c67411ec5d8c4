/*
 * Walks through the Me tab's account and settings screens on a fresh install, signing in a new
 * user each time. Edits are made by typing and tapping, then read back from the screen, from the
 * cached user and from the user endpoint via serverProfile. Two helpers bridge the asynchronous
 * parts. newMessageSwitch reopens the reminder screen and drains the main looper so the switch
 * reflects the chat client's answer. quietMinutes turns the client's callback into a value the
 * test can wait for.
 */
package com.garnonex.chat.login;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.groupmanger.UpdateAccountActivity;
import com.garnonex.chat.chat.groupmanger.UpdateNameActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity;
import com.garnonex.chat.chat.login.ui.activity.SplashActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.setting.AccountSettingActivity;
import com.garnonex.chat.chat.setting.MyAccountActivity;
import com.garnonex.chat.chat.setting.NewMessageRemindActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.chat.utils.UserManager;
import com.garnonex.chat.chat.widget.switchbutton.SwitchButton;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.io.File;
import java.nio.file.Files;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** My account (nickname, account id, avatar) and settings (new-message switch, clear cache, log out), from the Me tab. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @Before
    public void freshInstall() {
        AppHost.start();
    }

    /**
     * Fetches the user's own profile from the user endpoint, with the user as both caller and
     * target, and returns its data object.
     */
    static JSONObject serverProfile(RegisterBean me) {
        return AppHost.post(me, "interface/user.ashx", "action", "getinfo", "targetid", me.getUserid()).getJSONObject("data");
    }

    static String text(Activity a, int id) {
        // Reads a TextView's text by id; a view of another type fails with a ClassCastException.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void changesTheNicknameAndSetsTheAccountIdOnce() {
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        main.findViewById(R.id.img_my_portrait).performClick();
        MyAccountActivity account = AppHost.launchNext(MyAccountActivity.class);
        assertEquals("Ann", text(account, R.id.tv_my_username));
        // Until an id is chosen, the account-id line is the im_name string followed by the not-set
        // text.
        assertEquals(account.getString(R.string.im_name) + "未设置", text(account, R.id.tv_my_name));

        account.findViewById(R.id.rl_my_username).performClick();
        UpdateNameActivity name = AppHost.launchNext(UpdateNameActivity.class);
        assertEquals("Ann", text(name, R.id.edit_name));
        // The toast count taken before the blank attempt lets the test prove later that a blank
        // name shows no toast at all.
        int toasts = ShadowToast.shownToastCount();
        Device.type(name, R.id.edit_name, "   ");
        name.findViewById(R.id.update_btn_finish).performClick();
        // A blank name leaves the screen open.
        assertFalse(name.isFinishing());
        Device.type(name, R.id.edit_name, "Annie");
        name.findViewById(R.id.update_btn_finish).performClick();
        AppHost.awaitToast("昵称修改成功");
        AppHost.await("the new name on my account", () -> "Annie".equals(text(account, R.id.tv_my_username)));
        // Only the success toast was added since the count was taken.
        assertEquals("a blank name sends nothing", toasts + 1, ShadowToast.shownToastCount());
        // Read with the cached user, which holds the current session.
        assertEquals("Annie", serverProfile(UserCache.getUser()).getString("nickname"));

        account.findViewById(R.id.rl_my_name).performClick();
        UpdateAccountActivity id = AppHost.launchNext(UpdateAccountActivity.class);
        // A leading digit is refused first; after that, "ann" is refused by the length rule.
        Device.type(id, R.id.edit_name, "9ann2024");
        id.findViewById(R.id.btn_transpond).performClick();
        AppHost.awaitToast("必须以字母开头，请重新填写");
        Device.type(id, R.id.edit_name, "ann");
        id.findViewById(R.id.btn_transpond).performClick();
        AppHost.awaitToast("请填写6-16位数字和字母的组合");
        // The id varies by run; for example, a remainder of 123456 gives "ann123456", nine
        // characters starting with a letter.
        String chosen = "ann" + System.nanoTime() % 1000000;
        Device.type(id, R.id.edit_name, chosen);
        id.findViewById(R.id.btn_transpond).performClick();
        AppHost.awaitToast("帐号修改成功");
        AppHost.await("the account id on my account", () -> chosen.equals(text(account, R.id.tv_my_name)));
        assertEquals(chosen, serverProfile(UserCache.getUser()).getString("account"));

        account.findViewById(R.id.rl_my_name).performClick();
        // Once set, the id cannot be edited: the field is disabled on the next visit.
        assertFalse(AppHost.launchNext(UpdateAccountActivity.class).findViewById(R.id.edit_name).isEnabled());
    }

    @Test
    public void uploadsThePickedPictureAsTheAvatar() throws Exception {
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        main.findViewById(R.id.img_my_portrait).performClick();
        MyAccountActivity account = AppHost.launchNext(MyAccountActivity.class);
        // Tapping the portrait asks for a picture with ACTION_GET_CONTENT, which Robolectric
        // records rather than starts.
        account.findViewById(R.id.img_my_portrait).performClick();

        ShadowActivity.IntentForResult picker = shadowOf(account).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        File picture = new File(account.getCacheDir(), "me.png");
        // These bytes are compared at the end with what the avatar URL serves, so the upload must
        // carry them unchanged.
        byte[] png = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n', 1, 2, 3};
        Files.write(picture.toPath(), png);
        // Returns the file's URI as the picker's result, as a user's pick would.
        shadowOf(account).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The cached user's face URL stays empty until the upload finishes, and must then match
        // the one the server reports.
        AppHost.await("the new avatar", () -> !UserCache.getUser().getFaceurl().isEmpty());
        String faceurl = serverProfile(UserCache.getUser()).getString("faceurl");
        assertEquals(faceurl, UserCache.getUser().getFaceurl());
        // The avatar is downloaded with OkHttp and its bytes compared; try-with-resources closes
        // the response.
        try (okhttp3.Response served = new OkHttpClient().newCall(new Request.Builder().url(faceurl).build()).execute()) {
            assertArrayEquals(png, served.body().bytes());
        }
    }

    /** Settings › 新消息提醒, once the screen has had the chat client's answer. */
    static SwitchButton newMessageSwitch(AccountSettingActivity settings) {
        settings.findViewById(R.id.ac_set_new_message).performClick();
        SwitchButton sw = AppHost.launchNext(NewMessageRemindActivity.class).findViewById(R.id.sw_new_message_notify);
        // Idling the main looper runs the posted callbacks, so the switch shows the client's state
        // before it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return sw;
    }

    /** The chat client's notification quiet hours, in minutes (0: none). */
    static int quietMinutes() {
        // -1 marks no answer yet, because 0 is a real answer meaning no quiet hours; the
        // one-element array lets the callback write the value.
        int[] span = {-1};
        RongIM.getInstance().getNotificationQuietHours(new RongIMClient.GetNotificationQuietHoursCallback() {
            @Override
            public void onSuccess(String startTime, int spanMinutes) {
                span[0] = spanMinutes;
            }

            @Override
            public void onError(RongIMClient.ErrorCode e) {
            }
        });
        // The callback may run later, so the result is read only after it has been stored.
        AppHost.await("the quiet hours", () -> span[0] >= 0);
        return span[0];
    }

    @Test
    public void theNewMessageSwitchSetsTheChatClientsQuietHoursAndReadsThemBack() {
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        main.findViewById(R.id.mine_setting_stv).performClick();
        AccountSettingActivity settings = AppHost.launchNext(AccountSettingActivity.class);
        SwitchButton sw = newMessageSwitch(settings);
        // The switch starts on; turning it off sets quiet hours of some length.
        assertTrue(sw.isChecked());
        sw.performClick();
        assertTrue(quietMinutes() > 0);

        sw = newMessageSwitch(settings);
        // Reopened, the switch shows off; turning it on clears the quiet hours, and the next visit
        // shows it on again.
        assertFalse(sw.isChecked());
        sw.performClick();
        assertEquals(0, quietMinutes());
        assertTrue(newMessageSwitch(settings).isChecked());
    }

    @Test
    public void clearsTheCacheAndLogsOutToTheLandingScreen() throws Exception {
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        File cached = new File(Constant.getLocalPath(), "cached.jpg");
        // 3 × 1024 = 3072 bytes, which the settings screen is expected to show as 3K.
        Files.write(cached.toPath(), new byte[3 * 1024]);
        main.findViewById(R.id.mine_setting_stv).performClick();
        AccountSettingActivity settings = AppHost.launchNext(AccountSettingActivity.class);
        assertEquals("3K", text(settings, R.id.set_clean_tv));

        settings.findViewById(R.id.ac_set_clean).performClick();
        AppHost.confirm();
        // Clearing asks for confirmation; the test waits until the label reads 0K and the file is
        // gone.
        AppHost.await("the cleared cache", () -> "0K".equals(text(settings, R.id.set_clean_tv)) && !cached.exists());

        settings.findViewById(R.id.ac_set_exit).performClick();
        AppHost.confirm();
        // Logging out also confirms a dialog, then lands on the login screen while the settings
        // screen finishes.
        AppHost.awaitNextScreen();
        AppHost.launchNext(LoginMovieActivity.class);
        assertTrue(settings.isFinishing());
        // The chat client is disconnected and the stored user's id is empty.
        assertEquals(ConnectionStatus.DISCONNECTED, RongIM.getInstance().getCurrentConnectionStatus());
        assertEquals("", UserManager.getInstance().getUser().getUserid());
        // A new splash start now leads to the login screen too, since no user is kept.
        Robolectric.buildActivity(SplashActivity.class).setup();
        AppHost.launchNext(LoginMovieActivity.class);
    }
}

package com.garnonex.chat.chat;

import static com.garnonex.chat.AppHost.befriend;
import static com.garnonex.chat.chat.Scene.conversations;
import static com.garnonex.chat.chat.Scene.nextName;
import static com.garnonex.chat.AppHost.row;
import static com.garnonex.chat.chat.Scene.send;
import static com.garnonex.chat.AppHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.garnonex.chat.AppHost;
import com.luck.picture.lib.permissions.RxPermissions;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.AddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.SelectFriendsToCreateGroupActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.GroupSendEditActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.ScannerActivity;
import com.garnonex.chat.chat.main.ui.activity.SearchAllActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.main.ui.fragment.ConvListFragment;
import com.garnonex.chat.chat.privacy.activity.PrivacyCreateActivity;
import com.garnonex.chat.chat.utils.Constant;
import com.garnonex.chat.rong.ConversationListActivity;
import com.garnonex.chat.rong.SubConversationListActivity;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The chats tab, its "+" menu, the privacy-space icon and the conversation-list URI screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatsTabTest {
    /**
     * Fresh accounts for each test, made friends by the setup before any test signs in.
     */
    private RegisterBean ann, bob;

    @Before
    public void host() {
        AppHost.start();
        ann = user("Ann");
        bob = user("Bob");
        befriend(bob, ann);
    }

    @After
    public void close() {
        // Destroys the screens recorded by Scene.open, newest first, and empties that static list
        // so no screen carries over to the next test.
        Scene.closeAll();
    }

    @Test
    public void aFriendsMessageIsListedAndCanBePinnedOpenedAndRemoved() {
        // Sent before Ann signs in, so the conversation already exists when her list is first
        // filled.
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"hello from bob\"}");
        MainActivity main = AppHost.login(ann);
        ListView list = conversations(main);
        // row picks the row whose texts include the message; the assertion then requires the
        // sender's name on that same row, printing all its texts on failure.
        View row = row(list, "hello from bob");
        assertTrue(AppHost.texts(row), AppHost.texts(row).contains("Bob"));

        row.findViewById(R.id.set_top_btn).performClick();
        // get(0) is the only private conversation in this scene, so its top flag reflects the
        // click.
        AppHost.await("the pin", () -> RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).get(0).isTop());
        assertEquals("已置顶", ShadowToast.getTextOfLatestToast());
        // The row is looked up again after each change instead of reusing row, since the list may
        // rebind its views; a pinned row's button shows the label asserted here.
        assertTrue(AppHost.texts(row(list, "hello from bob")).contains("取消置顶"));

        row(list, "hello from bob").findViewById(R.id.conversation_layout).performClick();
        Intent chat = Scene.next();
        assertEquals("rong", chat.getData().getScheme());
        assertEquals(bob.getUserid(), chat.getData().getQueryParameter("targetId"));
        assertEquals("private", chat.getData().getPathSegments().get(1));

        row(list, "hello from bob").findViewById(R.id.delete_btn).performClick();
        // Deleting empties the adapter and, as the next line checks, the IM client's own private
        // list too.
        AppHost.await("the removal", () -> list.getAdapter().getCount() == 0);
        assertTrue(RongIMClient.getInstance().getConversationList(Conversation.ConversationType.PRIVATE).isEmpty());
    }

    @Test
    public void searchAndPrivacyIconOpenTheirScreensAndTheIconFollowsTheAppConfig() {
        MainActivity main = AppHost.login(ann);
        main.findViewById(R.id.toolbar_searchview_et).performClick();
        assertEquals(SearchAllActivity.class.getName(), nextName());

        View privacy = main.findViewById(R.id.iv_privacy);
        // The icon is not assumed visible at once; the test waits for it before clicking.
        AppHost.await("the privacy icon", () -> privacy.getVisibility() == View.VISIBLE);
        privacy.performClick();
        assertEquals(PrivacyCreateActivity.class.getName(), nextName());
    }

    @Test
    public void moreMenuOpensEachOfItsScreens() throws Exception {
        MainActivity main = AppHost.login(ann);
        // Each pair is an R.id field name and the activity its entry must start, as the app wires
        // it, e.g. re_scanner opens AddFriendActivity; the name doubles as the assertion message.
        String[][] items = {
                {"re_addfriends", SelectFriendsToCreateGroupActivity.class.getName()},
                {"re_scanner", AddFriendActivity.class.getName()},
                {"re_group_send", GroupSendEditActivity.class.getName()},
                {"re_help", WebDetailActivity.class.getName()},
        };
        // The cloud-wallet "receive money" entry stays hidden whatever the server's flag says.
        assertEquals(View.GONE, openMenu(main).getContentView().findViewById(R.id.re_getmoney).getVisibility());
        // The menu is reopened for every entry and dismissed after it, so each pass starts from a
        // closed popup.
        for (String[] item : items) {
            PopupWindow menu = openMenu(main);
            // The id is resolved from its name by reflection on the generated R.id class;
            // getInt(null) works because its fields are static.
            View entry = menu.getContentView().findViewById(R.id.class.getField(item[0]).getInt(null));
            assertEquals(item[0], View.VISIBLE, entry.getVisibility());
            entry.performClick();
            Intent next = Scene.next();
            assertEquals(item[0], item[1], next.getComponent().getClassName());
            // Only the help entry is checked for a URL extra, which must equal the help address
            // constant.
            if ("re_help".equals(item[0])) assertEquals(Constant.HELP_URL, next.getStringExtra("URL"));
            menu.dismiss();
        }

        // Scanning needs the camera: refused permission keeps the menu open with a notice.
        PopupWindow menu = openMenu(main);
        menu.getContentView().findViewById(R.id.re_scan).performClick();
        // The scan click makes RxPermissions ask; the helper refuses every permission it asked
        // for.
        answerPermissions(main, PackageManager.PERMISSION_DENIED);
        AppHost.await("the refusal", () -> "权限已拒绝，无法打开相机".equals(ShadowToast.getTextOfLatestToast()));
        // Robolectric records the permission request as a started intent with this action; reading
        // it clears it, so the next line can check nothing else was started.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", Scene.next().getAction());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        menu.dismiss();
        // With camera and storage granted beforehand, the next scan click opens the scanner and
        // the popup closes.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        menu = openMenu(main);
        menu.getContentView().findViewById(R.id.re_scan).performClick();
        AppHost.awaitNextScreen();
        assertEquals(ScannerActivity.class.getName(), nextName());
        assertFalse(menu.isShowing());
    }

    /** The user answers the system's permission dialog. */
    private static void answerPermissions(MainActivity main, int answer) {
        // Running the main looper lets pending fragment transactions finish, so the request
        // fragment is attached before the search.
        shadowOf(Looper.getMainLooper()).idle();
        // The RxPermissions fragment sits in the framework fragment manager, not the support one
        // openMenu searches.
        for (android.app.Fragment f : main.getFragmentManager().getFragments()) {
            if (f instanceof RxPermissions.RequestFragment) {
                String[] asked;
                try {
                    // The asked permissions come from the fragment's private field so the reply
                    // covers exactly those; a missing field fails the test.
                    Field p = RxPermissions.RequestFragment.class.getDeclaredField("permissions");
                    p.setAccessible(true);
                    asked = (String[]) p.get(f);
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
                int[] answers = new int[asked.length];
                // Every permission gets the same answer, e.g. two asked permissions and
                // PERMISSION_DENIED give {-1, -1}.
                java.util.Arrays.fill(answers, answer);
                // Only the first request fragment found is answered, by calling its result handler
                // directly.
                f.onRequestPermissionsResult(42, asked, answers);
                return;
            }
        }
        throw new AssertionError("no permission request");
    }

    private static PopupWindow openMenu(MainActivity main) throws Exception {
        ConvListFragment tab = null;
        // The last ConvListFragment found is used; with none attached, tab stays null and the next
        // line fails the test.
        for (Object f : main.getSupportFragmentManager().getFragments()) if (f instanceof ConvListFragment) tab = (ConvListFragment) f;
        tab.getView().findViewById(R.id.iv_more).performClick();
        // The popup is kept in the fragment's private field after the click and is read here by
        // reflection.
        Field f = ConvListFragment.class.getDeclaredField("morePopWindow");
        f.setAccessible(true);
        PopupWindow menu = (PopupWindow) f.get(tab);
        assertTrue(menu.isShowing());
        return menu;
    }

    @Test
    public void conversationListUrisReconnectIfNeededAndShowTheSubList() {
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"listed\"}");
        AppHost.login(ann);
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.garnonex.chat/conversationlist"));
        // While Ann is connected, the list activity hands over to MainActivity and finishes
        // itself.
        ConversationListActivity screen = Robolectric.buildActivity(ConversationListActivity.class, list).setup().get();
        assertEquals(MainActivity.class.getName(), nextName());
        assertTrue(screen.isFinishing());

        // A push opened while the client is offline connects first.
        RongIM.getInstance().logout();
        // After logout the same launch must reconnect first; MainActivity is read once
        // awaitNextScreen returns, and the client must then be connected.
        screen = Robolectric.buildActivity(ConversationListActivity.class, list).setup().get();
        AppHost.awaitNextScreen();
        assertEquals(MainActivity.class.getName(), nextName());
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED, RongIMClient.getInstance().getCurrentConnectionStatus());

        // The type query parameter picks which sub-list is shown.
        Intent sub = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.garnonex.chat/subconversationlist?type=private"));
        SubConversationListActivity subList = Robolectric.buildActivity(SubConversationListActivity.class, sub).setup().get();
        // The returned row is unused; the lookup is kept for its check that the message is listed.
        row((ListView) subList.findViewById(R.id.rc_list), "listed");
        Scene.assertShows(subList, subList.getString(R.string.de_actionbar_sub_private));
    }

    @Test
    public void conversationListUriWithARejectedTokenGoesToLogin() {
        AppHost.login(ann);
        RongIM.getInstance().logout();
        // The cached token is replaced after logout, so the next launch reconnects with a token
        // the backend rejects.
        com.garnonex.chat.chat.login.bean.UserCache.getUser().setToken("expired");
        Intent list = new Intent(Intent.ACTION_VIEW, Uri.parse("rong://com.garnonex.chat/conversationlist"));
        ConversationListActivity screen = Robolectric.buildActivity(ConversationListActivity.class, list).setup().get();
        AppHost.awaitNextScreen();
        assertEquals(com.garnonex.chat.chat.login.ui.activity.LoginMovieActivity.class.getName(), nextName());
        assertTrue(screen.isFinishing());
    }
}

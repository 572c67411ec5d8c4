/*
 * Robolectric tests for the add-friend hub reached from the contacts tab: finding an account by
 * phone number, matching phone-book entries to accounts, inviting contacts by SMS, and sending a
 * friend request with a note. Before each test the nested PhoneBook provider is registered under
 * the contacts authority, so the app's contact queries read the static ROWS list that each test
 * fills before signing in. hub, searchFor and sendButton drive the screens, and request reads the
 * recipient's pending requests from the backend to confirm what was sent.
 */
package com.garnonex.chat.contact;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.AddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.AddInviteActivity;
import com.garnonex.chat.chat.contact.ui.activity.ContactListActivity;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatAddFriendActivity;
import com.garnonex.chat.chat.contact.ui.activity.SearchFriendActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.fragment.ContactFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The add-friend hub: search a user, phone-book match, SMS invite, friend request with a note. */
@RunWith(RobolectricTestRunner.class)
public class AddFriendTest {

    /** The device's phone book: one row per number. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Each entry is {display name, number}; static because Robolectric creates the provider
         * instance, and cleared in the setup so tests never share rows.
         */
        static final List<String[]> ROWS = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Columns follow the requested projection; the URI, selection, arguments and order are
            // ignored, so every query returns all rows.
            MatrixCursor c = new MatrixCursor(projection);
            for (String[] row : ROWS) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // Only the display-name column gets the name and every other column the
                    // number, e.g. projection {DISPLAY_NAME, NUMBER} with row {"Zoe",
                    // "13800001111"} gives {"Zoe", "13800001111"}.
                    values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME) ? row[0] : row[1];
                }
                c.addRow(values);
            }
            return c;
        }

        /**
         * Type lookups and writes do nothing: they return null or zero.
         */
        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void host() {
        AppHost.start();
        PhoneBook.ROWS.clear();
        // Registering under ContactsContract.AUTHORITY routes the app's phone-book queries to
        // PhoneBook.
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
        // Granted beforehand so reading the phone book never stops at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_CONTACTS);
    }

    private static AddFriendActivity hub(MainActivity main) {
        // Tab index 1 must hold a ContactFragment; its add-friend entry starts the hub, which
        // launchNext then opens.
        AppHost.tab(main, 1, ContactFragment.class).getView().findViewById(R.id.im_add_friend_lin).performClick();
        return AppHost.launchNext(AddFriendActivity.class);
    }

    private static Button sendButton(View v) {
        // Depth-first search returning the first Button in view order, v itself included, or null
        // when the tree holds none.
        if (v instanceof Button) return (Button) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = sendButton(((ViewGroup) v).getChildAt(i));
                if (b != null) return b;
            }
        }
        return null;
    }

    /** The request that `to` has from `from`, as `to`'s device lists it. */
    private static JSONObject request(RegisterBean to, RegisterBean from) {
        // Returns the first list_apply entry whose userId is the sender's, or null when none
        // matches.
        for (Object o : Social.list(to, "list_apply")) {
            if (from.getUserid().equals(((JSONObject) o).getString("userId"))) return (JSONObject) o;
        }
        return null;
    }

    private static SearchFriendActivity searchFor(SearchFriendActivity search, String text) {
        ((EditText) search.findViewById(R.id.toolbar_searchview_et)).setText(text);
        // The search row must already be visible once text is entered, before it is clicked.
        assertEquals(View.VISIBLE, search.findViewById(R.id.im_search_lin).getVisibility());
        search.findViewById(R.id.im_search_lin).performClick();
        return search;
    }

    @Test
    public void searchesAUserByPhoneAndSendsAFriendRequestWithANote() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        MainActivity main = AppHost.login(ann);
        hub(main).findViewById(R.id.search_rl).performClick();
        SearchFriendActivity search = searchFor(AppHost.launchNext(SearchFriendActivity.class), bob.getPhone());
        AppHost.await("the user found", () -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        assertEquals("Bob", ((TextView) search.findViewById(R.id.search_name)).getText().toString());

        search.findViewById(R.id.agree_tv).performClick();
        ImPrivateChatAddFriendActivity add = AppHost.launchNext(ImPrivateChatAddFriendActivity.class);
        assertEquals("Bob", ((TextView) add.findViewById(R.id.name_tv)).getText().toString());
        ((EditText) add.findViewById(R.id.des)).setText("Ann from school");
        sendButton(add.getWindow().getDecorView()).performClick();
        // The screen finishing marks the request as sent; the toast, RESULT_OK and Bob's stored
        // request are checked after it.
        AppHost.await("the request sent", add::isFinishing);
        assertEquals("验证申请发送成功,请等待对方通过", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Bob's side now holds Ann's request, with status 0.
        assertEquals(0, request(bob, ann).getIntValue("status"));
    }

    @Test
    public void searchShowsUnknownUsersFriendsAndOneselfForWhatTheyAre() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        AppHost.befriend(ann, bob);
        MainActivity main = AppHost.login(ann);
        hub(main).findViewById(R.id.search_rl).performClick();
        // This number belongs to no account made here, so the search shows a toast and keeps the
        // result hidden.
        SearchFriendActivity search = searchFor(AppHost.launchNext(SearchFriendActivity.class), "10000000000");
        AppHost.await("the refusal", () -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, search.findViewById(R.id.search_result).getVisibility());

        searchFor(search, bob.getPhone());
        AppHost.await("the friend found", () -> search.findViewById(R.id.search_result).getVisibility() == View.VISIBLE);
        // An existing friend is shown, but its add button is not clickable.
        assertFalse(search.findViewById(R.id.agree_tv).isClickable());

        // Asking oneself: the server refuses and the note screen stays open.
        Intent self = new Intent(RuntimeEnvironment.getApplication(), ImPrivateChatAddFriendActivity.class)
                .putExtra("userId", ann.getUserid()).putExtra("nickName", "Ann");
        // The note screen is started directly with Ann's own id and name as its extras.
        ImPrivateChatAddFriendActivity add = Robolectric.buildActivity(ImPrivateChatAddFriendActivity.class, self).setup().get();
        sendButton(add.getWindow().getDecorView()).performClick();
        AppHost.await("the refusal", () -> "不能添加自己为好友".equals(ShadowToast.getTextOfLatestToast()));
        // On the server's refusal the screen does not finish.
        assertFalse(add.isFinishing());
    }

    @Test
    public void phoneBookMatchNamesAccountsFromThePhoneBookAndAsksOnce() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob"), cat = AppHost.user("Cat");
        AppHost.befriend(ann, cat);
        // Bob's number is stored with a space after three digits, e.g. 13800001111 would become
        // "138 00001111", and Cat's behind a +86 prefix; the wait below needs both matched.
        PhoneBook.ROWS.add(new String[]{"Bobby Phone", bob.getPhone().substring(0, 3) + " " + bob.getPhone().substring(3)});
        PhoneBook.ROWS.add(new String[]{"Cat", "+86 " + cat.getPhone()});
        PhoneBook.ROWS.add(new String[]{"Nobody", "555 1234"});
        MainActivity main = AppHost.login(ann);
        hub(main).findViewById(R.id.im_add_contact).performClick();
        ContactListActivity match = AppHost.launchNext(ContactListActivity.class);
        RecyclerView list = match.findViewById(R.id.mLiveRv);
        // Two rows means Bob and Cat matched while Nobody's number, which has no account, was left
        // out.
        AppHost.await("the matches", () -> AppHost.rows(list).size() == 2);
        View bobRow = AppHost.row(list, R.id.search_name, "Bobby Phone");
        // The row's name comes from the phone book, while its content names the account.
        assertTrue(((TextView) bobRow.findViewById(R.id.search_content)).getText().toString().contains("Bob"));
        // Cat is already Ann's friend, so her add button is not clickable.
        assertFalse(AppHost.row(list, R.id.search_name, "Cat").findViewById(R.id.agree_tv).isClickable());

        bobRow.findViewById(R.id.agree_tv).performClick();
        // The add button starts the note screen for a result; the test builds that screen from the
        // recorded intent.
        Intent asked = shadowOf(match).getNextStartedActivityForResult().intent;
        ImPrivateChatAddFriendActivity add = Robolectric.buildActivity(ImPrivateChatAddFriendActivity.class, asked).setup().get();
        // Sent with no note typed, so the stored descript is the default note built from Ann's
        // name.
        sendButton(add.getWindow().getDecorView()).performClick();
        AppHost.await("the request sent", add::isFinishing);
        assertEquals("你好，我是Ann", request(bob, ann).getString("descript"));
        // Returning RESULT_OK to the match screen disables Bob's button, so he is asked only once.
        shadowOf(match).receiveResult(asked, Activity.RESULT_OK, null);
        assertFalse(AppHost.row(list, R.id.search_name, "Bobby Phone").findViewById(R.id.agree_tv).isClickable());
    }

    @Test
    public void emptyPhoneBookIsToldAndNothingIsMatched() {
        RegisterBean ann = AppHost.user("Ann");
        MainActivity main = AppHost.login(ann);
        hub(main).findViewById(R.id.im_add_contact).performClick();
        ContactListActivity match = AppHost.launchNext(ContactListActivity.class);
        // ROWS was cleared in the setup, so the phone book is empty and the screen reports it with
        // a toast.
        AppHost.await("the tip", () -> "通讯录为空".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppHost.rows(match.findViewById(R.id.mLiveRv)).isEmpty());
    }

    @Test
    public void invitesTheCheckedPhoneContactsBySms() {
        PhoneBook.ROWS.add(new String[]{"Zoe", "13800001111"});
        PhoneBook.ROWS.add(new String[]{"Al", "13922223333"});
        PhoneBook.ROWS.add(new String[]{"Max", "13633334444"});
        MainActivity main = AppHost.login(AppHost.user("Ann"));
        hub(main).findViewById(R.id.im_add_invite).performClick();
        AddInviteActivity invite = AppHost.launchNext(AddInviteActivity.class);
        RecyclerView list = invite.findViewById(R.id.liver_rv);
        AppHost.await("the phone book", () -> AppHost.rows(list).size() == 3);
        // Rows were added as Zoe, Al, Max; the screen shows them sorted by name.
        assertEquals(Arrays.asList("Al", "Max", "Zoe"), Social.texts(list, R.id.friendname));

        View ok = invite.findViewById(R.id.toolbar_right_tv);
        ok.performClick();
        // With nothing checked, confirming starts no activity.
        assertNull(shadowOf(invite).getNextStartedActivity());

        // Zoe is checked before Al, yet the URI lists Al's number first: recipients follow list
        // order, not the order checked, and are joined by ";".
        AppHost.row(list, R.id.friendname, "Zoe").findViewById(R.id.dis_select).performClick();
        AppHost.row(list, R.id.friendname, "Al").findViewById(R.id.dis_select).performClick();
        ok.performClick();
        Intent sms = shadowOf(invite).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals("smsto:13922223333;13800001111", sms.getData().toString());
        // The message body is the activity's static contentStr.
        assertEquals(AddInviteActivity.contentStr, sms.getStringExtra("sms_body"));
    }
}

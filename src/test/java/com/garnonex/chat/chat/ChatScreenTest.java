/*
 * Exercises the chat screen against the backend with two fresh users in each test: Ann on this
 * device and Bob acting only through backend calls. A test has Bob, or a group, send something,
 * logs Ann in through the app's screens and opens the conversation from the chats tab. It then
 * checks what the screen, its dialogs and its toasts show, and what Bob's fetch returns. Setup
 * starts the host and registers both users before every test, and teardown closes the screens
 * Scene opened. Helpers read the long-press menu, pick its items and poll Bob's messages.
 */
package com.garnonex.chat.chat;

import static com.garnonex.chat.AppHost.befriend;
import static com.garnonex.chat.chat.Scene.conversations;
import static com.garnonex.chat.chat.Scene.fetch;
import static com.garnonex.chat.chat.Scene.messages;
import static com.garnonex.chat.AppHost.row;
import static com.garnonex.chat.chat.Scene.send;
import static com.garnonex.chat.AppHost.texts;
import static com.garnonex.chat.AppHost.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.contact.ui.activity.ImPrivateChatAddFriendActivity;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.ConversationActivity;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.RelayActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.utils.LiveDataBus;
import com.garnonex.chat.chat.widget.BigImageUriActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The chat screen, its long-press actions, the chat image viewer, the input-panel plugins and the message bubbles. */
@RunWith(RobolectricTestRunner.class)
public class ChatScreenTest {
    /**
     * Both accounts are registered anew in host() before every test with new phone numbers, so no
     * two tests share an account.
     */
    private RegisterBean ann, bob;

    @Before
    public void host() {
        AppHost.start();
        ann = user("Ann");
        bob = user("Bob");
    }

    /** Ann's device: log in, wait for the conversation showing the text, open it from the chats tab. */
    private MainActivity main() {
        return AppHost.login(ann);
    }

    /**
     * Logs Ann in, clicks the chats-tab row that shows the given text and returns the conversation
     * screen that click started.
     */
    private ConversationActivity openChat(String shown) {
        MainActivity main = AppHost.login(ann);
        row(conversations(main), shown).findViewById(R.id.conversation_layout).performClick();
        return Scene.open(ConversationActivity.class);
    }

    /**
     * Looks the field up only on the object's own class, so a field declared in a superclass is
     * not found and fails the test.
     */
    private static Object field(Object o, String name) {
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The title sits in the screen's own toolbar, which also switches to the typing texts, so
     * tests read it repeatedly as it changes.
     */
    private static String title(ConversationActivity chat) {
        return chat.getToolbar().getTitleTv().getText().toString();
    }

    /**
     * Long-presses the message bubble, not the whole row, and returns the labels of the latest
     * alert dialog in display order.
     */
    private static List<String> longPress(View row) {
        row.findViewById(R.id.rc_content).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        CharSequence[] items = shadowOf(menu).getItems();
        String[] s = new String[items.length];
        for (int i = 0; i < s.length; i++) s[i] = items[i].toString();
        return Arrays.asList(s);
    }

    /**
     * The menu is opened anew on every call, so the index always comes from the current item list.
     * A missing item fails with its name.
     */
    private static void choose(String item, View row) {
        int i = longPress(row).indexOf(item);
        assertTrue(item, i >= 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
    }

    private static void typeAndSend(ConversationActivity chat, String text) {
        ((EditText) chat.findViewById(R.id.zchat_edit_text)).setText(text);
        chat.findViewById(R.id.zchat_send_toggle).performClick();
    }

    /**
     * Polls Bob's fetched messages until one has the given object name. Because later matches
     * overwrite earlier ones, it returns the last match of the poll that found any.
     */
    private static JSONObject received(RegisterBean as, String objectName) {
        JSONObject[] found = new JSONObject[1];
        AppHost.await(objectName + " for " + as.getNickname(), () -> {
            for (Object o : fetch(as)) if (objectName.equals(((JSONObject) o).getString("objectname"))) found[0] = (JSONObject) o;
            return found[0] != null;
        });
        return found[0];
    }

    @After
    public void close() {
        // Runs after every test, pass or fail, so screens left open by a failed assertion are
        // closed as well.
        Scene.closeAll();
    }

    @Test
    public void privateChatTitledWithTheFriendShowsTheirTyping() {
        befriend(bob, ann);
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"are you there\"}");
        ConversationActivity chat = openChat("are you there");
        assertEquals("Bob", title(chat));
        row(messages(chat), "are you there");

        // RC:TypSts is a typing status, and its typingContentType picks the title. A text type
        // gives the typing text, and the RC:VcMsg type sent next gives the speaking text.
        send(bob, "PRIVATE", ann.getUserid(), "RC:TypSts", "{\"typingContentType\":\"RC:TxtMsg\"}");
        AppHost.await("the typing title", () -> "对方正在输入...".equals(title(chat)));
        // Moving the looper clock 7 s past the status must bring Bob's name back, so the typing
        // title expires within that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals("Bob", title(chat));
        send(bob, "PRIVATE", ann.getUserid(), "RC:TypSts", "{\"typingContentType\":\"RC:VcMsg\"}");
        AppHost.await("the speaking title", () -> "对方正在讲话...".equals(title(chat)));
    }

    @Test
    public void aMessageToAStrangerStaysHereWithAFriendRequestNotice() {
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"hi, I am Bob\"}");
        ConversationActivity chat = openChat("hi, I am Bob");
        // Waiting on the private userInfo field makes sure the stranger's profile has loaded
        // before Ann types.
        AppHost.await("the stranger's profile", () -> field(chat, "userInfo") != null);
        typeAndSend(chat, "who are you");
        ListView list = messages(chat);
        View notice = row(list, "Bob开启了朋友验证");
        View mine = row(list, "who are you");
        // A visible rc_warning marks Ann's text as not delivered, and the loop below checks that
        // Bob's fetch never contains it.
        assertEquals(View.VISIBLE, mine.findViewById(R.id.rc_warning).getVisibility());
        for (Object o : fetch(bob)) assertFalse(String.valueOf(o), String.valueOf(o).contains("who are you"));

        // Tapping the notice bubble must request the add-friend screen next.
        notice.findViewById(R.id.rc_content).performClick();
        assertEquals(ImPrivateChatAddFriendActivity.class.getName(), Scene.nextName());
    }

    @Test
    public void afterTheStrangerAcceptsTheTitleStillRenamesThem() {
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"add me back\"}");
        ConversationActivity chat = openChat("add me back");
        // The user held in UserCache after login is passed, so the request carries the session the
        // app holds now rather than the one from registration.
        befriend(bob, UserCache.getUser());
        // Acceptance is seen as Ann's user id posted on the showtitle channel of LiveDataBus.
        AppHost.await("the accepted request", () -> ann.getUserid().equals(LiveDataBus.get().with("showtitle").getValue()));
        // Tapping the title must still request a screen for Bob, with his id in the targetid
        // extra.
        chat.getToolbar().getTitleTv().performClick();
        assertEquals(bob.getUserid(), Scene.next().getStringExtra("targetid"));
    }

    @Test
    public void membersOfAMutedGroupLoseTheInputBar() {
        String club = Scene.group(bob, "Club", ann);
        // Bob bans the whole group with a bantime of 10 before Ann opens it, so the muted state
        // has to come from the backend when the screen loads.
        AppHost.ok(AppHost.post(bob, "interface/group.ashx", "action", "ban", "groupid", club, "bantime", "10"));
        ConversationActivity chat = openChat("Club");
        // Club(2) is the group name followed by its member count: Bob and Ann.
        AppHost.await("the group title", () -> "Club(2)".equals(title(chat)));
        TextView silence = chat.findViewById(R.id.rc_silence_tv);
        AppHost.await("the mute notice", () -> silence.getVisibility() == View.VISIBLE);
        assertEquals("- 群禁言中 -", silence.getText().toString());
        // The input bar is set to INVISIBLE, not GONE, and the assertion checks that exact value.
        assertEquals(View.INVISIBLE, chat.findViewById(R.id.zchat_input_layout).getVisibility());
    }

    @Test
    public void aGroupWideBanNoticeWithoutBantimeMutesTheOpenChat() {
        String club = Scene.group(bob, "Club", ann);
        ConversationActivity chat = openChat("Club");
        AppHost.await("the group title", () -> "Club(2)".equals(title(chat)));
        // An operation of Ban with an empty targetUserIds list and no bantime stands for the whole
        // group. The data field is JSON inside a JSON string, hence the double escaping.
        send(bob, "GROUP", club, "RC:GrpNtf", "{\"operatorUserId\":\"" + bob.getUserid()
                + "\",\"operation\":\"Ban\",\"data\":\"{\\\"targetUserIds\\\":[]}\",\"message\":\"已开启全员禁言\"}");
        AppHost.await("the input bar hidden", () -> chat.findViewById(R.id.zchat_input_layout).getVisibility() == View.INVISIBLE);
        assertEquals("- 群禁言中 -", ((TextView) chat.findViewById(R.id.rc_silence_tv)).getText().toString());
    }

    @Test
    public void longPressForwardsAndFavouritesButOnlyManagersRecall() {
        befriend(bob, ann);
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"keep this\"}");
        ConversationActivity chat = openChat("keep this");
        View row = row(messages(chat), "keep this");
        // A friend's text in a private chat offers exactly these three items in this order. There
        // is no recall item, because Ann manages nothing here.
        assertEquals(Arrays.asList("删除", "转发", "收藏"), longPress(row));

        choose("收藏", row);
        AppHost.await("the favourite", () -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second favourite of the same message must be refused, judged only by the latest toast
        // text.
        choose("收藏", row);
        AppHost.await("the repeat refused", () -> "已经收藏过了".equals(ShadowToast.getTextOfLatestToast()));

        // Choosing forward only requests the relay screen; it is not started here.
        choose("转发", row);
        assertEquals(RelayActivity.class.getName(), Scene.nextName());
    }

    @Test
    public void aReceivedPictureIsForwarded() {
        befriend(bob, ann);
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"send it back\"}");
        MainActivity main = main();
        // The relay screen lists conversations as targets, so the test first waits until Bob's
        // conversation appears on the chats tab.
        row(conversations(main), "send it back");
        // The picture is built directly from JSON bytes that name a file on the backend, so the
        // test needs no local image.
        io.rong.message.ImageMessage picture = new io.rong.message.ImageMessage("{\"imageUri\":\"https://api.example/files/none.png\"}".getBytes());
        RelayActivity.start(main, io.rong.imlib.model.Message.obtain(bob.getUserid(), io.rong.imlib.model.Conversation.ConversationType.PRIVATE, picture));
        RelayActivity relay = Scene.open(RelayActivity.class);
        fetch(bob);
        row(relay.getConlistRV(), "Bob").performClick();
        // window_share_tv is the confirming control of the share dialog that the row tap opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.window_share_tv).performClick();
        assertTrue(received(bob, "RC:ImgMsg").getString("content").contains("none.png"));
    }

    @Test
    public void aGroupManagerRecallsAMembersMessageForEveryone() {
        // Ann creates the group this time, with Bob as a member, which makes her its manager.
        String club = Scene.group(ann, "Club", bob);
        send(bob, "GROUP", club, "RC:TxtMsg", "{\"content\":\"oops, wrong group\"}");
        MainActivity main = main();
        row(conversations(main), "oops, wrong group").findViewById(R.id.conversation_layout).performClick();
        ConversationActivity first = Scene.open(ConversationActivity.class);
        AppHost.await("the group title", () -> "Club(2)".equals(title(first)));
        // The first visit caches the members; from then on the screen knows Ann manages the group.
        AppHost.await("the members", () -> com.garnonex.chat.chat.utils.UserManager.getInstance().isManager(club));
        // The first screen is closed so that the second one is built while the manager state is
        // already known.
        Scene.closeAll();
        row(conversations(main), "oops, wrong group").findViewById(R.id.conversation_layout).performClick();
        ConversationActivity chat = Scene.open(ConversationActivity.class);
        fetch(bob);
        choose("撤回", row(messages(chat), "oops, wrong group"));
        // In Ann's list, the recalled bubble is replaced by the recall notice.
        row(messages(chat), "撤回了一条消息");
        // Bob must receive an RC:RcNtf whose content names the recalled message by its messageUId.
        assertTrue(received(bob, "RC:RcNtf").getString("content").contains("messageUId"));
    }

    @Test
    public void pokeFromThePanelReachesTheFriendOncePerMinute() {
        befriend(bob, ann);
        send(bob, "PRIVATE", ann.getUserid(), "RC:TxtMsg", "{\"content\":\"poke me\"}");
        ConversationActivity chat = openChat("poke me");
        chat.findViewById(R.id.zchat_extension_toggle).performClick();
        // 400 ms of looper time lets the posted and delayed work from the toggle run before the
        // panel's visibility is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        View panel = chat.findViewById(R.id.zchat_extension_layout);
        assertEquals(View.VISIBLE, panel.getVisibility());
        String titles = texts(panel);
        for (String plugin : new String[]{"拍照", "戳一戳"}) assertTrue(titles, titles.contains(plugin));

        clickPlugin(panel, "戳一戳");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("向【Bob】发出通知"));
        ((EditText) dialog.findViewById(R.id.window_poke_et)).setText("wake up");
        dialog.findViewById(R.id.window_poke_ok_tv).performClick();
        assertTrue(received(bob, "SX:Poke").getString("content").contains("wake up"));
        AppHost.await("the dialog closing", () -> !dialog.isShowing());

        try {
            // A real second passes between the two pokes, well inside the one-minute limit, so the
            // second tap must produce the toast asking Ann to wait.
            Thread.sleep(1100); // a second later
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        clickPlugin(panel, "戳一戳");
        AppHost.await("the wait notice", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("秒后在发起戳一戳"));
    }

    /**
     * Each plugin's title is a TextView inside the clickable item, so the click goes to the
     * title's parent.
     */
    private static void clickPlugin(View panel, String title) {
        View hit = findText(panel, title);
        assertTrue("plugin " + title, hit != null);
        ((View) hit.getParent()).performClick();
    }

    /**
     * Searches depth first and returns the first TextView whose text equals the title exactly.
     * Visibility is not checked here, unlike texts().
     */
    private static View findText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                View f = findText(((android.view.ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    @Test
    public void customMessagesAreDrawnByTheirBubblesAndOpenTheirPages() {
        befriend(bob, ann);
        MainActivity main = main();
        // The four messages arrive after Ann is logged in, each of a different kind, so each must
        // be drawn by its own bubble.
        send(bob, "PRIVATE", ann.getUserid(), "SX:Poke", "{\"content\":\"ping\"}");
        send(bob, "PRIVATE", ann.getUserid(), "RC:ImgTextMsg",
                "{\"title\":\"Read this\",\"content\":\"an article\",\"url\":\"https://api.example/a.html\"}");
        send(bob, "PRIVATE", ann.getUserid(), "RC:ImgMsg", "{\"imageUri\":\"https://api.example/files/none.png\"}");
        send(bob, "PRIVATE", ann.getUserid(), "SX:System",
                "{\"title\":\"Maintenance\",\"content\":\"tonight\",\"inscribe\":\"Team\",\"url\":\"https://api.example/m.html\"}");
        View conversation = row(conversations(main), "Maintenance");
        // A fresh poke may have brought its own screen up meanwhile.
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        conversation.findViewById(R.id.conversation_layout).performClick();
        ConversationActivity chat = Scene.open(ConversationActivity.class);
        ListView list = messages(chat);
        // The poke bubble puts a space and its label before the content, so the search text
        // includes that prefix.
        row(list, " 戳一戳 ping");

        row(list, "Read this").findViewById(R.id.rc_content).performClick();
        Intent web = Scene.next();
        assertEquals(WebDetailActivity.class.getName(), web.getComponent().getClassName());
        // The article's url is passed to the web page screen as its URL extra.
        assertEquals("https://api.example/a.html", web.getStringExtra("URL"));

        View system = row(list, "Maintenance");
        assertTrue(texts(system), texts(system).contains("tonight") && texts(system).contains("Team"));
        system.findViewById(R.id.rc_content).performClick();
        assertEquals("https://api.example/m.html", Scene.next().getStringExtra("URL"));

        // Image bubbles are found by each adapter item's content type rather than by shown text,
        // and there must be exactly one.
        int images = 0;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((io.rong.imkit.model.UIMessage) list.getAdapter().getItem(i)).getContent() instanceof io.rong.message.ImageMessage) {
                // getView builds a fresh row for the item, so the click works even when that row
                // is not on screen.
                list.getAdapter().getView(i, null, list).findViewById(R.id.rc_content).performClick();
                images++;
            }
        }
        assertEquals(1, images);
        AppHost.await("the image viewer", () -> shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        BigImageUriActivity viewer = Scene.open(BigImageUriActivity.class);
        // The viewer's pager has one page, for the only image in this chat.
        assertEquals(1, ((android.support.v4.view.ViewPager) viewer.findViewById(R.id.pager)).getAdapter().getCount());
    }
}

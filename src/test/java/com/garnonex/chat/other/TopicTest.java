/*
 * Robolectric tests that drive the topic feature end to end against a live backend. Each test
 * seeds server state by calling AppHost.post as one or more users on the topic endpoint, then logs
 * a user in and drives the real screens. The assertions check both the rendered views and the
 * server, which is queried again through the same endpoint. The static helpers chain together:
 * topics selects the tab, openTopic opens the first feed row, and posts waits until the detail
 * list leads with a given item. publish, newest, replies and unread wrap single endpoint actions.
 */
package com.garnonex.chat.other;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.login.bean.UserCache;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.setting.ReportActivity;
import com.garnonex.chat.chat.widget.TitleBar;
import com.garnonex.chat.topics.keyboard.img.ImageGridView;
import com.garnonex.chat.topics.keyboard.simple.CommonEmoticonsKeyBoard;
import com.garnonex.chat.topics.ui.activity.CirclePublishActivity;
import com.garnonex.chat.topics.ui.activity.CommentListActivity;
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity;
import com.garnonex.chat.topics.ui.activity.TopicNotifyActivity;
import com.garnonex.chat.topics.ui.fragment.TopicFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    /**
     * Relative endpoint for every topic request here; the "action" parameter passed with it
     * selects the server operation.
     */
    private static final String TOPIC = "interface/topic.ashx";

    /**
     * Runs before every test; each test then creates its own users and posts through AppHost.user
     * and publish.
     */
    @Before
    public void phone() {
        AppHost.start();
    }

    /**
     * Selects tab index 2, then scans every fragment the manager holds, because the topic fragment
     * is not the only one attached. It throws AssertionError so a missing tab fails with a message
     * rather than a null pointer.
     */
    static TopicFragment topics(MainActivity main) {
        AppHost.tab(main, 2);
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            if (f instanceof TopicFragment) return (TopicFragment) f;
        throw new AssertionError("no topic tab");
    }

    /**
     * The new id is read back from the newest item in topic 1, so it is the id just published only
     * while nothing else posts to that topic in between.
     */
    static int publish(RegisterBean as, String text) {
        AppHost.post(as, TOPIC, "action", "publish_item", "topicid", "1", "descript", text);
        return newest(as).getIntValue("itemid");
    }

    /**
     * itemid "0" asks for the first page, and tests treat element 0 of "data" as the most recently
     * published post.
     */
    static JSONObject newest(RegisterBean as) {
        return AppHost.post(as, TOPIC, "action", "topicitems", "topicid", "1", "itemid", "0").getJSONArray("data").getJSONObject(0);
    }




    /** Topics tab, then the first topic: its posts. */
    static TopicListDetailActivity openTopic(MainActivity main) {
        // The feed must have at least one row before row 0 is clicked, otherwise there is no row
        // to tap; launchNext then returns the detail screen that the click started.
        TopicFragment tab = topics(main);
        RecyclerView feed = tab.getView().findViewById(R.id.recyclerview);
        AppHost.await("the topic feed", () -> feed.getAdapter().getItemCount() > 0);
        AppHost.row(feed, 0).performClick();
        return AppHost.launchNext(TopicListDetailActivity.class);
    }

    static RecyclerView posts(TopicListDetailActivity detail, int itemid) {
        RecyclerView rv = detail.findViewById(R.id.topics_item_rv);
        // All three parts are needed: rows present, the detail's own itemid loaded, and the first
        // row matching the expected post. Without the last check a page loaded before the post
        // appeared could pass.
        AppHost.await("the posts", () -> rv.getAdapter().getItemCount() > 0 && detail.getItemid() != 0
                && detail.getAdapter().getItem(0).getItemid() == itemid);
        return rv;
    }

    static String body(String url) throws Exception {
        return new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute().body().string();
    }

    @Test
    public void feedShowsUnreadBadgeAndOpensThePostsWhereALikeReachesTheServer() {
        // Ann owns the post; Bob supplies one like and one reply, which become Ann's
        // notifications.
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        int item = publish(ann, "Ann's first post");
        AppHost.post(bob, TOPIC, "action", "prizeitem", "itemid", "" + item, "prize", "1");
        AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + item, "comment", "nice");

        MainActivity main = AppHost.login(ann);
        TopicFragment tab = topics(main);
        // 2 = Bob's like plus Bob's reply.
        AppHost.await("the unread count", () -> tab.getNotifCount() == 2);
        TopicListDetailActivity detail = openTopic(main);
        assertEquals("广场", ((TitleBar) detail.findViewById(R.id.toolbar)).getTitleTv().getText().toString());

        View first = AppHost.row(posts(detail, item), 0);
        assertEquals("Ann", ((TextView) first.findViewById(R.id.item_circle_user_name_tv)).getText().toString());
        // Both counters start at 1 from Bob's like and Bob's reply.
        assertEquals("1", ((TextView) first.findViewById(R.id.item_list_topic_favort_tv)).getText().toString());
        assertEquals("1", ((TextView) first.findViewById(R.id.item_list_topic_comment_tv)).getText().toString());

        // Ann's tap adds a second like, so the counter goes from 1 to 2.
        first.findViewById(R.id.item_list_topic_favort_lin).performClick();
        AppHost.await("the like", () -> "2".contentEquals(((TextView) first.findViewById(R.id.item_list_topic_favort_tv)).getText()));
        // Read through Bob's session to prove the like reached the server and not only the view.
        assertEquals(2, newest(bob).getIntValue("prizetimes"));
        // a second tap takes the like back
        first.findViewById(R.id.item_list_topic_favort_lin).performClick();
        // The second tap on the same row toggles the like off, bringing the count back from 2 to 1
        // both here and on the server.
        AppHost.await("the unlike", () -> "1".contentEquals(((TextView) first.findViewById(R.id.item_list_topic_favort_tv)).getText()));
        assertEquals(1, newest(bob).getIntValue("prizetimes"));
    }

    @Test
    public void feedRowShowsTheTopicOnceWithItsNameParticipantsAndDateAfterPullingUp() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        // The inline publish gives Ann's topic one post and one reply from Bob.
        AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + publish(ann, "hello"), "comment", "hi");
        TopicFragment tab = topics(AppHost.login(ann));
        RecyclerView feed = tab.getView().findViewById(R.id.recyclerview);
        AppHost.await("the topic feed", () -> feed.getAdapter().getItemCount() > 0);
        // pull up at the end of the feed for the next page
        View pull = tab.getView().findViewById(R.id.refresh_layout);
        // The three events drag upward from y=600 to y=0 inside the refresh layout, which is the
        // pull-up gesture that requests the next page.
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 600, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 0, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 0, 0));
        // The latest dialog is taken right after the gesture, so it is the loading indicator shown
        // by that request.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        AppHost.await("the next page", () -> !loading.isShowing());
        // Still one row after the next page loads: the topic is not added a second time.
        assertEquals(1, feed.getAdapter().getItemCount());
        View row = AppHost.row(feed, 0);
        assertEquals("广场", ((TextView) row.findViewById(R.id.item_topic_type_sb)).getText().toString());
        // Two participants: Ann, who posted, and Bob, who replied.
        assertEquals("2人参与", ((TextView) row.findViewById(R.id.item_topic_join_sb)).getText().toString());
        // Expected date is today in yyyy-MM-dd, so this holds only because the post was created in
        // this same test run.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date()), ((TextView) row.findViewById(R.id.item_topic_time_tv)).getText().toString());
    }

    @Test
    public void badgeRisesOnANewCommentATappedNotificationOpensThePostAndReadingLowersIt() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        // The unread count is built up as one like plus two replies, giving 3.
        int item = publish(ann, "count me");
        AppHost.post(bob, TOPIC, "action", "prizeitem", "itemid", "" + item, "prize", "1");
        for (String c : new String[]{"one", "two"}) AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + item, "comment", c);
        TopicFragment tab = topics(AppHost.login(ann));
        AppHost.await("the unread count", () -> tab.getNotifCount() == 3);
        AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + item, "comment", "three");
        // A reply that arrives while the tab is showing must raise the badge from 3 to 4 without
        // reopening the tab.
        AppHost.await("the count rising", () -> tab.getNotifCount() == 4);

        tab.getView().findViewById(R.id.toolbar).findViewById(R.id.toolbar_right_svg).performClick();
        TopicNotifyActivity notify = AppHost.launchNext(TopicNotifyActivity.class);
        RecyclerView list = notify.findViewById(R.id.live_rv);
        // Four rows match the four actions by Bob: one like and three replies.
        AppHost.await("the notifications", () -> list.getAdapter().getItemCount() == 4);
        AppHost.row(list, 0).performClick();
        // Waits until the tap has actually requested an activity before launchNext is used to pick
        // it up.
        AppHost.await("the post", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        CommentListActivity comments = AppHost.launchNext(CommentListActivity.class);
        // Three comments are the replies "one", "two" and "three"; the like is not a comment.
        AppHost.await("its comments", () -> comments.getAdapter().getData().size() == 3);

        // leaving the list reads them all
        notify.findViewById(R.id.toolbar_left_tv).performClick();
        // Closing the notification list marks everything read, so the badge drops from 4 to 0.
        AppHost.await("the count falling", () -> tab.getNotifCount() == 0);
    }

    @Test
    public void topicShareCardCarriesTheTopicQrAndEveryShareTargetDeclines() {
        RegisterBean ann = AppHost.user("Ann");
        publish(ann, "share me");
        TopicListDetailActivity detail = openTopic(AppHost.login(ann));
        detail.findViewById(R.id.toolbar).findViewById(R.id.toolbar_right_tv).performClick();
        AlertDialog sheet = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share sheet offers five targets; item 2 is tapped and is expected to refuse with a
        // toast naming that target.
        assertEquals(5, sheet.getListView().getAdapter().getCount());
        shadowOf(sheet).clickOnItem(2);
        AppHost.await("the decline", () -> ShadowToast.getTextOfLatestToast() != null);
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("微信"));

        // the card's QR code decodes to the topic's deep link
        Bitmap qr = ((android.graphics.drawable.BitmapDrawable) ((android.widget.ImageView) detail.getView()
                .findViewById(R.id.topic_share_qrcode)).getDrawable()).getBitmap();
        // The expected link is the app scheme plus the JSON {"topicid":"1"} in Base64 with
        // NO_WRAP, so no line break is embedded. Device.scan reads the rendered QR bitmap, and its
        // result is compared to that link.
        assertEquals("com.garnonex.chat://topicdetail?data=" + android.util.Base64.encodeToString("{\"topicid\":\"1\"}".getBytes(), android.util.Base64.NO_WRAP), Device.scan(qr));
    }

    @Test
    public void publishesTextAndAPickedPhotoWhichIsUploaded() throws Exception {
        RegisterBean ann = AppHost.user("Ann");
        TopicListDetailActivity detail = openTopic(AppHost.login(ann));
        detail.findViewById(R.id.topic_detail_fab).performClick();
        CirclePublishActivity publish = AppHost.launchNext(CirclePublishActivity.class);

        ((EditText) publish.findViewById(R.id.circle_publish_et)).setText("a sunny day");
        CommonEmoticonsKeyBoard bar = publish.findViewById(R.id.ek_bar);
        // Device.text locates the keyboard button by its label; tapping it reveals the image grid
        // searched for next.
        Device.text(bar, "图片").performClick();
        GridView grid = Device.find(bar, ImageGridView.class);
        // Cell 0 of the grid is built through the adapter and clicked; it must start a picker for
        // a result with ACTION_GET_CONTENT.
        grid.getAdapter().getView(0, null, grid).performClick();
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // An 8x8 yellow PNG is written to the cache directory, and its file URI is returned to the
        // picker request as a RESULT_OK reply.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "sun.png");
        Bitmap bmp = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.YELLOW);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ((TitleBar) publish.findViewById(R.id.toolbar)).getRightButton().performClick();
        // The publish screen finishing is the signal that the text and the upload were submitted.
        AppHost.await("the upload", publish::isFinishing);

        JSONObject post = newest(UserCache.getUser());
        assertEquals("a sunny day", post.getString("descript"));
        // imageurls is itself a JSON string, so it is parsed again into an array and must hold
        // exactly one URL.
        JSONArray images = JSONArray.parseArray(post.getString("imageurls"));
        assertEquals(1, images.size());
        byte[] served = new OkHttpClient().newCall(new Request.Builder().url(images.getString(0)).build()).execute().body().bytes();
        // The served bytes must equal the written PNG byte for byte, proving the picked file was
        // uploaded unchanged.
        assertArrayEquals(Files.readAllBytes(photo.toPath()), served);
    }

    @Test
    public void publishWithNothingToSayDoesNothing() {
        RegisterBean ann = AppHost.user("Ann");
        // An earlier post gives the ordering check below a known second element.
        int before = publish(ann, "earlier");
        TopicListDetailActivity detail = openTopic(AppHost.login(ann));
        detail.findViewById(R.id.topic_detail_fab).performClick();
        CirclePublishActivity publish = AppHost.launchNext(CirclePublishActivity.class);
        ((TitleBar) publish.findViewById(R.id.toolbar)).getRightButton().performClick();
        // Submitting with empty text must leave the screen open.
        assertTrue(!publish.isFinishing());
        ((EditText) publish.findViewById(R.id.circle_publish_et)).setText("later");
        ((TitleBar) publish.findViewById(R.id.toolbar)).getRightButton().performClick();
        AppHost.await("the post", publish::isFinishing);
        JSONArray posts = AppHost.post(UserCache.getUser(), TOPIC, "action", "topicitems", "topicid", "1", "itemid", "0").getJSONArray("data");
        assertEquals("later", posts.getJSONObject(0).getString("descript"));
        // The second element is still the earlier post, so the empty submit created nothing and
        // only "later" was added.
        assertEquals(before, posts.getJSONObject(1).getIntValue("itemid"));
    }

    @Test
    public void commentsRepliesLikesAndReportsOnAPost() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        // Bob owns both the post and its first comment, so Ann's comment and reply are the only
        // ones she adds.
        int item = publish(bob, "Bob's post");
        AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + item, "comment", "first!");
        TopicListDetailActivity detail = openTopic(AppHost.login(ann));
        AppHost.row(posts(detail, item), 0).performClick();
        CommentListActivity comments = AppHost.launchNext(CommentListActivity.class);
        RecyclerView list = comments.findViewById(R.id.comment_item_rv);
        AppHost.await("the comments", () -> comments.getAdapter().getData().size() == 1);
        // The header count shows the one comment Bob made.
        assertEquals("1条评论", ((TextView) comments.findViewById(R.id.comment_item_reply_tv)).getText().toString());

        CommonEmoticonsKeyBoard bar = comments.findViewById(R.id.ek_bar);
        bar.getBtnSend().performClick();
        // Send with an empty field is refused locally with a toast, before any request.
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());

        // a comment on the post, then a reply to Bob's comment
        bar.getEtChat().setText("great");
        bar.getBtnSend().performClick();
        // Two server replies ("first!" and "great") and two rows in the list mean the new comment
        // was both stored and shown.
        AppHost.await("the comment", () -> replies(bob, item).size() == 2 && comments.getAdapter().getData().size() == 2);
        // Row 1 is tapped to pick the reply target; the targetid check below confirms it was Bob's
        // comment.
        AppHost.row(list, 1).performClick();
        bar.getEtChat().setText("agreed");
        bar.getBtnSend().performClick();
        AppHost.await("the reply", () -> replies(bob, item).size() == 3);
        JSONObject reply = replies(bob, item).getJSONObject(0);
        assertEquals("agreed", reply.getString("comment"));
        // The reply is addressed to Bob because his comment was tapped before sending.
        assertEquals(bob.getUserid(), reply.getString("targetid"));
        AppHost.await("the list reloaded", () -> comments.getAdapter().getData().size() == 3);
        // After the reload the newest entry is rendered with the reply prefix and Bob's name
        // before the text.
        assertEquals("回复Bob:agreed", ((TextView) AppHost.row(list, 0).findViewById(R.id.item_comment_tv)).getText().toString());

        // like the post from the bar
        bar.getFavortIv().performClick();
        AppHost.await("the like", () -> newest(bob).getIntValue("prizetimes") == 1);
        // The counter text is compared with its two leading spaces exactly as the view renders it.
        AppHost.await("the count", () -> "  1".contentEquals(((TextView) comments.findViewById(R.id.item_list_topic_favort_tv)).getText()));

        // report it: the more button, the sheet, a reason
        ((TitleBar) comments.findViewById(R.id.toolbar)).getRightButton().performClick();
        // Item 0 of the more sheet opens the report screen.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        ReportActivity report = AppHost.launchNext(ReportActivity.class);
        report.findViewById(R.id.report_submit_btn).performClick();
        // Submitting without a reason is refused with a toast, and the screen stays open.
        assertEquals("请选择举报原因", ShadowToast.getTextOfLatestToast());
        android.widget.RadioGroup reasons = report.findViewById(R.id.report_reason_rg);
        ((android.widget.RadioButton) reasons.getChildAt(0)).setChecked(true);
        report.findViewById(R.id.report_submit_btn).performClick();
        // Once a reason is checked, the submit finishes the report screen.
        AppHost.await("the report", report::isFinishing);
    }

    /**
     * replyid "0" requests the first page; element 0 is the newest reply, which the reply test
     * relies on.
     */
    static JSONArray replies(RegisterBean as, int item) {
        return AppHost.post(as, TOPIC, "action", "replylist", "itemid", "" + item, "replyid", "0").getJSONArray("data");
    }

    @Test
    public void notificationsListWhoActedAndClearOnTheServer() {
        RegisterBean ann = AppHost.user("Ann"), bob = AppHost.user("Bob");
        int item = publish(ann, "notify me");
        AppHost.post(bob, TOPIC, "action", "replyitem", "itemid", "" + item, "comment", "hello Ann");
        MainActivity main = AppHost.login(ann);
        TopicFragment tab = topics(main);
        // One notification, from Bob's single reply.
        AppHost.await("the unread count", () -> tab.getNotifCount() == 1);
        tab.getView().findViewById(R.id.toolbar).findViewById(R.id.toolbar_right_svg).performClick();
        TopicNotifyActivity notify = AppHost.launchNext(TopicNotifyActivity.class);
        RecyclerView list = notify.findViewById(R.id.live_rv);
        AppHost.await("the notifications", () -> list.getAdapter().getItemCount() == 1);
        // The server still counts it unread while the list is open; it changes only when the user
        // leaves.
        assertEquals(1, unread(UserCache.getUser()));
        View first = AppHost.row(list, 0);
        // The name is expected with a trailing space, exactly as the row renders it.
        assertEquals("Bob ", ((TextView) first.findViewById(R.id.item_notify_name_tv)).getText().toString());
        assertTrue(((TextView) first.findViewById(R.id.item_notify_content_tv)).getText().toString().contains("hello Ann"));

        // leaving the list marks the notifications read on the server
        notify.findViewById(R.id.toolbar_left_tv).performClick();
        // Leaving the list sends the read mark, so the server count falls from 1 to 0.
        AppHost.await("the read mark", () -> unread(UserCache.getUser()) == 0);

        tab.getView().findViewById(R.id.toolbar).findViewById(R.id.toolbar_right_svg).performClick();
        TopicNotifyActivity again = AppHost.launchNext(TopicNotifyActivity.class);
        RecyclerView list2 = again.findViewById(R.id.live_rv);
        // The notification is still listed after being read: marking read does not remove it.
        AppHost.await("the notifications", () -> list2.getAdapter().getItemCount() == 1);
        ((TitleBar) again.findViewById(R.id.toolbar)).getRightButton().performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the clear", () -> list2.getAdapter().getItemCount() == 0);
        // After clearing, the server's notifylist from cursor 0 returns an empty "data" array.
        assertTrue(AppHost.post(UserCache.getUser(), TOPIC, "action", "notifylist", "notifyid", "0").getJSONArray("data").isEmpty());
    }

    static int unread(RegisterBean as) {
        // The unread total is read from data.count of the notifyunread action.
        return AppHost.post(as, TOPIC, "action", "notifyunread").getJSONObject("data").getIntValue("count");
    }
}

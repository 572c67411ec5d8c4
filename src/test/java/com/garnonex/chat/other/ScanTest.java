/*
 * Tests the ways the app reads QR codes: the scanner screen given a result as the camera view
 * would hand it, a picture chosen through the album button, and the long-press menu of the chat
 * image viewer. Pictures are saved as PNG files with a white margin around the code. Each path is
 * judged by what the app starts next: a browser, a web-login confirm screen, a topic or post
 * screen, or a copy dialog for plain text. Camera and storage permissions are granted before each
 * test.
 */
package com.garnonex.chat.other;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.chat.login.bean.RegisterBean;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.main.ui.activity.ScannerActivity;
import com.garnonex.chat.chat.main.ui.activity.WebAuthActivity;
import com.garnonex.chat.chat.main.ui.activity.WebDetailActivity;
import com.garnonex.chat.chat.widget.BigImageUriActivity;
import com.garnonex.chat.chat.widget.TitleBar;
import com.garnonex.chat.topics.bean.TopicListBean;
import com.garnonex.chat.topics.bean.TopicListDetailBean;
import com.garnonex.chat.topics.ui.activity.CommentListActivity;
import com.garnonex.chat.topics.ui.activity.TopicListDetailActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.mylhyl.zxing.scanner.common.Scanner;
import com.mylhyl.zxing.scanner.encode.QREncode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {

    @Before
    public void phone() {
        AppHost.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Chats tab › "+" › 扫一扫. */
    static ScannerActivity openScanner(MainActivity main) {
        // The more button opens a popup, and the latest popup window is taken to be that menu.
        main.findViewById(R.id.iv_more).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.re_scan).performClick();
        AppHost.awaitNextScreen();
        return AppHost.launchNext(ScannerActivity.class);
    }

    /** What the camera view hands over once it has decoded a code. */
    static void decoded(ScannerActivity scanner, String text) {
        // The Result carries only text and format, with no raw bytes or points.
        // Scanner.parseResult derives the parsed form that the activity receives along with it.
        Result raw = new Result(text, null, null, BarcodeFormat.QR_CODE);
        scanner.onScannerCompletion(raw, Scanner.parseResult(raw), null);
    }

    /** A PNG file of the code with white around it, as a photo or a saved card holds it. */
    private static File png(Bitmap qr) throws Exception {
        // Adds 40 pixels of white on every side: a 200x200 code becomes a 280x280 card, with the
        // code drawn at 40,40.
        Bitmap card = Bitmap.createBitmap(qr.getWidth() + 80, qr.getHeight() + 80, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(card);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(qr, 40, 40, null);
        // nanoTime gives each file its own name in the cache directory, so two pictures in one
        // test do not overwrite each other.
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG keeps the pixels exactly as drawn, so the code is read as it was rendered.
            card.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return png;
    }

    /** The scanner's 相册, and a picture of the code picked in the system picker. */
    public static void fromAlbum(ScannerActivity scanner, Bitmap qr) throws Exception {
        ((TitleBar) scanner.findViewById(R.id.toolbar)).getRightButton().performClick();
        // The album button must start a GET_CONTENT pick. The test answers it with the PNG's file
        // URI as the picked result.
        Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png(qr))));
        AppHost.await("the scan", () -> true);
    }

    /** The picture of a card in the chat image viewer, long-pressed and its QR recognised: the screen the app asks for. */
    static Intent recognise(MainActivity main, Bitmap qr) throws Exception {
        // An ImageMessage built from JSON whose imageUri points at the PNG file.
        ImageMessage image = new ImageMessage(("{\"imageUri\":\"" + Uri.fromFile(png(qr)) + "\"}").getBytes());
        // The list holds one message, and index 0 opens the viewer on it.
        BigImageUriActivity.startImageUriActivity(main, Collections.singletonList(Message.obtain("x", Conversation.ConversationType.PRIVATE, image)), 0);
        BigImageUriActivity viewer = AppHost.launchNext(BigImageUriActivity.class);
        AppHost.await("the picture", () -> viewer.findViewById(R.id.image) != null);
        // Keeps the latest dialog from before the long press, so the wait below can tell when a
        // new one appears.
        Dialog before = ShadowDialog.getLatestDialog();
        viewer.findViewById(R.id.image).performLongClick();
        AppHost.await("the menu", () -> ShadowDialog.getLatestDialog() != before);
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The menu's third item must be the recognise entry, and clickOnItem uses the same index
        // 2.
        assertEquals("识别二维码", menu.getListView().getAdapter().getItem(2));
        shadowOf(menu).clickOnItem(2);
        // peek waits without taking the intent; getNext then takes it, so the next recognise call
        // does not see it again.
        AppHost.await("the next screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /**
     * Native graphics mode, so bitmaps hold real pixels that the QR decoder can read.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theImageViewerOpensTheTopicAndThePostOfTheAppsOwnCards() throws Exception {
        RegisterBean ann = AppHost.user("Ann");
        // publish returns the post's item id, which is later compared with the id carried in the
        // post card's intent.
        int item = TopicTest.publish(ann, "card me");
        MainActivity main = AppHost.login(ann);
        TopicListDetailActivity topic = TopicTest.openTopic(main);
        // The topic's share QR is taken as a bitmap straight from its image view.
        Bitmap topicQr = ((BitmapDrawable) ((ImageView) topic.getView().findViewById(R.id.topic_share_qrcode)).getDrawable()).getBitmap();
        AppHost.row(TopicTest.posts(topic, item), 0).performClick();
        CommentListActivity post = AppHost.launchNext(CommentListActivity.class);
        Bitmap postQr = ((BitmapDrawable) ((ImageView) post.getView().findViewById(R.id.comment_share_qrcode)).getDrawable()).getBitmap();

        // Each card recognised in the viewer must open the screen of its own kind, with the
        // matching topic or post bean as an extra.
        Intent opened = recognise(main, topicQr);
        assertEquals(TopicListDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, ((TopicListBean) opened.getSerializableExtra(TopicListDetailActivity.TOPICBEAN)).getTopicid());
        opened = recognise(main, postQr);
        assertEquals(CommentListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(item, (int) ((TopicListDetailBean) opened.getSerializableExtra(CommentListActivity.TOPICBEAN)).getItemid());
    }

    @Test
    public void otherLinksOpenTheBrowserAndPlainTextCanBeCopied() {
        RegisterBean ann = AppHost.user("Ann");
        MainActivity main = AppHost.login(ann);
        ScannerActivity scanner = openScanner(main);
        // A link the app does not handle as its own opens in WebDetailActivity, with the URL
        // loaded exactly as decoded.
        decoded(scanner, "https://agent.example/topic/TopicDetail?topicid=1");
        WebDetailActivity web = AppHost.launchNext(WebDetailActivity.class);
        com.tencent.smtt.sdk.WebView view = web.findViewById(R.id.web_view);
        assertEquals("https://agent.example/topic/TopicDetail?topicid=1", Device.page(view).getLastLoadedUrl());

        // a link on the page stays in the browser; a link of another kind goes to the system
        view.getWebViewClient().shouldOverrideUrlLoading(view, "https://api.example/help.html");
        // An https link stays in the page, and the bar shows the new link's host.
        assertEquals("https://api.example/help.html", Device.page(view).getLastLoadedUrl());
        assertEquals("网页由 api.example 提供", ((TextView) web.findViewById(R.id.support_title)).getText().toString());
        // A tel link is not loaded in the page. Instead, an ACTION_VIEW intent with the same URI
        // is started.
        view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:10086");
        Intent dial = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, dial.getAction());
        assertEquals("tel:10086", dial.getDataString());

        ScannerActivity again = openScanner(main);
        // Text that is not a link gives a dialog showing the text with a copy button.
        decoded(again, "meet at 5");
        AlertDialog result = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("meet at 5", shadowOf(result).getMessage().toString());
        assertEquals("复制", result.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The copy is confirmed by a toast. After it, the clipboard holds exactly the scanned text
        // and the scanner is finishing.
        AppHost.await("the copy", () -> "复制成功".equals(ShadowToast.getTextOfLatestToast()));
        ClipboardManager clip = (ClipboardManager) com.pelvirex.base.app.BaseApp.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("meet at 5", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertTrue(again.isFinishing());
    }

    /**
     * Native graphics mode, so both the blank bitmap and the encoded code are real pixels for the
     * decoder.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aPictureWithoutACodeSaysSoAndAWebLoginNeedsTheConfirmTap() throws Exception {
        RegisterBean ann = AppHost.user("Ann");
        MainActivity main = AppHost.login(ann);
        ScannerActivity scanner = openScanner(main);
        // A blank 200x200 bitmap has no code in it: it gives the not-found toast and starts no
        // screen.
        fromAlbum(scanner, Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        assertEquals("未发现二维码", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());

        // A code encoded with the library's QREncode, holding a login link, opens the web-login
        // confirm screen. Cancel then finishes that screen.
        fromAlbum(scanner, new QREncode.Builder(scanner).setContents("http://scanqr.example/login/QR-1").build().encodeAsBitmap());
        WebAuthActivity confirm = AppHost.launchNext(WebAuthActivity.class);
        confirm.findViewById(R.id.web_auth_cancel).performClick();
        assertTrue(confirm.isFinishing());
    }
}

/*
 * Exercises every cloud wallet screen while each wallet request is answered with the decline.
 * home() reaches the wallet home the way the app does: it feeds a 501 server error into a request
 * subscriber and confirms the notice that follows. Most tests then start their screen from that
 * home, check the local input rules in the order the screen applies them, and finally expect the
 * decline toast. awaitShown and DECLINED are also used by AlipayTest, and typeOnKeypad drives the
 * pay-password screens' own number pad.
 */
package com.garnonex.chat.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.garnonex.chat.AppHost;
import com.garnonex.chat.R;
import com.garnonex.chat.api.lister.BaseSubscriber;
import com.garnonex.chat.chat.main.ui.activity.MainActivity;
import com.garnonex.chat.chat.wallet.activity.AddCardActivity;
import com.garnonex.chat.chat.wallet.activity.ChangePayPasswordActivity;
import com.garnonex.chat.chat.wallet.activity.ChangePayPasswordSmSConfirmActivity;
import com.garnonex.chat.chat.wallet.activity.ChargeActivity;
import com.garnonex.chat.chat.wallet.activity.CloudMoneyActivity;
import com.garnonex.chat.chat.wallet.activity.CloudRpBankListActivity;
import com.garnonex.chat.chat.wallet.activity.CloudRpDetailActivity;
import com.garnonex.chat.chat.wallet.activity.CloudWalletDetailActivity;
import com.garnonex.chat.chat.wallet.activity.IdentityAuthenticationActivity;
import com.garnonex.chat.chat.wallet.activity.PayPasswordSettingActivity;
import com.garnonex.chat.chat.wallet.activity.PwdFreeActivity;
import com.garnonex.chat.chat.wallet.activity.SendRedPacketActivity;
import com.garnonex.chat.chat.wallet.activity.WithdrawalsActivity;
import com.garnonex.chat.chat.wallet.bean.GetPacketInfoBean;
import com.pelvirex.base.rx.ServerException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The cloud wallet. Its server, pay.service.example, is billing and declines
 * every request, so the wallet home stays locked and each screen shows the decline.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudWalletTest {
    /**
     * Toasts are compared for equality, so this must match the app's decline text exactly.
     */
    static final String DECLINED = "支付服务未开通";

    @Before
    public void host() {
        // The host restarts for every test, and each test logs in a user of its own.
        AppHost.start();
    }

    /** Waits until the toast has been shown, whatever shows after it. */
    static void awaitShown(String text) {
        try {
            // showedToast checks every toast shown since the last reset, not only the latest one,
            // so a toast that appears later does not hide the one awaited.
            AppHost.await("the toast " + text, () -> ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // Rethrows with the latest toast text added to show what came instead. Only the
            // message of the original error is carried over, not the error itself.
            throw new AssertionError(e.getMessage() + "; the latest toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** A server answer with this code reaching one of the app's request subscribers. */
    static void serverAnswers(int code, String msg) {
        // An empty _onNext is enough here, because only the onError path matters. That path turns
        // the ServerException's code into the app's notice, which the callers then read with
        // notice().
        new BaseSubscriber<Object>(false) {
            @Override
            protected void _onNext(Object o) {
            }
        }.onError(new ServerException(msg, code));
        AppHost.await("the notice", () -> true);
    }

    static void press(AlertDialog d, int which) {
        // The button is clicked directly, then the wait runs until the dialog closes, so the next
        // step cannot pick up this dialog again.
        d.getButton(which).performClick();
        AppHost.await("the notice to close", () -> !d.isShowing());
    }

    static AlertDialog notice(String msg) {
        // Only the most recent dialog is read. If another dialog opened after the notice, the
        // message check fails.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(msg, shadowOf(d).getMessage().toString());
        return d;
    }

    /** The wallet home, as the app's "open the wallet" notice (server code 501) opens it. */
    static CloudWalletDetailActivity home() {
        // Code 501 raises the notice whose positive button starts the wallet home.
        serverAnswers(501, "请先开通零钱钱包");
        press(notice("请先开通零钱钱包"), DialogInterface.BUTTON_POSITIVE);
        CloudWalletDetailActivity home = AppHost.launchNext(CloudWalletDetailActivity.class);
        // The home loads its data when it opens. The declined load leaves it with the data-error
        // toast, and the decline toast must also have been shown.
        awaitShown("数据异常，无法使用界面功能，请退出后重试");
        assertTrue(ShadowToast.showedToast(DECLINED));
        // Clears these toasts, so that later toast checks in the test see only what the next
        // screen shows.
        ShadowToast.reset();
        return home;
    }

    @Test
    public void walletHomeOpensFromTheOpenWalletNoticeAndStaysLockedWhenTheServerDeclines() {
        MainActivity main = AppHost.login(AppHost.user("Wendy"));
        ((android.support.v4.view.ViewPager) main.findViewById(R.id.main_vp)).setCurrentItem(3);
        AppHost.await("the Me tab", () -> true);
        // The Me tab's row is hidden, which is why the home can only be reached through the 501
        // notice.
        assertEquals("the Me tab's cloud wallet row is hidden", View.GONE,
                main.findViewById(R.id.mine_cloud_wallet_stv).getVisibility());
        CloudWalletDetailActivity home = home();
        // Every one of these entries must stay unclickable after the failed load. The resource
        // entry name puts the view's name into the failure message.
        for (int id : new int[]{R.id.charge, R.id.withdraw_money, R.id.money_detail_lin, R.id.rp_detail_lin,
                R.id.change_pay_pw, R.id.forget_pay_pw, R.id.mine_card_lin}) {
            assertFalse(home.getResources().getResourceEntryName(id) + " stays locked", home.findViewById(id).isClickable());
        }
        assertFalse(home.isFinishing());
    }

    @Test
    public void cancellingTheOpenWalletNoticeStaysWhereTheUserIs() {
        AppHost.login(AppHost.user("Walt"));
        serverAnswers(501, "请先开通零钱钱包");
        AlertDialog d = notice("请先开通零钱钱包");
        press(d, DialogInterface.BUTTON_NEGATIVE);
        // The negative button only closes the notice. peekNextStartedActivity leaves the queue
        // untouched, and the queue must be empty.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null);
    }

    @Test
    public void supportedBanksListShowsTheDecline() {
        AppHost.login(AppHost.user("Bea"));
        CloudWalletDetailActivity home = home();
        // The supported-banks entry still opens while the rest of the home is locked.
        home.findViewById(R.id.rp_banklist_lin).performClick();
        AppHost.launchNext(CloudRpBankListActivity.class);
        awaitShown(DECLINED);
    }

    @Test
    public void passwordFreeSignUpFromTheServersNoticeSendsAnSmsThatIsDeclined() {
        AppHost.login(AppHost.user("Pia"));
        // Code 406 raises the password-free notice. Its positive button opens PwdFreeActivity,
        // which sends a request when it starts and gets the decline.
        serverAnswers(406, "请先开通免密支付");
        press(notice("请先开通免密支付"), DialogInterface.BUTTON_POSITIVE);
        PwdFreeActivity free = AppHost.launchNext(PwdFreeActivity.class);
        awaitShown(DECLINED);
        free.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) free.findViewById(R.id.im_code_et)).setText("123456");
        free.findViewById(R.id.next_btn).performClick();
        // Because the send was declined there is no order to check the code against, so the screen
        // shows a data error and stays open.
        assertEquals("no order from a declined send, so no code to confirm", "数据异常", ShadowToast.getTextOfLatestToast());
        assertFalse(free.isFinishing());
    }

    @Test
    public void realNameOpeningChecksItsFieldsInOrderBeforeAsking() {
        AppHost.login(AppHost.user("Ida"));
        CloudWalletDetailActivity home = home();
        // An empty GetPacketInfoBean is enough to open the real-name screen.
        IdentityAuthenticationActivity.start(home, new GetPacketInfoBean());
        IdentityAuthenticationActivity id = AppHost.launchNext(IdentityAuthenticationActivity.class);
        View next = id.findViewById(R.id.next_btn);
        // The checks run in a fixed order: name, phone format, agreement box, then ID number. Each
        // step fixes one field and brings up the next error. For example, "12345" fails the phone
        // check and a 16-digit number fails the ID check.
        next.performClick();
        assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
        ((TextView) id.findViewById(R.id.im_name_et)).setText("张三");
        ((TextView) id.findViewById(R.id.phone_input_et)).setText("12345");
        next.performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        ((TextView) id.findViewById(R.id.phone_input_et)).setText("13912345678");
        next.performClick();
        assertEquals("请先阅读用户协议", ShadowToast.getTextOfLatestToast());
        ((CheckBox) id.findViewById(R.id.id_select_protocol)).setChecked(true);
        ((TextView) id.findViewById(R.id.id_card_input_et)).setText("1234567890123456");
        next.performClick();
        assertEquals("身份证号异常，请检查后重新输入", ShadowToast.getTextOfLatestToast());
        ((TextView) id.findViewById(R.id.id_card_input_et)).setText("110101199001011234");
        next.performClick();
        // The screen closes on whatever answer arrives (its own comment says so), the decline too.
        AppHost.await("the answer", id::isFinishing);
        // Once the answer arrives the latest toast is the ID-error text again, so in this flow the
        // decline is shown in that wording.
        assertEquals("身份证号异常，请检查后重新输入", ShadowToast.getTextOfLatestToast());
    }

    /** Taps the digits on a pay-password screen's own keypad. */
    static void typeOnKeypad(Activity screen, String digits) {
        // Keys are found by their button label anywhere under number_pw_layout, not by id.
        ViewGroup pad = screen.findViewById(R.id.number_pw_layout);
        for (char c : digits.toCharArray()) {
            View key = findKey(pad, String.valueOf(c));
            assertTrue("no key " + c, key != null);
            key.performClick();
        }
        AppHost.await("the keypad", () -> true);
    }

    /**
     * Searches depth-first and returns the first Button whose label equals the text. It returns
     * null when there is none, which typeOnKeypad turns into a failed assertion.
     */
    private static View findKey(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View v = group.getChildAt(i);
            // contentEquals compares the CharSequence label directly, so it works whether the
            // label is a String or a spanned text.
            if (v instanceof Button && text.contentEquals(((Button) v).getText())) return v;
            if (v instanceof ViewGroup) {
                View k = findKey((ViewGroup) v, text);
                if (k != null) return k;
            }
        }
        return null;
    }

    @Test
    public void settingThePayPasswordNeedsTwoEqualEntriesAndStartsOverOnDecline() {
        AppHost.login(AppHost.user("Pat"));
        CloudWalletDetailActivity home = home();
        PayPasswordSettingActivity.start(home, "cust1", "-1");
        PayPasswordSettingActivity set = AppHost.launchNext(PayPasswordSettingActivity.class);
        TextView prompt = set.findViewById(R.id.text);
        // The first six digits switch the prompt to re-entry. A mismatch shows a toast and goes
        // back to the first prompt, so the two entries that follow are a new pair.
        typeOnKeypad(set, "123456");
        assertEquals("请再次输入密码", prompt.getText().toString());
        typeOnKeypad(set, "654321");
        assertEquals("两次密码不一致，请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("请输入密码", prompt.getText().toString());
        typeOnKeypad(set, "123456");
        typeOnKeypad(set, "123456");
        awaitShown(DECLINED);
        // After the decline the screen returns to the first prompt and stays open instead of
        // closing.
        assertEquals("请输入密码", prompt.getText().toString());
        assertFalse(set.isFinishing());
    }

    @Test
    public void changingThePayPasswordIsDeclined() {
        AppHost.login(AppHost.user("Chad"));
        CloudWalletDetailActivity home = home();
        ChangePayPasswordActivity.start(home, "cust1");
        ChangePayPasswordActivity change = AppHost.launchNext(ChangePayPasswordActivity.class);
        // The current password is typed first, then the new one twice.
        typeOnKeypad(change, "111111");
        typeOnKeypad(change, "222222");
        typeOnKeypad(change, "222222");
        awaitShown(DECLINED);
        assertFalse(change.isFinishing());
    }

    @Test
    public void forgottenPayPasswordSmsCodeCheckIsDeclined() {
        AppHost.login(AppHost.user("Fay"));
        CloudWalletDetailActivity home = home();
        ChangePayPasswordSmSConfirmActivity.start(home, "cust1");
        ChangePayPasswordSmSConfirmActivity sms = AppHost.launchNext(ChangePayPasswordSmSConfirmActivity.class);
        sms.findViewById(R.id.im_send_code).performClick();
        // The send-code tap shows its success toast, even though the later code check is declined.
        awaitShown("短信验证码已发送，请注意查收");
        sms.findViewById(R.id.next_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
        ((EditText) sms.findViewById(R.id.im_code_et)).setText("1234");
        // Clears the toasts so the decline awaited next can only come from the code check and not
        // from anything earlier.
        ShadowToast.reset();
        sms.findViewById(R.id.next_btn).performClick();
        awaitShown(DECLINED);
        assertFalse(sms.isFinishing());
    }

    @Test
    public void bindingACardChecksThePhoneAndTheCardNumber() {
        AppHost.login(AppHost.user("Cole"));
        CloudWalletDetailActivity home = home();
        AddCardActivity.start(home);
        AddCardActivity add = AppHost.launchNext(AddCardActivity.class);
        // The add-card screen sends a request when it starts and gets the decline; the form checks
        // after it are local.
        awaitShown(DECLINED);
        View ok = add.findViewById(R.id.add_btn);
        TextView card = add.findViewById(R.id.add_card_num_et), phone = add.findViewById(R.id.add_card_phone_et);
        // The order of checks is phone empty, card empty, card format. "123" fails the format
        // check, and the 19-digit number passes it and opens the terms dialog instead.
        ok.performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        phone.setText("13912345678");
        ok.performClick();
        assertEquals("银行卡号不能为空", ShadowToast.getTextOfLatestToast());
        card.setText("123");
        ok.performClick();
        assertEquals("请输入正确的银行卡号", ShadowToast.getTextOfLatestToast());
        card.setText("6222021234567890128");
        ok.performClick();
        AlertDialog terms = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue("a valid card number leads to the service terms", terms.isShowing());
        assertEquals("银行卡快捷支付服务协议", shadowOf(terms).getTitle().toString());
    }

    @Test
    public void rechargeShowsTheDecline() {
        AppHost.login(AppHost.user("Rob"));
        ChargeActivity.start(home());
        AppHost.launchNext(ChargeActivity.class);
        awaitShown(DECLINED);
    }

    @Test
    public void withdrawShowsTheDeclineAndKeepsTheMinimum() {
        AppHost.login(AppHost.user("Will"));
        GetPacketInfoBean info = new GetPacketInfoBean();
        info.setBalance("0.00");
        // The balance is given as "0.00". Entering 5 is then below the 10 minimum and is refused
        // with a toast before any request.
        WithdrawalsActivity.start(home(), info);
        WithdrawalsActivity out = AppHost.launchNext(WithdrawalsActivity.class);
        awaitShown(DECLINED);
        ((EditText) out.findViewById(R.id.withdrawals_et)).setText("5");
        out.findViewById(R.id.next_btn).performClick();
        assertEquals("单笔提现金额不得小于10元", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void typingTheRedPacketAmountKeepsTheGreeting() {
        AppHost.login(AppHost.user("Gwen"));
        // The send screen is built straight from an intent holding type 1 and a target id, with no
        // wallet home before it.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), SendRedPacketActivity.class)
                .putExtra("type", 1).putExtra("targetId", "someone");
        SendRedPacketActivity send = Robolectric.buildActivity(SendRedPacketActivity.class, open).setup().get();
        EditText greeting = send.findViewById(R.id.et_private_summary);
        greeting.setText("新年快乐");
        ((EditText) send.findViewById(R.id.et_private_money)).setText("12");
        // Typing 12 is shown as ¥12.00 with two decimals. Typing the amount must not clear the
        // greeting that was entered first.
        assertEquals("¥12.00", ((TextView) send.findViewById(R.id.tv_money)).getText().toString());
        assertEquals("新年快乐", greeting.getText().toString());
    }

    @Test
    public void billListShowsTheDecline() {
        AppHost.login(AppHost.user("Bill"));
        CloudMoneyActivity.start(home());
        AppHost.launchNext(CloudMoneyActivity.class);
        awaitShown(DECLINED);
    }

    @Test
    public void redPacketRecordsShowTheDecline() {
        AppHost.login(AppHost.user("Rae"));
        CloudRpDetailActivity.start(home());
        AppHost.launchNext(CloudRpDetailActivity.class);
        awaitShown(DECLINED);
    }
}

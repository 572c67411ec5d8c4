/*
 * Screen for sending a red envelope to one person or to a group. The launcher puts the receiver,
 * the sender's ids and profile, memberCount and an extra JSON string into the Intent. initData
 * keeps that Bundle in args and shows the count field only when memberCount is positive. A tap on
 * the next button, filtered by NoDoubleClickUtils, runs send(), which checks the count, the amount
 * and a six-character password before calling HttpManager.sendEnvelope. On success the screen
 * returns RESULT_OK with the EnvelopeBean under "envelopeBean"; when the server refuses, the
 * password is cleared for another try.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velnetor.rplib.bean.EnvelopeBean;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.tools.R;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.ui.JrmfBaseActivity;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;

/**
 * 发红包（单聊/群聊）。发送成功后以RESULT_OK返回，红包信息见JrmfRpClient.getEnvelopeInfo
 */
public class SendRpActivity extends JrmfBaseActivity {
    private TitleBar titleBar;
    private EditText countInput;
    private EditText moneyInput;
    private EditText messageInput;
    private GridPasswordView pwdView;
    private Button nextButton;
    /**
     * Launch extras, kept from initData so that send() can read them when the button is tapped.
     */
    private Bundle args;
    /**
     * True when memberCount is positive; it decides whether a count is asked for and is sent to
     * the server as the group flag.
     */
    private boolean isGroup;

    /**
     * @param memberCount 群成员数，单聊红包传0
     */
    public static void startForResult(Activity activity, String receiveId, String userId, String thirdToken,
                                      String userName, String userIcon, int memberCount, String extraJson, int requestCode) {
        Intent intent = new Intent(activity, SendRpActivity.class);
        intent.putExtra("receiveId", receiveId);
        intent.putExtra("userId", userId);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("userName", userName);
        intent.putExtra("userIcon", userIcon);
        intent.putExtra("memberCount", memberCount);
        intent.putExtra("extra", extraJson);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        countInput = (EditText) findViewById(R.id.cet_count);
        moneyInput = (EditText) findViewById(R.id.cet_money);
        messageInput = (EditText) findViewById(R.id.cet_message);
        pwdView = (GridPasswordView) findViewById(R.id.gpv_pswd);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        args = bundle;
        // A single chat passes 0, and getInt also returns 0 for a missing key, so both cases give
        // a single envelope.
        isGroup = bundle.getInt("memberCount") > 0;
        titleBar.setTitle("发红包");
        countInput.setVisibility(isGroup ? View.VISIBLE : View.GONE);
        if (isGroup) {
            // For example, memberCount 8 gives the hint "红包个数（本群共8人）".
            countInput.setHint("红包个数（本群共" + bundle.getInt("memberCount") + "人）");
        }
        // This hint also serves as the default greeting when the message field is left empty.
        messageInput.setHint("恭喜发财，大吉大利");
        nextButton.setText("塞钱进红包");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            send();
        }
    }

    private void send() {
        // A single chat always sends one envelope; only the group path replaces this value.
        int count = 1;
        if (isGroup) {
            Double number = StringUtil.string2double(countInput.getText().toString());
            // Rejects input that does not parse, values below 1 and fractions: "2.5" fails, while
            // "3" gives a count of 3.
            if (number == null || number < 1 || number != Math.floor(number)) {
                ToastUtil.showToast(context, "请输入红包个数");
                return;
            }
            count = number.intValue();
        }
        String amount = moneyInput.getText().toString().trim();
        Double money = StringUtil.string2double(amount);
        // Each envelope needs at least 0.01, so 5 envelopes need 0.05 or more and "0.04" is
        // refused. The trimmed text, not the parsed double, is what gets sent.
        if (money == null || money < 0.01 * count) {
            ToastUtil.showToast(context, "请输入正确的金额");
            return;
        }
        String pwd = pwdView.getPassWord();
        // Only the length is checked here; whether the six characters are the right password is
        // decided by the server.
        if (pwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位支付密码");
            return;
        }
        String message = messageInput.getText().toString().trim();
        if (StringUtil.isEmpty(message)) {
            // Falls back to the hint set in initData, so the greeting sent is never empty.
            message = messageInput.getHint().toString();
        }
        // The loading dialog is owned by this screen, and the callbacks close it by naming the
        // same owner.
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.sendEnvelope(context, args.getString("userId"), args.getString("thirdToken"), args.getString("userName"),
                args.getString("userIcon"), args.getString("receiveId"), isGroup, count, amount, message,
                args.getString("extra"), pwd, new OkHttpModelCallBack<EnvelopeBean>() {
                    @Override
                    public void onSuccess(EnvelopeBean bean) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (bean != null && bean.isSuccess()) {
                            // The bean goes back in the result Intent, where the caller reads it
                            // in onActivityResult.
                            setResult(RESULT_OK, new Intent().putExtra("envelopeBean", bean));
                            finish();
                        } else {
                            // Clearing the password makes the user enter it again after a refused
                            // attempt; a network failure in onFail leaves it as typed.
                            pwdView.clearPassword();
                            ToastUtil.showToast(context, bean == null ? "网络异常，请稍后重试" : bean.respmsg);
                        }
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        ToastUtil.showToast(context, errorMsg);
                    }
                });
    }
}

/*
 * Transfer screen built on the send-envelope layout. initData hides the count field, shows the
 * target row with the recipient's name and avatar, and changes the hint and button text. start()
 * launches the screen and stores the caller's TransAccountCallBack in a static field, because an
 * Intent cannot carry the listener object; each instance copies that field into ownCallBack when
 * it is constructed. transfer() checks the amount and the six-character password and calls
 * HttpManager.transfer. On success it notifies the static callback, sets RESULT_OK with the bean
 * and finishes. onDestroy clears the static field only when it still holds this screen's callback.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.velnetor.rplib.bean.TransAccountBean;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.utils.callback.TransAccountCallBack;
import com.velnetor.rplib.widget.CircleImageView;
import com.velnetor.tools.R;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.ui.JrmfBaseActivity;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.tools.view.passwordview.GridPasswordView;

/**
 * 转账：输入金额、说明和支付密码，成功后回调TransAccountCallBack
 */
public class TransAccountActivity extends JrmfBaseActivity {
    /**
     * Shared by all instances: start() writes it, and both the success path and onDestroy read it.
     */
    private static TransAccountCallBack transCallBack;
    // The callback this screen was started with, as start() had set it.
    private final TransAccountCallBack ownCallBack = transCallBack;
    private TitleBar titleBar;
    private EditText moneyInput;
    private EditText descInput;
    private GridPasswordView pwdView;
    private Button nextButton;
    private Bundle args;

    public static void start(Activity activity, String targetId, String userId, String thirdToken, String userName,
                             String userIcon, String targetName, String targetIcon, TransAccountCallBack callBack) {
        Intent intent = new Intent(activity, TransAccountActivity.class);
        intent.putExtra("targetId", targetId);
        intent.putExtra("userId", userId);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("userName", userName);
        intent.putExtra("userIcon", userIcon);
        intent.putExtra("targetName", targetName);
        intent.putExtra("targetIcon", targetIcon);
        activity.startActivity(intent);
        // Set after startActivity returns; the activity object is constructed later on the main
        // thread, so its ownCallBack initializer sees this value.
        transCallBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_send;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        moneyInput = (EditText) findViewById(R.id.cet_money);
        descInput = (EditText) findViewById(R.id.cet_message);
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
        titleBar.setTitle("转账");
        // The shared layout's count field has no role in a transfer, so it is hidden.
        findViewById(R.id.cet_count).setVisibility(View.GONE);
        findViewById(R.id.ll_target).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.tv_name)).setText(bundle.getString("targetName"));
        ImageLoadUtil.getInstance().loadImage((CircleImageView) findViewById(R.id.iv_header), bundle.getString("targetIcon"));
        descInput.setHint("添加转账说明");
        nextButton.setText("转账");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            transfer();
        }
    }

    private void transfer() {
        String amount = moneyInput.getText().toString().trim();
        Double money = StringUtil.string2double(amount);
        // A single transfer needs at least 0.01, and the trimmed text is sent exactly as typed,
        // for example "12.5".
        if (money == null || money < 0.01) {
            ToastUtil.showToast(context, "请输入正确的金额");
            return;
        }
        String pwd = pwdView.getPassWord();
        if (pwd.length() != 6) {
            ToastUtil.showToast(context, "请输入6位支付密码");
            return;
        }
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        // Unlike the greeting for an envelope, an empty description is sent as empty rather than
        // replaced by the hint.
        HttpManager.transfer(context, args.getString("userId"), args.getString("thirdToken"), args.getString("userName"),
                args.getString("userIcon"), args.getString("targetId"), amount, descInput.getText().toString().trim(), pwd,
                new OkHttpModelCallBack<TransAccountBean>() {
                    @Override
                    public void onSuccess(TransAccountBean bean) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        if (bean != null && bean.isSuccess()) {
                            // The caller is notified before the result is set and the screen
                            // finishes.
                            if (transCallBack != null) transCallBack.transResult(bean);
                            setResult(RESULT_OK, new Intent().putExtra("transAccountBean", bean));
                            finish();
                        } else {
                            // Clearing the password makes the user enter it again after the server
                            // refuses; onFail leaves it as typed.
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

    @Override
    protected void onDestroy() {
        // Kept when the screen is only recreated, or when a newer screen has set its own.
        if (isFinishing() && transCallBack == ownCallBack) transCallBack = null;
        super.onDestroy();
    }
}

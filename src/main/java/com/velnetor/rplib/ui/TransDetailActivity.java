/*
 * Shows one transfer order and lets the recipient accept it. start() passes the ids and the order
 * number in the Intent and keeps the TransAccountCallBack in a static field, with ownCallBack
 * capturing it per instance as on the transfer screen. initData loads the detail with
 * request(false), and the receive button calls request(true). Both share one callback, which shows
 * the amount and the status and hides the button unless the transfer is pending. Only a successful
 * receipt notifies the static callback.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.rplib.bean.TransAccountBean;
import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.utils.callback.TransAccountCallBack;
import com.velnetor.tools.R;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.ui.JrmfBaseActivity;
import com.velnetor.tools.utils.NoDoubleClickUtils;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;

/**
 * 转账详情：待收款时可确认收款，收款成功后回调TransAccountCallBack
 */
public class TransDetailActivity extends JrmfBaseActivity {
    /**
     * Static so that the listener passed to start() is still available after the Intent hop;
     * onDestroy clears it when this screen still owns it.
     */
    private static TransAccountCallBack transCallBack;
    // The callback this screen was started with, as start() had set it.
    private final TransAccountCallBack ownCallBack = transCallBack;
    private TitleBar titleBar;
    private TextView moneyText;
    private TextView statusText;
    private Button receiveButton;
    private Bundle args;

    public static void start(Activity activity, String userId, String thirdToken, String transferOrder,
                             TransAccountCallBack callBack) {
        Intent intent = new Intent(activity, TransDetailActivity.class);
        intent.putExtra("userId", userId);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("transferOrder", transferOrder);
        activity.startActivity(intent);
        // Assigned after startActivity, before this screen is constructed on the main thread.
        transCallBack = callBack;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_detail;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        moneyText = (TextView) findViewById(R.id.tv_money);
        statusText = (TextView) findViewById(R.id.tv_status);
        receiveButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        receiveButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        args = bundle;
        titleBar.setTitle("转账详情");
        receiveButton.setText("确认收款");
        // Queries the order once on opening; the returned status then decides whether the button
        // shows.
        request(false);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        } else if (v.getId() == R.id.btn_next && !NoDoubleClickUtils.isDoubleClick()) {
            request(true);
        }
    }

    /**
     * @param receive true:确认收款 false:查询详情
     */
    private void request(final boolean receive) {
        // The query and the receipt both use the same back-cancellable loading dialog owned by
        // this screen.
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        OkHttpModelCallBack<TransAccountBean> callBack = new OkHttpModelCallBack<TransAccountBean>() {
            @Override
            public void onSuccess(TransAccountBean bean) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (bean == null || !bean.isSuccess()) {
                    ToastUtil.showToast(context, bean == null ? "网络异常，请稍后重试" : bean.respmsg);
                    return;
                }
                moneyText.setText("¥ " + StringUtil.formatMoney(bean.getTransferAmount()));
                // Status "0" means pending and "1" means received; any other value is shown as
                // returned, so "2" gives "已退还".
                boolean waiting = "0".equals(bean.getTransferStatus());
                statusText.setText(waiting ? "待收款" : "1".equals(bean.getTransferStatus()) ? "已收款" : "已退还");
                // The button shows only while the status is pending, so after a receipt its
                // visibility follows whatever status the response carries.
                receiveButton.setVisibility(waiting ? View.VISIBLE : View.GONE);
                // Query responses never reach the callback; only a successful receive call does,
                // passing the bean it returned.
                if (receive && transCallBack != null) {
                    transCallBack.transResult(bean);
                }
            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        };
        // Same callback but a different endpoint: receiveTrans accepts the order, while
        // transDetail only reads it.
        if (receive) {
            HttpManager.receiveTrans(context, args.getString("userId"), args.getString("thirdToken"), args.getString("transferOrder"), callBack);
        } else {
            HttpManager.transDetail(context, args.getString("userId"), args.getString("thirdToken"), args.getString("transferOrder"), callBack);
        }
    }

    @Override
    protected void onDestroy() {
        // Kept when the screen is only recreated, or when a newer screen has set its own.
        if (isFinishing() && transCallBack == ownCallBack) transCallBack = null;
        super.onDestroy();
    }
}

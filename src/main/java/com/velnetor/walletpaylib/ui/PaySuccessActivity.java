/*
 * Shows a paid amount, the payee's nickname and avatar, and closes on any click. start packs the
 * three values as string extras, and initData reads them back by the same keys.
 */
package com.velnetor.walletpaylib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.view.CircleImageView;
import com.velnetor.walletpaylib.R;
import com.velnetor.walletpaylib.widget.TitleBar;

/**
 * 扫码付款成功：收款人和金额
 */
public class PaySuccessActivity extends BaseActivity {
    private TitleBar titleBar;
    private Button nextButton;

    /**
     * @param money 金额，单位分
     */
    public static void start(Activity activity, String money, String avatar, String nickName) {
        Intent intent = new Intent(activity, PaySuccessActivity.class);
        intent.putExtra("money", money);
        intent.putExtra("avatar", avatar);
        intent.putExtra("nickName", nickName);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_wp_activity_order;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.actionbar);
        nextButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("支付成功");
        ((TextView) findViewById(R.id.tv_money)).setText("¥ " + StringUtil.pointsTransferYuan(bundle.getString("money")));
        ((TextView) findViewById(R.id.tv_goods)).setText(bundle.getString("nickName"));
        ImageLoadUtil.getInstance().loadImage((CircleImageView) findViewById(R.id.iv_header), bundle.getString("avatar"));
        nextButton.setText("完成");
    }

    @Override
    public void onClick(View v) {
        // Both the back icon and the finish button land here, so either one closes the screen
        // without setting a result.
        finish();
    }
}

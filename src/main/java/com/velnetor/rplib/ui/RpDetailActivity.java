/*
 * Shows the detail of one red envelope. The static launcher puts the caller's ids into Intent
 * extras. initData reads userId, thirdToken and envelopeId back, opens a loading dialog owned by
 * this screen and requests the detail. The callback runs on the main thread, closes that dialog,
 * and then either shows the error as a toast or fills the avatar, name, money and status views.
 * The back arrow finishes the screen.
 */
package com.velnetor.rplib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.velnetor.rplib.http.HttpManager;
import com.velnetor.rplib.http.model.RpDetailModel;
import com.velnetor.rplib.widget.CircleImageView;
import com.velnetor.tools.R;
import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.ui.JrmfBaseActivity;
import com.velnetor.tools.utils.ImageLoadUtil;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;

/**
 * 红包详情：发送人、祝福语、自己领到的金额和领取情况
 */
public class RpDetailActivity extends JrmfBaseActivity {
    /**
     * Assigned in initView; initListener and initData dereference it, so both rely on initView
     * having run first.
     */
    private TitleBar titleBar;

    /**
     * 打开红包详情
     *
     * @param fromType 来源：1为会话中的红包领取消息
     */
    public static void a(Activity activity, int fromType, String userId, String thirdToken, String envelopeId,
                         String userName, String userIcon) {
        // Each argument becomes an extra under its own key, and initData reads the extras back by
        // those same keys, so a key renamed on one side breaks the lookup.
        Intent intent = new Intent(activity, RpDetailActivity.class);
        intent.putExtra("fromType", fromType);
        intent.putExtra("userId", userId);
        intent.putExtra("thirdToken", thirdToken);
        intent.putExtra("envelopeId", envelopeId);
        intent.putExtra("userName", userName);
        intent.putExtra("userIcon", userIcon);
        activity.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_rp_activity_detail;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("红包详情");
        // Passing this screen as owner lets the back key cancel the dialog, and only a close call
        // naming this same owner can dismiss it.
        DialogDisplay.getInstance().dialogLoading(context, "", this);
        HttpManager.envelopeDetail(context, bundle.getString("userId"), bundle.getString("thirdToken"),
                bundle.getString("envelopeId"), new OkHttpModelCallBack<RpDetailModel>() {
                    @Override
                    public void onSuccess(RpDetailModel model) {
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        // A null model gets a generic network message, while a respstat other than
                        // "0000" shows the server's respmsg.
                        if (model == null || !model.isSuccess()) {
                            ToastUtil.showToast(context, model == null ? "网络异常，请稍后重试" : model.respmsg);
                            return;
                        }
                        ImageLoadUtil.getInstance().loadImage((CircleImageView) findViewById(R.id.iv_header), model.senderAvatar);
                        ((TextView) findViewById(R.id.tv_name)).setText(model.senderName + "的红包\n" + model.envelopeMessage);
                        // With no grabbed amount, the money view keeps whatever the layout
                        // defines, for example when the user did not get a share.
                        if (StringUtil.isNotEmpty(model.grabMoney)) {
                            ((TextView) findViewById(R.id.tv_money)).setText("¥ " + StringUtil.formatMoney(model.grabMoney));
                        }
                        ((TextView) findViewById(R.id.tv_status)).setText(model.grabTip);
                    }

                    @Override
                    public void onFail(String errorMsg) {
                        // Failures from OkHttpWork arrive as "timeout" or as a generic network
                        // message and are shown unchanged.
                        DialogDisplay.getInstance().dialogCloseLoading(context);
                        ToastUtil.showToast(context, errorMsg);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow is registered with this listener in initListener.
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }
}

/*
 * Shows the user's receive-payment QR code, drawn with the current avatar bitmap, and lets the
 * user attach an amount through SetMoneyActivity or save the code as an image. The QR string comes
 * from the launch bundle, else from a per-user SPManager cache, else from a server request; once
 * known, it is cached and the avatar is loaded. loadAvatar downloads the avatar when a URL exists
 * and then calls showQrCode, keeping the rounded default portrait when there is no URL or the
 * download fails. showQrInfo redraws from an amount-bearing QrCodeInfo and switches the button
 * into remove-amount mode.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.DownLoadCallBack;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.http.OkHttpWork;
import com.velnetor.tools.utils.DrawableUtil;
import com.velnetor.tools.utils.SPManager;
import com.velnetor.tools.utils.StringUtil;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.QrCodeInfo;
import com.velnetor.walletlib.utils.ImageUtil;

/**
 * <p>
 * 描述：收款页面
 * </p>
 */

public class ReceivePaymentActivity extends BaseActivity {

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_receive_payment;
    }

    private TextView moneyText;
    private TextView remarksText;
    private ImageView qrImage;
    private Button setMoneyButton;
    private Button saveButton;
    private Bitmap qrBitmap;
    /**
     * Starts as the rounded default portrait and is replaced only when a downloaded avatar
     * decodes; every QR render uses its current value.
     */
    Bitmap mIcon;
    String qRcodeStr = "";
    private String money;
    private String remarks;
    private String imgUrl;
    private LinearLayout saveImageLayout;
    /**
     * Limit passed to SetMoneyActivity; replaced by whatever the bundle holds when initData
     * receives one.
     */
    private String codePayLimit = "20000";
    /**
     * Corner radius used for both the default and the downloaded avatar, each scaled to 150x150.
     */
    int radius = 16;

    public static void launch(Activity context, String qRcodeStr, String codePayLimit, String imgUrl) {
        Intent intent = new Intent(context, ReceivePaymentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("qRcodeStr", qRcodeStr);
        bundle.putString("codePayLimit", codePayLimit);
        bundle.putString("avatar", imgUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        moneyText = (TextView) findViewById(R.id.tv_money);
        remarksText = (TextView) findViewById(R.id.tv_remarks);
        qrImage = (ImageView) findViewById(R.id.iv_qr_code);
        setMoneyButton = (Button) findViewById(R.id.btn_set_money);
        saveButton = (Button) findViewById(R.id.btn_save_picture);
        saveImageLayout = (LinearLayout) findViewById(R.id.lly_save_image);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
        setMoneyButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        titleBar.setTitle(getString(R.string.jrmf_w_receive_payment_title));

        mIcon = BitmapFactory.decodeResource(getResources(), R.drawable.jrmf_default_portrait);
        mIcon = DrawableUtil.roundBitmapByShader(mIcon, 150, 150, radius);
        if (savedInstanceState != null) {
            codePayLimit = savedInstanceState.getString("codePayLimit");
            qRcodeStr = savedInstanceState.getString("qRcodeStr");
            imgUrl = savedInstanceState.getString("avatar");
        }
        // Lookup order is the bundle value, then the cache keyed by userId plus "QRcodeStr", then
        // the server. Only the server path returns early; requestQrCode caches its result and
        // calls loadAvatar itself.
        if (StringUtil.isEmpty(qRcodeStr)) {
            qRcodeStr = SPManager.getInstance().getString(context, userId + "QRcodeStr", "");
            if (StringUtil.isEmpty(qRcodeStr)) {
                requestQrCode();
                return;
            }
        }
        // Rewrites the cache with the chosen string, so a code passed in the bundle replaces any
        // older cached one.
        SPManager.getInstance().putString(context, userId + "QRcodeStr", qRcodeStr);
        loadAvatar();
    }


    /**
     * 展示码图
     */
    final void showQrCode() {
        // Renders 500x500 from qRcodeStr with the current mIcon; a null bitmap leaves the previous
        // image in place.
        qrBitmap = ImageUtil.createQrCode(qRcodeStr, 500, 500, mIcon);

        if (qrBitmap != null) qrImage.setImageBitmap(qrBitmap);
    }

    /**
     * When imgUrl is set, downloads the avatar; a decodable image replaces mIcon, otherwise the
     * default stays. The QR is then drawn once, except when the screen is finishing or the
     * response is not a byte array.
     */
    final void loadAvatar() {
        if (StringUtil.isNotEmpty(imgUrl)) {
            DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading));
            OkHttpWork.getInstance().downLoadFile(imgUrl, new DownLoadCallBack() {
                @Override
                public void onSuccess(Object response) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    // Drawing is skipped once the activity is finishing, so a download that
                    // completes after the user left does not touch the views.
                    if (isFinishing()) {
                        return;
                    }
                    if (response != null && response instanceof byte[]) {
                        byte[] bytes = (byte[]) response;
                        Bitmap decodeByteArray = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                        if (decodeByteArray != null) {
                            mIcon = DrawableUtil.roundBitmapByShader(decodeByteArray, 150, 150, radius);
                        }

                        // 显示图片和二维码
                        showQrCode();
                    }
                }

                @Override
                public void onFail(String errorMsg) {
                    DialogDisplay.getInstance().dialogCloseLoading(context);
                    ToastUtil.showToast(context, getString(R.string.jrmf_network_error2));
                    showQrCode();
                }
            });
        } else {
            showQrCode();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.btn_set_money) { //设置金额
            // The button text acts as state. With the set-amount label, a tap opens
            // SetMoneyActivity. Otherwise the tap hides the amount and remarks, restores the label
            // and redraws the plain code from qRcodeStr.
            if (setMoneyButton.getText().toString().equals(getString(R.string.jrmf_w_bt_set_money))) {
                SetMoneyActivity.start(ReceivePaymentActivity.this, codePayLimit);
            } else {
                moneyText.setVisibility(View.GONE);
                remarksText.setVisibility(View.GONE);
                setMoneyButton.setText(getString(R.string.jrmf_w_bt_set_money));
                showQrCode();  //去除金额
            }
        } else if (id == R.id.btn_save_picture) { //保存图片到本地

            // Returns with no message when ImageUtil.checkPermission reports no permission.
            if (!ImageUtil.checkPermission(ReceivePaymentActivity.this)) {//检查权限
                return;
            }
            // Empty amount or remarks rows are hidden before capture so they do not appear in the
            // saved picture; the whole saveImageLayout is then rendered to a bitmap, and the toast
            // reports whether saving succeeded.
            if (StringUtil.isEmpty(money)) {
                moneyText.setVisibility(View.GONE);
            }
            if (StringUtil.isEmpty(remarks)) {
                remarksText.setVisibility(View.GONE);
            }
            Bitmap bitmap = ImageUtil.viewToBitmap(saveImageLayout);
            boolean saveOk = ImageUtil.saveImage(this, bitmap, null);
            ToastUtil.showToast(ReceivePaymentActivity.this,
                    getString(saveOk ? R.string.jrmf_w_save_image_ok : R.string.jrmf_w_save_image_error));
        }
    }

    /**
     * 请求相关收款码
     */
    private void requestQrCode() {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        // On success, the new string goes into the field and the per-user cache before loadAvatar
        // draws it; a non-success result shows respmsg and draws nothing.
        HttpManager.getQrCode(this, userId, thirdToken, "", "", new OkHttpModelCallBack<QrCodeInfo>() {
            @Override
            public void onSuccess(final QrCodeInfo result) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (isFinishing()) {
                    return;
                }
                if (result.isSuccess()) {
                    qRcodeStr = result.qrStr;
                    SPManager.getInstance().putString(context, userId + "QRcodeStr", result.qrStr);
                    loadAvatar();
                } else {
                    ToastUtil.showToast(context, result.respmsg);
                }

            }

            @Override
            public void onFail(String errorMsg) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                ToastUtil.showToast(context, errorMsg);
            }
        });
    }

    /**
     * 展示相关金额信息
     */
    public void showQrInfo(QrCodeInfo result) {
        if (result == null || StringUtil.isEmpty(result.qrStr)) {
            return;
        }
        qrBitmap = ImageUtil.createQrCode(result.qrStr, 500, 500, mIcon);

        if (qrBitmap != null) {
            qrImage.setImageBitmap(qrBitmap);
        }
        if (StringUtil.isNotEmpty(result.money)) {
            moneyText.setVisibility(View.VISIBLE);
            money = result.money;
            moneyText.setText(getString(R.string.jrmf_w_qr_money) + StringUtil.formatMoney(result.money));
        } else {
            moneyText.setVisibility(View.GONE);
        }
        // Switches to remove-amount mode even when no amount was given, so the next tap clears the
        // amount instead of opening SetMoneyActivity.
        setMoneyButton.setText(getString(R.string.jrmf_w_bt_remove_money));
        remarks = result.remarks;
        if (StringUtil.isNotEmpty(result.remarks)) {
            remarksText.setVisibility(View.VISIBLE);
            remarksText.setText(result.remarks);
        } else {
            remarksText.setVisibility(View.GONE);
        }
    }


}

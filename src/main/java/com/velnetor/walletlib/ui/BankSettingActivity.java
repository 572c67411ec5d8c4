/*
 * Lists the user's bound cards with an add-card button at the bottom. Cards come from the
 * deposit-info request, of which only accountList is read. Each card becomes one row, formatted
 * from the card-name resource with the bank name and the masked-number text. Loading happens in
 * onStart, so the list is fetched again each time the screen returns to the foreground, including
 * after AddCardFirstActivity finishes.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BankCardModel;
import com.velnetor.walletlib.http.model.DepositInfoModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的银行卡：已绑定的卡和添加银行卡入口
 */
public class BankSettingActivity extends BaseListActivity {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, BankSettingActivity.class));
    }

    @Override
    public void initListener() {
        // super wires the back arrow first; the bottom button is then shown and routed to this
        // class's onClick.
        super.initListener();
        bottomButton.setText("添加银行卡");
        bottomButton.setVisibility(View.VISIBLE);
        bottomButton.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        titleBar.setTitle("我的银行卡");
        loadCards();
    }

    private void loadCards() {
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.getDepositInfo(context, userId, thirdToken, new OkHttpModelCallBack<DepositInfoModel>() {
            @Override
            public void onSuccess(DepositInfoModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else if (model.isSuccess()) {
                    List<String> rows = new ArrayList<>();
                    // A missing accountList yields an empty row list, which showRows turns into
                    // the empty-data message.
                    if (model.accountList != null) {
                        for (BankCardModel card : model.accountList) {
                            rows.add(String.format(getString(R.string.jrmf_w_cardname_card_des), card.bankName, card.bankCardNoDesc));
                        }
                    }
                    showRows(rows);
                } else {
                    ToastUtil.showToast(context, model.respmsg);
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
    public void onClick(View v) {
        // Any other click, such as the back arrow, falls through to the base handler.
        if (v.getId() == R.id.btn_next) {
            AddCardFirstActivity.start(this);
        } else {
            super.onClick(v);
        }
    }
}

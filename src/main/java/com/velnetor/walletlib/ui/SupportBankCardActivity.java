/*
 * Shows the bank names the wallet accepts. initData binds an adapter to the banks list, shows a
 * loading dialog, and hands a BankListCallBack the activity. The callback closes the dialog,
 * appends any returned names to banks and notifies the adapter, so the list that is already bound
 * redraws.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.BankListResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表。加载回调见BankListCallBack
 */
public class SupportBankCardActivity extends BaseListActivity {
    /**
     * Backing list for the adapter. It must be changed in place, because the adapter holds this
     * instance.
     */
    List<String> banks = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SupportBankCardActivity.class));
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("支持银行");
        // The adapter is set on the list before the request, so the callback only has to notify
        // it.
        adapter = new ArrayAdapter<>(this, R.layout.jrmf_w_item_text, banks);
        listView.setAdapter(adapter);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        // The static nested callback reaches context, banks and adapter through its explicit
        // activity field instead of an implicit outer reference.
        HttpManager.getSupportBankList(context, userId, thirdToken, new BankListCallBack(this));
    }

    /**
     * 加载支持银行卡列表的回调
     */
    static class BankListCallBack extends OkHttpModelCallBack<BankListResponse> {

        final SupportBankCardActivity activity;

        /**
         * Holds the activity so the callback can reach its loading dialog, bank list and adapter.
         */
        BankListCallBack(SupportBankCardActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(BankListResponse model) {
            DialogDisplay.getInstance().dialogCloseLoading(activity.context);
            // A null response shows the generic network error.
            if (model == null) {
                ToastUtil.showToast(activity.context, activity.getString(R.string.jrmf_w_net_error_l));
            }else {
                // Results are appended to the existing list. An empty or missing list leaves it
                // unchanged and shows no message.
                if (model.bankList!=null && model.bankList.size()>0) {
                    activity.banks.addAll(model.bankList);
                    activity.adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void onFail(String errMsg) {
            // Request failures show the callback's message and leave the list as it was.
            DialogDisplay.getInstance().dialogCloseLoading(activity.context);
            ToastUtil.showToast(activity.context, errMsg);
        }

    }
}

package com.velnetor.walletlib.ui;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.model.BankListResponse;

/**
 * 加载支持银行卡列表的回调
 */
class SupportBankCardActivity$1 extends OkHttpModelCallBack<BankListResponse> {

    final SupportBankCardActivity activity;

    /**
     * Holds the activity so the callback can reach its loading dialog, bank list and adapter.
     */
    SupportBankCardActivity$1(SupportBankCardActivity activity) {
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
        DialogDisplay.getInstance().dialogCloseLoading(activity.context);
        ToastUtil.showToast(activity.context, errMsg);
    }

}

package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 支持的银行列表。加载回调见SupportBankCardActivity$1，本类不能再有匿名内部类
 */
public class SupportBankCardActivity extends BaseListActivity {
    List<String> banks = new ArrayList<>();
    ArrayAdapter<String> adapter;

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SupportBankCardActivity.class));
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("支持银行");
        adapter = new ArrayAdapter<>(this, R.layout.jrmf_w_item_text, banks);
        listView.setAdapter(adapter);
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.getSupportBankList(context, userId, thirdToken, new SupportBankCardActivity$1(this));
    }
}

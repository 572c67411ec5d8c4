/*
 * Shows two fixed rows and routes taps. The first row opens PwdCheckActivity with mode 2, and any
 * other row opens GetPwdActivity with false.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import java.util.Arrays;

/**
 * 安全设置：修改支付密码（先校验原密码）、找回支付密码
 */
public class SecureSettingActivity extends BaseListActivity implements AdapterView.OnItemClickListener {

    public static void start(Activity context) {
        context.startActivity(new Intent(context, SecureSettingActivity.class));
    }

    @Override
    public void initListener() {
        super.initListener();
        // super first wires the back arrow, and row taps then come to onItemClick.
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void initData(Bundle bundle) {
        titleBar.setTitle("安全设置");
        showRows(Arrays.asList("修改支付密码", "找回支付密码"));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (position == 0) {
            PwdCheckActivity.launch(this, 2);
        } else {
            GetPwdActivity.start(this, false);
        }
    }
}

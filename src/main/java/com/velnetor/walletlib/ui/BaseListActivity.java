/*
 * Shared list-screen base. It binds the views of the common list layout, handles the back arrow,
 * and lets subclasses fill rows through showRows.
 */
package com.velnetor.walletlib.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.velnetor.tools.view.TitleBar;
import com.velnetor.walletlib.R;

import java.util.List;

/**
 * 标题栏加一个文字列表的钱包界面，列表为空时显示暂无数据
 */
public abstract class BaseListActivity extends BaseActivity {
    /**
     * These fields are package-visible so subclasses in this package can add listeners, set the
     * bottom button and bind adapters.
     */
    ListView listView;
    TextView emptyText;
    Button bottomButton;

    @Override
    public int getLayoutId() {
        return R.layout.jrmf_w_activity_list;
    }

    @Override
    public void initView() {
        titleBar = (TitleBar) findViewById(R.id.titleBar);
        listView = (ListView) findViewById(R.id.lv_list);
        emptyText = (TextView) findViewById(R.id.tv_empty);
        bottomButton = (Button) findViewById(R.id.btn_next);
    }

    @Override
    public void initListener() {
        titleBar.getIvBack().setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_back) {
            finish();
        }
    }

    void showRows(List<String> rows) {
        // Each call installs a fresh adapter over the given list, replacing earlier rows instead
        // of appending to them.
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.jrmf_w_item_text, rows));
        // An empty list shows the empty-data text, and a non-empty list hides it.
        emptyText.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

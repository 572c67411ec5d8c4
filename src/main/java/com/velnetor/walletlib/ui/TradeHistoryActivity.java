/*
 * Shared record-list screen. The public start opens it with type 1, and subclasses pass their own
 * class, type and title to the helper start. initData reads the title and type from the intent
 * extras, requests that record list, and turns each record into a two-line row through showRows.
 */
package com.velnetor.walletlib.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.velnetor.tools.fragment.DialogDisplay;
import com.velnetor.tools.http.OkHttpModelCallBack;
import com.velnetor.tools.utils.ToastUtil;
import com.velnetor.walletlib.R;
import com.velnetor.walletlib.http.HttpManager;
import com.velnetor.walletlib.http.model.RecordListModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 交易记录
 */
public class TradeHistoryActivity extends BaseListActivity {

    public static void start(Activity context) {
        start(context, TradeHistoryActivity.class, 1, "交易记录");
    }

    /**
     * Package-private helper: the class argument decides which activity opens, while type is only
     * forwarded to getRecordList.
     */
    static void start(Activity context, Class<? extends TradeHistoryActivity> cls, int type, String title) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("type", type);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle bundle) {
        // Both extras come from start. A missing title leaves the title null, and a missing type
        // reads as 0.
        titleBar.setTitle(bundle.getString("title"));
        DialogDisplay.getInstance().dialogLoading(context, getString(R.string.jrmf_w_loading), this);
        HttpManager.getRecordList(context, userId, thirdToken, bundle.getInt("type"), new OkHttpModelCallBack<RecordListModel>() {
            @Override
            public void onSuccess(RecordListModel model) {
                DialogDisplay.getInstance().dialogCloseLoading(context);
                if (model == null) {
                    ToastUtil.showToast(context, getString(R.string.jrmf_w_net_error_l));
                } else if (model.isSuccess()) {
                    List<String> rows = new ArrayList<>();
                    // A missing list gives zero rows, which are shown as the empty-data text.
                    if (model.list != null) {
                        for (RecordListModel.Record record : model.list) {
                            // Example: title A, money 10.00 and time 12:00 give the row A, two
                            // spaces, 10.00, with 12:00 on the line below.
                            rows.add(record.title + "  " + record.money + "\n" + record.time);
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
}

/*
 * Record list response. TradeHistoryActivity turns each Record's title, money and time into one
 * display row.
 */
package com.velnetor.walletlib.http.model;

import java.util.List;

/**
 * 交易记录、红包记录、账户明细列表
 */
public class RecordListModel extends BaseModel {
    public List<Record> list;

    public static class Record {
        public String title;
        public String time;
        public String money;
    }
}

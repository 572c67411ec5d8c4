package com.garnonex.chat.chat.wallet.bean;

import java.io.Serializable;

/**
 * A bill ("mymoneydetail"). type below 0 failed, even is an expense, odd an income; change_after
 * is the balance after it. idx is the paging cursor. Passed in intents.
 */
public class MoneyListBean implements Serializable {

    private int idx;
    private int type;
    private String amount;
    private String remark;
    private String createdate;
    private String change_after;
    private String order_id;

    public int getIdx() {
        return idx;
    }

    public void setIdx(int idx) {
        this.idx = idx;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAmount() {
        return amount == null ? "" : amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getCreatedate() {
        return createdate;
    }

    public void setCreatedate(String createdate) {
        this.createdate = createdate;
    }

    public String getChange_after() {
        return change_after;
    }

    public void setChange_after(String change_after) {
        this.change_after = change_after;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}

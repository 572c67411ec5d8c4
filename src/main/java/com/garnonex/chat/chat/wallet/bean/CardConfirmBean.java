package com.garnonex.chat.chat.wallet.bean;

/**
 * Reply of an SMS send for binding a card or signing up for password-free payment; its order
 * date and id tie the code the user types to that send.
 */
public class CardConfirmBean {

    private String sms_order_date;
    private String sms_order_id;
    private String order_date;
    private String order_id;

    public String getSms_order_date() {
        return sms_order_date;
    }

    public void setSms_order_date(String sms_order_date) {
        this.sms_order_date = sms_order_date;
    }

    public String getSms_order_id() {
        return sms_order_id;
    }

    public void setSms_order_id(String sms_order_id) {
        this.sms_order_id = sms_order_id;
    }

    public String getOrder_date() {
        return order_date;
    }

    public void setOrder_date(String order_date) {
        this.order_date = order_date;
    }

    public String getOrder_id() {
        return order_id;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }
}

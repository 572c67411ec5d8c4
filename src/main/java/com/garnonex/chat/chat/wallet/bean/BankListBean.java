package com.garnonex.chat.chat.wallet.bean;

/**
 * A bank the cloud wallet supports ("qry007") with its daily limit.
 */
public class BankListBean {

    private String bankShortEng;
    private String bankName;
    private String dayLimit;

    public String getBankShortEng() {
        return bankShortEng;
    }

    public void setBankShortEng(String bankShortEng) {
        this.bankShortEng = bankShortEng;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getDayLimit() {
        return dayLimit;
    }

    public void setDayLimit(String dayLimit) {
        this.dayLimit = dayLimit;
    }
}

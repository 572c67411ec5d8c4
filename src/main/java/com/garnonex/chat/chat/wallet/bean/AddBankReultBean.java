package com.garnonex.chat.chat.wallet.bean;

/**
 * Reply of "addbankinfo": the type of the card being bound, passed on to the SMS confirmation.
 */
public class AddBankReultBean {

    private String card_type;

    public String getCard_type() {
        return card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
    }
}

package com.garnonex.chat.wepay.net.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

/**
 * Replies of the wallet server (WepayApi). Only status SUCCESS is a success; RetrofitClient turns
 * every other reply (a decline such as {"code":402,"msg":...} too) into an error with msg.
 */
public class ResponseBean {
    public String status = "";
    public String code = "";
    @JSONField(name = "msg", alternateNames = {"message", "respmsg", "cause"})
    public String msg = "";

    public boolean isSuccess() {
        return "SUCCESS".equals(status);
    }

    /** A client token for WalletPay.evoke, valid for the businessType it was made for. */
    public static class Token extends ResponseBean {
        public String token = "";
    }

    public static class WalletQuery extends ResponseBean {
        /** ACTIVATE once the wallet is open. */
        public String walletStatus = "";
        /** In cents. */
        public String balance = "0";
        public String nameDesc = "";
        public String idCardNoDesc = "";
        public String mobileDesc = "";
        /** SUCCESS when the real-name / phone check passed. */
        public String idCardRzStatus = "";
        public String operatorRzStatus = "";
    }

    /** State of a recharge or withdrawal order. */
    public static class RechargeQuery extends ResponseBean {
        public String orderStatus = "";
    }

    /** Totals of incoming and outgoing trades. */
    public static class TradeStatis extends ResponseBean {
        public TradeStatisVO increaseTradeStatisVO;
        public TradeStatisVO decreaseTradeStatisVO;
    }

    public static class TradeStatisVO {
        /** In cents. */
        public String sumAmount = "";
        public String count = "";
    }

    public static class TradeRecord extends ResponseBean {
        public List<Transaction> records;
    }

    public static class Transaction {
        public String tradeType = "";
        public String tradeSubType = "";
        /** INCREASE or DECREASE. */
        public String direction = "";
        /** In cents. */
        public String amount = "0";
        public String createDateTime = "";
    }
}

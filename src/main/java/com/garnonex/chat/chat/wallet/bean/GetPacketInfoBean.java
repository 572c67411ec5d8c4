package com.garnonex.chat.chat.wallet.bean;

import java.io.Serializable;

/**
 * Cloud wallet account ("getpacketinfo"). user_status "0"/"1" needs identity, "2" needs a card;
 * pass_word "false" means no pay password yet. balance is in yuan. Passed in intents.
 */
public class GetPacketInfoBean implements Serializable {

    private String user_status;
    private String pass_word;
    private String user_cust_id;
    private String user_mobile;
    private String free_pwd;
    private String balance;
    private String user_name;
    private String cert_id;

    public String getUser_status() {
        return user_status == null ? "" : user_status;
    }

    public void setUser_status(String user_status) {
        this.user_status = user_status;
    }

    public String getPass_word() {
        return pass_word == null ? "" : pass_word;
    }

    public void setPass_word(String pass_word) {
        this.pass_word = pass_word;
    }

    public String getUser_cust_id() {
        return user_cust_id == null ? "" : user_cust_id;
    }

    public void setUser_cust_id(String user_cust_id) {
        this.user_cust_id = user_cust_id;
    }

    public String getUser_mobile() {
        return user_mobile == null ? "" : user_mobile;
    }

    public void setUser_mobile(String user_mobile) {
        this.user_mobile = user_mobile;
    }

    public String getFree_pwd() {
        return free_pwd == null ? "" : free_pwd;
    }

    public void setFree_pwd(String free_pwd) {
        this.free_pwd = free_pwd;
    }

    public String getBalance() {
        return balance == null ? "" : balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUser_name() {
        return user_name == null ? "" : user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getCert_id() {
        return cert_id == null ? "" : cert_id;
    }

    public void setCert_id(String cert_id) {
        this.cert_id = cert_id;
    }
}

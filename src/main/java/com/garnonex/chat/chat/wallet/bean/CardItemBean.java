package com.garnonex.chat.chat.wallet.bean;

/**
 * A bound bank card ("querybankinfo"). A card whose userid is "add" is the placeholder row that
 * opens the add-card screen. Strings read as "" when absent.
 */
public class CardItemBean {

    public CardItemBean() {
    }

    public CardItemBean(String userid, String card_type) {
        this.userid = userid;
        this.card_type = card_type;
    }

    private String userid;
    private String card_name;
    private String card_num;
    private String card_stu;
    private String card_icon;
    private String card_bg;
    private String card_type;
    private String user_cust_id;
    private String user_mobile;
    private String is_main_card;

    public String getUserid() {
        return userid == null ? "" : userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getCard_name() {
        return card_name == null ? "" : card_name;
    }

    public void setCard_name(String card_name) {
        this.card_name = card_name;
    }

    public String getCard_num() {
        return card_num == null ? "" : card_num;
    }

    public void setCard_num(String card_num) {
        this.card_num = card_num;
    }

    public String getCard_stu() {
        return card_stu == null ? "" : card_stu;
    }

    public void setCard_stu(String card_stu) {
        this.card_stu = card_stu;
    }

    public String getCard_icon() {
        return card_icon == null ? "" : card_icon;
    }

    public void setCard_icon(String card_icon) {
        this.card_icon = card_icon;
    }

    public String getCard_bg() {
        return card_bg == null ? "" : card_bg;
    }

    public void setCard_bg(String card_bg) {
        this.card_bg = card_bg;
    }

    public String getCard_type() {
        return card_type == null ? "" : card_type;
    }

    public void setCard_type(String card_type) {
        this.card_type = card_type;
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

    public String getIs_main_card() {
        return is_main_card == null ? "" : is_main_card;
    }

    public void setIs_main_card(String is_main_card) {
        this.is_main_card = is_main_card;
    }
}

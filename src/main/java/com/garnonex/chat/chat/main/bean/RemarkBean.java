/*
 * Serializable pair of remark and des strings whose getters return "" in place of null; the getter
 * and setter for remark are spelled getremark and setremark.
 */
package com.garnonex.chat.chat.main.bean;

import java.io.Serializable;

public class RemarkBean implements Serializable{

    public RemarkBean(String remark, String des) {
        this.remark = remark;
        this.des = des;
    }
    private String remark;
    private String des;

    public String getremark() {
        return remark==null?"":remark;
    }

    public void setremark(String remark) {
        this.remark = remark;
    }

    public String getDes() {
        return des==null?"":des;
    }

    public void setDes(String des) {
        this.des = des;
    }
}

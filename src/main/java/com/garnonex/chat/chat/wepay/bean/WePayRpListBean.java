package com.garnonex.chat.chat.wepay.bean;

import java.io.Serializable;

/**
 * One WePay trade of the app server's mymoneydetail list (bills and red-packet records); passed to
 * WePayMoneyDetailActivity as an extra. type is the label the list screen sets.
 */
public class WePayRpListBean implements Serializable {
    public String serialNumber = "";
    public String tradeType = "";
    public String tradeSubType = "";
    /** INCREASE or DECREASE. */
    public String direction = "";
    /** In yuan, as shown. */
    public String amount = "";
    public String createdate = "";
    /** The other party of a red packet. */
    public String nickname = "";
    public String faceurl = "";
    public String type = "";
}

package com.garnonex.chat.wepay.constant;

/**
 * The signed-in user's WePay wallet (ids and status, loaded from SPUtil or the server) and the
 * app server's addresses the wallet server notifies about finished orders.
 */
public class Constants {
    /** The app's payment server; the notify paths below are relative to it. */
    public static final String BASE_URL = "https://pay.service.example/";
    public static final String rechargeNotifyServlet = "interface/FiveUPay.ashx?action=rechargenotify";
    public static final String withholdingNotifyServlet = "interface/FiveUPay.ashx?action=withholdingnotify";
    public static final String redPacketNotifyServlet = "interface/FiveUPay.ashx?action=redpacketnotify";

    public static String merchantId = "";
    public static String walletId = "";
    /** ACTIVATE once the wallet is open. */
    public static String walletStatus = "";
}

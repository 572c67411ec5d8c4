// Stand-in for the WePay SDK's obfuscated settings holder (a.a.a.a.b.Constants): the wallet session
// and display settings the SDK copy reads and writes. The server defaults to the WePay/walletco
// host (setEnvironment switches it).
package a.a.a.a.b;

import java.util.ArrayList;
import java.util.List;

public final class Constants {
    public static String baseUrl = "https://box-api.walletco.example/";
    public static String privacyPolicyUrl = "https://merchant.walletco.example/box/agreement/privacyPolicy.html";
    public static String serviceAgreementUrl = "https://merchant.walletco.example/box/agreement/serviceAgreement.html";
    public static String merchantId = "";
    public static String walletId = "";
    public static String deviceId = "";
    public static String requestId = "";
    public static String token = "";
    public static String privateKey = "";
    public static String storePath = "";
    public static String cachedValue = "";
    public static String balance = "";
    public static String amount = "";
    public static String balanceSign = "";
    public static String cardListSign = "";
    public static String cardListData = "";
    public static String buttonColor = "";
    public static String toolBarColor = "";
    /** 0: the SDK's own face check (FaceActivity); otherwise the H5 one. */
    public static int biopsy = 0;
    public static boolean isRandomKeyboard = false;
    public static boolean isOnlySupportBalance = false;
    public static List<String> onlyBalanceSourceList = new ArrayList<>();

    private Constants() {
    }
}

// Backend stand-in: the payment hosts (pay.service.example, alipay.service.example, the jrmf and WePay SDK
// servers) are billing; every payment request to them is declined (a crash report sent there is taken by Server).
// No paid state exists.
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.Arrays;
import java.util.List;

class Billing {
    private static final List<String> HOSTS = Arrays.asList("pay.service.example", "alipay.service.example",
            "zwl-api.payments.example", "api2.payments.example", "ms-api.payments.example", "box-api.walletco.example",
            "dev-box-api.walletco.example", "qa-box-api.walletco.example", "uat-box-api.walletco.example");


    static boolean isPaymentHost(String host) {
        return HOSTS.contains(host);
    }

    static JSONObject decline() {
        JSONObject o = new JSONObject(true);
        o.put("code", 402);
        o.put("msg", "支付服务未开通");
        o.put("message", "支付服务未开通");
        o.put("respstat", "E0402");
        o.put("respmsg", "支付服务未开通");
        o.put("data", null);
        return o;
    }
}

package com.garnonex.chat.wepay.net.api;

import com.garnonex.chat.wepay.net.bean.ResponseBean;

import java.util.Map;

import io.reactivex.Flowable;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The wallet server's merchant interface (version 3.0 requests keyed by merchantId and walletId).
 * Replies that aren't SUCCESS arrive as errors (see RetrofitClient).
 */
public interface WepayApi {
    @POST("wallet/query")
    Flowable<ResponseBean.WalletQuery> walletQuery(@Body Map<String, String> map);

    @POST("client/token/create")
    Flowable<ResponseBean.Token> clientTokenCreate(@Body Map<String, String> map);

    @POST("wallet/recharge/query")
    Flowable<ResponseBean.RechargeQuery> walletRechargeQuery(@Body Map<String, String> map);

    @POST("wallet/withholding/query")
    Flowable<ResponseBean.RechargeQuery> walletWithholdingQuery(@Body Map<String, String> map);

    @POST("trade/statis")
    Flowable<ResponseBean.TradeStatis> tradeStatis(@Body Map<String, String> map);

    @POST("trade/record/query")
    Flowable<ResponseBean.TradeRecord> tradeRecordQuery(@Body Map<String, String> map);
}

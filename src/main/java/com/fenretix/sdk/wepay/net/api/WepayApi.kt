/*
 * Declares the wallet server's endpoints as Retrofit POST calls with JSON bodies.
 * RetrofitClient.create turns the interface into a working client, and WepayBaseActivity.request
 * subscribes to each Flowable on an IO thread.
 */
package com.fenretix.sdk.wepay.net.api

import com.fenretix.sdk.wepay.net.bean.Beans
import com.fenretix.sdk.wepay.net.bean.RequestBean

import io.reactivex.Flowable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The wallet server's SDK interface (Constants.baseUrl). Every reply carries status; only
 * SUCCESS means the request went through.
 */
interface WepayApi {
    @POST("sdk/token/validate")
    fun validateToken(@Body body: RequestBean.ValidateToken): Flowable<Beans.ValidateTokenResult>

    /**
     * Same body and reply type as validateToken; only the path differs.
     */
    @POST("sdk/token/validate/v2")
    fun newValidateToken(@Body body: RequestBean.ValidateToken): Flowable<Beans.ValidateTokenResult>

    /**
     * BankCardActivity sends isEncryption true when listing the bound cards.
     */
    @POST("sdk/wallet/query")
    fun walletQuery(@Body body: RequestBean.IsEncryption): Flowable<Beans.WalletResult>

    @POST("sdk/auth/source")
    fun authSource(@Body body: RequestBean.BusinessCode): Flowable<Beans.AuthSource>

    @POST("sdk/auth/user")
    fun authUser(@Body body: RequestBean.AuthUser): Flowable<Beans.Result>

    @POST("sdk/auth/person")
    fun authPerson(@Body body: RequestBean.AuthPerson): Flowable<Beans.Result>

    /**
     * CertificateActivity decodes the returned store and writes it to Constants.storePath.
     */
    @POST("sdk/certificate/apply")
    fun certificate(@Body body: RequestBean.Certificate): Flowable<Beans.CertificateResult>

    @POST("sdk/password/set")
    fun setPassword(@Body body: RequestBean.Password): Flowable<Beans.Result>

    /**
     * checkPassword and setPassword share the Password body. Its password is the six key values
     * that bindPassword joins with ";".
     */
    @POST("sdk/password/check")
    fun checkPassword(@Body body: RequestBean.Password): Flowable<Beans.Result>

    @POST("sdk/password/find")
    fun findPassword(@Body body: RequestBean.FindPassword): Flowable<Beans.Result>

    @POST("sdk/card/bind")
    fun bindCard(@Body body: RequestBean.BindCard): Flowable<Beans.Result>

    @POST("sdk/transfer")
    fun transfer(@Body body: RequestBean.Transfer): Flowable<Beans.TransferResult>

    /**
     * Red packets reuse the Transfer body, so they also carry paymentModel.
     */
    @POST("sdk/redpacket")
    fun redEnvelope(@Body body: RequestBean.Transfer): Flowable<Beans.RedEnvelopeResult>

    /**
     * withdraw and deposit share the Withdraw body, which has no payment model.
     */
    @POST("sdk/withholding")
    fun withdraw(@Body body: RequestBean.Withdraw): Flowable<Beans.WithdrawResult>

    @POST("sdk/recharge")
    fun deposit(@Body body: RequestBean.Withdraw): Flowable<Beans.DepositResult>
}

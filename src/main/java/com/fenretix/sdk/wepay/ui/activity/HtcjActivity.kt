package com.fenretix.sdk.wepay.ui.activity

/**
 * 活体认证 chosen when biometrics are switched on (WalletPay.setBiopsy other than 0): the same
 * photo check as FaceActivity.
 */
class HtcjActivity : FaceActivity()

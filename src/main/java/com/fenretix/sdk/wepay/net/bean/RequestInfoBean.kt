package com.fenretix.sdk.wepay.net.bean

import android.content.Context

/**
 * What RetrofitClient builds its client from: base URL, headers and timeouts (seconds).
 */
class RequestInfoBean {
    var API_VERSION = ""
    var ACCEPT = ""
    var HOLDER_CODE = ""
    var DEBUG = false
    var DEFUALT_TIMEOUT = 60L
    var WRITE_TIMEOUT = 60L
    var READ_TIMEOUT = 60L
    var BASE_URL: String? = ""
    var FLAVOR = ""
    var ACCEPT_LANGUAGE = ""
    var context: Context? = null
}

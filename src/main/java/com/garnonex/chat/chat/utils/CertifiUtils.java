package com.garnonex.chat.chat.utils;

import com.tencent.smtt.export.external.interfaces.SslErrorHandler;

import com.pelvirex.base.utils.L;

/**
 * 证书校验: a page whose certificate the web view could not verify is not loaded.
 */
public class CertifiUtils {

    public static void OnCertificateOfVerification(SslErrorHandler handler, String url) {
        L.e("certificate not verified: " + url);
        handler.cancel();
    }
}

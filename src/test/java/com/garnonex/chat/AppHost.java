package com.garnonex.chat;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.internal.tls.OkHostnameVerifier;

/**
 * What the device and the network give the app here: the backend stand-in on this machine (its hosts
 * are pointed at it by the build's hosts file and trust store), and the platform's default host-name
 * check, which on Android is OkHttp's verifier (a bare JVM's default refuses every host).
 */
public final class AppHost {
    private AppHost() {
    }

    public static synchronized void start() {
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        backend.Server.start();
    }
}

/*
 * Builds TLS socket factories from certificate material packaged as Android raw resources. The
 * first overload reads one BKS resource as both the client key store and the trust store, so the
 * connection presents a client key and trusts that same store's entries. The second puts any
 * number of X.509 certificate resources into an empty store that is used only for trust. Both
 * print the stack trace and return null when a step inside the try throws, so callers must check
 * for null.
 */
package com.garnonex.chat.chat.wepay.factory;

import android.content.Context;

import com.alibaba.fastjson.util.IOUtils;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateFactory;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HelpSSLSocketFactory {

    public static SSLSocketFactory getSSLSocketFactory(Context context, int raw) {
        try {
            // Two KeyStore objects are loaded from two separate streams of the same resource,
            // because an InputStream can only be read once.
            KeyStore clientKeyStore = KeyStore.getInstance("BKS");
            KeyStore clientTrustStore = KeyStore.getInstance("BKS");
            InputStream keyIn = context.getResources().openRawResource(raw);
            InputStream trustIn = context.getResources().openRawResource(raw);
            clientKeyStore.load(keyIn, "KEYSTORE_PASSWORD".toCharArray());
            clientTrustStore.load(trustIn, "KEYSTORE_PASSWORD".toCharArray());
            IOUtils.close(keyIn);
            IOUtils.close(trustIn);
            SSLContext sslContext = SSLContext.getInstance("TLS");
            TrustManagerFactory tmf = TrustManagerFactory.getInstance("X509");
            KeyManagerFactory kmf = KeyManagerFactory.getInstance("X509");
            // The trust manager decides which server certificates are accepted, and the key
            // manager supplies the client key, unlocked with the same password string used to load
            // the store.
            tmf.init(clientTrustStore);
            kmf.init(clientKeyStore, "KEYSTORE_PASSWORD".toCharArray());
            // Passing null for SecureRandom lets the provider pick its default source.
            sslContext.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }



    public static SSLSocketFactory getSSLSocketFactory(Context context, int[] certRaws) {
        // Unlike the other overload, a null context throws here instead of returning null, because
        // this check sits outside the try.
        if (context == null) {
            throw new NullPointerException("context == null");
        }

        try {
            CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store, which setCertificateEntry needs before it
            // can be called.
            keyStore.load(null, null);

            for (int i = 0; i < certRaws.length; i++) {
                InputStream cert = context.getResources().openRawResource(certRaws[i]);
                // Each alias is the array index ("0", "1", …), so every resource gets its own
                // entry even if two ids point to the same certificate.
                keyStore.setCertificateEntry(String.valueOf(i), certificateFactory.generateCertificate(cert));
                if (cert != null) {
                    cert.close();
                }
            }

            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // With null key managers, no client certificate is offered, and only the listed
            // certificates are trusted.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), new SecureRandom());
            return sslContext.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


}

/*
 * Builds one shared Retrofit client for the API, with Gson in lenient mode for JSON and RxJava
 * call adapters so endpoints return observables. Its HTTP client trusts the certificate authority
 * read from the raw resource algo, which is loaded into an in-memory key store and turned into a
 * TLS context. createApi must run before gatzillaApi is used, and later calls reuse the first
 * client.
 */
package com.renlelor.secretszibox;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.swagger.client.api.GatzillaApi;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Util {
    private static Retrofit retrofit;
    /**
     * Null until createApi has run once; callers reach the API through this field.
     */
    public static GatzillaApi gatzillaApi;

    public static void createApi(Context context) {

        // The null check makes repeated calls cheap, and only the Context passed on the first call
        // is used to read the certificate.
        if (retrofit == null) {
            Gson gson = new GsonBuilder().setLenient().create();

            retrofit = new Retrofit.Builder()
                    .baseUrl("https://secrets.example/gatzilla/api/1.0.0/")
                    .client(createOkHttpClient(context))
                    .addConverterFactory(GsonConverterFactory.create(gson))
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build();
            gatzillaApi = retrofit.create(GatzillaApi.class);
        }
    }


    public static SSLContext getSSLContext(Context context) {
        SSLContext sslContext = null;
        try {
            // Load CAs from an InputStream
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            // Parses a single certificate from the stream, and the finally block closes the stream
            // whether or not parsing succeeds.
            InputStream caInput = context.getResources().openRawResource(R.raw.algo);
            Certificate ca;
            try {
                ca = cf.generateCertificate(caInput);
                System.out.println("ca=" + ((X509Certificate) ca).getSubjectDN());
            } finally {
                caInput.close();
            }
            // Create a KeyStore containing our trusted CAs
            String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null input sets up an empty key store, which must happen before entries
            // can be set.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            // The factory built from this one-entry store yields trust managers that accept server
            // chains leading to that certificate.
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, tmf.getTrustManagers(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sslContext;
    }

    private static OkHttpClient createOkHttpClient(Context context) {
        try {
            // If getSSLContext returned null, the getSocketFactory call below throws, and the
            // catch rethrows that as a RuntimeException.
            final SSLContext sslContext = getSSLContext(context);
            // Create an ssl socket factory that trusts the bundled CA
            final javax.net.ssl.SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();

            return new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory)
                    .build();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}

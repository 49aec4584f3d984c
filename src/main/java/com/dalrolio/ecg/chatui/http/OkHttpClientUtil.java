/*
 * Builds two OkHttp clients once, inside a lazily created singleton: one for general requests and
 * one for downloads. Both use the same 15-second connect, write and read timeouts. Each client
 * keeps its own logging interceptor, and that object is shared with the built client. Because of
 * this, setDebugMode changes logging for later requests without rebuilding either client.
 */
package com.dalrolio.ecg.chatui.http;

import com.lanvetor.http.ChatServerInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpClientUtil {
    private OkHttpClient client;
    private HttpLoggingInterceptor clientLogger = new HttpLoggingInterceptor();
    private OkHttpClient downloadClient;
    private HttpLoggingInterceptor downloadClientLogger;
    /**
     * Timeout in seconds, applied to connect, write and read on both clients.
     */
    public static final int timeout = 15;

    /**
     * The holder class is initialized on the first getInstance call, and JVM class initialization
     * ensures the constructor runs exactly once.
     */
    private static class Instance {
        public static final OkHttpClientUtil instance = new OkHttpClientUtil();
    }

    public static OkHttpClientUtil getInstance() {
        return Instance.instance;
    }

    private OkHttpClientUtil() {
        // Starts silent so nothing is logged until setDebugMode turns logging on.
        clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        client = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new ChatServerInterceptor()).addInterceptor(clientLogger).build();

        downloadClientLogger = new HttpLoggingInterceptor();
        downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        downloadClient = new OkHttpClient.Builder().connectTimeout(timeout, TimeUnit.SECONDS).writeTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
                .addInterceptor(new ChatServerInterceptor()).addInterceptor(downloadClientLogger).build();
    }

    /**
     * In debug mode the general client logs full request and response bodies, but the download
     * client logs only headers. Otherwise both go back to NONE.
     */
    public void setDebugMode(boolean isDebug) {
        if (isDebug) {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.BODY);
            downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.HEADERS);
        } else {
            clientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
            downloadClientLogger.setLevel(HttpLoggingInterceptor.Level.NONE);
        }
    }

    public OkHttpClient getHttpClient() {
        return client;
    }

    public OkHttpClient getDownloadHttpClient() {
        return downloadClient;
    }
}

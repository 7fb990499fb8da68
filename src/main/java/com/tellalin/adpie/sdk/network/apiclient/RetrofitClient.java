/*
 * Builds a single static Retrofit instance at class load. It has a fixed base URL and an OkHttp
 * client with a 2-second connect timeout and 4-second read and write timeouts. The client also has
 * a pass-through interceptor and, when the logging interceptor class can be loaded, BASIC HTTP
 * logging. api() creates a new ApiService proxy from that shared instance on each call.
 */
package com.tellalin.adpie.sdk.network.apiclient;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import unnamed.ClientBuilder;
import unnamed.HttpRequest;
import unnamed.RealChain;
import unnamed.TimeConverter;

final class RetrofitClient {
    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://www.adpies.com")
            .client(buildOkHttpClient())
            .build();

    public RetrofitClient() {}

    public static ApiService api() {
        return retrofit.create(ApiService.class);
    }

    private static OkHttpClient buildOkHttpClient() {
        ClientBuilder b = new ClientBuilder();

        b.connectTimeout = TimeConverter.toMillis(2L, TimeUnit.SECONDS);
        b.readTimeout    = TimeConverter.toMillis(4L, TimeUnit.SECONDS);
        b.writeTimeout   = TimeConverter.toMillis(4L, TimeUnit.SECONDS);

        // リクエストをそのまま次へ渡すインターセプター
        b.interceptors.add(chain -> {
            HttpRequest request = ((RealChain) chain).request;
            return ((RealChain) chain).proceed(request);
        });

        try {
            // If the class cannot be found, ClassNotFoundException is swallowed and the client is
            // built without logging.
            Class.forName("okhttp3.logging.HttpLoggingInterceptor");
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();

            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            b.interceptors.add(logging);

        } catch (ClassNotFoundException ignored) {}

        return new OkHttpClient(b);
    }
}

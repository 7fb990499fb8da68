/*
 * Holds one Retrofit instance, built once at class initialization over an OkHttp client with short
 * timeouts and two interceptors, and hands out ApiService implementations from it.
 */
package com.talralin.ads.mediation.network.apiclient;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

import unnamed.b93;
import unnamed.ex1;
import unnamed.ld3;
import unnamed.oc3;
import unnamed.ti4;
import unnamed.wp2;

final class RetrofitClient {

    public RetrofitClient() {}

    private static final Retrofit retrofit = new Retrofit.Builder()
            .baseUrl("https://www.talralin.kr")
            .client(buildOkHttpClient())
            .build();

    /**
     * Each call creates a new proxy, but all share this Retrofit and its single client.
     */
    public static ApiService api() {
        return retrofit.create(ApiService.class);
    }

    private static OkHttpClient buildOkHttpClient() {
        wp2 builder = new wp2();
        // connect, read and write timeouts
        builder.w = ti4.b(2L, TimeUnit.SECONDS);
        builder.x = ti4.b(4L, TimeUnit.SECONDS);
        builder.y = ti4.b(4L, TimeUnit.SECONDS);
        builder.c.add(RetrofitClient::proceedUnchanged);

        try {
            // Logging is added only if this class loads; BASIC logs request lines and response
            // status, not bodies.
            Class.forName("okhttp3.logging.HttpLoggingInterceptor");
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            builder.c.add(logging);
        } catch (ClassNotFoundException ignore) {
        }

        return new OkHttpClient(builder);
    }

    // Interceptor that passes the original request on untouched
    private static ld3 proceedUnchanged(ex1 chain) throws IOException {
        oc3 original = ((b93) chain).e;

        return ((b93) chain).b(original);
    }

}

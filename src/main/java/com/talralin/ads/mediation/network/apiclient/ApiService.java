/*
 * Declares the three Retrofit calls the client uses; each takes its full target from the url
 * argument plus caller-supplied headers and returns a Call of od3, as a GET with query parameters,
 * a POST with a prebuilt qc3 body, or a form-encoded POST.
 */
package com.talralin.ads.mediation.network.apiclient;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import unnamed.od3;
import unnamed.qc3;

interface ApiService {
    @GET
    Call<od3> get(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> params
    );

    @POST
    Call<od3> postBody(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body qc3 body
    );

    /**
     * Retrofit form-encodes each fields entry itself, unlike postBody, whose body bytes go out as
     * given.
     */
    @POST
    @FormUrlEncoded
    Call<od3> postForm(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> fields
    );
}

/*
 * Retrofit endpoint definitions in which each call passes a full URL through @Url, which replaces
 * the client's base URL. The three variants are a GET with query parameters, a POST with a
 * prebuilt raw body, and a form-encoded POST. All three send caller-supplied headers and return
 * Call<ApiResponse>.
 */
package com.tellalin.adpie.sdk.network.apiclient;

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

import unnamed.ApiResponse;
import unnamed.RequestPayload;

interface ApiService {
    @GET
    Call<ApiResponse> get(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @QueryMap Map<String, String> query
    );

    @POST
    Call<ApiResponse> postBody(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @Body RequestPayload body
    );

    @FormUrlEncoded
    @POST
    Call<ApiResponse> postForm(
            @Url String url,
            @HeaderMap Map<String, String> headers,
            @FieldMap Map<String, String> form
    );
}

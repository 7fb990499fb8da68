/*
 * Runs asynchronous GET and POST requests through RetrofitClient and reports each outcome to an
 * Android Handler as a Message. HTTP 200 produces what=200 with the response content as obj. Every
 * other path sends what=-1: an empty URL, a non-200 status, a transport failure, or an Exception
 * or Error thrown during setup or inside the callback. POST sends the parameter string as a UTF-8
 * form-urlencoded body. That body is built by two reflective helpers, each of which tries one
 * factory method and then a second.
 */
package com.tellalin.adpie.sdk.network.apiclient;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tellalin.adpie.sdk.AdPieSDK;
import com.tellalin.adpie.sdk.util.AdPieLog;

import java.nio.charset.Charset;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.ApiResponse;
import unnamed.ErrorLogger;
import unnamed.LogGate;
import unnamed.MediaTypeValue;
import unnamed.RequestPayload;
import unnamed.StringUtil;

public class NetworkServiceRetrofit {
    public static final String TAG = "NetworkServiceRetrofit";

    /**
     * GET メソッドを実行します。
     *
     * @param url URL
     */
    public void get(final String url, final Handler handler) {
        try {
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                AdPieLog.d(TAG, "[GET]<<start>>" + url);
            }

            // A null or empty URL fails before any Call is built, but still through the handler,
            // so the caller gets a reply either way.
            if (TextUtils.isEmpty(url)) {
                notifyFailure(handler);
                return;
            }

            // Both header and query maps are empty, so any query string must already be part of
            // the URL.
            Call<ApiResponse> call = RetrofitClient.api().get(url, Collections.<String, String>emptyMap(), Collections.<String, String>emptyMap());
            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        // Only exactly 200 counts as success; 204 or any other 2xx status goes to
                        // failure.
                        if (response.code() == 200) {
                            // A null body becomes "", so a success message can carry an empty
                            // string.
                            String content = (response.body() != null) ? response.body().getContent() : "";
                            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                                AdPieLog.d(TAG, "[GET]<<finish>>" + url + "<<response>>" + response);
                            }
                            notifySuccess(handler, content);
                        } else {
                            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                                AdPieLog.d(TAG, "[GET]<<finish>>" + url + "<<code>>" + response.code());
                            }
                            notifyFailure(handler);
                        }
                    } catch (Exception e) {
                        // Exceptions thrown while reading the response or the configuration are
                        // turned into a failure message instead of escaping the callback.
                        if (LogGate.isEnabled()) AdPieLog.e(TAG, e);
                        notifyFailure(handler);
                    }
                }
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    if (LogGate.isEnabled()) AdPieLog.e(TAG, "[GET]<<finish>>" + url + " -> error", t);
                    notifyFailure(handler);
                }
            });
        } catch (Exception e) {
            if (LogGate.isEnabled()) AdPieLog.e(TAG, "[GET]" + url + " -> Exception", e);
            notifyFailure(handler);
        } catch (Error e) {
            if (LogGate.isEnabled()) AdPieLog.e(TAG, "[GET]" + url + " -> Error", e);
            notifyFailure(handler);
        }
    }

    /**
     * POST メソッドを実行します。
     *
     * @param url URL
     * @param param エンコード済みのパラメータ
     */
    public void post(final String url, String param, final Handler handler) {
        try {
            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                AdPieLog.d(TAG, "[POST]<<start>>" + url);
            }

            if (TextUtils.isEmpty(url)) {
                notifyFailure(handler);
                return;
            }

            // A null parameter string is sent as an empty body.
            if (param == null) {
                param = "";
            }
            // Effectively final copy so the anonymous callback can capture it for logging.
            final String params = param;
            // UTF-8 bytes match the charset declared in the media type below.
            byte[] bytes = params.getBytes(Charset.forName("UTF-8"));
            MediaTypeValue mt = mediaType("application/x-www-form-urlencoded; charset=utf-8");
            // Either helper returns null after logging when neither reflective factory can be
            // used.
            RequestPayload body = requestBody(bytes, mt);

            Call<ApiResponse> call = RetrofitClient.api()
                    .postBody(url, Collections.<String, String>emptyMap(), body);

            call.enqueue(new Callback<ApiResponse>() {
                @Override
                public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                    try {
                        if (response.code() == 200) {
                            String content = (response.body() != null) ? response.body().getContent() : "";
                            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                                AdPieLog.d(TAG, "[POST]<<finish>>" + url + "<<param>>" + params + "<<response>>" + content);
                            }
                            notifySuccess(handler, content);
                        } else {
                            if (AdPieSDK.getInstance().getConfiguration().isAdpieSdkLog()) {
                                AdPieLog.d(TAG, "[POST]<<finish>>" + url + "<<param>>" + params + "<<code>>" + response.code());
                            }
                            notifyFailure(handler);
                        }
                    } catch (Exception e) {
                        if (LogGate.isEnabled()) AdPieLog.e(TAG, e);
                        notifyFailure(handler);
                    }
                }
                @Override
                public void onFailure(Call<ApiResponse> call, Throwable t) {
                    if (LogGate.isEnabled()) AdPieLog.e(TAG, "[POST]<<finish>>" + url + "<<param>>" + params + " -> error", t);
                    notifyFailure(handler);
                }
            });
        } catch (Exception e) {
            // The parameter logged here is "" only if the null-to-empty replacement ran before the
            // exception.
            if (LogGate.isEnabled()) AdPieLog.e(TAG, StringUtil.concat("[POST]", url, "<<param>>", param, " -> Exception"), e);
            notifyFailure(handler);
        } catch (Error e) {
            if (LogGate.isEnabled()) AdPieLog.e(TAG, StringUtil.concat("[POST]", url, "<<param>>", param, " -> Error"), e);
            notifyFailure(handler);
        }
    }

    /** MediaType の get -> parse の順に試し、使えないバージョンなら null 返し（ログのみ）。 */
    private MediaTypeValue mediaType(String value) {
        try {
            return (MediaTypeValue) MediaTypeValue.class
                    .getMethod("b", String.class)
                    .invoke(null, value);
        } catch (NoSuchMethodException e1) {
            try {
                return (MediaTypeValue) MediaTypeValue.class
                        .getMethod("c", String.class)
                        .invoke(null, value);
            } catch (Exception e2) {
                ErrorLogger.logError("No MediaType.get/parse available in this OkHttp", e2);
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Failed to create MediaType reflectively", e);
            return null;
        }
    }

    /** RequestBody.create(MediaType, byte[]) を試し、無ければ create(byte[], MediaType) をフォールバック */
    private RequestPayload requestBody(byte[] bytes, MediaTypeValue mt) {
        try {
            return (RequestPayload) RequestPayload.class
                    .getMethod("b", MediaTypeValue.class, byte[].class)
                    .invoke(null, mt, bytes);
        } catch (NoSuchMethodException e1) {
            try {
                return (RequestPayload) RequestPayload.class
                        .getMethod("c", byte[].class, MediaTypeValue.class)
                        .invoke(null, bytes, mt);
            } catch (Exception e2) {
                ErrorLogger.logError("No compatible RequestBody.create(...) found", e2);
                return null;
            }
        } catch (Exception e) {
            ErrorLogger.logError("Failed to invoke RequestBody.create reflectively", e);
            return null;
        }
    }

    /**
     * With a null handler the result is dropped. The failure message carries what=-1 and no obj.
     */
    private void notifyFailure(Handler handler) {
        if (handler == null) return;
        handler.sendMessage(Message.obtain(handler, -1));
    }

    /**
     * what=200 mirrors the HTTP status, and the body content travels as obj.
     */
    private void notifySuccess(Handler handler, String content) {
        if (handler == null) return;
        handler.sendMessage(Message.obtain(handler, 200, content));
    }
}

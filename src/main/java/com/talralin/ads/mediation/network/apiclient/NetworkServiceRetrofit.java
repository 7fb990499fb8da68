/*
 * Runs asynchronous GET and POST requests through ApiService and reports each outcome to an
 * Android Handler as one message. Both public methods validate the url, enqueue the call, and turn
 * every non-200 status, thrown exception or transport failure into a failure message; only a 200
 * response sends a success message carrying the body text. For POST, the body is built
 * reflectively by looking up static methods on cf2 and qc3 by name, so whichever of the two
 * signatures exists is used.
 */
package com.talralin.ads.mediation.network.apiclient;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.talralin.ads.mediation.MediationSDK;
import com.talralin.util.ADXLogUtil;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import unnamed.cf2;
import unnamed.gf0;
import unnamed.mz1;
import unnamed.od3;
import unnamed.qc3;
import unnamed.tg1;

public class NetworkServiceRetrofit {

    public static final String TAG = "NetworkServiceRetrofit";

    /**
     * Invokes the public static b(String) on cf2, and if its lookup or invocation throws a
     * reflective exception, c(String) instead; if both fail it logs via mz1.m and returns null,
     * which post passes on to requestBody unchecked.
     */
    private cf2 mediaType(String type) {
        // Try MediaType.get(String) first, then MediaType.parse(String)
        try {
            Method m = cf2.class.getMethod("b", String.class);
            return (cf2) m.invoke(null, type);
        } catch (ReflectiveOperationException ignore) { }

        try {
            Method m = cf2.class.getMethod("c", String.class);
            return (cf2) m.invoke(null, type);
        } catch (ReflectiveOperationException e) {
            mz1.m("No MediaType.get/parse available in this OkHttp", e);
            return null;
        }
    }

    /**
     * Tries b(cf2, byte[]) first and tries c(byte[], cf2) only when b does not exist; if b exists
     * but invoking it fails, the later catch logs and returns null without trying c.
     */
    private qc3 requestBody(byte[] body, cf2 mt) {
        // Primary: RequestBody.create(MediaType, byte[])  -> 호출: create(mt, body)  (MediaType, byte[])
        try {
            // NoSuchMethodException must be caught before its parent ReflectiveOperationException,
            // or the fallback branch would be unreachable and would not compile.
            Method m = qc3.class.getMethod("b", cf2.class, byte[].class);
            return (qc3) m.invoke(null, mt, body);
        } catch (NoSuchMethodException ignore) {
            // Fallback: RequestBody.create(byte[], MediaType) -> 호출: create(body, mt)
            try {
                Method m2 = qc3.class.getMethod("c", byte[].class, cf2.class);
                return (qc3) m2.invoke(null, body, mt);
            } catch (ReflectiveOperationException e) {
                mz1.m("No compatible RequestBody.create(...) found", e);
                return null;
            }
        } catch (ReflectiveOperationException e) {
            mz1.m("Failed to invoke RequestBody.create reflectively", e);
            return null;
        }
    }

    /**
     * Sends no headers or query parameters, so any query must already be in url; returns at once,
     * and the result arrives later on handle as what 200 with the body text as obj, or what -1.
     */
    public void get(final String url, final Handler handle) {
        try {
            MediationSDK.getInstance().getConfiguration();
            final boolean isDebug = false;
            if (isDebug) {
                ADXLogUtil.d(TAG, "[GET]<<start>>" + url);
            }
            // A null or empty url fails synchronously, so the failure message is queued before get
            // returns.
            if (TextUtils.isEmpty(url)) {
                notifyFailure(handle);
                return;
            }

            ApiService service = RetrofitClient.api();
            service.get(url, Collections.emptyMap(), Collections.emptyMap())
                    .enqueue(new Callback<od3>() {
                        @Override
                        public void onResponse(Call<od3> call, Response<od3> response) {
                            try {
                                // Only exactly 200 succeeds; other 2xx codes such as 204 are
                                // reported as failure.
                                if (response.code() == 200) {
                                    // A null body yields content "" rather than a null obj.
                                    String content = response.body() != null ? response.body().d() : "";
                                    MediationSDK.getInstance().getConfiguration();
                                    final boolean isDebug = false;
                                    if (isDebug) {
                                        ADXLogUtil.d(TAG, "[GET]<<finish>>" + url + "<<response>>" + response);
                                    }
                                    notifySuccess(handle, content);
                                } else {
                                    MediationSDK.getInstance().getConfiguration();
                                    final boolean isDebug = false;
                                    if (isDebug) {
                                        ADXLogUtil.d(TAG, "[GET]<<finish>>" + url + "<<code>>" + response.code());
                                    }
                                    notifyFailure(handle);
                                }
                            } catch (Exception e) {
                                // An exception while reading the body still becomes a failure
                                // message, so the handler is told of the outcome.
                                if (gf0.y()) ADXLogUtil.e(TAG, e);
                                notifyFailure(handle);
                            }
                        }

                        @Override
                        public void onFailure(Call<od3> call, Throwable t) {
                            // Transport errors such as timeouts land here; logging happens only
                            // when gf0.y() returns true.
                            if (gf0.y()) ADXLogUtil.e(TAG, "[GET]<<finish>>" + url + " -> error", t);
                            notifyFailure(handle);
                        }
                    });

        } catch (Exception e) {
            // Catches synchronous throws while building or enqueuing the call; Error is caught
            // too, so even a linkage problem becomes a failure message instead of reaching the
            // caller.
            if (gf0.y()) ADXLogUtil.e(TAG, "[GET]" + url + " -> Exception", e);
            notifyFailure(handle);
        } catch (Error e) {
            if (gf0.y()) ADXLogUtil.e(TAG, "[GET]" + url + " -> Error", e);
            notifyFailure(handle);
        }
    }

    /**
     * Same flow and success rules as get, but params is sent as the raw body without encoding, so
     * a caller must pass it already form-encoded, e.g. "a=1&b=x%20y" goes out as exactly those
     * UTF-8 bytes.
     */
    public void post(final String url, String params, final Handler handle) {
        try {
            MediationSDK.getInstance().getConfiguration();
            final boolean isDebug = false;
            if (isDebug) {
                ADXLogUtil.d(TAG, "[POST]<<start>>" + url);
            }
            if (TextUtils.isEmpty(url)) {
                notifyFailure(handle);
                return;
            }
            // A null params becomes an empty body instead of a NullPointerException in getBytes.
            if (params == null) {
                params = "";
            }
            // The callback can only capture a final copy, because params is reassigned above.
            final String param = params;

            cf2 mt = mediaType("application/x-www-form-urlencoded; charset=utf-8");
            qc3 body = requestBody(param.getBytes(StandardCharsets.UTF_8), mt);
            ApiService service = RetrofitClient.api();
            service.postBody(url, Collections.emptyMap(), body)
                    .enqueue(new Callback<od3>() {
                        @Override
                        public void onResponse(Call<od3> call, Response<od3> response) {
                            try {
                                if (response.code() == 200) {
                                    String content = (response.body() != null) ? response.body().d() : "";
                                    MediationSDK.getInstance().getConfiguration();
                                    final boolean isDebug = false;
                                    if (isDebug) {
                                        ADXLogUtil.d(TAG, "[POST]<<finish>>" + url + "<<param>>" + param + "<<response>>" + content);
                                    }
                                    notifySuccess(handle, content);
                                } else {
                                    MediationSDK.getInstance().getConfiguration();
                                    final boolean isDebug = false;
                                    if (isDebug) {
                                        ADXLogUtil.d(TAG, "[POST]<<finish>>" + url + "<<param>>" + param + "<<code>>" + response.code());
                                    }
                                    notifyFailure(handle);
                                }
                            } catch (Exception ex) {
                                if (gf0.y()) ADXLogUtil.e(TAG, ex);
                                notifyFailure(handle);
                            }
                        }

                        @Override
                        public void onFailure(Call<od3> call, Throwable t) {
                            if (gf0.y()) ADXLogUtil.e(TAG, "[POST]<<finish>>" + url + "<<param>>" + param + " -> error", t);
                            notifyFailure(handle);
                        }
                    });

        } catch (Exception e) {
            if (gf0.y()) ADXLogUtil.e(TAG, tg1.j("[POST]", url, "<<param>>", params, " -> Exception"), e);
            notifyFailure(handle);
        } catch (Error e) {
            if (gf0.y()) ADXLogUtil.e(TAG, tg1.j("[POST]", url, "<<param>>", params, " -> Error"), e);
            notifyFailure(handle);
        }
    }

    /**
     * A null handle silently drops the result, so such a caller cannot learn the outcome.
     */
    private void notifySuccess(Handler handle, String content) {
        if (handle == null) return;
        handle.sendMessage(Message.obtain(handle, 200, content));
    }

    /**
     * No obj is attached, and a success can also carry "", so handlers must branch on what rather
     * than on obj.
     */
    private void notifyFailure(Handler handle) {
        if (handle == null) return;
        handle.sendMessage(Message.obtain(handle, -1));
    }
}

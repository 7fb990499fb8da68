/*
 * The same fields serve two separate uses. b() validates purchase-flow input and assembles an h_2
 * from it: product parameters in d, SKU details in e and update parameters in f. The other methods
 * handle one HTTP exchange, where b is the call, c the client, d an event listener and e the
 * codec. Failures go through e(IOException), which records them on the listener and marks the
 * connection. a() reports completion back to the call through messageDone.
 */
package com.android.billingclient.api;

import android.text.TextUtils;

import com.google.android.gms.internal.play_billing.zzco;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import codec.InterceptorChain;
import app.gradient.GradientDataHolder;
import helpers.ActionBarHelper;
import http.HttpClient2;
import http.ResponseBuilder;
import network.CallEventListener;
import network.CallTransmitter;
import network.Connection;
import okhttp3.internal.http2.ConnectionShutdownException;
import okhttp3.internal.http2.StreamResetException;
import prefs.PrefUtil;
import protocol.ErrorCode;

public final class e_2 {
    public boolean a;
    public CallTransmitter b;
    public HttpClient2 c;
    public Object d;
    public InterceptorChain e;
    public Object f;

    /**
     * Records any failure first, then hands both completion flags and the exception to the call's
     * messageDone and returns its result. The null checks on the call run for each completed side
     * whether or not there was an error.
     */
    public final IOException a(boolean bodyCompleted, boolean requestCompleted, IOException e) {
        if (e != null) {
            e(e);
        }
        HttpClient2 httpClient2 = this.c;
        CallTransmitter request = this.b;
        if (requestCompleted) {
            if (e != null) {
                httpClient2.getClass();
                ActionBarHelper.checkNotNull(request, "call");
            } else {
                httpClient2.getClass();
                ActionBarHelper.checkNotNull(request, "call");
            }
        }
        if (bodyCompleted) {
            if (e != null) {
                httpClient2.getClass();
                ActionBarHelper.checkNotNull(request, "call");
            } else {
                httpClient2.getClass();
                ActionBarHelper.checkNotNull(request, "call");
            }
        }
        return request.messageDone(this, requestCompleted, bodyCompleted, e);
    }

    public final h_2 b() {
        ArrayList skuDetailsList = (ArrayList) e;
        boolean hasOldPurchaseInfo = false;
        boolean hasSkuDetails = skuDetailsList != null && !skuDetailsList.isEmpty();
        List productParamsList = (List) d;
        boolean hasProductParams = productParamsList != null && !productParamsList.isEmpty();
        // Exactly one source is allowed, and a null list counts as empty. Neither or both being
        // non-empty throws IllegalArgumentException.
        if (!hasSkuDetails && !hasProductParams) {
            throw new IllegalArgumentException("Details of the products must be provided.");
        }
        if (hasSkuDetails && hasProductParams) {
            throw new IllegalArgumentException("Set SkuDetails or ProductDetailsParams, not both.");
        }
        if (hasSkuDetails) {
            if (skuDetailsList.contains(null)) {
                throw new IllegalArgumentException("SKU cannot be null.");
            }
            if (skuDetailsList.size() > 1) {
                PrefUtil.checkCast(skuDetailsList.get(0));
                throw null;
            }
        } else {
            ((List) d).forEach(new i0_2());
        }
        h_2 flowParams = new h_2();
        if (hasSkuDetails) {
            PrefUtil.checkCast(skuDetailsList.get(0));
            throw null;
        }
        // This is true only when product parameters exist and the first entry's details give a
        // non-empty d(). An empty string, or a SKU-only request, gives false.
        flowParams.a = hasProductParams && !((f_2) ((List) d).get(0)).a.d().isEmpty();
        flowParams.b = (String) (Object) b;
        flowParams.c = (String) (Object) c;
        g_2 updateParams = (g_2) this.f;
        // TextUtils.isEmpty(null) is always true, so only a non-empty old purchase token in
        // updateParams.d sets hasOldPurchaseInfo.
        if (!TextUtils.isEmpty((String) (Object) updateParams.d) || !TextUtils.isEmpty(null)) {
            hasOldPurchaseInfo = true;
        }
        boolean hasExternalTransactionId = !TextUtils.isEmpty((String) (Object) updateParams.e);
        // The old token and the external transaction id exclude each other. At least one of them
        // is required unless updateParams.c is true. For example, c false with both empty throws.
        if (hasOldPurchaseInfo && hasExternalTransactionId) {
            throw new IllegalArgumentException("Please provide Old SKU purchase information(token/id) or original external transaction id, not both.");
        }
        if (!updateParams.c && !hasOldPurchaseInfo && !hasExternalTransactionId) {
            throw new IllegalArgumentException("Old SKU purchase information(token/id) or original external transaction id must be provided.");
        }
        GradientDataHolder gradientDataHolder = new GradientDataHolder((com.mbridge.msdk.advanced.signal.c_2) null);
        gradientDataHolder.oldPurchaseToken = (String) (Object) updateParams.d;
        gradientDataHolder.mode = updateParams.b;
        gradientDataHolder.externalTransactionId = (String) (Object) updateParams.e;
        flowParams.d = gradientDataHolder;
        // The SKU list is copied into a new ArrayList, and a null list becomes an empty one.
        flowParams.f = skuDetailsList != null ? new ArrayList<>(skuDetailsList) : new ArrayList<>();
        flowParams.g = a;
        List productParams = (List) d;
        flowParams.e = productParams != null ? zzco.zzk(productParams) : zzco.zzl();
        return flowParams;
    }

    /**
     * Reads the response headers from the codec. When a builder comes back, it sets the builder's
     * exchange to this, so the response is tied to this exchange. An IOException is tracked
     * through e() before it is rethrown.
     */
    public final ResponseBuilder c(boolean forWebSocket) {
        try {
            try {
                // Lets the catch clause below compile.
                if (false) {
                    throw (IOException) null;
                }
                ResponseBuilder responseBuilder = e.readResponseHeaders(forWebSocket);
                if (responseBuilder != null) {
                    responseBuilder.exchange = this;
                }
                return responseBuilder;
            } catch (IOException e) {
                HttpClient2 httpClient2 = this.c;
                CallTransmitter request = this.b;
                httpClient2.getClass();
                ActionBarHelper.checkNotNull(request, "call");
                e(e);
                throw e;
            }
        } catch (Throwable thrown) {
            throw rethrowUnchecked(thrown);
        }
    }

    /**
     * Only checks that the client and the call are non-null, and has no other effect.
     */
    public final void d() {
        HttpClient2 httpClient2 = this.c;
        CallTransmitter request = this.b;
        httpClient2.getClass();
        ActionBarHelper.checkNotNull(request, "call");
    }

    /**
     * Records the failure with the listener first. It then updates the connection's failure
     * counters and flags while holding the connection's monitor.
     */
    public final void e(IOException iOException) {
        ((CallEventListener) d).trackFailure(iOException);
        Connection connection = e.getConnection();
        CallTransmitter request = this.b;
        synchronized (connection) {
            ActionBarHelper.checkNotNull(request, "call");
            // A CANCEL reset on a call that was itself canceled leaves the connection untouched.
            // Any other non-REFUSED_STREAM reset stops new exchanges.
            if (iOException instanceof StreamResetException) {
                ErrorCode errorCode = ((StreamResetException) iOException).errorCode;
                if (errorCode == ErrorCode.REFUSED_STREAM) {
                    // 스트림이 지나치게 서버의 동시 요청수를 초과하였을 때.
                    connection.refusedStreamCount++;
                    // The first refused stream is tolerated. From the second on, for example
                    // refusedStreamCount going from 1 to 2, the connection stops taking exchanges
                    // and counts a route failure.
                    if (connection.refusedStreamCount > 1) {
                        connection.noNewExchanges = true;
                        connection.routeFailureCount++;
                    }
                } else if (errorCode != ErrorCode.CANCEL || !request.canceled) {
                    // 스트림 reset 사유가 CANCEL 에러 이외일 때
                    connection.noNewExchanges = true;
                    connection.routeFailureCount++;
                }
            } else if (connection.multiplexedConnection == null || iOException instanceof ConnectionShutdownException) {
                // 스트림이 reset 에러 이외의 다른 이유로 인해 failed 형식으로 종료되었을 때
                connection.noNewExchanges = true;
                // The route is recorded as failed only if this connection never had a success. A
                // connection with a nonzero successCount just stops taking new exchanges.
                if (connection.successCount == 0) {
                    Connection.recordFailure(request.client, connection.route, iOException);
                    connection.routeFailureCount++;
                }
            }
        }
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}

/*
 * HttpCall whose response body is a byte array held in memory. It wires a CallInfoDelegate over
 * the request and a ByteArrayCallData over the response and bytes, and it reports itself as
 * replayable. getBody passes the same held bytes to m0_2.c each time it is called.
 */
package http.call;

import checks.ActionBarHelper;

import com.moloco.sdk.internal.publisher.m0_2;

import httpclient.HttpClient;

import httprequest.HttpRequest;

import httpresponse.HttpResponse;

public final class ByteArrayCall extends HttpCall {
    public final byte[] body;
    public final boolean replayable;

    public ByteArrayCall(HttpClient client, HttpRequest request,
                         HttpResponse response, byte[] body) {
        super(client);
        // Java requires the super call to come first, so the null check on client follows it.
        ActionBarHelper.checkNotNull(client, "client");
        this.body = body;
        this.info = new CallInfoDelegate(this, request);
        this.data = new ByteArrayCallData(this, body, response);
        this.replayable = true;
    }

    @Override
    public final boolean isReplayable() {
        return replayable;
    }

    @Override
    public final Object getBody() {
        return m0_2.c(body);
    }
}

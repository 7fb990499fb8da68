/*
 * HttpRequest that answers status, coroutine context, URL, request type and attributes by passing
 * each call straight through to a wrapped request. One constructor takes a ByteArrayCall, the
 * other a CallWrapper, and each stores the request it is given as the delegate.
 */
package http.call;

import attributes.RequestAttributes;

import checks.ActionBarHelper;

import coroutines.CoroutineContext;

import httpmodel.HttpStatus;
import httpmodel.RequestType;
import httpmodel.Url;

import httprequest.HttpRequest;

import wrapping.CallWrapper;

public final class CallInfoDelegate implements HttpRequest {
    // Records which constructor built this delegate; both kinds forward every call
    public final int kind;
    /**
     * Request that answers every method; it is set once by either constructor and may be any
     * HttpRequest.
     */
    public final HttpRequest delegate;

    public CallInfoDelegate(ByteArrayCall call, HttpRequest request) {
        this.kind = 0;
        // Only the ByteArrayCall constructor null-checks the call it receives.
        ActionBarHelper.checkNotNull(call, "call");
        this.delegate = request;
    }

    public CallInfoDelegate(CallWrapper wrapper, HttpRequest request) {
        this.kind = 1;
        this.delegate = request;
    }

    @Override
    public final HttpStatus status() {
        switch (this.kind) {
        }
        return this.delegate.status();
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        switch (this.kind) {
        }
        return this.delegate.getCoroutineContext();
    }

    @Override
    public final Url getUrl() {
        switch (this.kind) {
        }
        return this.delegate.getUrl();
    }

    @Override
    public final RequestType requestType() {
        switch (this.kind) {
        }
        return this.delegate.requestType();
    }

    @Override
    public final RequestAttributes attributes() {
        switch (this.kind) {
        }
        return this.delegate.attributes();
    }
}

/*
 * Response snapshot for a ByteArrayCall. The constructor copies the method, headers, request and
 * response times, and status from the original response, and each getter returns the saved value.
 * Its coroutine context is the original's context plus a Job created for this instance. call()
 * leads back to the owning ByteArrayCall.
 */
package http.call;

import checks.ActionBarHelper;

import com.moloco.sdk.internal.publisher.m0_2;

import coroutines.CoroutineContext;

import httpmodel.HttpHeaders;
import httpmodel.HttpMethod;
import httpmodel.HttpStatus;

import httpresponse.HttpResponse;

import io.ktor.utils.io.r_2;

import jobs.Job;
import jobs.JobFactory;

import time.Timestamp;

public final class ByteArrayCallData extends HttpResponse {
    public final HttpMethod method;
    public final HttpHeaders headers;
    public final Timestamp requestTime;
    public final Timestamp responseTime;
    public final HttpStatus status;
    public final CoroutineContext context;

    /**
     * Built once at construction; body() does not return this field.
     */
    public final io.ktor.utils.io.m_2 body;
    public final ByteArrayCall call;
    /**
     * Kept so that body() can rebuild from the same array; the reference is held, not copied.
     */
    private final byte[] bodyBytes;

    public ByteArrayCallData(ByteArrayCall call, byte[] body, HttpResponse response) {
        ActionBarHelper.checkNotNull(call, "call");
        this.call = call;

        // A new Job per instance, joined to the original response's context below.
        Job originJob = JobFactory.createJob();

        // Each value is read from the original response exactly once, here.
        this.headers = response.headers();
        this.method = response.method();
        this.requestTime = response.requestTime();
        this.responseTime = response.responseTime();
        this.status = response.status();
        this.context = response.getCoroutineContext().plus(originJob);

        // Built once here; body() builds a fresh channel over the saved bytes on every call.
        this.body = m0_2.c(body);
        this.bodyBytes = body;
    }

    @Override
    public final HttpStatus status() {
        return status;
    }

    @Override
    public final HttpCall call() {
        return call;
    }

    @Override
    public final r_2 body() {
        return m0_2.c(bodyBytes);
    }

    @Override
    public final Timestamp requestTime() {
        return requestTime;
    }

    @Override
    public final Timestamp responseTime() {
        return responseTime;
    }

    @Override
    public final HttpHeaders headers() {
        return headers;
    }

    @Override
    public final HttpMethod method() {
        return method;
    }

    @Override
    public final CoroutineContext getCoroutineContext() {
        return context;
    }
}

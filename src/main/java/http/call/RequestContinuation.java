/*
 * Continuation frame for a suspending request. When resumed, it saves the result, sets the top bit
 * of state (0x80000000), calls m0_2.l0 with null and itself, and returns whatever that call gives
 * back.
 */
package http.call;

import com.moloco.sdk.internal.publisher.m0_2;

import continuations.ContinuationBase;

import coroutines.Continuation;

public final class RequestContinuation extends ContinuationBase {
    public HttpCall callback;
    public Object result;
    public int state;

    public RequestContinuation(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= 0x80000000;
        return m0_2.l0(null, this);
    }
}

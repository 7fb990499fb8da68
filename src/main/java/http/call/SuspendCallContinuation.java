/*
 * Continuation frame for HttpCall.execute. When resumed, it saves the result, sets the top bit of
 * state (0x80000000), and calls execute again on the target call, with null as the first argument
 * and this frame as the second. It returns execute's answer unchanged.
 */
package http.call;

import continuations.ContinuationBase;

import coroutines.Continuation;

import suspension.SuspendState;

public final class SuspendCallContinuation extends ContinuationBase {
    public final HttpCall target;
    public SuspendState continuation;

    public HttpCall callback;
    public Object result;
    public int state;

    public SuspendCallContinuation(HttpCall target, Continuation continuation) {
        super(continuation);
        this.target = target;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        state |= 0x80000000;
        return target.execute(null, this);
    }
}

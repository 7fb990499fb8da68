/*
 * Continuation for UserEventService.sendEvent: url keeps a value across the suspension, and
 * invokeSuspend saves the resumed value in result and calls sendEvent again with this object.
 */
package com.moloco.sdk.internal.services.events;

import rf.Continuation;
import tf.ContinuationImpl;

public final class SendEventContinuation extends ContinuationImpl {
    public String url;
    public Object result;
    public int label;
    public final UserEventService outer;

    public SendEventContinuation(UserEventService outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        // Only this continuation argument carries state into the re-entered call.
        return this.outer.sendEvent(0L, null, null, this);
    }
}

/*
 * Continuation object for UserEventService.reportEvent. Its public fields keep the service, event
 * messages, timestamp and config across a suspension. invokeSuspend records the resumed value and
 * calls reportEvent again, passing this object.
 */
package com.moloco.sdk.internal.services.events;

import com.moloco.sdk.EventMessage;
import rf.Continuation;
import tf.ContinuationImpl;

public final class ReportEventContinuation extends ContinuationImpl {
    public UserEventService service;
    public EventMessage state;
    public EventMessage payload;
    public EventMessage event;
    public long timestamp;
    public i5.f_2 config;
    public Object result;
    public int label;
    /**
     * Service whose reportEvent is re-entered on resume; it is fixed at construction, unlike the
     * other fields, which change between steps.
     */
    public final UserEventService outer;

    public ReportEventContinuation(UserEventService outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.outer.reportEvent(0L, null, this);
    }
}

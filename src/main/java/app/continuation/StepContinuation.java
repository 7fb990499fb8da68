/*
 * Suspended state for the static DrawableUtils.runStep, holding the same public fields as the
 * action continuation plus a SourceData slot. On resumption invokeSuspend stores the incoming
 * value, sets the sign bit of resultState and re-enters runStep.
 */
package app.continuation;

import coroutines.Continuation;
import core.Components;
import core.Listener;
import request.Request;
import request.RequestOptions;
import runtime.ContinuationBase;
import source.SourceData;

public final class StepContinuation extends ContinuationBase {
    public DrawableUtils utils;
    public SourceData sourceData;
    public Components components;
    public Request request;
    public Object data;
    public RequestOptions options;
    public Listener listener;
    public int label;
    public Object result;
    public int resultState;
    public final DrawableUtils owner;

    public StepContinuation(DrawableUtils owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        this.resultState |= Integer.MIN_VALUE;
        // runStep is static, so the owner goes in explicitly as the first argument, ahead of six
        // nulls and this continuation.
        return DrawableUtils.runStep(this.owner, null, null, null, null, null, null, this);
    }
}

/*
 * Keeps the state of a suspended DrawableUtils.invoke call. It exposes public fields and a label
 * for the owner to use. invokeSuspend saves the resumed value, sets the sign bit of resultState
 * and calls invoke again with this object.
 */
package app.continuation;

import coroutines.Continuation;
import core.Components;
import core.Listener;
import request.Request;
import request.RequestOptions;
import runtime.ContinuationBase;

public final class ActionContinuation extends ContinuationBase {
    public DrawableUtils utils;
    public Components components;
    public Request request;
    public Object data;
    public RequestOptions options;
    public Listener listener;
    public int label;
    public Object result;
    public int resultState;
    public final DrawableUtils owner;

    public ActionContinuation(DrawableUtils owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        this.resultState |= Integer.MIN_VALUE;
        // Every regular argument is null; only this continuation is passed, so the saved fields
        // and result are all the resumed call receives here.
        return this.owner.invoke(null, null, null, null, null, this);
    }
}

/*
 * Suspended state for DrawableUtils.update: invokeSuspend records the resumed value in result,
 * sets the sign bit of resultState and calls update with null and this object.
 */
package app.continuation;

import coroutines.Continuation;
import runtime.ContinuationBase;

public final class UpdateContinuation extends ContinuationBase {
    public DrawableUtils utils;
    public CurrencyLongClickListener longClickListener;
    public Object result;
    public int resultState;
    public final DrawableUtils owner;

    public UpdateContinuation(DrawableUtils owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.update(null, this);
    }
}

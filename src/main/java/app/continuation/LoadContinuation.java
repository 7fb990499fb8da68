/*
 * Suspended state for CurrencyLongClickListener.load: invokeSuspend keeps the resumed value in
 * result, ORs Integer.MIN_VALUE into resultState (3 becomes -2147483645), then calls load again
 * with null and this object.
 */
package app.continuation;

import coroutines.Continuation;
import runtime.ContinuationBase;

public final class LoadContinuation extends ContinuationBase {
    public CurrencyLongClickListener listener;
    public Handler handler;
    public Object result;
    public int resultState;
    public final CurrencyLongClickListener owner;

    public LoadContinuation(CurrencyLongClickListener owner, Continuation continuation) {
        super(continuation);
        this.owner = owner;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // mark the call as a resumption
        this.resultState |= Integer.MIN_VALUE;
        return this.owner.load(null, this);
    }
}

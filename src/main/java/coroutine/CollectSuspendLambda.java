/*
 * Suspend step on ContinuationBase with a context; invokeSuspend passes the incoming result to
 * ActionBarHelper.checkResult and returns that same object.
 */
package coroutine;

import async.Continuation;
import async.ContinuationContext;

import asyncimpl.ContinuationBase;

import common.ActionBarHelper;

public final class CollectSuspendLambda extends ContinuationBase {

    public CollectSuspendLambda(Continuation continuation, ContinuationContext context) {
        super(continuation, context);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ActionBarHelper.checkResult(result);
        return result;
    }

}

/*
 * Suspend step on SimpleContinuation without a context; invokeSuspend checks the result with
 * ActionBarHelper.checkResult and returns it.
 */
package coroutine;

import async.Continuation;

import asyncimpl.SimpleContinuation;

import common.ActionBarHelper;

public final class StartSuspendLambda extends SimpleContinuation {

    public StartSuspendLambda(Continuation continuation) {
        super(continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ActionBarHelper.checkResult(result);
        return result;
    }

}

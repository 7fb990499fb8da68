/*
 * Two-argument coroutine lambda that captures a Result. create copies that Result into a new
 * instance bound to the given continuation. invoke builds such a copy, runs its invokeSuspend once
 * with Unit and returns Unit whatever that call yields.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import com.moloco.sdk.internal.Result;
import com.moloco.sdk.internal.ResultFailure;
import nf.Unit;
import rf.Continuation;
import coroutine.CoroutineSingletons;
import tf.SuspendLambda;
import zf.Function2;

public final class MediaCacheCleanupJob extends SuspendLambda implements Function2 {

    public final Result cache;


    public MediaCacheCleanupJob(final Result cache, final Continuation continuation) {
        // Arity 2 matches the two-argument invoke of Function2.
        super(2, continuation);
        this.cache = cache;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new MediaCacheCleanupJob(this.cache, continuation);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        // The receiver is cast to lg.l_2 and the completion to Continuation before the copy is
        // made.
        MediaCacheCleanupJob job = (MediaCacheCleanupJob) this.create((lg.l_2) receiver, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        job.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        final CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        if_.c_2.A0(o);
        // The cast requires the captured Result to be a ResultFailure; any other Result throws
        // here.
        ResultFailure failure = (ResultFailure)this.cache;
        return Unit.INSTANCE;
    }
}

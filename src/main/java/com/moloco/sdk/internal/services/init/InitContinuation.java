/*
 * Continuation for InitService.initialize. It keeps the metric event, init state, config service
 * and mediation info across suspensions. invokeSuspend stores the resumed value and calls
 * initialize again with null arguments and this object.
 */
package com.moloco.sdk.internal.services.init;

import com.moloco.sdk.acm.MetricEvent;
import com.moloco.sdk.internal.services.ConfigService;
import com.moloco.sdk.internal.services.InitState;
import com.moloco.sdk.publisher.MediationInfo;
import rf.Continuation;
import tf.ContinuationImpl;

public final class InitContinuation extends ContinuationImpl {
    public InitService service;
    public Object result;
    public MetricEvent metrics;
    public int label;
    public InitState initState;
    public ConfigService configService;
    public MediationInfo mediationInfo;
    public Object result2;
    public final InitService outer;

    public InitContinuation(InitService outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result2) {
        // The resumed value goes into result2 rather than result; this method leaves the field
        // named result untouched.
        this.result2 = result2;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.outer.initialize(null, null, this);
    }
}

/*
 * Continuation for UserTracker.fetch: tracker and userId hold values, typed as Object, across a
 * suspension, and invokeSuspend saves the resumed value then calls fetch again with only this
 * object.
 */
package com.moloco.sdk.internal.services.usertracker;

import rf.Continuation;
import tf.ContinuationImpl;

public final class UserTrackerContinuation extends ContinuationImpl {
    public Object tracker;
    public Object userId;
    public Object result;
    public int label;
    public final UserTracker outer;

    public UserTrackerContinuation(UserTracker outer, Continuation completion) {
        super(completion);
        this.outer = outer;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Marks the state machine as resumed before re-entering the suspend function.
        this.label |= Integer.MIN_VALUE;
        return this.outer.fetch(this);
    }
}

/*
 * Resumes a suspended emit: invokeSuspend stores the result, sets the sign bit of label, and calls
 * the collector's emit again with a null value and this continuation.
 */
package app.runtime;

import flow.FlowEmitter;
import suspension.SuspendCallback;
import suspensionimpl.SuspendContinuationBase;

public final class EmitContinuation extends SuspendContinuationBase {
    public Object result;
    public int label;
    public final FlowEmitter collector;

    public EmitContinuation(FlowEmitter collector, SuspendCallback completion) {
        super(completion);
        this.collector = collector;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        // Flags this frame as resumed before emitting again.
        this.label |= Integer.MIN_VALUE;
        return this.collector.emit(null, this);
    }
}

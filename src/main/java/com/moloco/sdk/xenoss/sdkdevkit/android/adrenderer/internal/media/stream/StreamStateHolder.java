/*
 * Holds the current StreamState, which starts as an in-progress state, and exposes it through a
 * flow whose producer is given this holder. setState replaces the state with a failure and then
 * notifies the onChange callback if one is set. onStarted and onProgress are not invoked in this
 * class.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.stream;

import channels.BufferOverflow;
import coroutines.EmptyCoroutineContext;
import flow.FlowBuilder;
import functions.BinaryFunction;
import functions.UnaryFunction;

public final class StreamStateHolder {

    public final FlowBuilder stateChannel;

    public StreamState state;

    public BinaryFunction onStarted;

    public UnaryFunction onProgress;

    public UnaryFunction onChange;

    public StreamStateHolder(StreamInProgress streamInProgress) {
        state = streamInProgress;
        // The producer gets this holder rather than a copied value, so the flow can see state and
        // callbacks that are assigned later.
        this.stateChannel = new FlowBuilder(new StreamProducer(this, null), EmptyCoroutineContext.INSTANCE, -2, BufferOverflow.SUSPEND);
    }

    /**
     * The state is written before onChange runs, so the callback observes a holder that is already
     * updated.
     */
    public final void setState(StreamFailure streamState) {
        state = streamState;
        UnaryFunction onchange = onChange;
        if (onchange != null) {
            onchange.invoke(streamState);
        }
    }
}

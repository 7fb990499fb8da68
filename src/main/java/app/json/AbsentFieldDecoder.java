/*
 * Builds an ElementTracker for a descriptor, giving it a bound two-argument reference to this
 * object's readIfAbsent(SerialDescriptor, int) method; absent is a separate mutable flag.
 */
package app.json;

import kotlinx.serialization.descriptors.SerialDescriptor;

import elements.ElementTracker;

public final class AbsentFieldDecoder {
    public final ElementTracker reader;
    public boolean absent;

    public AbsentFieldDecoder(SerialDescriptor descriptor) {
        this.reader = new ElementTracker(descriptor, new BoundFunctionReference(2, this, AbsentFieldDecoder.class, "readIfAbsent", "readIfAbsent(Lkotlinx/serialization/descriptors/SerialDescriptor;I)Z", 0));
    }
}

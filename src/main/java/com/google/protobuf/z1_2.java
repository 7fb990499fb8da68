/*
 * Does the same list operations for fields that always hold protobuf lists. Freezing is done in
 * place by makeImmutable, and writable copies come from mutableCopyWithCapacity.
 */
package com.google.protobuf;

import java.util.List;

public final class z1_2 extends a2_2 {

    @Override
    @SuppressWarnings("unchecked")
    public final void b(Object dest, long offset, Object src) {
        f4_2 memory = g4_2.c;
        Internal.ProtobufList<Object> dl = (Internal.ProtobufList<Object>) memory.e(offset, dest);
        Internal.ProtobufList<Object> sl = (Internal.ProtobufList<Object>) memory.e(offset, src);
        int destSize = dl.size();
        int srcSize = sl.size();
        // When either side is empty, nothing is copied, and an empty dest simply takes the src
        // list instance.
        if (destSize > 0 && srcSize > 0) {
            if (!dl.isModifiable()) {
                dl = dl.mutableCopyWithCapacity(srcSize + destSize);
            }
            dl.addAll(sl);
        }
        g4_2.z(dest, offset, destSize > 0 ? dl : sl);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void a(long offset, Object message) {
        Internal.ProtobufList<?> list = (Internal.ProtobufList<?>) g4_2.c.e(offset, message);
        list.makeImmutable();
    }

    @Override
    public final List c(long offset, Object message) {
        Internal.ProtobufList<?> protobufList = (Internal.ProtobufList<?>) g4_2.c.e(offset, message);
        if (!protobufList.isModifiable()) {
            int size = protobufList.size();
            // Capacity is 10 for an empty list and double the size otherwise, so a frozen list of
            // 4 becomes a mutable copy with room for 8.
            protobufList = protobufList.mutableCopyWithCapacity(size == 0 ? 10 : size * 2);
            g4_2.z(message, offset, protobufList);
        }
        return protobufList;
    }
}

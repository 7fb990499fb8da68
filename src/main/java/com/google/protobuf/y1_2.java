/*
 * Handles repeated-field lists that may be ordinary Java lists, lazy string lists or protobuf
 * lists. d returns a list that can be appended to, replacing empty or unmodifiable lists and
 * storing the replacement through g4_2.z. b merges one message's list into another's by way of d,
 * a freezes the list, and c is d with room for ten more elements.
 */
package com.google.protobuf;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class y1_2 extends a2_2 {

    /**
     * Runtime class of a Collections.unmodifiableList wrapper, used to recognize lists wrapped
     * that way; other wrapper classes do not match.
     */
    public static final Class<?> c = Collections.unmodifiableList(Collections.emptyList()).getClass();

    /**
     * Gets a list for the field that is safe for mutation, storing a mutable copy
     * back into {@code message} whenever the current list cannot be modified.
     */
    @SuppressWarnings("unchecked")
    public static <L> List<L> d(int size, long offset, Object message) {
        List<L> list = (List<L>) g4_2.c.e(offset, message);
        // An empty list is always replaced, even one that could be changed. The replacement has
        // room for size elements and keeps the same kind where possible.
        if (list.isEmpty()) {
            if (list instanceof LazyStringList) {
                list = (List<L>) new LazyStringArrayList(size);
            } else if (list instanceof a3_2 && list instanceof Internal.ProtobufList<?>) {
                list = ((Internal.ProtobufList<L>) list).mutableCopyWithCapacity(size);
            } else {
                list = new ArrayList<>(size);
            }
            g4_2.z(message, offset, list);
        } else {
            Class<?> listClass = list.getClass();
            // A wrapped list is copied into an ArrayList with room for the extra elements, so 3
            // elements with size 10 give a capacity of 13. Any other modifiable non-empty list is
            // returned as it is.
            if (y1_2.c.isAssignableFrom(listClass)) {
                ArrayList<L> newList = new ArrayList<>(list.size() + size);
                newList.addAll(list);
                list = newList;
                g4_2.z(message, offset, list);
            } else if (list instanceof UnmodifiableLazyStringList) {
                LazyStringArrayList newList = new LazyStringArrayList(list.size() + size);
                newList.addAll((UnmodifiableLazyStringList) list);
                list = (List<L>) newList;
                g4_2.z(message, offset, list);
            } else if (list instanceof a3_2 && list instanceof Internal.ProtobufList<?>
                    && !((Internal.ProtobufList<?>) list).isModifiable()) {
                // Ensure the actual instance is mutable.
                list =
                    ((Internal.ProtobufList<L>) list)
                        .mutableCopyWithCapacity(list.size() + size);
                g4_2.z(message, offset, list);
            }
        }
        return list;
    }

    @Override
    public final void b(Object dest, long offset, Object src) {
        List<?> srcList = (List<?>) g4_2.c.e(offset, src);
        List<Object> destList = d(srcList.size(), offset, dest);
        int destSize = destList.size();
        int srcSize = srcList.size();
        if (destSize > 0 && srcSize > 0) {
            destList.addAll(srcList);
        }
        // If dest was empty, it takes srcList itself rather than a copy. The two messages then
        // share that list until d replaces it on one side.
        g4_2.z(dest, offset, destSize > 0 ? destList : srcList);
    }

    @Override
    public final void a(long offset, Object message) {
        List<?> list = (List<?>) g4_2.c.e(offset, message);
        // Protobuf lists are frozen in place and need no store, and wrapper lists are already
        // frozen. Lazy string lists are replaced by their unmodifiable view and other lists by a
        // Collections.unmodifiableList wrapper, and the result is stored.
        if (list instanceof LazyStringList) {
            list = ((LazyStringList) list).getUnmodifiableView();
        } else {
            Class<?> listClass = list.getClass();
            if (!y1_2.c.isAssignableFrom(listClass)) {
                if (list instanceof a3_2 && list instanceof Internal.ProtobufList<?>) {
                    Internal.ProtobufList<?> pl = ((Internal.ProtobufList<?>) list);
                    if (pl.isModifiable()) {
                        pl.makeImmutable();
                    }
                    return;
                } else {
                    list = Collections.unmodifiableList(list);
                }
            } else {
                return;
            }
        }
        g4_2.z(message, offset, list);
    }

    @Override
    public final List c(long offset, Object message) {
        return d(10, offset, message);
    }

}

/*
 * Base for read-only iterators over a shared Object array, reading slots from index up to end;
 * subclasses supply next, and remove always throws.
 */
package app.calc.action;

import markers.ReadOnlyMarker;

import java.util.Iterator;

public abstract class ArrayIterator implements Iterator, ReadOnlyMarker {
    public Object[] buffer = TrieNode.EMPTY.buffer;
    /**
     * Exclusive limit for hasNext; with index and end both zero, hasNext is false until a caller
     * sets them.
     */
    public int end;
    public int index;

    @Override
    public final boolean hasNext() {
        return this.index < this.end;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }
}

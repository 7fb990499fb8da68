/*
 * Iterator over a flat key/value buffer that wraps each adjacent pair in a ParentEntry tied to the
 * parent iterator.
 */
package app.calc.action;

import intrinsics.ActionBarHelper;

public final class PairIterator extends ArrayIterator {
    public final ParentIterator parent;

    public PairIterator(ParentIterator parentIterator) {
        ActionBarHelper.checkParam(parentIterator, "parentIterator");
        this.parent = parentIterator;
    }

    @Override
    public final Object next() {
        int index = this.index;
        // Advances by two before reading, so for index 4 the key comes from slot 4 and the value
        // from slot 5, and the next call starts at 6.
        this.index = index + 2;
        Object[] buffer = this.buffer;
        Object key = buffer[index];
        Object value = buffer[index + 1];
        ParentIterator parentIterator = this.parent;
        return new ParentEntry(parentIterator, key, value);
    }
}

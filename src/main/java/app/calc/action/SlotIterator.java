/*
 * Reads a buffer laid out as alternating keys and values, so every call moves index by two
 * whatever it returns.
 */
package app.calc.action;

// Steps over key/value pairs; kind 0 yields entries, 1 keys and 2 values.
public final class SlotIterator extends ArrayIterator {
    public final int kind;

    public SlotIterator(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object next() {
        switch (kind) {
            case 0:
                int index = this.index;
                this.index = index + 2;
                Object[] buffer = this.buffer;
                // With index 0 this builds an entry from slots 0 and 1 and leaves index at 2.
                return new TrieEntry(buffer[index], buffer[index + 1]);
            case 1:
                int index1 = this.index;
                this.index = index1 + 2;
                return this.buffer[index1];
            default:
                int index2 = this.index;
                this.index = index2 + 2;
                // The value sits one slot after its key.
                return this.buffer[index2 + 1];
        }
    }
}

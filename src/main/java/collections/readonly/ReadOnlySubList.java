/*
 * Read-only window onto another ReadOnlyList, starting at fromIndex with size toIndex - fromIndex.
 * get checks the index against the window, then reads the source at index plus offset. For
 * example, a sublist (2, 5) maps index 0 to source index 2 and rejects index 3.
 */
package collections.readonly;

import checks.ActionBarHelper;

import app.path.PurchaseHandler;

import java.util.RandomAccess;

public final class ReadOnlySubList extends ReadOnlyList implements RandomAccess {
    public final ReadOnlyList source;
    public final int offset;
    public final int size;

    public ReadOnlySubList(ReadOnlyList list, int fromIndex, int toIndex) {
        ActionBarHelper.checkNotNull(list, "list");
        this.source = list;
        this.offset = fromIndex;
        // The range is checked against the source's count before the size is derived from it.
        PurchaseHandler.checkRange(fromIndex, toIndex, list.count());
        this.size = toIndex - fromIndex;
    }

    @Override
    public final int count() {
        return this.size;
    }

    @Override
    public final Object get(int i) {
        int listSize = this.size;
        if (i < 0 || i >= listSize) {
            throw new IndexOutOfBoundsException(com.mbridge.msdk.advanced.signal.c_2.i("index: ", i, ", size: ", listSize));
        }
        return this.source.get(i + this.offset);
    }
}

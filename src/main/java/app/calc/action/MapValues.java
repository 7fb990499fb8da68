/*
 * A read-only collection of a PersistentHashMap's values: size and contains go to the map, and
 * iteration runs a TrieIterator in value mode over its root.
 */
package app.calc.action;

import readonly.ReadOnlyAbstractCollection;
import intrinsics.ActionBarHelper;

import java.util.Iterator;

public final class MapValues extends ReadOnlyAbstractCollection {
    public final PersistentHashMap map;

    public MapValues(PersistentHashMap map) {
        ActionBarHelper.checkParam(map, "map");
        this.map = map;
    }

    @Override
    public final int getSize() {
        PersistentHashMap map = this.map;
        return map.size;
    }

    @Override
    public final boolean contains(Object element) {
        return this.map.containsValue(element);
    }

    @Override
    public final Iterator iterator() {
        // Mode 2 makes every slot iterator yield the value half of each pair.
        return new TrieIterator(this.map.root, 2);
    }
}

/*
 * A read-only set view over a PersistentHashMap that shows either the map's entries or its keys,
 * depending on mode. Size and membership go to the map itself, and iteration runs a TrieIterator
 * over the map's root with that same mode.
 */
package app.calc.action;

import collections.readonly.ReadOnlySetImpl;
import immutable.MutableEntrySet;
import intrinsics.ActionBarHelper;

import java.util.Iterator;
import java.util.Map;

// Mode 0 views the entries of the map, mode 1 its keys.
public final class EntrySet extends ReadOnlySetImpl implements MutableEntrySet {
    public final PersistentHashMap map;
    public final int mode;

    public EntrySet(PersistentHashMap map, int mode) {
        this.mode = mode;
        ActionBarHelper.checkParam(map, "map");
        this.map = map;
    }

    @Override
    public final int getSize() {
        // Both modes report the map's size, since each key has exactly one entry.
        switch (mode) {
            default:
                PersistentHashMap map = this.map;
                return map.size;
        }
    }

    @Override
    public final boolean contains(Object element) {
        switch (mode) {
            case 0:
                if (!(element instanceof Map.Entry)) {
                    return false;
                }
                Map.Entry entry = (Map.Entry) element;
                ActionBarHelper.checkParam(entry, "element");
                PersistentHashMap map = this.map;
                // A null from get can mean either a missing key or a key mapped to null, so the
                // fallback checks containsKey only when the entry's value is also null.
                Object obj = map.get(entry.getKey());
                if (obj != null) {
                    return ActionBarHelper.valuesEqual(obj, entry.getValue());
                }
                return entry.getValue() == null && map.containsKey(entry.getKey());
            default:
                return this.map.containsKey(element);
        }
    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                return new TrieIterator(map.root, 0);
            default:
                return new TrieIterator(this.map.root, 1);
        }
    }
}

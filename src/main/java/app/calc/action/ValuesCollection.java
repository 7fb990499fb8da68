/*
 * A collection view of the values in one of two backing map objects, chosen by the constructor:
 * mode 0 wraps a FocusRunnable and mode 1 a MapBuilder. Membership, clearing and iteration go
 * straight to the backing object, and adding a single element always throws. In mode 1, remove,
 * removeAll and retainAll first call ensureMutable on the builder. The bulk removals then use the
 * inherited logic, while remove deletes the entry at the index indexOf finds.
 */
package app.calc.action;

import collections.readonly.ReadOnlyCollection;
import intrinsics.ActionBarHelper;
import builders.MapBuilder;
import builders.MapBuilderIterator;

import java.util.Collection;
import java.util.Iterator;

// Mode 0 views the values of a map builder, mode 1 the values of a backing map builder.
public final class ValuesCollection extends ReadOnlyCollection {
    public final int mode;
    /**
     * Holds either a FocusRunnable or a MapBuilder; mode decides which cast every method applies.
     */
    public final Object backing;

    public ValuesCollection(FocusRunnable map) {
        this.mode = 0;
        ActionBarHelper.checkParam(map, "builder");
        this.backing = map;
    }

    public ValuesCollection(MapBuilder backing) {
        this.mode = 1;
        ActionBarHelper.checkParam(backing, "backing");
        this.backing = backing;
    }

    @Override
    public final boolean contains(Object element) {
        switch (mode) {
            case 0:
                return ((FocusRunnable) backing).containsValue(element);
            default:
                return ((MapBuilder) backing).containsValue(element);
        }
    }

    @Override
    public final boolean isEmpty() {
        switch (mode) {
            // Mode 1 asks the builder directly, while mode 0 keeps the inherited check.
            case 1:
                return ((MapBuilder) backing).isEmpty();
            default:
                return super.isEmpty();
        }
    }

    @Override
    public final Iterator iterator() {
        switch (mode) {
            case 0:
                return new DrawableUtils(1, (FocusRunnable) backing);
            default:
                // The builder iterator is created with kind 2 for this values view.
                return new MapBuilderIterator((MapBuilder) backing, 2);
        }
    }

    @Override
    public final boolean add(Object element) {
        switch (mode) {
            case 0:
                throw new UnsupportedOperationException();
            default:
                throw new UnsupportedOperationException();
        }
    }

    @Override
    public final boolean addAll(Collection elements) {
        switch (mode) {
            case 1:
                // The argument is validated before refusing, so a null collection fails the check
                // instead of reaching UnsupportedOperationException.
                ActionBarHelper.checkParam(elements, "elements");
                throw new UnsupportedOperationException();
            default:
                return super.addAll(elements);
        }
    }

    @Override
    public final void clear() {
        switch (mode) {
            case 0:
                ((FocusRunnable) backing).clear();
                return;
            default:
                ((MapBuilder) backing).clear();
                return;
        }
    }

    @Override
    public final boolean remove(Object element) {
        switch (mode) {
            case 0:
                return super.remove(element);
            default:
                MapBuilder builder = (MapBuilder) this.backing;
                // ensureMutable runs before the search, so it takes effect whether or not the
                // value is found.
                builder.ensureMutable();
                // A negative index means no entry holds the value and nothing changes; otherwise
                // only the entry at that index is removed, so other entries with the same value
                // stay.
                int index = builder.indexOf(element);
                if (index < 0) {
                    return false;
                }
                builder.removeAt(index);
                return true;
        }
    }

    @Override
    public final boolean removeAll(Collection elements) {
        switch (mode) {
            case 0:
                return super.removeAll(elements);
            default:
                // The argument is checked and the builder made ready for change before the
                // inherited bulk removal runs; retainAll follows the same order.
                ActionBarHelper.checkParam(elements, "elements");
                ((MapBuilder) this.backing).ensureMutable();
                return super.removeAll(elements);
        }
    }

    @Override
    public final boolean retainAll(Collection elements) {
        switch (mode) {
            case 0:
                return super.retainAll(elements);
            default:
                ActionBarHelper.checkParam(elements, "elements");
                ((MapBuilder) this.backing).ensureMutable();
                return super.retainAll(elements);
        }
    }
}

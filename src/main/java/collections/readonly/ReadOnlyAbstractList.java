/*
 * Bases a list on AbstractList: size() is answered by the subclass's count(), and subclasses
 * supply elements through elementAt.
 */
package collections.readonly;

import markers.ListMarker;

import java.util.AbstractList;
import java.util.List;

public abstract class ReadOnlyAbstractList extends AbstractList implements List, ListMarker {
    public abstract int count();

    public abstract Object elementAt(int index);

    @Override
    public final Object remove(int index) {
        return this.elementAt(index);
    }

    @Override
    public final int size() {
        return this.count();
    }
}

/*
 * Adds java.util.Set equality and hashing to a read-only collection base. Two sets are equal when
 * they have the same size and this set contains every element of the other. The hash is the sum of
 * the element hashes, with null counting as 0, so it matches other Set implementations.
 */
package collections.readonly;

import checks.ActionBarHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public abstract class ReadOnlySetImpl extends ReadOnlyAbstractCollection implements Set {
    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Set)) {
            return false;
        }
        Set<Object> thatSet = (Set) obj;
        ActionBarHelper.checkNotNull(thatSet, "other");
        // With equal sizes, holding every element of the other set means the two sets match.
        return this.size() == thatSet.size() && this.containsAll((Collection) thatSet);
    }

    @Override
    public final int hashCode() {
        Iterator iterator = this.iterator();
        int n = 0;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            n += (next != null ? next.hashCode() : 0);
        }
        return n;
    }
}

/*
 * Implements List on a read-only base. Every mutator throws UnsupportedOperationException. equals
 * and hashCode follow the java.util.List rules: elements are compared in order, and the hash uses
 * a multiplier of 31. Searches walk the iterators, which come from ReadOnlyIterator and
 * ReadOnlyListIterator, and subList returns a view.
 */
package collections.readonly;

import app.gradient.ReadOnlyIterator;

import checks.ActionBarHelper;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ReadOnlyList extends ReadOnlyAbstractCollection implements List {
    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        Collection<Object> collection = (Collection) obj;
        ActionBarHelper.checkNotNull(collection, "other");
        // With equal sizes, the loop can step both iterators together without either running out
        // first.
        if (this.size() != collection.size()) {
            return false;
        }
        Iterator<Object> iterator = collection.iterator();
        Iterator iterator2 = this.iterator();
        // Walks both lists in step: the first unequal pair gives false, and running out of
        // elements gives true.
        do {
            if (!iterator2.hasNext()) {
                return true;
            }
        } while (ActionBarHelper.areEqual(iterator2.next(), iterator.next()));
        return false;
    }

    @Override
    public final int hashCode() {
        Iterator iterator = this.iterator();
        // Same formula as java.util.List, so equal lists hash alike across implementations; for
        // [a, b] the hash is 31*(31*1+h(a))+h(b), with null counted as 0.
        int i = 1;
        while (iterator.hasNext()) {
            Object next = iterator.next();
            int n = 0;
            if (next != null) {
                n = next.hashCode();
            }
            i = i * 31 + n;
        }
        return i;
    }

    public int indexOf(Object obj) {
        Iterator<Object> iterator = this.iterator();
        int index = 0;
        while (iterator.hasNext()) {
            if (ActionBarHelper.areEqual(iterator.next(), obj)) {
                return index;
            }
            ++index;
        }
        return -1;
    }

    public Iterator iterator() {
        return new ReadOnlyIterator(this, 2);
    }

    public int lastIndexOf(Object obj) {
        int index;
        // Starts past the last element and steps backward, so the first match found is the last
        // occurrence.
        ListIterator<Object> listIterator = this.listIterator(this.size());
        while (listIterator.hasPrevious()) {
            if (ActionBarHelper.areEqual(listIterator.previous(), obj)) {
                // After previous() the cursor sits just before the returned element, so
                // nextIndex() is that element's index.
                index = listIterator.nextIndex();
                return index;
            }
        }
        return -1;
    }

    @Override
    public ListIterator listIterator() {
        return new ReadOnlyListIterator(this, 0);
    }

    @Override
    public ListIterator listIterator(int index) {
        return new ReadOnlyListIterator(this, index);
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    public List subList(int fromIndex, int toIndex) {
        // The sublist reads through to this list by offset rather than copying elements.
        return new ReadOnlySubList(this, fromIndex, toIndex);
    }
}

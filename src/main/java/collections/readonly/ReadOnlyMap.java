/*
 * Map base whose mutators all throw UnsupportedOperationException and whose other methods assume
 * the instance is an ActionMap. size and isEmpty read its count. entrySet and keySet are EntrySet
 * views over it, built with modes 0 and 1, and values is a MapValues view. equals and hashCode
 * follow the java.util.Map rules, and toString lists the entries between braces.
 */
package collections.readonly;

import app.calc.action.ActionMap;
import app.calc.action.EntrySet;
import app.calc.action.MapValues;

import checks.ActionBarHelper;

import markers.MapMarker;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public abstract class ReadOnlyMap implements Map, MapMarker {

    @Override
    public final void clear() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final boolean containsValue(Object value) {
        Collection<Map.Entry> entries = entrySet();

        boolean hasValue = false;
        // An empty entry set skips the walk and gives false.
        if (!entries.isEmpty()) {
            Iterator iterator = entries.iterator();
            while (iterator.hasNext()) {
                // Stops at the first entry whose value equals the argument.
                if (ActionBarHelper.areEqual(((Map.Entry) iterator.next()).getValue(), value)) {
                    hasValue = true;
                    break;
                }
            }
        }
        return hasValue;
    }

    @Override
    public final Set entrySet() {
        return new EntrySet((ActionMap) this, 0);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof Map)) {
            return false;
        }
        ActionMap thisMap = (ActionMap) this;
        Map other = (Map) obj;
        // Maps of different sizes can't be equal; with equal sizes, checking each of the other
        // map's entries against this map is enough.
        if (thisMap.count != other.size()) {
            return false;
        }
        for (Map.Entry otherEntry : (Iterable<Map.Entry>) other.entrySet()) {
            if (otherEntry != null) {
                Object key = otherEntry.getKey();
                Object value = otherEntry.getValue();
                Object thisValue = thisMap.get(key);

                // A null from get can mean either a null value or a missing key, so for a null
                // value containsKey decides; e.g. the other map {k=null} matches only if this map
                // holds k.
                if (ActionBarHelper.areEqual(value, thisValue)) {
                    if (thisValue != null || thisMap.containsKey(key))
                        continue;
                }
            }
            // Reached for a null entry, an unequal value, or a null value whose key this map
            // lacks.
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Delegates to the entry set's hash, which is how the Map contract defines a map's hash.
        return entrySet().hashCode();
    }

    @Override
    public final boolean isEmpty() {
        return ((ActionMap) this).count == 0;
    }

    @Override
    public final Set keySet() {
        return new EntrySet((ActionMap) this, 1);
    }

    @Override
    public final Object put(Object key, Object value) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final void putAll(Map map) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final Object remove(Object key) {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    @Override
    public final int size() {
        return ((ActionMap) this).count;
    }

    @Override
    public final String toString() {
        // Joins the entries with ", " between braces; the remaining arguments control how each
        // entry is rendered.
        return CollectionStrings.joinToString(entrySet(), ", ", "{", "}",
                new com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media.d_2(this, 18), 24);
    }

    @Override
    public final Collection values() {
        return new MapValues((ActionMap) this);
    }
}

/*
 * Gives read-only collections a size() that assumes the instance is a ValuesCollection. Mode 0
 * reads the count of a MapStore backing; any other mode reads the length of an ElementBuffer
 * backing.
 */
package collections.readonly;

import app.calc.action.MapStore;
import app.calc.action.ValuesCollection;

import buffers.ElementBuffer;

import markers.CollectionMarker;

import java.util.AbstractCollection;
import java.util.Collection;

public abstract class ReadOnlyCollection extends AbstractCollection implements Collection, CollectionMarker {
    @Override
    public final int size() {
        ValuesCollection values = (ValuesCollection) this;
        switch (values.mode) {
            case 0:
                return ((MapStore) values.backing).count;
            default:
                return ((ElementBuffer) values.backing).length;
        }
    }
}

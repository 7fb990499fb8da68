/*
 * Set base on AbstractSet whose size() is whatever the subclass's count() returns.
 */
package collections.readonly;

import markers.SetMarker;

import java.util.AbstractSet;
import java.util.Set;

public abstract class ReadOnlySetBase extends AbstractSet implements Set, SetMarker {
    public abstract int count();

    @Override
    public final int size() {
        return this.count();
    }
}

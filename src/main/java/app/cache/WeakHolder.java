/*
 * Holds an object only weakly, so garbage collection can still reclaim it.
 */
package app.cache;

import java.lang.ref.WeakReference;

public final class WeakHolder extends WeakReference<Object> {
    public WeakHolder(Object obj) {
        super(obj);
    }

}

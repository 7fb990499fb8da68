/*
 * Holds one process-wide Counter, created with initial argument 1 and shared statically.
 */
package app.defaults;

import common.Counter;

public abstract class SharedValues {
   public static final Counter shared = new Counter(1);
}

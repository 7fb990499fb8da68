/*
 * Contract for editable header collections: reading names and values, replacing all values for a
 * name, checking presence and clearing.
 */
package app.http;

import java.util.List;
import java.util.Set;

public abstract interface MutableHeaders {
	public abstract Set entries();
	public abstract boolean isCaseInsensitiveName();
	public abstract List getAll(String name);
	public abstract void clear();
	public abstract boolean contains(String name);
	public abstract void set(String name, Iterable values);
	public abstract boolean isEmpty();
	public abstract Set names();
}

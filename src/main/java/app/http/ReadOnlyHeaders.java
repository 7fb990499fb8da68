/*
 * Contract for header collections that can be read but not changed, implemented by AbstractHeaders
 * and used in its equality check.
 */
package app.http;

import java.util.List;
import java.util.Set;

import functions.HeaderBiConsumer;

public abstract interface ReadOnlyHeaders {
	public abstract Set entries();
	public abstract boolean isCaseInsensitiveName();
	public abstract List getAll(String name);
	public abstract void forEach(HeaderBiConsumer consumer);
	public abstract String get(String name);
	public abstract boolean isEmpty();
	public abstract Set names();
}

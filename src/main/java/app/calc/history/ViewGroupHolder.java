/*
 * Caches a container ViewGroup and three TextViews for one list entry.
 */
package app.calc.history;

import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewGroupHolder {
	public ViewGroup container;
	public TextView text1;
	public TextView text2;
	public TextView text3;
}

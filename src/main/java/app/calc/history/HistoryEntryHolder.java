/*
 * Plain field holder for one history row's views: a root view, title and value texts, three column
 * layouts and a flow layout.
 */
package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class HistoryEntryHolder {
    public View rootView;
    public TextView titleView;
    public TextView valueView;
    public LinearLayout leftColumn;
    public LinearLayout middleColumn;
    public LinearLayout rightColumn;
    public FlowLayout flowLayout;
}

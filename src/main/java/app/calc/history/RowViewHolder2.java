package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Plain holder; its fields are filled by whoever inflates the row.
 */
public final class RowViewHolder2 {
    public View root;
    public TextView titleView;
    public TextView valueView;
    public LinearLayout topLayout;
    public LinearLayout bottomLayout;
}

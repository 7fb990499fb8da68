/*
 * Plain holder for the views of one list item, with no behavior of its own; callers assign and
 * read its fields directly.
 */
package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class ItemViews {
    public View root;
    public FlowLayout flowLayout;
    public LinearLayout firstRow;
    public LinearLayout secondRow;
    public LinearLayout thirdRow;
    public TextView titleText;
    public TextView subtitleText;
}

/*
 * Same set of view references as ChipHolder, kept as a separate type: a flow layout, a root view,
 * three linear containers, and title and value text views.
 */
package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class ChipHolderAlt {
    public FlowLayout flowLayout;
    public View root;
    public LinearLayout container3;
    public TextView titleText;
    public LinearLayout container2;
    public TextView valueText;
    public LinearLayout container1;
}

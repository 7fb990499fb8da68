/*
 * Caches a row's root view, two texts and three LinearLayouts for reuse by a list.
 */
package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class LinearItemHolder {
    public View view;
    public TextView text1;
    public TextView text2;
    public LinearLayout layout1;
    public LinearLayout layout2;
    public LinearLayout layout3;
}

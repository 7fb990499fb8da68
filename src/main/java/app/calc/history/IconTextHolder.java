/*
 * Plain holder grouping an icon, a text label and their container.
 */
package app.calc.history;

import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public final class IconTextHolder {
    public ImageView icon;
    public TextView label;
    public ViewGroup container;
}

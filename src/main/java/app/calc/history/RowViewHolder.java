/*
 * Plain mutable holder for one history row's views; callers set and read its public fields
 * directly.
 */
package app.calc.history;

import android.view.View;
import android.widget.TextView;

import com.bellatia.calc.ui.control.CalcEditText;

public final class RowViewHolder {
    public View itemView;
    public TextView labelView;
    public TextView valueView;
    public CalcEditText editText;
    public TextView dateView;
}

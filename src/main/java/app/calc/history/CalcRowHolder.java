/*
 * Caches the views of one calculator history row, including an editable field and a value text, so
 * they are found only once.
 */
package app.calc.history;

import android.view.View;
import android.widget.TextView;

import com.bellatia.calc.ui.control.CalcEditText;
import com.bellatia.calc.ui.control.MyTextView;

public final class CalcRowHolder {
	public View view;
	public TextView text1;
	public TextView text2;
    public TextView text3;
	public CalcEditText editText;
    public MyTextView valueText;
}

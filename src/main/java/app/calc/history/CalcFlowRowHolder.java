/*
 * Holds the view references of one history row built around a FlowLayout, so a list can fill the
 * row without looking the views up again.
 */
package app.calc.history;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellatia.libjee.ui.FlowLayout;

public final class CalcFlowRowHolder {
	public View view;
	public TextView text1;
	public TextView text2;
	public FlowLayout flowLayout;

	public LinearLayout layout1;
	public LinearLayout layout2;
	public LinearLayout layout3;
}

/*
 * Focus listener whose type selects the target. Types 0 and 1 swap the discount-rate or tax-rate
 * layout of a ShoppingItemEditActivity between the selected and normal rounded backgrounds as
 * focus comes and goes. Any other type treats the held object as a MultiEditText and calls
 * evaluate() when it loses focus.
 */
package app.billing;

import android.view.KeyEvent;
import android.view.View;

import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;
import com.bellatia.calc.ui.control.MultiEditText;

public final class FocusBackgroundListener implements View.OnFocusChangeListener {

    public final int type;
    /**
     * Declared as KeyEvent.Callback so one field can hold either the activity or a MultiEditText.
     * The cast in onFocusChange must match type, or a ClassCastException is thrown.
     */
    public final KeyEvent.Callback view;

    public FocusBackgroundListener(KeyEvent.Callback view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void onFocusChange(final View v, final boolean hasFocus) {
        switch (type) {
            case 0:
                ((ShoppingItemEditActivity) view).discountRateEditLayout.setBackgroundResource(hasFocus ? R.drawable.round_edittext_bg_sel : R.drawable.round_edittext_bg_nor);
                break;
            case 1:
                ((ShoppingItemEditActivity) view).taxRateEditLayout.setBackgroundResource(hasFocus ? R.drawable.round_edittext_bg_sel : R.drawable.round_edittext_bg_nor);
                break;
            default:
                // Evaluation happens only when focus leaves the field. Gaining focus does nothing
                // for this type.
                if (!hasFocus)
                    ((MultiEditText) view).evaluate();
                break;
        }
    }
}

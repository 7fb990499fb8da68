/*
 * Decimal-input watcher for a shopping item field. After each edit it lets DecimalInputWatcher
 * handle the text and then has the activity recompute its amounts. Both modes run the same steps.
 */
package app.billing;

import android.text.Editable;

import com.bellatia.calc.ui.activity.ShoppingItemEditActivity;
import com.bellatia.calc.ui.control.MyEditText;

import app.keypad.DecimalInputWatcher;

public final class ShoppingItemTextWatcher extends DecimalInputWatcher {

    /**
     * Chooses a branch in afterTextChanged, but the two branches are identical, so the value has
     * no effect.
     */
    public final int mode;
    public final ShoppingItemEditActivity activity;

    public ShoppingItemTextWatcher(ShoppingItemEditActivity activity, MyEditText editText, int ifSize, int mode) {
        // Passes the fixed value 3 and the caller's ifSize straight through to
        // DecimalInputWatcher.
        super(editText, 3, ifSize);
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void afterTextChanged(Editable s) {
        switch (mode) {
            case 0:
                // The superclass runs first, so updateAmounts() sees the text after the base watcher's
                // changes.
                super.afterTextChanged(s);
                activity.updateAmounts();
                break;
            default:
                super.afterTextChanged(s);
                activity.updateAmounts();
                break;
        }
    }
}

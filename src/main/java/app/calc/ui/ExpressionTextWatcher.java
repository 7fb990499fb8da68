/*
 * Forwards edits in the currency screen's amount or result field, chosen by mode, to x_2.o2 as
 * they happen.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.ui.control.MultiEditText;

public final class ExpressionTextWatcher implements TextWatcher {
    public final int mode;
    public final CurrencyFragment owner;

    public ExpressionTextWatcher(CurrencyFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }
    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // nothing
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Reads the field's stored expression from the owner rather than the changed text passed
        // in.
        switch (mode) {
            // Mode 0 watches the amount field: its expression goes in the second argument slot and
            // also sets the keypad mode.
            case 0: {
                com.android.billingclient.api.x_2.o2(owner.context, null,
                        ((MultiEditText) owner.binding.amountEdit).expression, null, null);
                owner.updateKeypadMode(((MultiEditText) owner.binding.amountEdit).expression);
                break;
            }

            // Any other mode watches the result field, whose expression goes in the last slot with
            // the rest null.
            default: {
                com.android.billingclient.api.x_2.o2(owner.context, null, null, null,
                        ((MultiEditText) owner.binding.resultEdit).expression);
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // nothing
    }
}

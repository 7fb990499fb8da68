/*
 * On each text change of a LoanFragment input, passes that field's current value to x_2.v2 in its
 * own argument position, with every other value argument null. The constructor index selects
 * principal (0), period (1), rate (2) or, for any other index, the interest-only period. Only
 * onTextChanged acts; the other two callbacks are empty.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;

public final class IndexedTextWatcher implements TextWatcher {
    public final int index;
    public final LoanFragment owner;

    public IndexedTextWatcher(LoanFragment loanFragment, int i) {
        this.index = i;
        this.owner = loanFragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        // The value is read from the fragment's edit field and not from charSequence, so what is
        // passed is whatever that field's value holds when this callback runs.
        int index = this.index;
        LoanFragment loanFragment = this.owner;
        // store the edited field's value; index selects which field
        switch (index) {
            case 0:
                x_2.v2(loanFragment.context, 0, null, loanFragment.principalEdit.value, null, null, null, null);
                return;
            case 1:
                x_2.v2(loanFragment.context, 0, null, null, loanFragment.periodEdit.value, null, null, null);
                return;
            case 2:
                x_2.v2(loanFragment.context, 0, null, null, null, loanFragment.rateEdit.value, null, null);
                return;
            default:
                // The interest-only period goes in the first value position, ahead of principal,
                // unlike the other three fields.
                x_2.v2(loanFragment.context, 0, loanFragment.interestOnlyPeriodEdit.value, null, null, null, null, null);
                return;
        }
    }
}

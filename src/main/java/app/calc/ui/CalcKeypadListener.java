/*
 * Routes calculator keypad presses and save/share choices to the LoanFragment it was built with.
 * handleKey clears the loan inputs, starts the loan calculation or passes the key to whichever of
 * the four input fields has focus, then asks the fragment to refresh. The other callbacks start
 * background threads for sharing and saving, or open a file-name prompt that uses a fresh listener
 * on the same fragment.
 */
package app.calc.ui;

import com.android.billingclient.api.x_2;
import com.bellatia.calc.R;
import com.bellatia.calc.ui.activity.MainActivity;
import com.moloco.sdk.internal.publisher.m0_2;

import app.calc.keypad.CalcKey;
import app.calc.keypad.KeyHandler;
import listener.CalcKeyListener;
import listener.CalcResultListener;
import util.DateFormatter;

public final class CalcKeypadListener implements CalcKeyListener, CalcResultListener, KeyHandler {
    /**
     * Every callback acts on this fragment's fields; the listener keeps no other state.
     */
    public final LoanFragment calcFragment;

    public CalcKeypadListener(LoanFragment loanFragment, int dummyMarker) {
        this.calcFragment = loanFragment;
    }

    @Override
    public final boolean handleKey(CalcKey key) {
        LoanFragment loanFragment = this.calcFragment;
        // CLEAR empties all four fields only when the keypad's inputMode is 0; in any other mode
        // it falls through and reaches the focused field like other keys.
        if (key == CalcKey.CLEAR && loanFragment.keypadView.inputMode == 0) {
            loanFragment.principalEdit.clear();
            loanFragment.periodEdit.clear();
            loanFragment.rateEdit.clear();
            loanFragment.interestOnlyPeriodEdit.clear();
            return true;
        }
        // Returning false leaves DEL unhandled here while the main activity's right drawer is
        // open.
        if (key == CalcKey.DEL && ((MainActivity) loanFragment.hostActivity).isRightDrawerOpen()) {
            return false;
        }
        if (key == CalcKey.RESULT) {
            loanFragment.calcLoan(true, x_2.F1(loanFragment.appContext));
            return true;
        }
        // The interest-only period and the period fields swallow DOT, so they only ever take whole
        // numbers. Because these checks are separate ifs, a key reaches every focused field.
        if (loanFragment.interestOnlyPeriodEdit.isFocused()) {
            if (key == CalcKey.DOT) {
                return true;
            }
            loanFragment.interestOnlyPeriodEdit.setKey(key, loanFragment);
        }
        if (loanFragment.principalEdit.isFocused()) {
            loanFragment.principalEdit.setKey(key, loanFragment);
        }
        if (loanFragment.periodEdit.isFocused()) {
            if (key == CalcKey.DOT) {
                return true;
            }
            loanFragment.periodEdit.setKey(key, loanFragment);
        }
        if (loanFragment.rateEdit.isFocused()) {
            loanFragment.rateEdit.setKey(key, loanFragment);
        }
        // Runs after any key that reaches a field, even when no field has focus.
        loanFragment.postKeypadUpdate();
        return true;
    }

    @Override
    public final void onShareRequested(String shareText) {
        new Thread(new TaskRunnable(2, this, shareText)).start();
    }

    @Override
    public final void onCancel() {
    }

    @Override
    public final void onSaveOptionChosen(int optionIndex) {
        LoanFragment loanFragment = this.calcFragment;
        if (optionIndex == 0) {
            // Option 0 runs a ClearButtonStateUpdater on its own thread instead of prompting for a
            // name.
            new Thread(new ClearButtonStateUpdater(loanFragment, 1)).start();
            return;
        }
        // The suggested file name is "loan_amort_" followed by the current date in year_month_day
        // form.
        String defaultName = "loan_amort_" + new DateFormatter().format("yyyy_MM_dd");
        m0_2.s0(loanFragment.hostActivity, loanFragment.getString(R.string.csv_filename), defaultName,
            null, 256, loanFragment.getString(android.R.string.ok), loanFragment.getString(android.R.string.cancel), new CalcKeypadListener(loanFragment, 1));
    }
}

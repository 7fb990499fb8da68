package app.billing;

import android.text.Editable;
import android.text.TextWatcher;

import com.bellatia.calc.prefs.AppPrefs;
import com.bellatia.calc.ui.activity.SalaryDeductionEditActivity;

/**
 * Passes every change of the text to AppPrefs.setExtraDeduction, with the fixed text as the second
 * argument. Type 0 puts the new text in the third argument and null in the fourth; any other type
 * swaps the two.
 */
public final class BillingTextWatcher implements TextWatcher {

    public final int type;
    public final SalaryDeductionEditActivity activity;
    public final String text;

    public BillingTextWatcher(SalaryDeductionEditActivity activity, String text, int type) {
        this.type = type;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (type) {
            case 0:
                AppPrefs.setExtraDeduction(activity.getApplicationContext(), text, s.toString(), null);
                break;
            default:
                AppPrefs.setExtraDeduction(activity.getApplicationContext(), text, null, s.toString());
                break;
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}

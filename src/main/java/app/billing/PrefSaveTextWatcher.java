/*
 * On every text change, parses the text as a double only as a check, and only if parsing succeeds
 * writes the raw string into the default SharedPreferences under the key for its type. The view is
 * cast to SalaryDeductionEditActivity just to reach the application context. When parsing fails,
 * such as on empty text while a field is cleared or on "1.2.3", the caught exception skips the
 * write, so the stored value keeps its last parsable text. Types outside 0 to 5 do nothing.
 */
package app.billing;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import androidx.preference.PreferenceManager;

import com.bellatia.calc.ui.activity.SalaryDeductionEditActivity;

/**
 * One watcher class serves several fields, and type picks the behavior. Types 0 to 5 save a
 * numeric deduction field under a fixed preference key.
 */
public final class PrefSaveTextWatcher implements TextWatcher {

    /**
     * Selects the preference key: 0 national_pension_rate, 1 national_pension_pay_max, 2
     * national_pension_pay_min, 3 health_insu_rate, 4 long_care_insu_rate, 5 employment_insu_rate.
     */
    public final int type;
    /**
     * Must be a SalaryDeductionEditActivity for types 0 to 5. Otherwise the cast throws inside the
     * try, and the change is printed and not saved.
     */
    public final KeyEvent.Callback view;

    public PrefSaveTextWatcher(KeyEvent.Callback view, int type) {
        this.type = type;
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        switch (type) {
            case 0: {
                try {
                    // The parsed number is discarded and only gates the write. parseDouble also
                    // accepts forms such as " 2.5 ", "1e3" or "Infinity", and these pass the check
                    // and get stored as typed.
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    // The exact typed string is stored, not the parsed double, so "3.50" stays
                    // "3.50". Readers of these keys must parse it themselves.
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("national_pension_rate", value);
                        // apply() updates the in-memory preferences immediately and writes to disk
                        // in the background, so calling it on every keystroke does not block the
                        // UI thread.
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // Same gate-then-store steps as type 0, writing the upper limit key.
            case 1: {
                try {
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("national_pension_pay_max", value);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // Same steps, writing the lower limit key.
            case 2: {
                try {
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("national_pension_pay_min", value);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // Same steps, writing the health insurance rate key.
            case 3: {
                try {
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("health_insu_rate", value);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // Same steps, writing the long-term care insurance rate key.
            case 4: {
                try {
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("long_care_insu_rate", value);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

            // Same steps, writing the employment insurance rate key.
            case 5: {
                try {
                    Double.parseDouble(s.toString());
                    Context context = ((SalaryDeductionEditActivity) view).getApplicationContext();
                    String value = s.toString();
                    if (context != null) {
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                        editor.putString("employment_insu_rate", value);
                        editor.apply();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } break;

        }
    }

    @Override
    public final void afterTextChanged(Editable s) {

    }
}

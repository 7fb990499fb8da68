package listeners;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;

import androidx.preference.PreferenceManager;

import com.bellatia.calc.prefs.AppPrefs;

/**
 * Saves what is typed into one extra salary deduction row: its title (type 0) or its amount
 * (type 1), in that row's slot of the stored ';'-joined list.
 */
public final class ExtraDeductionTextWatcher implements TextWatcher {
    private final Context context;
    private final String deductId;
    private final int type;

    public ExtraDeductionTextWatcher(Context context, String deductId, int type) {
        this.context = context;
        this.deductId = deductId;
        this.type = type;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String[] ids = AppPrefs.getExtraDeductionIds(context);
        String[] values = type == 0 ? AppPrefs.getExtraDeductionTitles(context) : AppPrefs.getExtraDeductionAmounts(context);
        StringBuilder joined = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) joined.append(';');
            joined.append(ids[i].equals(deductId) ? s : (i < values.length ? values[i] : ""));
        }
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(type == 0 ? "extra_deduction_titles" : "extra_deduction_amounts", joined.toString()).apply();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

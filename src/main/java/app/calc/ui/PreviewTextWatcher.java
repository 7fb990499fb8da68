/*
 * On each text change, this watcher passes one value of its WidgetSettingsFragment owner to
 * x_2.t2, together with owner.context and three zeros. The mode given at construction picks which
 * edit field is read and which argument slot it fills; every other slot is null. beforeTextChanged
 * and afterTextChanged do nothing.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;

public final class PreviewTextWatcher implements TextWatcher {

    public final int mode;
    public final WidgetSettingsFragment owner;

    public PreviewTextWatcher(WidgetSettingsFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Mode, field and slot, counting the nine slots after the three zeros: mode 0 puts
        // amountEdit in slot 1, mode 3 puts periodEdit in slot 2, mode 4 puts feeEdit in slot 3,
        // mode 1 puts rateEdit in slot 6, and mode 2 puts termEdit in slot 8. Every value outside
        // 0 to 4 puts taxRateEdit in slot 4, and slots 5, 7 and 9 are never filled.
        switch (mode) {
            case 0:
                x_2.t2(owner.context, 0, 0, 0,
                        owner.amountEdit.value, null, null, null, null, null, null, null, null);
                return;
            case 1:
                x_2.t2(owner.context, 0, 0, 0,
                        null, null, null, null, null, owner.rateEdit.value, null, null, null);
                return;
            case 2:
                x_2.t2(owner.context, 0, 0, 0,
                        null, null, null, null, null, null, null, owner.termEdit.value, null);
                return;
            case 3:
                x_2.t2(owner.context, 0, 0, 0,
                        null, owner.periodEdit.value, null, null, null, null, null, null, null);
                return;
            case 4:
                x_2.t2(owner.context, 0, 0, 0,
                        null, null, owner.feeEdit.value, null, null, null, null, null, null);
                return;
            default:
                x_2.t2(owner.context, 0, 0, 0,
                        null, null, null, owner.taxRateEdit.value, null, null, null, null, null);
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }
}

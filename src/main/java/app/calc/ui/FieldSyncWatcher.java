/*
 * Watches one of VatFragment's four input fields, chosen by kind, and on every text change passes
 * that field's current value to x_2.B2. Kind 0 fills the first slot with vatRateEdit, kind 1 the
 * second with grossEdit, kind 2 the third with netEdit, and any other kind the fourth with
 * vatEdit. The remaining slots get null and the two int arguments get 0.
 */
package app.calc.ui;

import android.text.Editable;
import android.text.TextWatcher;

import com.android.billingclient.api.x_2;

public final class FieldSyncWatcher implements TextWatcher {

    public final int kind;
    public final VatFragment host;

    public FieldSyncWatcher(VatFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void afterTextChanged(Editable editable) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
        switch (kind) {
            case 0: {
                int i = VatFragment.DEFAULT_MODE;
                // The value is read from the host's edit field, not from the text argument of this
                // callback.
                x_2.B2(host.context, host.vatRateEdit.value, null, null, null, 0, 0);
                break;
            }
            case 1: {
                int i = VatFragment.DEFAULT_MODE;
                x_2.B2(host.context, null, host.grossEdit.value, null, null, 0, 0);
                break;
            }
            case 2: {
                int i = VatFragment.DEFAULT_MODE;
                x_2.B2(host.context, null, null, host.netEdit.value, null, 0, 0);
                break;
            }
            default: {
                int i = VatFragment.DEFAULT_MODE;
                x_2.B2(host.context, null, null, null, host.vatEdit.value, 0, 0);
                break;
            }
        }
    }
}

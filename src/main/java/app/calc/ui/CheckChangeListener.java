/*
 * Handles two checkboxes of InterestFragment, chosen by kind. Kind 0 toggles the initial deposit
 * option and shows or hides its layout; any other kind toggles ignoreFirstMonth. Both branches
 * store the new state on the host, pass it to x_2.t2 in different argument slots, and may
 * recompute the interest.
 */
package app.calc.ui;

import android.view.View;
import android.widget.CompoundButton;

import com.android.billingclient.api.x_2;

public final class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    public final int kind;
    public final InterestFragment host;

    public CheckChangeListener(InterestFragment host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean isChecked) {
        switch (kind) {
            case 0: {
                host.initialDepositOption = isChecked;
                x_2.t2(host.context, 0, 0, 0, null, null, null,
                        null, null, null, isChecked, null, null);

                host.initialOptionLayout.setVisibility(isChecked ? View.VISIBLE : View.GONE);

                // Recalculation runs only when the keypad exists and is not on screen; while the
                // keypad is shown, the result is left as it is.
                if (host.keypadView != null && !host.keypadView.isShown()) {
                    host.calculateInterest(false, false);
                }
                break;
            }
            default: {
                // Any kind other than 0 lands here and updates ignoreFirstMonth instead of the
                // deposit option.
                host.ignoreFirstMonth = isChecked;
                x_2.t2(host.context, 0, 0, 0, null, null, null,
                        null, isChecked, null, null, null, null);

                if (host.keypadView != null && !host.keypadView.isShown()) {
                    host.calculateInterest(false, false);
                }
                break;
            }
        }
    }
}

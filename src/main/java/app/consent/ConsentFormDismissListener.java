/*
 * Adapts the User Messaging Platform consent-form dismissal callback to a
 * TipCountrySelectListener: each dismissal passes its FormError, unchanged, straight to the
 * wrapped callback's onDismissed.
 */
package app.consent;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.FormError;

import callbacks.TipCountrySelectListener;

public final class ConsentFormDismissListener implements ConsentForm.OnConsentFormDismissedListener {
    public final TipCountrySelectListener callback;

    public ConsentFormDismissListener(TipCountrySelectListener callback) {
        this.callback = callback;
    }

    @Override
    public final void onConsentFormDismissed(FormError error) {
        this.callback.onDismissed(error);
    }
}
